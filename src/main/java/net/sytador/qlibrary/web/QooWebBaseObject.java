/*
 * Hosts web pages in a WebView for a subclass and connects page events and JavaScript calls to
 * native callbacks. Construction builds or wraps a controller, and init then installs a custom
 * WebViewClient and registers two JavaScript bridge objects. All three report back to this object
 * as their listener. Navigation, history and script helpers forward to the controller and return
 * fallback values when it is null. Two flags are read by the client on each event: one diverts
 * overridden URLs to pushPage, and one clears history once after the next page finishes. Every
 * listener callback has an empty or constant default, so subclasses override only what they use;
 * only the three page callbacks are abstract.
 */
package net.sytador.qlibrary.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import net.sytador.qlibrary.ContentsAppResource;

/**
 * The object itself is passed as listener to the client and to both bridges in init, so every
 * client event and bridge call arrives at one of its methods below.
 */
public abstract class QooWebBaseObject implements QooWebClientListener, QooJsBridgeExcListener, QooJsReturnBridgeListener {
    /**
     * Read through getContext when the first constructor builds the controller and again when init
     * creates the client.
     */
    private Context mContext;
    /**
     * Every webview* helper delegates here. Both constructors assign it before init runs, and init
     * dereferences it without a check.
     */
    private QooWebviewController mWebController;
    /**
     * One-shot flag. It is set by webviewLoadUrlWithClearHistory and consumed and reset by the
     * client's _onPageFinished.
     */
    private boolean mClearHistoryOnPageFinished = false;


    /**
     * Defaults to true, so URLs go through the client's normal handling. When false, every URL
     * that reaches shouldOverrideUrlLoading is handed to pushPage instead.
     */
    private boolean mOverrideUrlLoadingAllow = true;
    /**
     * The client reads the field on each shouldOverrideUrlLoading call, so a change applies to the
     * next navigation without reinstalling anything.
     */
    public void setRedirectUrlAllow(boolean allowed) {
        mOverrideUrlLoadingAllow = allowed;
    }

    public void webviewMoveToScrollTop() {
        if (mWebController != null) {
            mWebController.scrollToTop();
        }
    }

    /**
     * Returns false when there is no controller, so callers see nothing to go back to.
     */
    public boolean webviewCanGoBack() {
        if (mWebController != null) {
            return mWebController.canGoBack();
        }
        return false;
    }

    public void webviewGoBack() {
        if (mWebController != null) {
            mWebController.goBack();
        }
    }

    public void webviewReload() {
        if (mWebController != null) {
            mWebController.reload();
        }
    }

    public void webviewLoadUrl(String url) {
        if (mWebController != null) {
            mWebController.loadUrl(url);
        }
    }

    public void webviewStopLoading() {
        if (mWebController != null) {
            mWebController.stopLoading();
        }
    }

    /**
     * Clears immediately. Use webviewLoadUrlWithClearHistory when history must also be cleared
     * after a new page lands.
     */
    public void webviewClearHistory() {
        if (mWebController != null) {
            mWebController.clearHistory();
        }
    }

    public void webviewLoadWhitePage() {
        if (mWebController != null) {
            mWebController.loadWhitePage();
        }
    }

    /**
     * History is cleared before the load is requested, and again after the new page finishes.
     */
    public void webviewLoadUrlWithClearHistory(String url) {
        // The flag is raised before loadUrl so it is already set when any onPageFinished for the
        // new load arrives. It is consumed by whichever page finishes first after this call. If
        // page A is still loading and A finishes before the requested page B, the second clear
        // happens on A's finish and B's finish clears nothing.
        if (mWebController != null) {
            mWebController.clearHistory();
            mClearHistoryOnPageFinished = true;
            mWebController.loadUrl(url);
        }
    }

    public String webviewGetUrl() {
        if (mWebController != null) {
            return mWebController.getWebviewUrl();
        }
        // Returns an empty string rather than null when there is no controller, so callers can use
        // the result without a null check.
        return "";
    }

    public void destroyWebview() {
        if (mWebController != null) {
            mWebController.destroyWebview();
        }
    }

    /**
     * Hands the callback id and names to the controller. The result later comes back through the
     * return bridge, whose returnResult and returnResultForBool callbacks also carry an int
     * callbackId.
     */
    public void executeJavascriptForReturnValue(int callbackId, String functionName, String javaScriptObjectName, String callbackName) {
        if (mWebController != null) {
            mWebController.excuteJavascriptForReturnValue(callbackId, functionName, javaScriptObjectName, callbackName);
        }
    }

