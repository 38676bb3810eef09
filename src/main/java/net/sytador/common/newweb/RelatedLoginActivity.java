package net.sytador.common.newweb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.utils.AppUtils;

/**
 * Login page of another service nation. It loads "url", or "nextUrl" when no url is given; once
 * the user has logged in, it opens "nextUrl" (when "url" was the login page), or else the main
 * screen, and closes.
 */
public class RelatedLoginActivity extends ShoppingWebActivity {

    private String mNextUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String loginUrl = getIntent().getStringExtra(URL_KEY);
        mNextUrl = getIntent().getStringExtra("nextUrl");
        if (TextUtils.isEmpty(loginUrl)) {
            // The next url is the login page itself; after it comes the main screen.
            mLoadUrl = mNextUrl;
            mNextUrl = null;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setLoginKeyValue(String keyValue) {
        super.setLoginKeyValue(keyValue);
        onLoggedIn(keyValue);
    }

    @Override
    protected void setLoginKeyValue(String keyValue, boolean isAutoLogin) {
        super.setLoginKeyValue(keyValue, isAutoLogin);
        onLoggedIn(keyValue);
    }

    @Override
    protected void setLoginKeyValue(String keyValue, boolean isAutoLogin, String loginInfo) {
        super.setLoginKeyValue(keyValue, isAutoLogin, loginInfo);
        onLoggedIn(keyValue);
    }

    private void onLoggedIn(String keyValue) {
        if (TextUtils.isEmpty(keyValue) || isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(mNextUrl)) {
            AppUtils.startActivityWithUrl(this, mNextUrl);
        } else {
            Intent intent = new Intent(this, IntroBannerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }
}
