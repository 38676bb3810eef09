/*
 * Hosts a WebView behind a controller that exists only after setWebView, and gives subclasses
 * guarded wrappers for navigation and script calls. Page-load callbacks from the installed client
 * are forwarded to three abstract UI hooks, and two JavaScript bridges carry calls from the page
 * back to this activity. Native code runs page scripts through executeJavascriptFunction, which
 * posts to the UI thread, or through executeWebFunction, which returns a value either by
 * evaluateJavascript or, on older devices, by a single stored callback answered through the return
 * bridge with request code 50. The bridge listener methods are empty defaults for subclasses to
 * override.
 */
package net.sytador.qlibrary.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.sytador.qlibrary.ContentsAppResource;

public abstract class QooWebBaseActivity extends Activity implements QooJsBridgeExcListener, QooWebClientListener, QooJsReturnBridgeListener {
    /**
     * Created only in setWebView, so it is null before that call; most wrappers below check it and
     * silently do nothing while it is null.
     */
    private QooWebviewController mWebController;
    /**
     * Holds at most one pending result for the pre-KitKat path of executeWebFunction. A later call
     * with a non-null callback replaces it, while a call with a null callback leaves the earlier
     * one in place to receive that later call's result.
     */
    private ValueCallback<String> mWebFunctionCallback;

    /**
     * These scripts run when the matching header buttons are clicked; the empty default makes a
     * click do nothing, because executeJavascriptFunction skips empty strings.
     */
    private String mExecuteFunctionJsForRight = "";
    private String mExecuteFunctionJsForLeft = "";
    private String mExecuteFunctionJsForRightCartSelect = "";
    private String mExecuteFunctionJsForRightListChange = "";
    /**
     * Starts as null, unlike mCurrentListViewType, which starts as an empty string.
     */
    private String mReviewCurrentListViewType;
    private String mCurrentListViewType = "";
    /**
     * Set by webviewLoadUrlWithClearHistory and consumed by the next page-finished callback,
     * whichever page that turns out to be.
     */
    private boolean mClearHistoryOnPageFinished = false;

    /**
     * Must be called before any other web method here. It builds the controller, sets the window
     * options, attaches the load info, installs the forwarding client, and then registers both
     * bridges.
     */
    protected void setWebView(WebView webView, QooWebLoadInfoData webLoadInfoData, ContentsAppResource contentsAppResource) {
        mWebController = new QooWebviewController(webView);

        // Multiple windows and script-opened windows are enabled only when the package name
        // contains this identifier; every other package gets both disabled.
        if (getApplicationContext().getPackageName().contains("net.sytador.shopping4pad")) {
            mWebController.getWebView().getSettings().setSupportMultipleWindows(true);
            mWebController.getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        } else {
            mWebController.getWebView().getSettings().setSupportMultipleWindows(false);
            mWebController.getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        }

        mWebController.setWebLoadInfoData(webLoadInfoData);

        // The anonymous client sends each load event to the subclass hooks, so subclasses react to
        // navigation without replacing the client.
        QooWebviewClient qooWebviewClient = new QooWebviewClient(getApplicationContext(), contentsAppResource) {
            @Override
            public void _shouldOverrideUrlLoading(WebView view, String url) {
                QooWebBaseActivity.this.shouldOverrideUrlLoadingForUi(view, url);
            }

            @Override
            public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                QooWebBaseActivity.this.onPageStartedForUi(view, url, favicon);
            }

            @Override
            public void _onPageFinished(WebView view, String url) {
                // The flag is reset before clearing, so only the first page finish after the load
                // clears history. By then the new page is current, and clearHistory keeps it as
                // the only entry.
                if (mClearHistoryOnPageFinished) {
                    mClearHistoryOnPageFinished = false;
                    view.clearHistory();
                }
                QooWebBaseActivity.this.onPageFinishedForUi(view, url);
            }
        };
        // The activity also receives this client's other events through its QooWebClientListener
        // methods.
        qooWebviewClient.setOnWebClientListener(this);

        mWebController.setWebViewClient(qooWebviewClient);

