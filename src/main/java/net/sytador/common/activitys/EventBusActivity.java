/*
 * Base activity for the app's screens that handles event-bus registration, status-bar styling,
 * referer tracking and housekeeping on resume. onCreate registers with the default EventBus and
 * stamps the shared pause time. onDestroy unregisters and cancels this activity's Volley requests,
 * so the two stay paired over the lifecycle. The static CommApplication.mActivityPauseTime is
 * written in onCreate and onPause and read in onResume: after a day it clears the session cookie,
 * and after an hour it jumps back to the intro screen. A background flag set on focus loss
 * triggers badge handling and an app-info refresh on the next resume.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.NetworkTimer;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.eventbus.EventBus;

public abstract class EventBusActivity extends Activity implements RefererRecordable {

    /**
     * Previous page number and value, filled from the stored tracking data in
     * setBeforeTrackingData; they stay empty when nothing was stored.
     */
    protected String mBeforePageNo = "";
    protected String mBeforePageValue = "";
    /**
     * Current tracking code and value; the search and image-crop launchers blank both when asked
     * to reset tracking.
     */
    protected String mTrackingCode = "";
    protected String mTrackingValue = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stamping the shared pause time here means a newly created activity sees almost no
        // elapsed time in its first onResume, so neither the one-hour nor the one-day check fires
        // on creation.
        CommApplication.mActivityPauseTime = System.currentTimeMillis();

        // Registered here and unregistered in onDestroy, so each instance stays on the bus for its
        // whole lifetime.
        EventBus.getDefault().register(this);

        // Light status-bar icons (SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) exist only from API 23, so the
        // colored bar is styled only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setBeforeTrackingData();
    }

    protected void setBeforeTrackingData() {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(getApplicationContext());
        // Stored tracking data is a comma-separated pair with the page number first. Splitting an
        // empty string yields one empty element, so index 0 always exists. The length check guards
        // the second part: for example, "12" yields only a page number.
        String[] beforTrackingData = preferenceManager.getTrackingData().split(",");

        if (!TextUtils.isEmpty(beforTrackingData[0])) {
            mBeforePageNo = beforTrackingData[0];
        }
        if (beforTrackingData.length > 1) {
            if (!TextUtils.isEmpty(beforTrackingData[1])) {
                mBeforePageValue = beforTrackingData[1];
            }
        }
    }

    @Override
    protected void onResume() {
        // Both time checks run before super.onResume and compare now against the last pause of any
        // activity. Example: after a 65-minute pause only the intro jump fires; after 25 hours
        // both the cookie removal and the intro jump fire.
        removeSessionCookie();
        goHomeFragmentWithOneHourPause();
        // Set by onWindowFocusChanged when the app has gone to the background.
        if (AppInformationManager.isBackgroundState) {
            backFromBackground();
            AppInformationManager.getInstance(EventBusActivity.this).requestAppInfoData(getApplicationContext(), false);
        }
        super.onResume();
        recodeReferer(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Written before super.onPause so that the next onResume, in this or any other activity,
        // measures the pause from here.
        CommApplication.mActivityPauseTime = System.currentTimeMillis();
        super.onPause();
        recodeReferer(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels queued Volley requests tagged with this activity so their callbacks are not
        // delivered to a destroyed screen.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Ignores back presses that arrive while the activity is already finishing.
        if (!isFinishing())
            super.onBackPressed();
    }

    /**
     * Empty default handler for QshoppingEventObj events; subclasses override it to react.
     */
    public void onEvent(QshoppingEventObj obj) {
    }

    /**
     * Returns whether an hour (3,600,000 ms) has passed since the shared pause time. If so, it
     * posts a launch of IntroBannerActivity with SINGLE_TOP and CLEAR_TOP, so activities above an
     * existing intro instance are cleared. Posting runs the launch after the current lifecycle
     * callback returns.
     */
    private boolean goHomeFragmentWithOneHourPause() {
        boolean isOneHourPassed = (System.currentTimeMillis() - CommApplication.mActivityPauseTime) >= (60 * 60 * 1000);
        if (isOneHourPassed) {
            Handler handler = new Handler();
            handler.post(() -> {
                Intent i = new Intent(getApplicationContext(), IntroBannerActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            });
        }
        return isOneHourPassed;
    }

    private void removeSessionCookie() {
        // 86,400,000 ms is one day. Past that, the session cookie is removed and the web view
        // holder is asked to re-read login info.
        boolean isOnedayPassed = (System.currentTimeMillis() - CommApplication.mActivityPauseTime) >= (24 * 60 * 60 * 1000);
        if (isOnedayPassed) {
            CommApplicationUtils.removeSessionCookie();
            CommWebViewHolder.executeJavascriptGetLoginInfo();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag is set only when AppUtils reports that the app has left the foreground, not on
        // every focus loss.
        if (AppUtils.isAppBroughtToBackground(getApplicationContext())) {
            AppInformationManager.isBackgroundState = true;
        }
    }

    /**
     * Hook that runs on the first resume after backgrounding; by default it handles a pending
     * badge URL, and subclasses may override it.
     */
    protected void backFromBackground() {
        doBadgeUrlAction();
    }

    private void doBadgeUrlAction() {
        String badgeUrl = PreferenceManager.getInstance(getApplicationContext()).getBadgeUrl();
        // A stored badge URL opens in a web activity and the launcher badge count is reset to 0;
        // with no URL, nothing happens.
        if (!TextUtils.isEmpty(badgeUrl)) {
            AppUtils.startWebActivityWithBadgeUrl(this, badgeUrl);
            AppUtils.broadcastBadgeCount(getApplication(), 0);
        }
    }

    public void startWebViewActivity(String showUrl) {
        AppUtils.startActivityWithUrl(this, showUrl);
    }

    public void startSearchTotalActivity(String keyword, boolean trackingReset) {
        if (trackingReset) {
            mTrackingCode = "";
            mTrackingValue = "";
        }
        Intent intent = new Intent(getApplicationContext(), SearchTotalActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
    }

    /**
     * data must be non-null. Its URI is forwarded only when present, and imagePV always carries
     * the same fixed value.
     */
    public void startImageCropActivity(Intent data, boolean trackingReset) {
        if (trackingReset) {
            mTrackingCode = "";
            mTrackingValue = "";
        }
        Intent intent = new Intent(getApplicationContext(), ImageCropActivity.class);
        if (data.getData() != null) {
            intent.setData(data.getData());
        }
        intent.putExtra("imagePV", "2343");
        startActivity(intent);
    }

    protected void showNetworkErrorDialog() {
        try {
            // The dialog is gated by NetworkTimer.canVisibleNetworkDialog. startTimer runs only
            // after show returns, so a failing show never starts the timer. Any exception is
            // printed and swallowed.
            if (NetworkTimer.canVisibleNetworkDialog) {
                try {
                    TextView messageText = new TextView(this);
                    messageText.setTextColor(Color.GRAY);
                    messageText.setPadding(20, 20, 20, 20);
                    messageText.setGravity(Gravity.CENTER);
                    messageText.setText(R.string.network_connection_fail);

                    new AlertDialog.Builder(this)
                            .setView(messageText)
                            .setPositiveButton(R.string.ok_text, null)
                            .show();
                    NetworkTimer.startTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
