/*
 * Hosts a WebView inside an abstract fragment and wires it to a controller, a custom web client
 * and two JavaScript bridge objects, with this fragment acting as listener for all of them.
 * setWebView must run first; until then most helpers do nothing or return a default. Page load
 * events from the client are passed on to three abstract hooks that subclasses implement. Calls
 * from the page arrive through listener methods that are empty defaults here. Calls into the page
 * go out as javascript: URLs or evaluated scripts, and return values come back through the return
 * bridge.
 */
package net.sytador.qlibrary.web;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.sytador.qlibrary.ContentsAppResource;

/**
 * The fragment implements all three listener interfaces itself, so setWebView can register this
 * instance as the client listener and as the execute listener of both bridges.
 */
public abstract class QooWebBaseFragment extends Fragment implements QooJsBridgeExcListener, QooWebClientListener, QooJsReturnBridgeListener {

    /**
     * Stays null until setWebView runs, which is why nearly every helper below checks it first.
     */
    private QooWebviewController mWebController;
    /**
     * Holds at most one callback that is waiting for a result from the pre-KitKat path of
     * executeWebFunction. The return bridge delivers it and then clears it when a result with code
     * 50 arrives.
     */
    private ValueCallback<String> mWebFunctionCallback;

    /**
     * JavaScript run by the right toolbar buttons. While a field is empty a click does nothing,
     * because executeJavascriptFunction skips empty strings.
     */
    private String mExecuteFunctionJsForRight = "";
    private String mExecuteFunctionJsForRightCartSelect = "";

    private String mExecuteFunctionJsForRightListChange = "";

    /**
     * Starts as null, unlike mCurrentListViewType, which starts empty. Both are only stored and
     * returned here.
     */
    private String mReviewCurrentListViewType;
    private String mCurrentListViewType = "";

    private String mExecuteFunctionJsForLeft = "";
    /**
     * One-shot flag. webviewLoadUrlWithClearHistory sets it, and the next onPageFinished resets
     * it.
     */
    private boolean mClearHistoryOnPageFinished = false;

    /**
     * Builds a new controller on every call and replaces any earlier one. The fragment must be
     * attached when this runs, because it reads getActivity() for both the package check and the
     * client.
     */
    protected void setWebView(WebView webView, QooWebLoadInfoData loadInfoData, ContentsAppResource appResource) {
        mWebController = new QooWebviewController(webView);
        mWebController.setWebLoadInfoData(loadInfoData);
        // Pop-up windows and script-opened windows are enabled only when the host package name
        // contains this string. In every other app both settings are turned off.
        if (getActivity().getPackageName().contains("net.sytador.shopping4pad")) {
            mWebController.getWebView().getSettings().setSupportMultipleWindows(true);
            mWebController.getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        } else {
            mWebController.getWebView().getSettings().setSupportMultipleWindows(false);
            mWebController.getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        }

        // Anonymous client that forwards each load event to the matching abstract ...ForUi hook of
        // this fragment.
        QooWebviewClient webviewClient = new QooWebviewClient(getActivity(), appResource) {

            @Override
            public void _shouldOverrideUrlLoading(WebView view, String url) {
                shouldOverrideUrlLoadingForUi(view, url);
            }

            @Override
            public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                onPageStartedForUi(view, url, favicon);
            }

            @Override
            public void _onPageFinished(WebView view, String url) {
                // The flag is reset before the history is cleared, so the clear happens only once
                // per request. It also runs before onPageFinishedForUi, so the hook already sees
                // the shortened back list.
                if (mClearHistoryOnPageFinished) {
                    mClearHistoryOnPageFinished = false;
                    view.clearHistory();
                }
                onPageFinishedForUi(view, url);
            }

        };
        webviewClient.setOnWebClientListener(this);
        mWebController.setWebViewClient(webviewClient);

