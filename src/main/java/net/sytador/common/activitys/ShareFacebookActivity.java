package net.sytador.common.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import net.sytador.common.utils.CommShareDialogHelper;

/**
 * Shares a link on Facebook through its web sharer, for devices without the Facebook app.
 */
public class ShareFacebookActivity extends ShareBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = getIntent().getStringExtra(CommShareDialogHelper.sLinkKey);

        if (TextUtils.isEmpty(link)) {
            finish();
        } else {
            startShareActionView("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link));
        }
    }
}
