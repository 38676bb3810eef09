/*
 * Fetches the shopping app information from the open API at most once per five minutes and acts on
 * the reply. It can clear the cache, show a message in a view added to the activity's window, open
 * a link or notice page, kill the process, prompt for an update, or hand a floating event to the
 * event view. requestAppInfoData queues the request; its listener calls initAppInfo, which both
 * response listeners also call for notices in other replies. The singleton keeps the dialog view,
 * last event and registered event view between calls, so setEventView and an arriving event may
 * come in either order.
 */
package net.sytador.common.utils.network;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorShoppingAppInformation;
import net.sytador.common.newweb.NoticeWebActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.floatingevent.FloatingEventInfoData;
import net.sytador.common.shopping.main.floatingevent.FloatingEventView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.dialog.QstyleAlertDialogHelper;
import net.sytador.common.utils.dialog.QstyleDialogConfiguration;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.utils.UriChecker;

public class AppInformationManager {

    /**
     * Shared by every caller, including the notice paths of both response listeners, so the dialog
     * and event fields below are process-wide.
     */
    private static AppInformationManager sInstance;
    private View mContentsView;

    private WindowManager mWindowManager;

    /**
     * Time of the last successful response, zero until one arrives; it is set only in onResult, so
     * failed requests never start the wait.
     */
    private static long sLastRequestedTime;
    /**
     * Five minutes, 300000 ms, the minimum gap isNeedToRequest keeps between successful fetches.
     */
    private final int REQUEST_TIME_LIMIT_MS = 5 * 60000;//millisecond

    /**
     * Set back to false on every requestAppInfoData call, even one the throttle then stops.
     */
    public static boolean isBackgroundState = false;

    private boolean needToRequest = true;

    private final String METHOD_NAME = "GetShoppingAppInformation";

    private AppInformationManager() {

    }