        QooJsBridge jsBridge = new QooJsBridge();
        jsBridge.setExecuteListener(this);
        // Wraps the return bridge so results with code 50 are caught here and never reach the base
        // handler. Code 50 is the value the fallback script in executeWebFunction passes.
        QooJsReturnBridge jsReturnBridge = new QooJsReturnBridge() {
            @Override
            @JavascriptInterface
            public void returnResult(int resultCode, String resultStr) {
                // Every other result code falls through to super.returnResult at the end of this
                // method.
                if (50 == resultCode) {
                    if (mWebFunctionCallback != null) {
                        // Methods annotated with @JavascriptInterface run on the WebView's
                        // JavaScript thread, so this callback fires there and not necessarily on
                        // the main thread.
                        mWebFunctionCallback.onReceiveValue(resultStr);
                        // The callback is cleared after one delivery, so a later code-50 result
                        // with nothing waiting is dropped.
                        mWebFunctionCallback = null;
                    }
                    return;
                }
                super.returnResult(resultCode, resultStr);
            }
        };
        jsReturnBridge.setExecuteListener(this);

        // The page calls these bridges by the names "sytador" and "sytador_return".
        // executeWebFunction's fallback script and the return-value helpers depend on the
        // "sytador_return" name.
        mWebController.addJavascriptInterface(jsBridge, "sytador");
        mWebController.addJavascriptInterface(jsReturnBridge, "sytador_return");
    }

    protected void setWebChromeClient(WebChromeClient webChromeClient) {
        if (mWebController != null) {
            mWebController.setWebChromeClient(webChromeClient);
        }
    }

    protected void setWebViewClient(WebViewClient webViewClient) {
        if (mWebController != null) {
            mWebController.setWebViewClient(webViewClient);
        }
    }

    protected void addJavascriptInterface(Object object, String name) {
        if (mWebController != null) {
            mWebController.addJavascriptInterface(object, name);
        }
    }

    protected void setCustomUserAgent(String customUserAgent) {
        if (mWebController != null) {
            mWebController.setCustomUserAgent(customUserAgent);
        }
    }

    // execute JavaScript Function in WebView by call evaluateJavascript(String, ValueCallback<String>).
    // Below KitKat the script is run as a javascript: url and the result comes back through the sytador_return bridge.
    public void executeWebFunction(String functionStr, ValueCallback<String> valueCallback) {
        // In this case the method returns before storing or calling valueCallback, so the callback
        // never runs.
        if (mWebController == null || TextUtils.isEmpty(functionStr)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, evaluation hands the result straight to valueCallback, and
            // mWebFunctionCallback is left untouched.
            mWebController.webViewEvaluateJavascript(functionStr, valueCallback);
        } else {
            if (valueCallback != null) {
                // Only one callback is kept. A new non-null callback replaces one that is still
                // waiting.
                mWebFunctionCallback = valueCallback;
            }

            // Example: functionStr "getCount()" gives "javascript:try {  var resultForApp =
            // getCount(); sytador_return.returnResult(50,resultForApp); } catch(ex) {};".
            // functionStr must therefore be a JavaScript expression. A thrown error is swallowed,
            // so the callback then never runs.
            String eventJs = "javascript:"
                    + String.format("try {  " +
                    "var resultForApp = %s;" +
                    " %s.returnResult(%s,resultForApp); } catch(ex) {};", functionStr, "sytador_return", String.valueOf(50));

            mWebController.executeJavascriptFunction(eventJs);
        }
    }

    protected void setWebViewDebugingEnabled(boolean enable) {
        if (mWebController != null) {
            mWebController.setWebContentsDebuggingEnabled(enable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Move scroll position to top of webView
     */
    protected void webviewMoveToScrollTop() {
        if (mWebController != null) {
            mWebController.scrollToTop();
        }
    }

    /**
     * Returns false before setWebView; webviewCanGoForward behaves the same way.
     */
    protected boolean webviewCanGoBack() {
        if (mWebController != null) {
            return mWebController.canGoBack();
        }
        return false;
    }

    protected void webviewGoBack() {
        if (mWebController != null) {
            mWebController.goBack();
        }
    }

    protected boolean webviewCanGoForward() {
        if (mWebController != null) {
            return mWebController.canGoForward();
        }
        return false;
    }

    protected void webviewGoForward() {
        if (mWebController != null) {
            mWebController.goForward();
        }
    }

    protected void webviewReload() {
        if (mWebController != null) {
            mWebController.reload();
        }
    }

    protected void webviewLoadUrl(String url) {
        if (mWebController != null)
            mWebController.loadUrl(url);
    }

    protected void webviewPostUrl(String url, byte[] postData) {
        if (mWebController != null) {
            mWebController.postUrl(url, postData);
        }
    }

    protected void webviewStopLoading() {
        if (mWebController != null) {
            mWebController.stopLoading();
        }
    }

    protected void webviewClearHistory() {
        if (mWebController != null) {
            mWebController.clearHistory();
        }
    }

    protected void webviewLoadWhitePage() {
        if (mWebController != null) {
            mWebController.loadWhitePage();
        }
    }

    /**
     * Uses the same mClearHistoryOnPageFinished flag that the client's _onPageFinished checks.
     */
    protected void webviewLoadUrlWithClearHistory(String url) {
        if (mWebController != null) {
            // History is cleared again once the new page finishes loading, so it becomes the first entry.
            mWebController.clearHistory();
            mClearHistoryOnPageFinished = true;
            mWebController.loadUrl(url);
        }
    }

    /**
     * Returns an empty string, not null, before setWebView.
     */
    protected String webviewGetUrl() {
        if (mWebController != null)
            return mWebController.getWebviewUrl();
        return "";
    }

    protected void onClickMiniShopTitle() {
        // Toolbar의 Title 영역을 누르면 MiniShop에서 제공하는
        // 쿠폰 화면으로 넘어간다. (MiniShop -> Coupon)
        executeJavascriptFunction("javascript:if (goSellerCoupon) goSellerCoupon();");
    }

    /**
     * Runs whatever script setExecuteFunctionJsForRight last stored. After initJsExecuteFunctions
     * this is empty, so the click does nothing.
     */
    protected void onClickRightButton() {
        executeJavascriptFunction(mExecuteFunctionJsForRight);
    }

    protected void onClickRightCartSelectButton() {
        executeJavascriptFunction(mExecuteFunctionJsForRightCartSelect);
    }

    protected void onClickRightSeeTodayButton() {
        executeJavascriptFunction("javascript:if (BtnTodayViewOpen) BtnTodayViewOpen();");
    }

    /**
     * Send Facebook login information to WebView
     */
    protected void sendFacebookLoginInfoToWeb(String facebookId, String mailOrPhone, String firstName, String lastName, String state) {
        // The window.openPopupFBMemberProc check skips the call on pages that don't define the
        // function. Every argument goes through escapeJsString, so a value such as O'Neil arrives
        // as 'O\'Neil' and stays inside its string literal.
        String url = "javascript:if (window.openPopupFBMemberProc) openPopupFBMemberProc('" + escapeJsString(facebookId)
                + "','" + escapeJsString(mailOrPhone) + "','" + escapeJsString(firstName) + "','"
                + escapeJsString(lastName) + "','" + escapeJsString(state) + "')";
        executeJavascriptFunction(url);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        if (value == null) {
            // Returns the bare word null. Callers wrap it in quotes, so the page receives the text
            // 'null', not a JavaScript null.
            return "null";
        }
        // Backslashes are escaped first. Otherwise the backslash added before a quote would be
        // doubled too: a'b would become a\\'b, which ends the literal early, instead of a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Both conditions must hold to close the window. For example, status "6001" with an empty
     * resultDesc runs self.close(), while the same status with resultDesc "cancel" calls
     * recvResultFromAlipay('6001', reqCode, 'cancel').
     */
    public void sendAlipayResult(String status, String reqCode, String resultDesc) {
        // 결제 성공이 아니고 결과 설명도 없으면 창을 닫는다
        if (!status.equals("9000") && TextUtils.isEmpty(resultDesc)) {
            executeJavascriptFunction("javascript:self.close();");
        } else {
            executeJavascriptFunction("javascript: if(recvResultFromAlipay) recvResultFromAlipay('" + escapeJsString(status) + "','"
                    + escapeJsString(reqCode) + "','" + escapeJsString(resultDesc) + "')");
        }
    }

    /**
     * Null or empty scripts are skipped, which is what makes the unset button fields above safe to
     * click.
     */
    public void executeJavascriptFunction(String url) {
        if (!TextUtils.isEmpty(url)) {
            mWebController.executeJavascriptFunction(url);
        }
    }

    /**
     * Asks the controller to run requestStr and report the result to returnResult on the
     * sytador_return bridge, tagged with requestCode. Results with code 50 are taken by the
     * override in setWebView.
     */
    protected void executeJavascriptForReturnValue(int requestCode, String requestStr) {
        excuteJavascriptForReturnValue(requestCode, requestStr, "sytador_return", "returnResult");
    }

    /**
     * Same as executeJavascriptForReturnValue, except that the result is reported to
     * returnResultForBool.
     */
    protected void executeJavascriptForReturnBool(int requestCode, String requestStr) {
        excuteJavascriptForReturnValue(requestCode, requestStr, "sytador_return", "returnResultForBool");
    }

    protected void excuteJavascriptForReturnValue(int actionId, String value, String bridgeObjectName, String bridgeFunctionName) {
        mWebController.excuteJavascriptForReturnValue(actionId, value, bridgeObjectName, bridgeFunctionName);
    }

    /**
     * Stores the raw script without checking it. onClickRightButton later runs it unchanged as a
     * javascript: URL.
     */
    protected void setExecuteFunctionJsForRight(String execute) {
        mExecuteFunctionJsForRight = execute;
    }

    protected void setExecuteFunctionJsForLeft(String execute) {
        mExecuteFunctionJsForLeft = execute;
    }

    /**
     * Read by onClickRightCartSelectButton.
     */
    protected void setExecuteFunctionJsForRightCartSelect(String execute) {
        mExecuteFunctionJsForRightCartSelect = execute;
    }

    protected String getReviewCurrentListViewType() {
        return mReviewCurrentListViewType;
    }

    protected void setReviewCurrentListViewType(String listType) {
        mReviewCurrentListViewType = listType;
    }

    protected String getCurrentListViewType() {
        return mCurrentListViewType;
    }

    protected void setCurrentListViewType(String listType) {
        mCurrentListViewType = listType;
    }

    protected String getExecuteFunctionJsForRightListChange() {
        return mExecuteFunctionJsForRightListChange;
    }

    /**
     * Only stored here. This class never runs it; it is exposed through the getter for subclasses.
     */
    protected void setExecuteFunctionJsForRightListChange(String js) {
        mExecuteFunctionJsForRightListChange = js;
    }

    protected void setWebviewLayoutParam(android.view.ViewGroup.LayoutParams layoutParam) {
        mWebController.setWebViewLayoutParams(layoutParam);
    }


    /**
     * Clears every stored button script, so all right-button clicks do nothing until new scripts
     * are set. The list view type fields are left unchanged.
     */
    protected void initJsExecuteFunctions() {
        mExecuteFunctionJsForLeft = "";
        mExecuteFunctionJsForRight = "";
        mExecuteFunctionJsForRightListChange = "";
        mExecuteFunctionJsForRightCartSelect = "";
    }

    /**
     * Called from the client after any pending one-shot history clear, so the current page is
     * already the oldest history entry at that point.
     */
    protected abstract void onPageFinishedForUi(WebView view, String url);

    protected abstract void onPageStartedForUi(WebView view, String url, Bitmap favicon);

    /**
     * Receives each URL the client passes to its _shouldOverrideUrlLoading hook.
     */
    protected abstract void shouldOverrideUrlLoadingForUi(WebView view, String url);

    /**
     * From here on, the bridge and client listener methods are empty defaults. A subclass
     * overrides only the calls it handles, and calls from the page that it does not handle do
     * nothing.
     */
    @Override
    public void onJavascriptError(String jsError) {
    }

    @Override
    public void getLocation() {

    }

    @Override
    public void canOpenScanner(String callbackFunction) {

    }

    @Override
    public void getHtml(String html) {

    }

    @Override
    public void openPopup(String referenceType, String openedUrl, String openerTitle) {

    }

    @Override
    public void close() {

    }

    @Override
    public void checkInstalledApps(String scheme, String nation) {

    }

    @Override
    public void startDeepLinkUrl(String url, String packageName) {

    }

    @Override
    public void setNavigationType(String type) {

    }

    @Override
    public void changeMyLanguage(String language) {

    }

    @Override
    public void changeSvcNationSetting(String svcNation) {

    }

    @Override
    public void isAppLogin(String callbackFunction) {

    }

    @Override
    public void resetLogin() {

    }

    @Override
    public void loginWithApp(String email) {


    }

    @Override
    public void loginWithWeixin(String callbackFunction) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void openQsquareItem(String userNationNo, String userSellNo, String item_b_no, String item_no, String ts3_item_code, String ts3_order_code, String sct_code1, String sct_code2, String isOnlyStore) {

    }

    @Override
    public void openQsquareMultiItem(String items) {

    }

    @Override
    public void setWebHistoryBackFunction(String function) {

    }

    @Override
    public void showQsquareMngButton(boolean isShow) {

    }

    @Override
    public void changeWebSettingsForKcp(boolean enable) {

    }

    @Override
    public void showOrderButton(String imgType, String urlOrCoupon) {

    }

    @Override
    public void showTodaysButton(boolean isShow, int todayCount) {

    }

    @Override
    public void addWishItemList(String siteCode, String goodsNo) {

    }

    @Override
    public void removeWishItemList(String siteCode, String goodsNo) {

    }

    @Override
    public void openSellerShopPage(String url) {

    }

    @Override
    public void openDeliveryConfirmPage(String orderInfo) {

    }

    @Override
    public void scanCreditCardInfo(String jsCallback) {

    }

    @Override
    public void vibrateDevice(int duration) {

    }

    @Override
    public void openTab(String tabPageURL, String token) {

    }

    @Override
    public void setSelectedInventoryOption(String optionValue) {

    }

    @Override
    public void startPDFFileViewer(String url) {
    }

    @Override
    public void sendPurchaseRemarketingForGoogleAds(String type, String goodsCode) {

    }

    @Override
    public void sendPurchaseConversionForGoogleAds(String orderCode) {

    }

    @Override
    public void requestSamsungInAppPay(String arg) {

    }

    @Override
    public void goodsInfoResult(String result) {

    }

    @Override
    public void notifyTodaysViewDataChanged() {
    }

    @Override
    public void mobilePrint(String url) {

    }

    @Override
    public void sendCriteoProductInfo(String param, double price) {
    }

    @Override
    public void sendCriteoTransactionInfo(String order, String itemArrayString) {
    }

    @Override
    public void requestWxPay(String payWechatParamData) {

    }

    @Override
    public void requestNETSPayInApp(String jsonData) {

    }

    @Override
    public void setAppHeaderToolbarHidden(String hidden) {

    }

    @Override
    public void setEnableBackButton(boolean enable) {

    }

    /**
     * By default no iframe id is reported, and the listener receives null.
     */
    @Override
    public String getIframeId() {
        return null;
    }

    @Override
    public void requestStoreReview() {

    }

    @Override
    public void setLocationRequestSettings(String locationAccuracy, String distanceFilter, String callback) {

    }

    @Override
    public void initiateSamsungPassAuthService(String jsCallback) {

    }

    @Override
    public void checkEnableSamsungPass(String jsCallback) {

    }

    @Override
    public void checkEnableSamsungPay(String jsCallback) {

    }

    @Override
    public void getBiometricTotalConfig(String jsCallback) {

    }

    @Override
    public void getBiometricAuthConfig(String serviceCode, String jsCallback) {

    }

    @Override
    public void saveBiometricInfo(String key, String authInfo, String callbackFunction, String message) {

    }

    @Override
    public void requestBiometricAuth(String jsonParam, String jsCallback) {

    }

    @Override
    public void deleteBiometricConfig(String serviceCode, String jsCallback) {

    }

    @Override
    public void deleteAuthInfoWithoutBiometric(String key, String callbackFunction) {

    }

    @Override
    public void getAuthInfoWithoutBiometric(String key, String callbackFunction) {

    }

    @Override
    public void saveAuthInfoWithoutBiometric(String key, String authInfo, String msg) {

    }

    @Override
    public void loadQCoinPassword(String jsonData, String jsCallback) {

    }

    @Override
    public void saveQCoinPassword(String jsonParam, String servicecode, String jsCallback) {

    }

    @Override
    public void openQCoinWalletSettingPage(String jsonData, String jsCallback) {

    }

    @Override
    public void existsQCoinPassword(String jsonData, String jsCallback) {

    }
}