    /**
     * Subclass-facing twin of executeJavascriptForReturnValue that calls the controller directly
     * with no null guard, using the controller's own method spelling.
     */
    protected void excuteJavascriptForReturnValue(int callbackId, String functionName, String javaScriptObjectName, String callbackName) {
        mWebController.excuteJavascriptForReturnValue(callbackId, functionName, javaScriptObjectName, callbackName);
    }

    public void executeJavascriptFunction(String functionName) {
        if (mWebController != null) {
            mWebController.executeJavascriptFunction(functionName);
        }
    }

    /**
     * Returns null when there is no controller, so callers must check before using the WebView.
     */
    public WebView getWebview() {
        if (mWebController != null) {
            return mWebController.getWebView();
        }
        return null;
    }

    private Context getContext() {
        return mContext;
    }

    /**
     * Reached through the anonymous client's _onPageStarted.
     */
    public abstract void onPageStarted(WebView view, String url, Bitmap favicon);

    /**
     * Called from the client's _onPageFinished after any pending one-shot history clear, so the
     * subclass already sees the cleared history.
     */
    public abstract void onPageFinished(WebView view, String url);

    /**
     * Returns nothing, so the subclass is only notified. The decision on whether a URL is
     * overridden is made in the anonymous client's shouldOverrideUrlLoading.
     */
    public abstract void shouldOverrideUrlLoading(WebView view, String url);

    /**
     * Lets the controller be built from the context. init runs inside this constructor, so
     * subclass field initializers have not yet run while the client and bridges are registered.
     */
    public QooWebBaseObject(Context context, QooWebLoadInfoData loadData, ContentsAppResource res) {
        mContext = context;
        mWebController = new QooWebviewController(getContext());
        init(loadData, res);
    }

    /**
     * Wraps a WebView the caller already has instead of building one from the context. The rest of
     * the setup is identical through init.
     */
    public QooWebBaseObject(Context context, WebView webView, QooWebLoadInfoData loadData, ContentsAppResource res) {
        mContext = context;
        mWebController = new QooWebviewController(webView);
        init(loadData, res);
    }

    private void init(QooWebLoadInfoData loadData, ContentsAppResource res) {

        // The load info goes to the controller before the client and bridges are attached.
        mWebController.setWebLoadInfoData(loadData);

        // When redirects are not allowed, the URL is handed to pushPage instead of loading in place
        QooWebviewClient genericClient = new QooWebviewClient(getContext(), res) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The field is read per call, so setRedirectUrlAllow(false) diverts the very next
                // navigation.
                if (!mOverrideUrlLoadingAllow) {
                    QooWebBaseObject.this.pushPage(url);
                    // Returning true tells the WebView that the host handled the URL, so it does
                    // not load it. The base pushPage is empty, so without an override the
                    // navigation is simply dropped.
                    return true;
                }
                // When redirects are allowed, the client's own handling decides the outcome.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void _shouldOverrideUrlLoading(WebView view, String url) {
                // Forwards the client's notification hook to the subclass's abstract
                // shouldOverrideUrlLoading.
                QooWebBaseObject.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                // Passes the favicon through unchanged; it may be null when the page has none.
                QooWebBaseObject.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void _onPageFinished(WebView view, String url) {
                if (mClearHistoryOnPageFinished) {
                    // The flag is reset before clearing, so later page finishes leave history
                    // alone until the next webviewLoadUrlWithClearHistory.
                    mClearHistoryOnPageFinished = false;
                    // Clears history on the WebView that reported the finish, which is the one the
                    // client is attached to.
                    view.clearHistory();
                }
                QooWebBaseObject.this.onPageFinished(view, url);
            }
        };

