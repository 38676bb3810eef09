/*
 * Shows an IntroView as a full-screen translucent window over an activity through that activity's
 * WindowManager. Callers construct it, set the version and image, call showIntroView and later
 * removeIntroView; onDestroyActivity turns any later removal into a no-op.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

public class IntroWindowHelper {
    private IntroView mIntroView;
    private WindowManager.LayoutParams mWindowParams;
    private WindowManager mWindowManager;
    /**
     * Set false by onDestroyActivity; removeIntroView checks it.
     */
    private boolean isActivityAlive;

    public IntroWindowHelper(Activity activity) {
        mIntroView = new IntroView(activity);
        mWindowParams = getWindowParams();
        mWindowManager = activity.getWindow().getWindowManager();
        isActivityAlive = true;
    }

    private WindowManager.LayoutParams getWindowParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The translucent status flag is only applied on KitKat and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // A translucent pixel format lets the window keep alpha.
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    public void showIntroView() {
        if (mIntroView != null) {
            // Call once before each removal, since adding needs the view to be detached.
            mWindowManager.addView(mIntroView, mWindowParams);
        }
    }

    public void removeIntroView() {
        // After onDestroyActivity, removal is skipped and the call does nothing.
        if (mIntroView != null && isActivityAlive) {
            mWindowManager.removeView(mIntroView);
        }
    }

    public void setVersion(String version) {
        if (mIntroView != null) {
            mIntroView.setVersionText(version);
        }
    }

    public void setIntroImage(String imageUrl) {
        if (mIntroView != null) {
            mIntroView.setIntroImage(imageUrl);
        }
    }

    public void onDestroyActivity() {
        isActivityAlive = false;
    }
}
