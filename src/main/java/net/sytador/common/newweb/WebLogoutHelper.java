/*
 * Loads the site's logout page in a separate web view controller and, once that page finishes
 * without an error, clears the app's login state. The request carries affiliate, language and
 * currency values plus several custom headers. An optional dialog is shown when the page starts
 * and dismissed when it finishes or fails. When the load completes, the app logout runs first,
 * then the web view is destroyed, and then the subclass's logOutFinished() is called. A load error
 * sets a flag that skips that sequence, and the error is either traced or reported. Construct the
 * helper on the main thread, then call logout() or logoutWithoutAlert().
 */
package net.sytador.common.newweb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import net.sytador.common.AppInitializer;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.tracepath.TracePath;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;
import net.sytador.qlibrary.web.QooWebviewClient;
import net.sytador.qlibrary.web.QooWebviewController;

/**
 * 로그아웃 페이지를 별도의 웹뷰로 로드한 뒤 앱의 로그인 정보를 정리하고 logOutFinished()를 호출한다.
 * 메인 스레드에서만 생성할 수 있다.
 */
public abstract class WebLogoutHelper {

    private QooWebviewController mWebController;
    private boolean logOutFail = false;

    /**
     * Throws IllegalStateException before any web view is created when called off the main thread.
     * dialog may be null, in which case no progress UI is shown.
     */
    public WebLogoutHelper(Context con, final Dialog dialog) {
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalStateException("LogoutHelper must work on main Thread!");

        mWebController = new QooWebviewController(con);
        // Header values are gathered here at construction, so they reflect location, network and
        // login data as of this moment, not as of the later logout call.
        mWebController.setWebLoadInfoData(getWebHeaderInfoData(con));
        mWebController.setWebChromeClient(new QooWebChromeClient(con));
        mWebController.setCustomUserAgent(AppUtils.getCustomUserAgent(con));
        mWebController.setWebViewClient(new QooWebviewClient(con, AppInitializer.sApplicationInfo) {
            @Override
            public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                if (null != dialog)
                    dialog.show();
            }

            @Override
            public void _onPageFinished(WebView view, String url) {
                if (null != dialog)
                    dialog.dismiss();

                // logOutFail is only ever set to true, by onReceivedError, and never cleared.
                // After any load error on this instance, the app logout and logOutFinished() are
                // skipped.
                if (!logOutFail)
                    actionLogOut(con);
            }


            // Left empty, so this hook adds no URL handling of its own.
            @Override
            public void _shouldOverrideUrlLoading(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Set before the dialog is dismissed so that the _onPageFinished call that may
                // follow the error sees the failure.
                logOutFail = true;
                if (null != dialog)
                    dialog.dismiss();

                // Error codes recognised by the application info start a TracePath run. All other
                // codes go to the Logger report with a detail message built from the same values.
                if (AppInitializer.sApplicationInfo.hasType(errorCode)) {
                    new TracePath(con, errorCode, description, failingUrl).start();
                } else {
                    // Any failure while building or sending the report is caught and printed, so
                    // it does not escape the web view callback.
                    try {
                        Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : " + description, WebErrorReport.getDetailMsg(view.getContext(), errorCode, description, failingUrl), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void logout() {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Login/Logout.aspx";
        mWebController.loadUrl(url);
    }

    public void logoutWithoutAlert() {
        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Login/Logout.aspx";
        // Same page as logout(), with noalert=Y added as the only query parameter.
        url += "?noalert=Y";
        mWebController.loadUrl(url);
    }

    /**
     * Runs on the web view callback after the app logout, once the controller's web view has been
     * destroyed, so implementations must not reuse this helper's web view.
     */
    public abstract void logOutFinished();

    private QooWebLoadInfoData getWebHeaderInfoData(Context context) {
        QooWebLoadInfoData infoData = new QooWebLoadInfoData();
        infoData.setJaehuId(AppInitializer.sApplicationInfo.getAffiliateCd());
        infoData.setLangCode(DefaultDataManager.getInstance(context).getLanguageType());
        infoData.setCurrency(AppInitializer.sApplicationInfo.getCurrencyCode());

        // Custom request headers carry location, network state, the last login gender value and
        // referrer data alongside the load info fields set above.
        Map<String, String> info = new HashMap<String, String>();
        // sytador app data
        info.put("Sytador-Location-Info", AppUtils.getLocationInfo(context));
        info.put("Sytador-Network-State", AppUtils.getNetworkState(context));
        info.put("Sytador-Gender", PreferenceLoginManager.getInstance(context).getLastLoginGenderValue());
        info.put("Referrer", RefererDataManager.getInstance(context).getRefererData());
        infoData.setHeaderInfo(info);

        return infoData;
    }

    /**
     * Order matters here: login data is cleared first, so logOutFinished() already sees a
     * logged-out app. The web view is torn down before the callback runs.
     */
    private void actionLogOut(Context context) {
        AppUtils.appLogOut(context);
        mWebController.destroyWebview();
        logOutFinished();
    }
}
