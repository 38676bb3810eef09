package net.sytador.qlibrary.web;

import android.webkit.WebView;

/**
 * Page navigation events of QooWebviewClient: the URLs it hands to the app instead of loading
 * them in place, and what it learns of each loaded page.
 */
public interface QooWebClientListener {

    void goodsDetailWebUrl(String url, boolean isTargetSelf);

    void openAllImageViews(String goodsCode);

    void startPDFFileViewer(String url);

    void openPopupWebView(String url, String title, String type);

    void startDeepLinkUrl(String url, String packageName);

    void closePopupWebView();

    void isGoodsDetailsWebView(boolean isGoodsDetail);

    void isGoodsUrl(boolean isGoodsUrl);

    void isLoginWebView(boolean isLoginPage);

    void isStyleHomeDetailsWebView(boolean isStyleHomeDetail);

    void openSellerShopPage(String url);

    void openerControl(String url, String jsFunction);

    /**
     * A URL that QooWebBaseObject did not let its page load in place.
     */
    void pushPage(String url);

    void startMarketBrowser(String packageId);

    void startWebBrowser(String url);

    void startWebBrowserWithLogin(String url);

    void pageFinishedLogOut(String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void startNativeActivity(String url);
}
