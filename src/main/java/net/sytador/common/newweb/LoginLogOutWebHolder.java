/*
 * Runs related-login and logout pages in a web view that this class never attaches to a screen,
 * then reports completion to a subclass. relatedLogin or logOut records the calling holder in
 * sActiveHolder, makes sure the shared static controller exists, and loads a URL. The controller's
 * onPageFinished then calls that holder's actionFinished and tears the controller down. While a
 * page runs, a login key reported by the page is saved to PreferenceLoginManager and a count
 * request follows.
 */
package net.sytador.common.newweb;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import net.sytador.common.AppInitializer;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.network.api.GetMyItemCount3;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebBaseObject;
import net.sytador.qlibrary.web.QooWebLoadInfoData;

public abstract class LoginLogOutWebHolder {

    private Context mContext;
    /**
     * Static, so one controller is shared by all holders. The first constructor or load that finds it
     * null creates it, and webViewDestroy clears it.
     */
    private static QooWebBaseObject sWebViewController;
    /**
     * Set by relatedLogin and logOut just before loading; onPageFinished reads it to decide which
     * holder hears about completion.
     */
    private static LoginLogOutWebHolder sActiveHolder;

    /**
     * Called from onPageFinished on the holder that started the load, before the web view is
     * destroyed.
     */
    protected abstract void actionFinished();

    /**
     * The controller is created here already; a later load rebuilds it only if a finished page has
     * cleared it.
     */
    public LoginLogOutWebHolder(final Context context) {
        mContext = context;
        initWebViewController(context);
    }

    private void initWebViewController(final Context context) {
        // A later holder reuses the existing controller, whose callbacks still capture the first
        // holder's context; the holder that loaded last is notified when the page finishes.
        if (sWebViewController == null) {
            sWebViewController = new QooWebBaseObject(context, getWebHeaderInfoData(context), AppInitializer.sApplicationInfo) {

                // The navigation, alert and error callbacks are empty, so the page cannot open
                // screens or show alerts through this holder.
                @Override
                public void startNativeActivity(String activityName) {
                }

                @Override
                public void startDeepLinkUrl(String url, String errorUrl) {
                }

                @Override
                public void syncFollowTweet() {
                }

                @Override
                public void showAppAlert(String type, String msg, String isRedir) {
                }

                @Override
                public void shouldOverrideUrlLoading(WebView view, String url) {
                }

                @Override
                public void saveLoginKeyValue(String keyValue, boolean isAutoLogin, String loginInfo) {

                    // The key is stored with its auto-login flag, then the login info is stored
                    // with true, and only then does the count request run.
                    PreferenceLoginManager.getInstance(context).setLoginKeyValue(keyValue, isAutoLogin);
                    PreferenceLoginManager.getInstance(context).setLoginInfoValue(loginInfo, true);

                    // 마이큐텐 카운트 확인을 위한 api호출
                    requestAPIForMyQpostCount();
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    // The first finished page ends the job: the holder that loaded last is notified,
                    // then the web view is destroyed and the static field cleared, so the next load
                    // builds a new one.
                    sActiveHolder.actionFinished();

                    webViewDestroy();
                }
            };

            // A plain WebChromeClient and the app's custom user agent are set once, when the
            // controller is built.
            sWebViewController.setWebChromeClient(new WebChromeClient());
            sWebViewController.setCustomUserAgent(AppUtils.getCustomUserAgent(context));
        }
    }

    protected void requestAPIForMyQpostCount() {
        // The complete callback is empty, so this holder takes no action on the response.
        GetMyItemCount3 api = new GetMyItemCount3(mContext) {
            @Override
            public void complete() {
            }
        };
        api.request();
    }

    public void relatedLogin(String relateNation) {
        String url = getRelatedLoginUrl(relateNation);
        // An empty URL loads nothing, so actionFinished is not called for that request.
        if (!TextUtils.isEmpty(url)) {
            sActiveHolder = this;
            // Needed because an earlier finished page sets the controller to null.
            initWebViewController(mContext);
            sWebViewController.webviewLoadUrl(url);
        }
    }

    public void logOut() {
        // The logout page is loaded from the site URL with noalert=Y appended as a query.
        String logoutPAGE_URL = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Login/Logout.aspx";
        String logout = logoutPAGE_URL + "?noalert=Y";
        sActiveHolder = this;
        initWebViewController(mContext);
        sWebViewController.webviewLoadUrl(logout);

    }

    public void webViewDestroy() {
        sWebViewController.destroyWebview();
        sWebViewController = null;
    }


    private String getRelatedLoginUrl(String reqNationCode) {
        // Looks up the stored login key and user name for the requested nation, not for the
        // current one.
        String keyValue = PreferenceLoginManager.getInstance(mContext).getOtherNationLoginKeyValue(mContext, reqNationCode);
        String userId = PreferenceLoginManager.getInstance(mContext).getOtherNationLoginInfoValue(mContext, reqNationCode).getUserName();
        String relatedLoginPAGE_URL = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Login/RelatedLoginByApp.aspx";

        // 사용자ID(userId) 와 key_Value 값은 encoding 처리 하도록 한다.
        UriHelper uriHelper = new UriHelper(relatedLoginPAGE_URL);
        // Each parameter is added with its flag set to true, giving
        // RelatedLoginByApp.aspx?key_value=…&cust_nm=…&request_nation_cd=…&isRelatedLogin=Y.
        uriHelper.addParameter("key_value", keyValue, true);
        uriHelper.addParameter("cust_nm", userId, true);
        uriHelper.addParameter("request_nation_cd", reqNationCode, true);
        uriHelper.addParameter("isRelatedLogin", "Y", true);
        return uriHelper.getUri().toString();
    }

    // 웹페이지 로딩시 넘길 헤더 정보
    private QooWebLoadInfoData getWebHeaderInfoData(Context context) {
        // Affiliate code, language and currency go into the load data; four extra request headers
        // carry location, network state, last login gender and referrer.
        QooWebLoadInfoData data = new QooWebLoadInfoData();
        data.setJaehuId(AppInitializer.sApplicationInfo.getAffiliateCd());
        data.setLangCode(DefaultDataManager.getInstance(context).getLanguageType());
        data.setCurrency(AppInitializer.sApplicationInfo.getCurrencyCode());

        // 따로 보내야할 헤더 정보
        Map<String, String> headerInfo = new HashMap<>();
        headerInfo.put("Sytador-Location-Info", AppUtils.getLocationInfo(context));
        headerInfo.put("Sytador-Network-State", AppUtils.getNetworkState(context));
        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(context).getLastLoginGenderValue());
        headerInfo.put("Referrer", RefererDataManager.getInstance(context).getRefererData());
        data.setHeaderInfo(headerInfo);

        return data;
    }

}
