/*
 * Turns a message and a link from the intent into a Twitter tweet-intent URL and hands it to
 * startShareActionView, or closes at once when both are missing.
 */
package net.sytador.common.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import net.sytador.common.utils.CommShareDialogHelper;

/**
 * Shares a link on Twitter through its web page, for devices without the Twitter app.
 */
public class ShareTwitterActivity extends ShareBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = getIntent().getStringExtra(CommShareDialogHelper.sLinkKey);
        String msg = getIntent().getStringExtra(CommShareDialogHelper.sMsgKey);

        // The screen closes only when both are empty, so a message alone or a link alone is still
        // shared.
        if (TextUtils.isEmpty(link) && TextUtils.isEmpty(msg)) {
            finish();
        } else {
            String shareUrl = "https://twitter.com/intent/tweet?";
            if (!TextUtils.isEmpty(msg)) {
                shareUrl += "text=" + Uri.encode(msg) + "&";
            }
            if (!TextUtils.isEmpty(link)) {
                shareUrl += "url=" + Uri.encode(link);
            }

            startShareActionView(shareUrl);
        }
    }
}
