/*
 * Relays a tapped push into the app. It clears the push's notification, restarts
 * IntroBannerActivity with the msgNo, seqNo and nationCode extras, and finishes itself. With no
 * extras, it simply finishes.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.qlibrary.contents.ContentsManager;

public class PushRelayActivity extends Activity {

    public static final String TAG = "PushRelayActivity";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            String seqNo = extras.getString("seqNo");
            String msgNo = extras.getString("msgNo");
            // nationCode lets IntroBannerActivity decide whether the push belongs to the current
            // service nation.
            String nationCode = extras.getString("nationCode");

            // The notification id is derived from seqNo, so the matching notification is removed.
            AppUtils.clearNotification(getApplicationContext(), AppUtils.getNotificationIdBySeqNm(seqNo));

            // If the intro activity is the task's base, it is started with CLEAR_TOP and the intro
            // runs normally. Otherwise, when contents are installed, INTRO_PASS makes it skip the
            // intro flow. Without contents, the intro runs in full with SINGLE_TOP and CLEAR_TOP.
            if (AppUtils.isBaseActivityRunning(this, getPackageName(), IntroBannerActivity.class.getName())) {
                Intent intent = new Intent(PushRelayActivity.this, IntroBannerActivity.class);
                intent.putExtra("msgNo", msgNo);
                intent.putExtra("seqNo", seqNo);
                intent.putExtra("nationCode", nationCode);
                intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                if (ContentsManager.getInstance().isContestsInstalled()) {
                    Intent intent = new Intent(PushRelayActivity.this, IntroBannerActivity.class);
                    intent.putExtra("msgNo", msgNo);
                    intent.putExtra("seqNo", seqNo);
                    intent.putExtra("nationCode", nationCode);
                    intent.putExtra(IntroBannerActivity.INTRO_PASS, true);
                    intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PushRelayActivity.this, IntroBannerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("msgNo", msgNo);
                    intent.putExtra("seqNo", seqNo);
                    intent.putExtra("nationCode", nationCode);
                    startActivity(intent);
                }
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
