/*
 * Turns the link and msg intent extras into a share URL on the fixed share endpoint and opens it
 * through startShareActionView; if neither extra is present, it just finishes.
 */
package net.sytador.common.activitys;

import android.net.Uri;
import android.os.Bundle;

public class ShareWeiboActivity extends ShareBaseActivity {

    private String empty = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = getIntent().getStringExtra("link");
        String msg = getIntent().getStringExtra("msg");

        if (link == null && msg == null) {
            finish();
        } else {
            String qShareStr = "http://v.t.sina.com.cn/share/share.php?" +
                    "appkey=YOUR_WEIBO_APP_KEY"; // APP TOKEN

            if (msg != null && !msg.equals(empty)) {
                // A non-empty msg rebuilds the whole string with the title in square brackets
                // followed by two spaces; msg "sale" gives &title=[sale] plus two spaces before
                // any &url part.
                qShareStr = "http://v.t.sina.com.cn/share/share.php?" +
                        "appkey=YOUR_WEIBO_APP_KEY" + "&title=[" + Uri.encode(msg) + "]  ";
            }

            if (link != null && !link.equals(empty)) {
                qShareStr += "&url=" + Uri.encode(link);
            }

            startShareActionView(qShareStr);
        }
    }
}
