/*
 * Hosts the Qbox web page on top of ShoppingWebActivity and keeps it in step with app-wide
 * changes. A new intent reloads the root URL and records whether it asked to reorder this activity
 * to the front. finish() reads that record to bring its task back to the front. A language change,
 * currency change or logout restarts the screen on the navigation page address, built from the
 * configured site URL.
 */
package net.sytador.common.shopping.activities;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import net.sytador.common.AppInitializer;
import net.sytador.common.newweb.ShoppingWebActivity;

public class QboxActivity extends ShoppingWebActivity {

    /**
     * Set once a delivered intent carries FLAG_ACTIVITY_REORDER_TO_FRONT and never cleared
     * afterwards; only finish() reads it.
     */
    private boolean mIsReordered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        super.shouldOverrideUrlLoadingForUi(view, url);
        if (!TextUtils.isEmpty(mLoadUrl) && mLoadUrl.equals(url)) {

        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reLoadRootUrl();
        // Bitwise test of the one flag bit, so any other flags on the intent do not matter.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) {
            mIsReordered = true;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The task is moved to the front only when three things hold: API level 19 or higher, this
        // activity is not the task root, and it was reordered earlier. MOVE_TASK_NO_USER_ACTION
        // marks the move as not started by the user.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isTaskRoot() && mIsReordered) {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
        }
    }

    @Override
    public void onChangedLanguage() {
        //큐박스
        reStartActivity();
    }

    @Override
    public void onChangedCurrency() {
        reStartActivity();
    }

    @Override
    public void onLogout() {
        reStartActivity();
    }

    /**
     * Launches a fresh QboxActivity with the page URL in the "url" extra and no transition
     * animation, then finishes this one through the override above.
     */
    private void reStartActivity() {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/Navigation.aspx";
        Intent intent = new Intent(QboxActivity.this, QboxActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

}
