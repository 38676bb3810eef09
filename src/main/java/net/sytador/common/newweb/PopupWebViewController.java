/*
 * Wraps a QooWebBaseObject for popup pages and hands out its WebView through getWebView. The first
 * URL the page tries to navigate to is loaded again through the controller after the current load
 * is stopped; later navigations trigger no reload here. Close requests and iframe id queries go to
 * the subclass. The id query can come from the controller or from page script through the bridge
 * named by TAB_BRIDGE_NAME.
 */
package net.sytador.common.newweb;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import net.sytador.common.AppInitializer;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.qlibrary.web.QooWebBaseObject;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;

public abstract class PopupWebViewController {

    /**
     * Starts true and turns false on the first URL override, so the stop-and-reload happens once
     * per controller.
     */
    private boolean isFirst = true; //first view webview
    private QooWebBaseObject mWebController;
    private String mLoadUrl;

    public PopupWebViewController(Context context) {

        mWebController = new QooWebBaseObject(context, getWebHeaderInfoData(context), AppInitializer.sApplicationInfo) {
            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                mLoadUrl = url;
                //기존 webview가 로드되었으니, webview를 빈화면으로 stop 시키고 url로 변경
                if (isFirst) {
                    isFirst = false;
                    view.stopLoading();
                    mWebController.webviewLoadUrl(url);
                }
            }

            @Override
            public void startNativeActivity(String activityName) {
            }

            @Override
            public void syncFollowTweet() {
            }

            @Override
            public void showAppAlert(String type, String msg, String isRedir) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void close() {
                // Both close and getIframeId are delegated to the subclass through childClose and
                // childGetIframeId.
                childClose();
            }

            @Override
            public String getIframeId() {
                return childGetIframeId();

            }
        };

        // An anonymous QooWebChromeClient subclass with no overrides, so it behaves as the base
        // client.
        mWebController.setWebChromeClient(new QooWebChromeClient(context){
        });
        mWebController.setCustomUserAgent(AppUtils.getCustomUserAgent(context));

        // Page script reaches TabBridge as the global object named by TAB_BRIDGE_NAME, for example
        // pad.getIframeId().
        mWebController.addJavascriptInterface(new TabBridge(), TabBridge.TAB_BRIDGE_NAME);
    }

    public abstract void childClose();

    /**
     * Implementations must be able to run off the UI thread, because TabBridge calls this from
     * JavaScript, and such calls arrive on a background thread.
     */
    public abstract String childGetIframeId();

    /**
     * Returns the controller's WebView so the caller can place it in its own layout.
     */
    public WebView getWebView() {
        return mWebController.getWebview();
    }


    // 웹페이지 로딩시 넘길 헤더 정보
    private QooWebLoadInfoData getWebHeaderInfoData(Context context) {
        // Same headers as LoginLogOutWebHolder sends: affiliate code, language and currency, plus
        // location, network state, last login gender and referrer.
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

    // webview에서 js bridge를 통해 호출하는 함수
    public class TabBridge {
        public static final String TAB_BRIDGE_NAME = "pad";

        /**
         * This annotation is what exposes the method to page script on current Android versions;
         * public methods without it stay hidden.
         */
        @JavascriptInterface
        public String getIframeId() {
            return childGetIframeId();
        }
    }
}