        QooJsBridge qooJsBridge = new QooJsBridge();
        qooJsBridge.setExecuteListener(this);
        // Intercepts request code 50 for executeWebFunction and passes every other code to the
        // base bridge's handling.
        QooJsReturnBridge qooJsReturnBridge = new QooJsReturnBridge() {
            @JavascriptInterface
            @Override
            public void returnResult(int requestCode, String result) {
                // 50 is the request code used by executeWebFunction on pre-KitKat devices
                if (requestCode == 50) {
                    if (mWebFunctionCallback != null) {
                        mWebFunctionCallback.onReceiveValue(result);
                        // Cleared after delivery, so a second result with code 50 and no new
                        // pending callback is dropped.
                        mWebFunctionCallback = null;
                    }
                } else {
                    super.returnResult(requestCode, result);
                }
            }
        };
        qooJsReturnBridge.setExecuteListener(this);

        // These names are how page scripts reach the bridges; "sytador_return" is also hard-coded
        // in the script built by executeWebFunction, so both must change together.
        mWebController.addJavascriptInterface(qooJsBridge, "sytador");
        mWebController.addJavascriptInterface(qooJsReturnBridge, "sytador_return");
    }

    protected void setWebChromeClient(WebChromeClient chromeClient) {
        if (mWebController != null) {
            mWebController.setWebChromeClient(chromeClient);
        }
    }

    /**
     * This replaces the client installed in setWebView if the controller swaps clients.
     */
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

    protected void setCustomUserAgent(String userAgent) {
        if (mWebController != null) {
            mWebController.setCustomUserAgent(userAgent);
        }
    }
    protected void setWebViewDebugingEnabled(boolean enabled) {
        if (mWebController != null) {
            mWebController.setWebContentsDebuggingEnabled(enabled);
        }
    }

    /**
     * Does nothing when the controller is null or the function is empty, and in that case the
     * callback is never called. On KitKat and later the result comes straight from
     * evaluateJavascript.
     */
    public void executeWebFunction(String function, ValueCallback<String> resultCallback) {
        if (mWebController != null && !TextUtils.isEmpty(function)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebController.webViewEvaluateJavascript(function, resultCallback);
            } else {
                if (resultCallback != null) {
                    // Stored only when non-null, so a call without a callback does not clear an
                    // earlier pending one.
                    mWebFunctionCallback = resultCallback;
                }

                // For function "getTitle()" this builds "javascript:try {  var resultForApp =
                // getTitle(); sytador_return.returnResult(50,resultForApp); } catch(ex) {};", and
                // the result comes back through the bridge.
                String jsFunction = "javascript:" + String.format("try {  var resultForApp = %s; %s.returnResult(%s,resultForApp); } catch(ex) {};"
                        , function
                        , "sytador_return"
                        , String.valueOf(50));

                mWebController.executeJavascriptFunction(jsFunction);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebController != null) {
            // Tears down the WebView before the activity finishes destroying.
            mWebController.destroyWebview();
        }

        super.onDestroy();
    }

    protected void webviewMoveToScrollTop() {
        if (mWebController != null) mWebController.scrollToTop();
    }

    protected boolean webviewCanGoForward() {
        // Returns false rather than failing when setWebView has not run yet; webviewCanGoBack does
        // the same.
        if (mWebController != null) return mWebController.canGoForward();

        return false;
    }

    protected void webviewGoForward() {
        if (mWebController != null) mWebController.goForward();
    }

    protected boolean webviewCanGoBack() {
        if (mWebController != null) return mWebController.canGoBack();

        return false;
    }

    protected void webviewGoBack() {
        if (mWebController != null) mWebController.goBack();
    }

    protected void webviewReload() {
        if (mWebController != null) mWebController.reload();
    }

    protected void webviewLoadUrl(String url) {
        if (mWebController != null) mWebController.loadUrl(url);
    }

    protected void webviewPostUrl(String url, byte[] postData) {
        if (mWebController != null) mWebController.postUrl(url, postData);
    }

    protected void webviewStopLoading() {
        if (mWebController != null) mWebController.stopLoading();
    }

    protected void webviewClearHistory() {
        if (mWebController != null) mWebController.clearHistory();
    }

    protected void webviewLoadWhitePage() {
        if (mWebController != null) mWebController.loadWhitePage();
    }

    protected void webviewLoadUrlWithClearHistory(String url) {
        // History is cleared again once the new page finishes loading, so it becomes the first entry.
        if (mWebController != null) {
            // Clearing first drops the old pages now; the flag then clears the entry for the page
            // being left once the new page finishes.
            mWebController.clearHistory();
            mClearHistoryOnPageFinished = true;
            mWebController.loadUrl(url);
        }
    }

    protected String webviewGetUrl() {
        // Returns an empty string, not null, when there is no controller, unlike getWebView below,
        // which returns null.
        if (mWebController != null) return mWebController.getWebviewUrl();

        return "";
    }

    protected WebView getWebView() {
        if (mWebController != null) return mWebController.getWebView();

        return null;
    }

    protected void onClickMiniShopTitle() {
        // The typeof check keeps the call from throwing when the page does not define
        // goSellerCoupon.
        executeJavascriptFunction("javascript:if(typeof(window['goSellerCoupon'])=='function') {goSellerCoupon()};");
    }

    protected void onClickLiveTalkButton() {
        executeJavascriptFunction("javascript:if (goLiveTalk) goLiveTalk();");
    }

    protected void onClickJoinFellowButton() {
        executeJavascriptFunction("javascript:if (goMinishopFollow) goMinishopFollow();");
    }

    protected void onClickCategoryButton() {
        executeJavascriptFunction("javascript:if (showCategoryList) showCategoryList();");
    }

    protected void onClickRightButton() {
        // Runs whatever script was last set through setExecuteFunctionJsForRight; with the empty
        // default, nothing runs.
        executeJavascriptFunction(mExecuteFunctionJsForRight);
    }

    protected void onClickRightCartSelectButton() {
        executeJavascriptFunction(mExecuteFunctionJsForRightCartSelect);
    }

    protected void onClickRightSeeTodayButton() {
        executeJavascriptFunction("javascript:if (BtnTodayViewOpen) BtnTodayViewOpen();");
    }

    /**
     * resultCode must not be null, because equals is called on it. The page is closed only when
     * the code is not "9000" and the sign data is empty; otherwise all three values go to
     * recvResultFromAlipay.
     */
    public void sendAlipayResult(String resultCode, String resultStatus, String resultSignData) {
        if (!resultCode.equals("9000") && TextUtils.isEmpty(resultSignData)) {
            executeJavascriptFunction("javascript:self.close();");
        } else {
            // Each value is escaped so a quote inside it cannot end the single-quoted argument
            // early.
            executeJavascriptFunction("javascript: if(recvResultFromAlipay) recvResultFromAlipay('" + escapeJsString(resultCode) + "','" + escapeJsString(resultStatus) + "','" + escapeJsString(resultSignData) + "')");
        }
    }

    protected void sendFacebookLoginInfoToWeb(String gmktid, String pwd, String gender, String name, String ageRange, String email) {
        // Passes six escaped arguments in parameter order, each wrapped in single quotes.
        executeJavascriptFunction("javascript:if (window.openPopupFBMemberProc) openPopupFBMemberProc('" + escapeJsString(gmktid) + "','" + escapeJsString(pwd) + "','" + escapeJsString(gender) + "','" + escapeJsString(name) + "','" + escapeJsString(ageRange) + "','" + escapeJsString(email) + "')");
    }

    protected void sendGoogleLoginInfoToWeb(String gmktid, String pwd, String gender, String name, String ageRange, String email) {
        // Passes five escaped values, in the order gmktid, pwd, gender, name, email; ageRange is
        // accepted but not placed in this script.
        executeJavascriptFunction(String.format("javascript:if(window.openPopupGoogleMemberProc) openPopupGoogleMemberProc('%s', '%s', '%s', '%s', '%s')", escapeJsString(gmktid), escapeJsString(pwd), escapeJsString(gender), escapeJsString(name), escapeJsString(email)));
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    protected static String escapeJsString(String value) {
        // A null value returns null, and string concatenation then turns it into the text null
        // inside the quotes.
        if (value == null) return null;
        // Backslashes are doubled first so that the backslashes added by the later replacements
        // are not doubled again. For example, it's becomes it\'s, and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    public void executeJavascriptFunction(final String js) {
        if (!TextUtils.isEmpty(js)) {
            runOnUiThread(() -> {
                if (mWebController != null) {
                    mWebController.executeJavascriptFunction(js);
                }
            });
        }
    }

    /**
     * Has no null check, so it requires setWebView to have run first; setWebviewLayoutParam below
     * has the same requirement.
     */
    protected void excuteJavascriptForReturnValue(int requestCode, String functionName, String javaScriptObjectName, String callbackName) {
        mWebController.excuteJavascriptForReturnValue(requestCode, functionName, javaScriptObjectName, callbackName);
    }

    protected void setExecuteFunctionJsForRight(String value) {
        mExecuteFunctionJsForRight = value;
    }

    protected void setExecuteFunctionJsForLeft(String value) {
        mExecuteFunctionJsForLeft = value;
    }

    protected void setExecuteFunctionJsForRightCartSelect(String value) {
        mExecuteFunctionJsForRightCartSelect = value;
    }

    protected String getReviewCurrentListViewType() {
        return mReviewCurrentListViewType;
    }

    protected void setReviewCurrentListViewType(String reviewCurrentListViewType) {
        this.mReviewCurrentListViewType = reviewCurrentListViewType;
    }

    protected String getCurrentListViewType() {
        return mCurrentListViewType;
    }

    protected void setCurrentListViewType(String currentListViewType) {
        this.mCurrentListViewType = currentListViewType;
    }

    protected String getExecuteFunctionJsForRightListChange() {
        return mExecuteFunctionJsForRightListChange;
    }

    protected void setExecuteFunctionJsForRightListChange(String value) {
        mExecuteFunctionJsForRightListChange = value;
    }

    protected void setWebviewLayoutParam(ViewGroup.LayoutParams params) {
        mWebController.setWebViewLayoutParams(params);
    }

    /**
     * Resets all four button scripts to empty, so the right, cart-select and list-change buttons
     * do nothing until new scripts are set.
     */
    protected void initJsExecuteFunctions() {
        mExecuteFunctionJsForLeft = "";
        mExecuteFunctionJsForRight = "";
        mExecuteFunctionJsForRightListChange = "";
        mExecuteFunctionJsForRightCartSelect = "";
    }

    /**
     * These are empty bridge-listener defaults. A page call that reaches one of them does nothing
     * unless a subclass overrides that method.
     */
    @Override public void resetLogin() {}
    @Override public void loginWithWeixin(String callbackFunction) {}
    @Override public void changeCurrency(String currencyCode) {}
    @Override public void openQsquareItem(String sellerCode, String siteCode, String goodsCode, String qsquareNo, String beginDate, String endDate, String openYN, String merchantYN, String sellerName) {}
    @Override public void openQsquareMultiItem(String jsonData) {}
    @Override public void setAppHeaderToolbarHidden(String isHidden) {}
    @Override public void showTodaysButton(boolean isShow, int todaysSize) {}
    @Override public void loginWithApp(String oneTouchPassword) {}
    @Override public void setSelectedInventoryOption(String options) {}
    @Override public void onJavascriptError(String error) {}
    @Override public void getHtml(String html) {}
    @Override public void saveBiometricInfo(String key, String authInfo, String callbackFunction, String message) {}
    @Override public void getBiometricAuthConfig(String key, String callbackFunction) {}
    @Override public void getBiometricTotalConfig(String callbackFunction) {}
    @Override public void deleteBiometricConfig(String key, String callbackFunction) {}
    @Override public void requestBiometricAuth(String key, String callbackFunction) {}
    @Override public void saveAuthInfoWithoutBiometric(String key, String authInfo, String msg) {}
    @Override public void getAuthInfoWithoutBiometric(String key, String callbackFunction) {}
    @Override public void deleteAuthInfoWithoutBiometric(String key, String callbackFunction) {}
    @Override public void checkInstalledApps(String action, String packageName) {}
    @Override public void mobilePrint(String url) {}
    @Override public void vibrateDevice(int milliseconds) {}

    /**
     * Called from the installed client for each load event; onPageFinishedForUi runs after any
     * pending history clear.
     */
    protected abstract void shouldOverrideUrlLoadingForUi(WebView view, String url);

    protected abstract void onPageStartedForUi(WebView view, String url, Bitmap favicon);

    protected abstract void onPageFinishedForUi(WebView view, String url);
}