    public static AppInformationManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppInformationManager.class) {
                if (sInstance == null) {
                    sInstance = new AppInformationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Removes only the view from the latest showSystemDialog call, since each call overwrites both
     * fields.
     */
    private void dismissDialog() {
        if (mWindowManager != null && mContentsView != null) {
            mWindowManager.removeView(mContentsView);
        }
    }

    /**
     * Returns without effect unless the context is an Activity; the fields are assigned later,
     * when the block posted to that activity's UI thread runs.
     */
    private void showSystemDialog(final Context con, String message, View.OnClickListener confirmListener) {
        if (con == null || !(con instanceof Activity) ) {
            return;
        }
        ((Activity) con).runOnUiThread(() -> {
            mWindowManager = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.gravity = Gravity.CENTER;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.alpha = 1.0f;
            params.packageName = con.getPackageName();
            params.buttonBrightness = 1.0f;
            params.windowAnimations = android.R.style.Animation_Dialog;

            mContentsView = View.inflate(con, R.layout.view_system_alert, null);
            TextView contentArea = (TextView) mContentsView.findViewById(R.id.tv_contentText);
            contentArea.setText(message);
            Button okayButton = (Button) mContentsView.findViewById(R.id.btn_okay);
            okayButton.setOnClickListener(confirmListener);
            mWindowManager.addView(mContentsView, params);
        });
    }

    public void setNeedToRequest(boolean needToRequest) {
        this.needToRequest = needToRequest;
    }

    public void requestAppInfoData(final Context context, final boolean isEventShow) {
        isBackgroundState = false;
        if (!isNeedToRequest()) {
            return;
        }

        String requestUrl = VolleyRequestHelper.getOpenAPIFullUrl(METHOD_NAME);
        final String adId = DefaultDataManager.getInstance(context).getGoogleAdId();
        CommJsonObject jsonParam = new CommJsonObject();
        // The advertising id is sent only on a flagged first install in the SG service nation;
        // otherwise the body stays {}, which is still non-null, so GsonRequest sends a POST.
        if(DefaultDataManager.getInstance(context).isFirstInstallForAppier()) {
            if (DefaultDataManager.getInstance(context).getServiceNationType(context) == ServiceNationType.SG) {
                jsonParam.insert("idfa", adId);
            }
        }

        GsonRequest<SytadorShoppingAppInformation> appInfoRequest = VolleyRequestHelper.getInstance().createGsonRequest(SytadorShoppingAppInformation.class, requestUrl, jsonParam, new GsonResponseListener<SytadorShoppingAppInformation>(context) {
            @Override
            public void onResult(SytadorShoppingAppInformation appInfo) {
                sLastRequestedTime = System.currentTimeMillis();
                // A response carrying a notice was already passed to initAppInfo by
                // GsonResponseListener, subject to its one-minute limit, so here it skips
                // initAppInfo and the gender and click-id steps.
                if (!appInfo.isExistNotice()) {
                    initAppInfo(context, appInfo, isEventShow);

                    if (!TextUtils.isEmpty(appInfo.getGender())) {
                        String gender = appInfo.getGender();
                        // The server's gender is stored only when no last-login gender is saved,
                        // so a value from a login is never overwritten.
                        if (TextUtils.isEmpty(PreferenceLoginManager.getInstance(context).getLastLoginGenderValue())) {
                            PreferenceLoginManager.getInstance(context).setGenderValue(gender);
                        }
                    }

                    sendAppierInfo(context, adId, appInfo.getAppierClickId());
                }
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // On failure the event view loads its event by its own path instead of waiting for
                // one from this response.
                loadEventInfo();
            }
        });
        appInfoRequest.setTag(requestUrl);
        VolleyRequestHelper.getVolleyRequestQueue().add(appInfoRequest);
    }

    /**
     * Sends a one-off open event to an external tracking endpoint and ignores the answer; it needs
     * a non-empty click id, the SG nation and the first-install flag. appPierAPICalled runs right
     * after queuing, before any answer, so it runs even if the post fails.
     */
    private void sendAppierInfo(final Context context, final String adId, final String appiderClickId) {
        if(TextUtils.isEmpty(appiderClickId)){
            return;
        }

        if(DefaultDataManager.getInstance(context).getServiceNationType(context) == ServiceNationType.SG) {
            if(DefaultDataManager.getInstance(context).isFirstInstallForAppier()) {
                Uri.Builder uriBuilder = Uri.parse("http://post0.track.appier.net/limit").buildUpon();
                uriBuilder.appendQueryParameter("asi", appiderClickId);
                uriBuilder.appendQueryParameter("idfa", adId);
                uriBuilder.appendQueryParameter("action_id", "open");
                uriBuilder.appendQueryParameter("android_package_name", context.getPackageName());

                String url = uriBuilder.build().toString();
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {}
                        },
                        new CommNetWorkErrorListener() {
                            @Override
                            public void onNetworkError(VolleyError error) {}
                        }
                );
                stringRequest.setTag(url);
                VolleyRequestHelper.getVolleyRequestQueue().add(stringRequest);

                DefaultDataManager.getInstance(context).appPierAPICalled();
            }
        }
    }

    /**
     * Clears the cache first when asked, then picks one reaction. Exit (any case) goes to the
     * message dialog. Otherwise an empty message means launch the url, or without a url check the
     * version and bind the event. A message with a type shows a dialog. A message with an empty
     * type shows nothing.
     */
    public void initAppInfo(final Context con, SytadorShoppingAppInformation appinfo, boolean isEventShow) {
        if (appinfo.isResetCache()) {
            AppUtils.clearApplicationCache(con);
        }

        final String message = appinfo.getMessage();
        final String url = appinfo.getUrl();
        String type = appinfo.getType();

        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("Exit")) {
            showSystemDialog(con, message, v -> {
                dismissDialog();
                // On OK of an Exit dialog a web url opens the notice page and the process keeps
                // running; a non-web url is launched and then, as with no url, the process is
                // killed.
                if (!TextUtils.isEmpty(url) && !isScheme(url)) {
                    startNextUrlWithExit(con, url);
                } else {
                    if (!TextUtils.isEmpty(url) && isScheme(url)) {
                        startNextAction(con, url);
                    }
                    // The kill needs the main screen's context; when it is null the app keeps
                    // running after the dialog closes.
                    if (ShoppingMainActivity.mainContext != null) {
                        CommApplicationUtils.requestKillProcess((Activity) ShoppingMainActivity.mainContext);
                    }
                }
            });
        } else {
            if (TextUtils.isEmpty(message)) {
                if (!TextUtils.isEmpty(url)) {
                    startNextAction(con, url);
                } else {
                    try {
                        // A null or non-numeric version throws inside checkAppVersion and is only
                        // printed, so the event step still runs.
                        checkAppVersion(con, appinfo.getVersion());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //floating event view
                    if (isEventShow) {
                        // Kept even without a registered view, so a later setEventView can bind
                        // it.
                        eventInfo = appinfo.getEventInfo();
                        if (eventInfo != null && eventView != null) {
                            eventView.bindAPIEvent(eventInfo);
                        }
                    }
                }

            } else if (!TextUtils.isEmpty(type)) {
                // Reached with a non-empty message and type: OK closes the view and, when a url
                // was given, launches it.
                if (!TextUtils.isEmpty(url)) {
                    showSystemDialog(con, message, v -> {
                        dismissDialog();
                        startNextAction(con, url);
                    });
                } else {
                    showSystemDialog(con, message, v -> dismissDialog());
                }
            }
        }
    }

    private void startNextAction(Context con, String url) {
        if (new UriChecker(url).isWebProtocol()) {
            AppUtils.startActivityWithUrl(con, url);
        } else {
            AppUtils.sendIntentActionView(con, url);
        }
    }

    private void startNextUrlWithExit(Context con, String url) {
        Intent intent = new Intent(con, NoticeWebActivity.class);
        intent.putExtra("url", url);
        con.startActivity(intent);
    }

    private boolean isNeedToRequest() {
        // Example: a success four minutes ago gives diff 240000, not above 300000, so no request;
        // six minutes gives 360000 and it goes out.
        int diff = (int) (System.currentTimeMillis() - sLastRequestedTime);
        return (needToRequest && (sLastRequestedTime == 0L || diff > REQUEST_TIME_LIMIT_MS));
    }

    private boolean isScheme(String url) {
        return !new UriChecker(url).isWebProtocol();
    }

    /**
     * Stores the server version, then compares versions as integers with dots removed. Example:
     * server "2.1.0" gives 210, installed "2.0.5" gives 205, and 205 < 210 shows a non-cancelable
     * prompt whose left button opens this package's store page.
     */
    private void checkAppVersion(final Context con, String version) throws Exception {
        PreferenceManager.getInstance(con).setLatestVersion(version);
        final PackageInfo pi = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
        String currentVer = pi.versionName.replace(".", "");
        int newVer = Integer.valueOf(version.replace(".", ""));

        if (Integer.valueOf(currentVer) < newVer) {
            QstyleDialogConfiguration configuration = new QstyleDialogConfiguration();
            configuration.con = con;
            configuration.title = 0;
            configuration.message = R.string.app_version_release_new_version;
            configuration.leftButtonTitle = R.string.app_version_go_update;
            configuration.rightButtonTitle = R.string.app_version_no_update;
            configuration.leftButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.movePlayStoreForQShoppingAppDownload(con, con.getPackageName());
                }
            };
            configuration.rightButtonListener = null;
            configuration.cancelable = false;
            QstyleAlertDialogHelper.showQstyleDialog(configuration);
        }
    }


    //floating event view
    private FloatingEventView eventView;
    // The app information's event, kept for the event views of the screens opened after it came.
    private FloatingEventInfoData eventInfo;

    /**
     * Replaces any earlier view and at once binds an event that arrived before registration.
     */
    public void setEventView(FloatingEventView eventView) {
        this.eventView = eventView;
        if (eventInfo != null) {
            eventView.bindAPIEvent(eventInfo);
        }
    }

    /**
     * Without a registered view nothing happens; called from the request's network-error path.
     */
    public void loadEventInfo() {
        if (eventView != null) {
            eventView.loadEventInfo();
        }
    }
}
