/*
 * Entry screen that shows nothing and immediately forwards to IntroBannerActivity. Before leaving,
 * it logs a Facebook activation when an app ID is configured and resets the server version sync
 * time. It also clears the login and web state when the user is logged in without keep-login.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.facebook.appevents.AppEventsLogger;

import net.sytador.common.AppInitializer;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.contents.ContentsManager;

public class CommIntroActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String appID = AppInitializer.getInstance(getApplication()).getApplicationInfo().getFacebookAppID();
        if(!TextUtils.isEmpty(appID)) {
            // Facebook 앱 활성화 이벤트 기록
            AppEventsLogger.activateApp(getApplicationContext(), appID);
        }

        // 서버 버전 동기화 시간 초기화
        ContentsManager.getInstance().initializeServerVersionSyncTime();

        // Clears only when a login exists and keep-login is off. For example, logged in with
        // keep-login false triggers the clear, while keep-login true or no login skips it.
        if(needsClearLoginCache())
           loginStateClear();

        Intent intro = new Intent(this, net.sytador.common.activitys.IntroBannerActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing banner activity and removes activities
        // above it instead of stacking a new copy.
        intro.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // putExtras copies only the extras of the launching intent, not its action or data.
        intro.putExtras(getIntent());   //받은 data만 전달
        startActivity(intro);

        // Passing 0, 0 suppresses the transition animation so the hand-off is not visible.
        overridePendingTransition(0, 0);
        finish();
    }


    private boolean needsClearLoginCache(){
        return !PreferenceLoginManager.getInstance(getApplicationContext()).isKeepLogin() && PreferenceLoginManager.getInstance(getApplicationContext()).isLogin();
    }

    private void loginStateClear() {
        // Cookies are removed and the user logged out before the web controller is destroyed and
        // re-initialized, so the new controller starts after the wipe.
        CookieManager.getInstance().removeAllCookie();

        AppUtils.appLogOut(getApplicationContext());

        CommWebViewHolder.destroyWebController();
        CommWebViewHolder.initWebController(getApplicationContext(), true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the app's chosen language to this activity's resources before anything reads
        // them.
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ContentsManager.getInstance().unRegisterCallbackObj(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