        // Client events delivered through QooWebClientListener land on this object's default
        // methods unless a subclass overrides them.
        genericClient.setOnWebClientListener(this);
        // Installing the client after the anonymous overrides are defined routes every page event
        // through the flags above.
        mWebController.setWebViewClient(genericClient);
        QooJsBridge jsBridge = new QooJsBridge();
        // Calls from the fire-and-forget bridge reach the QooJsBridgeExcListener methods below.
        jsBridge.setExecuteListener(this);
        QooJsReturnBridge jsReturnBridge = new QooJsReturnBridge();
        // Calls from the value-returning bridge reach the QooJsReturnBridgeListener methods below,
        // such as checkInstallQtalk and getSimHpNo.
        jsReturnBridge.setExecuteListener(this);
        // "sytador" and "sytador_return" are the names page scripts use to reach the two bridges.
        // Renaming either breaks every page that calls it. These two are registered for every
        // instance; addJavascriptInterface can register more.
        mWebController.addJavascriptInterface(jsBridge, "sytador");
        mWebController.addJavascriptInterface(jsReturnBridge, "sytador_return");
    }

    public void setCustomUserAgent(String userAgentString) {
        if (mWebController != null) {
            // Forwarded as is; the controller decides how the string is applied.
            mWebController.setCustomUserAgent(userAgentString);
        }
    }

    public void setWebChromeClient(WebChromeClient webChromeClient) {
        if (mWebController != null) {
            // Lets a subclass add chrome-level handling such as progress or dialogs, on top of the
            // WebViewClient installed by init.
            mWebController.setWebChromeClient(webChromeClient);
        }
    }

    //JS브릿지 오브젝트를 등록한다.
    public void addJavascriptInterface(Object object, String name) {
        if (mWebController != null) {
            // Adds bridges beyond the two that init registers for every instance. Reusing one of
            // those two names targets the same page-side name.
            mWebController.addJavascriptInterface(object, name);
        }
    }

    /*****************************************************************************************
     * WebClient Listener / JavascriptBridge listener default method
     *****************************************************************************************/
    // 네이티브 팝업이 필요할때 오버라이드 하여 처리한다
    @Override
    public void openPopup(String referenceType, String openedUrl, String openerTitle) {

    }

    /*****************************************************************************************
     * QSQUARE
     *****************************************************************************************/
    @Override
    public void moveQStyleThemeSlot(String themeName) {

    }

    // 네이티브 팝업이 필요할때 오버라이드 하여 처리한다
    @Override
    public void goodsDetailWebUrl(String url, boolean isTargetSelf) {

    }

    /**
     * Empty default: a page asking to open a tab does nothing unless a subclass overrides it.
     */
    @Override
    public void openTab(String tabPageURL, String token) {

    }

    // app open (by index)
    @Override
    public void moveTab(int tabIndex, String token) {

    }

    /**
     * Empty default: sign-in completion is ignored, and the redirect URL is not loaded unless a
     * subclass loads it.
     */
    @Override
    public void onSignInComplete(String redirectUrl) {

    }

    @Override
    public void onRegisterComplete(String referrer) {

    }

    @Override
    public void hideTodaysViewList() {

    }

    @Override
    public void showTodaysViewList() {

    }

    @Override
    public void syncTodaysView(String goodsList) {

    }

    @Override
    public void syncFollowTweet() {

    }

    @Override
    public void keepWebViewTimer() {

    }

    /*****************************************************************************************
     * JAVASCRIPT BRIDGE - QOO
     *****************************************************************************************/
    @Override
    public void autoCompleteSearchKeyword(boolean isSearchKeyword) {

    }

    /**
     * All four uploadReviewImage overloads are empty defaults, so a subclass must override the
     * exact overload the page calls.
     */
    @Override
    public void uploadReviewImage() {

    }

    @Override
    public void uploadReviewImage(String mediaFrom, String option, String uploadCallback) {

    }

    @Override
    public void uploadReviewImage(String mediaFrom, String option, String uploadCallback, String type) {

    }

    @Override
    public void uploadReviewImage(String mediaFrom, String option, String irevImg1, int imgWidth, String irevImg2) {

    }

    /**
     * Empty default: the duration is ignored and the device does not vibrate.
     */
    @Override
    public void vibrateDevice(int millisec) {

    }

    @Override
    public void showPremiumReviewImages(String starImage, String irevImage1) {

    }


    /*****************************************************************************************
     * JAVASCRIPT BRIDGE - QSQUARE
     *****************************************************************************************/
    @Override
    public void syncMultiOption() {

    }

    /**
     * Each QSQUARE bridge handler from here down is an empty default with no side effect until
     * overridden.
     */
    @Override
    public void openAllImageViews(String goodsCode) {

    }

    @Override
    public void setOpenAffiliateCode(String affiliateCode) {

    }

    @Override
    public void startPDFFileViewer(String url) {

    }

    @Override
    public void sendCriteoTransactionInfo(String order, String itemArrayString) {

    }

    @Override
    public void sendProductInfoToAlipay(String itemId, String itemName, String categoryId, String currency, String extendInfo, String outSkuId) {

    }

    @Override
    public void sendEQS(String eqs) {

    }

    @Override
    public void execApp(String packageName) {

    }

    @Override
    public void goPlayStoreDetail(String packageName) {

    }

    @Override
    public void goPlayStoreSearch(String keyword) {

    }

    @Override
    public void goodsInfoResult(String jsonString) {

    }

    @Override
    public void getInventoryInfo(String goods_b_no) {

    }

    @Override
    public void getHtml(String html) {

    }

    @Override
    public void canOpenScanner(String callbackFunction) {

    }

    @Override
    public void executeScan() {

    }

    @Override
    public void isAppLogin(String callbackFunction) {

    }

    @Override
    public void openQsquareItem(String userNationNo, String userSellNo, String item_b_no, String item_no, String ts3_item_code, String ts3_order_code, String sct_code1, String sct_code2, String isOnlyStore) {

    }

    @Override
    public void sendCriteoProductInfo(String param, double price) {

    }

    /**
     * Empty default: the text is not copied anywhere.
     */
    @Override
    public void copyClipboard(String text) {

    }

    @Override
    public void openPopupWebView(String url, String title, String type) {

    }

    @Override
    public void startDeepLinkUrl(String url, String packageName) {

    }

    @Override
    public void closePopupWebView() {

    }

    /**
     * Empty default: the user agent stays as set, for example by setCustomUserAgent, unless this
     * is overridden.
     */
    @Override
    public void changeUserAgent(String userAgentType, String isForResult, String function) {

    }

    @Override
    public void changeWebSettingsForKcp(boolean enable) {

    }

    @Override
    public void requestNETSPayInApp(String jsonData) {

    }

    @Override
    public void setWebHistoryBackFunction(String function) {

    }

    @Override
    public void shareSns(String type, String url, String message) {

    }

    @Override
    public void requestStoreReview() {

    }

    @Override
    public void showShareDialog(String type, String url, String message) {

    }

    /******************************************************************************************
     * JAVASCRIPT RETURN BRIDGE DEFAULT METHOD
     ******************************************************************************************/
    @Override
    public boolean checkInstallQtalk() {
        // Bridge methods that return values must return something. This default reports false to
        // the page unless a subclass checks for real.
        return false;
    }

    @Override
    public void facebookLogin() {

    }

    @Override
    public void googleLogin() {

    }

    @Override
    public void appPayResult(int returnLevel, String paymentMean, String paymentRefKey) {

    }

    @Override
    public void loginWithApp(String oneTouchPassword) {

    }

    /**
     * Empty default, so script errors reported by the page are dropped silently unless a subclass
     * overrides this.
     */
    @Override
    public void onJavascriptError(String errDesc) {

    }


    @Override
    public void addCartCnt(int cartCnt) {

    }

    @Override
    public void resetCartCnt(int cartCnt) {

    }

    @Override
    public void addTodaysViewSpecial(String goodsInfo) {

    }

    @Override
    public void addWishItemList(String goodsNo, String userId) {

    }

    @Override
    public void applySetting(String clientVersion, String type, String baseUrl, String logUrl) {

    }

    @Override
    public void changeCurrency(String currencyCd) {

    }

    @Override
    public void changeGender(String genderURL) {

    }

    @Override
    public void changeMyLanguage(String selectedLanguageCd) {

    }

    @Override
    public void clearContents() {

    }

    @Override
    public void clearSearchKeyword() {

    }

    /**
     * Empty default: a page request to close has no effect in the base class.
     */
    @Override
    public void close() {

    }

    @Override
    public void closeAndAction(String url) {

    }

    @Override
    public void closeEventPopupHour(int hour) {

    }

    @Override
    public void excuteRedeemNFC() {

    }

    @Override
    public void getLocation() {

    }

    @Override
    public void goHome() {

    }

    @Override
    public void hideOptionView() {

    }

    @Override
    public void initCharityBadgeYN(String isOpen) {

    }

    @Override
    public void initFellowingYN(String isOpen) {

    }

    @Override
    public void initLeftButton(String type, String param) {

    }

    @Override
    public void initLiveTalkType(String type) {

    }

    @Override
    public void initRightButton(String type, String param) {

    }

    @Override
    public void initTitle(String title) {

    }

    /**
     * The three initTitle overloads are separate defaults; overriding one does not cover the
     * others.
     */
    @Override
    public void initTitle(String type, boolean isLangageChange) {

    }

    @Override
    public void initTitle(String leftButtonType, float widthBasePx, boolean visibleTitle) {

    }

    @Override
    public void isGoodsDetailsWebView(boolean isGoodsDetail) {

    }

    @Override
    public void isGoodsUrl(boolean isGoodsUrl) {

    }

    @Override
    public void isLoginWebView(boolean isloginCheck) {

    }

    @Override
    public void isStyleHomeDetailsWebView(boolean isView) {

    }

    @Override
    public void loadQCoinPassword(String callbackFunction, String qcoinType) {

    }

    @Override
    public void loginWithQoo10App() {

    }

    @Override
    public void loginWithWeixin(String callbackFunction) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void signOut() {

    }

    @Override
    public void notifyLoginDataChanged() {

    }

    @Override
    public void notifyTodaysViewDataChanged() {

    }

    @Override
    public void openDeliveryConfirmPage(String buyNo) {

    }

    @Override
    public void openEticketList() {

    }

    @Override
    public void openQCoinWalletSettingPage(String useQCoinPasswdYN, String qcoinType) {

    }

    @Override
    public void openSellerShopPage(String url) {

    }

    @Override
    public void openerControl(String url, String jsFunction) {

    }

    @Override
    public void procOpenerFunc(String target, String function, String param1, String param2, String param3) {

    }

    @Override
    public void print(String url) {

    }

    @Override
    public void mobilePrint(String url) {

    }

    /**
     * Also reached from the anonymous client when redirects are disallowed. Overriding this is
     * what turns a blocked navigation into a new page instead of a dropped one.
     */
    @Override
    public void pushPage(String url) {

    }

    @Override
    public void readyDocument() {

    }

    @Override
    public void removeWishItemList(String goodsNo, String userId) {

    }

    @Override
    public void saveQCoinPassword(String callbackFunction, String qcoinType, String pwdSaveYN) {

    }

    @Override
    public void sendPurchaseInfoToTune(String param) {

    }

    @Override
    public void sendPurchaseRemarketingForGoogleAds(String revenue, String items) {

    }

    @Override
    public void sendRedeemResultByNFC(String data, String resultCode, String resultMsg) {

    }

    @Override
    public void sendproductionInfoToLinePay(String itemArrayString) {

    }

    @Override
    public void setReviewListChangeButton(String imgType, String callbackFunction) {

    }

    @Override
    public void setLocationRequestSettings(String locationAccuracy, String distanceFilter, String callback) {

    }

    @Override
    public void setOpenAffiliateCode(String affiliateCode, String isPopup) {

    }

    @Override
    public void setSelectedInventoryOption(String options) {

    }

    @Override
    public void shareLink(String url, String buyNo) {

    }

    @Override
    public void startImageSearch(String cameraimgV4, String phonepic1, String phonepic2, String phonepic3, String goodsQueryName, String pageURL) {

    }

    @Override
    public void startImageSearch(String cameraimgV4, String phonepic1, String phonepic2, String phonepic3, String goodsQueryName) {

    }

    @Override
    public void startMarketBrowser(String packageId) {

    }

    @Override
    public void startWebBrowser(String url) {

    }

    @Override
    public void startWebBrowserWithLogin(String url) {

    }

    @Override
    public void updateGenderInfoForMember(String gender) {

    }

    @Override
    public void updateUserAdultInfo(String adultInfo) {

    }

    @Override
    public void saveLoginKeyValue(String key) {

    }

    @Override
    public void saveLoginKeyValue(String key, boolean isAutoLogin) {

    }

    /**
     * The three saveLoginKeyValue overloads are independent empty defaults, so nothing is stored
     * unless the overload the page calls is overridden.
     */
    @Override
    public void saveLoginKeyValue(String key, boolean isAutoLogin, String value) {

    }

    @Override
    public void showAppSetting() {

    }

    @Override
    public void showLeftButton(boolean isShow) {

    }

    @Override
    public void showListViewChangeButton(boolean isShow) {

    }

    @Override
    public void showOptionView() {

    }

    @Override
    public void showOrderButton(String imgType, String urlOrCoupon) {

    }

    @Override
    public void showQsquareMngButton(boolean isShow) {

    }

    @Override
    public void showTimeSaleButton(boolean isShow) {

    }

    @Override
    public void showTitle(boolean isShow) {

    }

    @Override
    public void showTodayDealsButton(boolean isShow) {

    }

    @Override
    public void showTodaysButton(boolean isShow) {

    }

    @Override
    public void showTodaysButton(boolean isShow, int todaysSize) {

    }

    @Override
    public void showTopButton(boolean isShow) {

    }

    @Override
    public void showScrollTopButton(boolean isShow) {

    }

    @Override
    public void showSelectAllButton(boolean isShow, String selectedInvenNo) {

    }

    @Override
    public void syncTodaysViewGoodsList(String isSetByPage) {

    }

    @Override
    public void resetLogin() {

    }

    @Override
    public void setSelectedOption(int gids, String id, boolean isDefault) {

    }

    @Override
    public void setAbleSwipeRefresh(boolean able) {

    }

    @Override
    public void setEnablePageScroll(String state) {

    }

    @Override
    public void setCurrentAffiliatecode(String affcd) {

    }

    /**
     * Receives a string result tagged with an int callbackId. Together with returnResultForBool,
     * it lets a subclass match replies to executeJavascriptForReturnValue requests.
     */
    @Override
    public void returnResult(int callbackId, String result) {

    }

    @Override
    public void returnResultForBool(int callbackId, boolean result) {

    }

    @Override
    public void pageFinishedLogOut(String url) {

    }

    @Override
    public void scanCreditCardInfo(String callbackFunction) {

    }

    /**
     * Empty default: load failures pass without any native handling unless overridden.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void checkEnableSamsungPass(String arg) {

    }

    @Override
    public void initiateSamsungPassAuthService(String callBackFunction) {

    }



    @Override
    public String getSimHpNo() {
        // Returns null to the caller by default, unlike getIframeId, which returns an empty
        // string.
        return null;
    }

    @Override
    public String getIframeId() {
        // Returns an empty string by default, so callers receive a non-null value.
        return "";
    }

    @Override
    public void showSelectNationDialog() {

    }

    @Override
    public void setEnableBackButton(boolean isEnable) {

    }

    @Override
    public void changeSvcNationSetting(String unKnownArg) {

    }

    @Override
    public void getAuthInfoWithoutBiometric(String key, String callbackFunction) {

    }

    @Override
    public void saveAuthInfoWithoutBiometric(String key, String authInfo, String msg) {

    }

    @Override
    public void deleteAuthInfoWithoutBiometric(String key, String callbackFunction) {

    }

    @Override
    public void deleteBiometricConfig(String key, String callbackFunction) {

    }

    @Override
    public void getBiometricAuthConfig(String key, String callbackFunction) {

    }

    @Override
    public void getBiometricTotalConfig(String callbackFunction) {

    }

    @Override
    public void saveBiometricInfo(String key, String authInfo, String callbackFunction, String message) {

    }

    @Override
    public void checkEnableSamsungPay(String arg) {

    }

    @Override
    public void sendPurchaseConversionForGoogleAds(String param) {

    }

    @Override
    public void requestWxPay(String jsonData) {

    }

    @Override
    public void existsQCoinPassword(String callbackFunction, String qcoinType) {

    }

    @Override
    public void requestBiometricAuth(String key, String callbackFunction) {

    }

    /**
     * Empty default: the callback named by the page is never invoked, so page code waiting on it
     * gets no reply.
     */
    @Override
    public void checkInstalledApps(String paramArrayStr, String callback) {

    }

    @Override
    public void showReviewListChangeButton(boolean show) {

    }

    @Override
    public void setIsLogin(boolean isLogin) {

    }

    @Override
    public void setIsAbleRefresh(boolean canRefresh) {

    }

    @Override
    public void openQsquareMultiItem(String items) {

    }

    @Override
    public void requestSamsungInAppPay(String arg) {

    }

    @Override
    public void setNavigationType(String type) {

    }

    @Override
    public void setListViewChangeButton(String btnType, String callback) {

    }

    @Override
    public void setDoNotShowAgainEventPopupHour(int hour) {

    }

    @Override
    public void showRightButton(boolean show) {

    }

    @Override
    public void openEticketDetail(String orderNum) {

    }

    /**
     * Empty default, like the rest of the listener methods: the value from the page is ignored
     * unless a subclass overrides it.
     */
    @Override
    public void setAppHeaderToolbarHidden(String value) {

    }

}
