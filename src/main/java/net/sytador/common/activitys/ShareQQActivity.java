/*
 * Builds a share URL on the fixed share endpoint from the link and msg intent extras and opens it
 * through startShareActionView; if neither extra is present, it simply finishes.
 */
package net.sytador.common.activitys;

import android.net.Uri;
import android.os.Bundle;

public class ShareQQActivity extends ShareBaseActivity {

    private String empty = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = getIntent().getStringExtra("link");
        String msg = getIntent().getStringExtra("msg");

        if (link == null && msg == null) {
            finish();
        } else {
            String qShareStr = "http://v.t.qq.com/share/share.php?" +
                    "appkey=YOUR_QQ_APP_KEY";  // APP TOKEN

            // Empty strings add no parameter; a msg of "hi there" adds &title=hi%20there.
            if (msg != null && !msg.equals(empty)) {
                qShareStr = qShareStr + "&title=" + Uri.encode(msg);
            }

            if (link != null && !link.equals("")) {
                qShareStr = qShareStr + "&url=" + Uri.encode(link);
            }

            startShareActionView(qShareStr);
        }
    }
}
