/*
 * Exposes the listener's actions to page scripts and moves each call onto the main thread. Each
 * @JavascriptInterface method checks the listener field and, when it is set, calls the same-named
 * method with the same arguments. With no listener, a void call does nothing, checkInstallQtalk
 * answers false and the two String getters answer null. setExecuteListener stores a dynamic proxy
 * in front of the listener rather than the listener itself, so every forwarded call passes through
 * one invocation handler that runs the listener method on the main looper. A void call made off
 * the main thread returns at once, and any failure is rethrown on the main thread by
 * runAndRethrow; a call with a result blocks its thread until the main thread has run it.
 */
package net.sytador.qlibrary.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The object registered as "sytador" in the page: each of its methods can be called from page
 * scripts, e.g. sytador.initTitle('Cart'), and hands the call on to the listener on the main
 * thread; a call that returns a value waits for it. Calls made before a listener is set are dropped.
 */
public class QooJsBridge {

    /**
     * Holds the proxy built in setExecuteListener, never the raw listener, so every call through
     * it takes the thread hop. Null means page calls are dropped.
     */
    private QooJsBridgeExcListener mListener;

    public void setExecuteListener(QooJsBridgeExcListener listener) {
        // The WebView calls on its JavaScript bridge thread; the handlers work on the main thread.
        mListener = listener == null ? null : (QooJsBridgeExcListener) Proxy.newProxyInstance(listener.getClass().getClassLoader(),
                new Class<?>[]{QooJsBridgeExcListener.class}, (proxy, method, args) -> {
                    // method.invoke wraps whatever the listener throws in an
                    // InvocationTargetException, and the FutureTask keeps that until get() reads
                    // it. The args array is the one the proxy received, so the listener gets
                    // exactly what the page passed.
                    FutureTask<Object> call = new FutureTask<>(() -> method.invoke(listener, args));
                    // True when the current thread is not the main thread, which includes a thread
                    // with no looper, since myLooper() then returns null. On the main thread the
                    // task runs inline, so nothing is queued and the thread never waits on its own
                    // queue.
                    boolean posted = Looper.myLooper() != Looper.getMainLooper();
                    // Both branches post to the main looper's queue, so calls made from one thread
                    // are handled in the order they were posted. A void call is wrapped in
                    // runAndRethrow because nobody ever calls get() on it, and without the wrapper
                    // a failure would stay hidden inside the FutureTask. A call with a result
                    // posts the task itself, because the get() below surfaces its failure.
                    if (!posted) call.run(); else new Handler(Looper.getMainLooper()).post(method.getReturnType() == void.class ? () -> runAndRethrow(call) : call);
                    try {
                        // Traced: a void call from the bridge thread has posted true, so it
                        // returns null without waiting. checkInstallQtalk from the bridge thread
                        // also has posted true, but its return type is boolean, so get() blocks
                        // until the main thread has run the task. Any call on the main thread has
                        // posted false, and get() returns at once because run() has already
                        // finished. Returning null only for void methods keeps a primitive return
                        // value from being unboxed from null.
                        return method.getReturnType() == void.class && posted ? null : call.get();
                    } catch (ExecutionException e) {
                        // Only calls with a result, or calls made on the main thread, reach this
                        // point. A posted void call has already returned before its task runs, so
                        // its failures surface in runAndRethrow instead.
                        throw e.getCause().getCause(); // the handler's own, out of its InvocationTargetException
                    }
                });
    }

    /**
     * Runs a posted void call on the main thread and rethrows its failure there. An error in a
     * listener method then surfaces as an exception on the main thread instead of disappearing.
     */
    private static void runAndRethrow(FutureTask<Object> call) {
        // run() does not throw for a failing task; FutureTask records the outcome, and the next
        // step reads it back.
        call.run();
        try {
            // Does not block, because run() has just completed and the task is already done.
            call.get();
        } catch (ExecutionException e) {
            // Same two-level unwrap as in the proxy: from the ExecutionException to the
            // InvocationTargetException to what the listener threw.
            Throwable cause = e.getCause().getCause();
            // Unchecked throwables pass through as they are. A checked one is wrapped in a
            // RuntimeException because a Runnable cannot throw it. For example, an
            // IllegalStateException from a listener method reaches the main thread as itself,
            // while a checked exception arrives as the cause of a RuntimeException.
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, which was cleared when the exception was thrown,
            // instead of swallowing the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Each method from here on is the same guard-and-forward step. With a listener, the call goes
     * to the proxy and so to the main thread with its arguments as given; without one, it returns
     * without effect. A void call from the bridge thread returns to the page before the listener
     * has run.
     */
    @JavascriptInterface
    public void openPopup(String referenceType, String openedUrl, String openerTitle) {
        if (mListener != null) mListener.openPopup(referenceType, openedUrl, openerTitle);
    }

    @JavascriptInterface
    public void moveQStyleThemeSlot(String themeName) {
        if (mListener != null) mListener.moveQStyleThemeSlot(themeName);
    }

    @JavascriptInterface
    public void openTab(String tabPageURL, String token) {
        if (mListener != null) mListener.openTab(tabPageURL, token);
    }

    /**
     * The index is forwarded without a range check, so any bound on it is left to the listener.
     */
    @JavascriptInterface
    public void moveTab(int tabIndex, String token) {
        if (mListener != null) mListener.moveTab(tabIndex, token);
    }

    @JavascriptInterface
    public void onSignInComplete(String redirectUrl) {
        if (mListener != null) mListener.onSignInComplete(redirectUrl);
    }

    @JavascriptInterface
    public void onRegisterComplete(String referrer) {
        if (mListener != null) mListener.onRegisterComplete(referrer);
    }

    @JavascriptInterface
    public void hideTodaysViewList() {
        if (mListener != null) mListener.hideTodaysViewList();
    }

    @JavascriptInterface
    public void showTodaysViewList() {
        if (mListener != null) mListener.showTodaysViewList();
    }

    @JavascriptInterface
    public void syncTodaysView(String goodsList) {
        if (mListener != null) mListener.syncTodaysView(goodsList);
    }

    @JavascriptInterface
    public void syncFollowTweet() {
        if (mListener != null) mListener.syncFollowTweet();
    }

    @JavascriptInterface
    public void keepWebViewTimer() {
        if (mListener != null) mListener.keepWebViewTimer();
    }

    @JavascriptInterface
    public void autoCompleteSearchKeyword(boolean isSearchKeyword) {
        if (mListener != null) mListener.autoCompleteSearchKeyword(isSearchKeyword);
    }

    /**
     * Four overloads share this name, with zero, three, four and five parameters. The page picks
     * one by how many arguments it passes, and each forwards to the listener overload of the same
     * shape.
     */
    @JavascriptInterface
    public void uploadReviewImage() {
        if (mListener != null) mListener.uploadReviewImage();
    }

    @JavascriptInterface
    public void uploadReviewImage(String mediaFrom, String option, String uploadCallback) {
        if (mListener != null) mListener.uploadReviewImage(mediaFrom, option, uploadCallback);
    }

    @JavascriptInterface
    public void uploadReviewImage(String mediaFrom, String option, String uploadCallback, String type) {
        if (mListener != null) mListener.uploadReviewImage(mediaFrom, option, uploadCallback, type);
    }

    @JavascriptInterface
    public void uploadReviewImage(String mediaFrom, String option, String irevImg1, int imgWidth, String irevImg2) {
        if (mListener != null) mListener.uploadReviewImage(mediaFrom, option, irevImg1, imgWidth, irevImg2);
    }

    /**
     * The duration is not checked here, so zero, negative or very large values reach the listener
     * as given.
     */
    @JavascriptInterface
    public void vibrateDevice(int millisec) {
        if (mListener != null) mListener.vibrateDevice(millisec);
    }

    @JavascriptInterface
    public void showPremiumReviewImages(String starImage, String irevImage1) {
        if (mListener != null) mListener.showPremiumReviewImages(starImage, irevImage1);
    }

    @JavascriptInterface
    public void syncMultiOption() {
        if (mListener != null) mListener.syncMultiOption();
    }

    @JavascriptInterface
    public void setOpenAffiliateCode(String affiliateCode) {
        if (mListener != null) mListener.setOpenAffiliateCode(affiliateCode);
    }

    @JavascriptInterface
    public void sendCriteoTransactionInfo(String order, String itemArrayString) {
        if (mListener != null) mListener.sendCriteoTransactionInfo(order, itemArrayString);
    }

    @JavascriptInterface
    public void sendProductInfoToAlipay(String itemId, String itemName, String categoryId, String currency, String extendInfo, String outSkuId) {
        if (mListener != null) mListener.sendProductInfoToAlipay(itemId, itemName, categoryId, currency, extendInfo, outSkuId);
    }

    @JavascriptInterface
    public void sendEQS(String eqs) {
        if (mListener != null) mListener.sendEQS(eqs);
    }

    @JavascriptInterface
    public void execApp(String packageName) {
        if (mListener != null) mListener.execApp(packageName);
    }

    @JavascriptInterface
    public void goPlayStoreDetail(String packageName) {
        if (mListener != null) mListener.goPlayStoreDetail(packageName);
    }

    @JavascriptInterface
    public void goPlayStoreSearch(String keyword) {
        if (mListener != null) mListener.goPlayStoreSearch(keyword);
    }

    /**
     * The JSON text is forwarded as one unparsed string; this class never reads it.
     */
    @JavascriptInterface
    public void goodsInfoResult(String jsonString) {
        if (mListener != null) mListener.goodsInfoResult(jsonString);
    }

    @JavascriptInterface
    public void getInventoryInfo(String goods_b_no) {
        if (mListener != null) mListener.getInventoryInfo(goods_b_no);
    }

    /**
     * Receives the HTML from the page as an argument and returns nothing to the page.
     */
    @JavascriptInterface
    public void getHtml(String html) {
        if (mListener != null) mListener.getHtml(html);
    }

    /**
     * Callback names are passed on as plain strings. The bridge itself never runs script, so any
     * answer back to the page comes from the listener.
     */
    @JavascriptInterface
    public void canOpenScanner(String callbackFunction) {
        if (mListener != null) mListener.canOpenScanner(callbackFunction);
    }

    @JavascriptInterface
    public void executeScan() {
        if (mListener != null) mListener.executeScan();
    }

    @JavascriptInterface
    public void isAppLogin(String callbackFunction) {
        if (mListener != null) mListener.isAppLogin(callbackFunction);
    }

    @JavascriptInterface
    public void openQsquareItem(String userNationNo, String userSellNo, String item_b_no, String item_no, String ts3_item_code, String ts3_order_code, String sct_code1, String sct_code2, String isOnlyStore) {
        if (mListener != null) mListener.openQsquareItem(userNationNo, userSellNo, item_b_no, item_no, ts3_item_code, ts3_order_code, sct_code1, sct_code2, isOnlyStore);
    }

    @JavascriptInterface
    public void sendCriteoProductInfo(String param, double price) {
        if (mListener != null) mListener.sendCriteoProductInfo(param, price);
    }

    @JavascriptInterface
    public void copyClipboard(String text) {
        if (mListener != null) mListener.copyClipboard(text);
    }

    @JavascriptInterface
    public void changeUserAgent(String userAgentType, String isForResult, String function) {
        if (mListener != null) mListener.changeUserAgent(userAgentType, isForResult, function);
    }

    @JavascriptInterface
    public void changeWebSettingsForKcp(boolean enable) {
        if (mListener != null) mListener.changeWebSettingsForKcp(enable);
    }

    @JavascriptInterface
    public void requestNETSPayInApp(String jsonData) {
        if (mListener != null) mListener.requestNETSPayInApp(jsonData);
    }

    @JavascriptInterface
    public void setWebHistoryBackFunction(String function) {
        if (mListener != null) mListener.setWebHistoryBackFunction(function);
    }

    @JavascriptInterface
    public void shareSns(String type, String url, String message) {
        if (mListener != null) mListener.shareSns(type, url, message);
    }

    @JavascriptInterface
    public void requestStoreReview() {
        if (mListener != null) mListener.requestStoreReview();
    }

    @JavascriptInterface
    public void showShareDialog(String type, String url, String message) {
        if (mListener != null) mListener.showShareDialog(type, url, message);
    }

    /**
     * One of three methods whose result the page reads. Without a listener it answers false. With
     * one, a call from the bridge thread blocks that thread until the main thread has run the
     * listener method, then returns its answer.
     */
    @JavascriptInterface
    public boolean checkInstallQtalk() {
        return mListener != null ? mListener.checkInstallQtalk() : false;
    }

    @JavascriptInterface
    public void facebookLogin() {
        if (mListener != null) mListener.facebookLogin();
    }

    @JavascriptInterface
    public void googleLogin() {
        if (mListener != null) mListener.googleLogin();
    }

    @JavascriptInterface
    public void appPayResult(int returnLevel, String paymentMean, String paymentRefKey) {
        if (mListener != null) mListener.appPayResult(returnLevel, paymentMean, paymentRefKey);
    }

    @JavascriptInterface
    public void loginWithApp(String oneTouchPassword) {
        if (mListener != null) mListener.loginWithApp(oneTouchPassword);
    }

    @JavascriptInterface
    public void onJavascriptError(String errDesc) {
        if (mListener != null) mListener.onJavascriptError(errDesc);
    }

    /**
     * Neither this method nor resetCartCnt changes the count; both forward it the same way, so
     * their difference is decided in the listener.
     */
    @JavascriptInterface
    public void addCartCnt(int cartCnt) {
        if (mListener != null) mListener.addCartCnt(cartCnt);
    }

    @JavascriptInterface
    public void resetCartCnt(int cartCnt) {
        if (mListener != null) mListener.resetCartCnt(cartCnt);
    }

    @JavascriptInterface
    public void addTodaysViewSpecial(String goodsInfo) {
        if (mListener != null) mListener.addTodaysViewSpecial(goodsInfo);
    }

    @JavascriptInterface
    public void addWishItemList(String goodsNo, String userId) {
        if (mListener != null) mListener.addWishItemList(goodsNo, userId);
    }

    @JavascriptInterface
    public void applySetting(String clientVersion, String type, String baseUrl, String logUrl) {
        if (mListener != null) mListener.applySetting(clientVersion, type, baseUrl, logUrl);
    }

    @JavascriptInterface
    public void changeCurrency(String currencyCd) {
        if (mListener != null) mListener.changeCurrency(currencyCd);
    }

    @JavascriptInterface
    public void changeGender(String genderURL) {
        if (mListener != null) mListener.changeGender(genderURL);
    }

    @JavascriptInterface
    public void changeMyLanguage(String selectedLanguageCd) {
        if (mListener != null) mListener.changeMyLanguage(selectedLanguageCd);
    }

    @JavascriptInterface
    public void clearContents() {
        if (mListener != null) mListener.clearContents();
    }

    @JavascriptInterface
    public void clearSearchKeyword() {
        if (mListener != null) mListener.clearSearchKeyword();
    }

    @JavascriptInterface
    public void close() {
        if (mListener != null) mListener.close();
    }

    @JavascriptInterface
    public void closeAndAction(String url) {
        if (mListener != null) mListener.closeAndAction(url);
    }

    /**
     * No bounds are checked on hour here; zero or negative values are forwarded like any other.
     */
    @JavascriptInterface
    public void closeEventPopupHour(int hour) {
        if (mListener != null) mListener.closeEventPopupHour(hour);
    }

    @JavascriptInterface
    public void excuteRedeemNFC() {
        if (mListener != null) mListener.excuteRedeemNFC();
    }

    @JavascriptInterface
    public void getLocation() {
        if (mListener != null) mListener.getLocation();
    }

    @JavascriptInterface
    public void goHome() {
        if (mListener != null) mListener.goHome();
    }

    @JavascriptInterface
    public void hideOptionView() {
        if (mListener != null) mListener.hideOptionView();
    }

    @JavascriptInterface
    public void initCharityBadgeYN(String isOpen) {
        if (mListener != null) mListener.initCharityBadgeYN(isOpen);
    }

    @JavascriptInterface
    public void initFellowingYN(String isOpen) {
        if (mListener != null) mListener.initFellowingYN(isOpen);
    }

    @JavascriptInterface
    public void initLeftButton(String type, String param) {
        if (mListener != null) mListener.initLeftButton(type, param);
    }

    @JavascriptInterface
    public void initLiveTalkType(String type) {
        if (mListener != null) mListener.initLiveTalkType(type);
    }

    @JavascriptInterface
    public void initRightButton(String type, String param) {
        if (mListener != null) mListener.initRightButton(type, param);
    }

    /**
     * Three overloads with one, two and three parameters, each starting with a String. For the
     * page, only the argument count tells them apart.
     */
    @JavascriptInterface
    public void initTitle(String title) {
        if (mListener != null) mListener.initTitle(title);
    }

    @JavascriptInterface
    public void initTitle(String type, boolean isLangageChange) {
        if (mListener != null) mListener.initTitle(type, isLangageChange);
    }

    @JavascriptInterface
    public void initTitle(String leftButtonType, float widthBasePx, boolean visibleTitle) {
        if (mListener != null) mListener.initTitle(leftButtonType, widthBasePx, visibleTitle);
    }

    @JavascriptInterface
    public void loadQCoinPassword(String callbackFunction, String qcoinType) {
        if (mListener != null) mListener.loadQCoinPassword(callbackFunction, qcoinType);
    }

    @JavascriptInterface
    public void loginWithQoo10App() {
        if (mListener != null) mListener.loginWithQoo10App();
    }

    @JavascriptInterface
    public void loginWithWeixin(String callbackFunction) {
        if (mListener != null) mListener.loginWithWeixin(callbackFunction);
    }

    @JavascriptInterface
    public void logout() {
        if (mListener != null) mListener.logout();
    }

    @JavascriptInterface
    public void signOut() {
        if (mListener != null) mListener.signOut();
    }

    @JavascriptInterface
    public void notifyLoginDataChanged() {
        if (mListener != null) mListener.notifyLoginDataChanged();
    }

    @JavascriptInterface
    public void notifyTodaysViewDataChanged() {
        if (mListener != null) mListener.notifyTodaysViewDataChanged();
    }

    @JavascriptInterface
    public void openDeliveryConfirmPage(String buyNo) {
        if (mListener != null) mListener.openDeliveryConfirmPage(buyNo);
    }

    @JavascriptInterface
    public void openEticketList() {
        if (mListener != null) mListener.openEticketList();
    }

    @JavascriptInterface
    public void openQCoinWalletSettingPage(String useQCoinPasswdYN, String qcoinType) {
        if (mListener != null) mListener.openQCoinWalletSettingPage(useQCoinPasswdYN, qcoinType);
    }

    @JavascriptInterface
    public void procOpenerFunc(String target, String function, String param1, String param2, String param3) {
        if (mListener != null) mListener.procOpenerFunc(target, function, param1, param2, param3);
    }

    @JavascriptInterface
    public void print(String url) {
        if (mListener != null) mListener.print(url);
    }

    @JavascriptInterface
    public void mobilePrint(String url) {
        if (mListener != null) mListener.mobilePrint(url);
    }

    /**
     * Like the other void calls, this one is queued behind any earlier call posted from the same
     * thread. Listener work for those earlier calls has therefore already run or runs ahead of it.
     */
    @JavascriptInterface
    public void readyDocument() {
        if (mListener != null) mListener.readyDocument();
    }

    @JavascriptInterface
    public void removeWishItemList(String goodsNo, String userId) {
        if (mListener != null) mListener.removeWishItemList(goodsNo, userId);
    }

    /**
     * The values pass through the proxy into a FutureTask and on to the listener. This class keeps
     * none of them in a field.
     */
    @JavascriptInterface
    public void saveQCoinPassword(String callbackFunction, String qcoinType, String pwdSaveYN) {
        if (mListener != null) mListener.saveQCoinPassword(callbackFunction, qcoinType, pwdSaveYN);
    }

    @JavascriptInterface
    public void sendPurchaseInfoToTune(String param) {
        if (mListener != null) mListener.sendPurchaseInfoToTune(param);
    }

    @JavascriptInterface
    public void sendPurchaseRemarketingForGoogleAds(String revenue, String items) {
        if (mListener != null) mListener.sendPurchaseRemarketingForGoogleAds(revenue, items);
    }

    @JavascriptInterface
    public void sendRedeemResultByNFC(String data, String resultCode, String resultMsg) {
        if (mListener != null) mListener.sendRedeemResultByNFC(data, resultCode, resultMsg);
    }

    @JavascriptInterface
    public void sendproductionInfoToLinePay(String itemArrayString) {
        if (mListener != null) mListener.sendproductionInfoToLinePay(itemArrayString);
    }

    @JavascriptInterface
    public void setReviewListChangeButton(String imgType, String callbackFunction) {
        if (mListener != null) mListener.setReviewListChangeButton(imgType, callbackFunction);
    }

    @JavascriptInterface
    public void setLocationRequestSettings(String locationAccuracy, String distanceFilter, String callback) {
        if (mListener != null) mListener.setLocationRequestSettings(locationAccuracy, distanceFilter, callback);
    }

    /**
     * The two-argument form of setOpenAffiliateCode. isPopup stays a string and is not parsed
     * here.
     */
    @JavascriptInterface
    public void setOpenAffiliateCode(String affiliateCode, String isPopup) {
        if (mListener != null) mListener.setOpenAffiliateCode(affiliateCode, isPopup);
    }

    @JavascriptInterface
    public void setSelectedInventoryOption(String options) {
        if (mListener != null) mListener.setSelectedInventoryOption(options);
    }

    @JavascriptInterface
    public void shareLink(String url, String buyNo) {
        if (mListener != null) mListener.shareLink(url, buyNo);
    }

    /**
     * Six- and five-parameter forms. The shorter one lacks pageURL and goes to its own listener
     * overload; it is not turned into this one with a default value.
     */
    @JavascriptInterface
    public void startImageSearch(String cameraimgV4, String phonepic1, String phonepic2, String phonepic3, String goodsQueryName, String pageURL) {
        if (mListener != null) mListener.startImageSearch(cameraimgV4, phonepic1, phonepic2, phonepic3, goodsQueryName, pageURL);
    }

    @JavascriptInterface
    public void startImageSearch(String cameraimgV4, String phonepic1, String phonepic2, String phonepic3, String goodsQueryName) {
        if (mListener != null) mListener.startImageSearch(cameraimgV4, phonepic1, phonepic2, phonepic3, goodsQueryName);
    }

    @JavascriptInterface
    public void updateGenderInfoForMember(String gender) {
        if (mListener != null) mListener.updateGenderInfoForMember(gender);
    }

    @JavascriptInterface
    public void updateUserAdultInfo(String adultInfo) {
        if (mListener != null) mListener.updateUserAdultInfo(adultInfo);
    }

    /**
     * Three overloads told apart by count: key alone, key with isAutoLogin, and key, isAutoLogin
     * and value. None fills in missing arguments; each maps to the listener method of the same
     * shape.
     */
    @JavascriptInterface
    public void saveLoginKeyValue(String key) {
        if (mListener != null) mListener.saveLoginKeyValue(key);
    }

    @JavascriptInterface
    public void saveLoginKeyValue(String key, boolean isAutoLogin) {
        if (mListener != null) mListener.saveLoginKeyValue(key, isAutoLogin);
    }

    @JavascriptInterface
    public void saveLoginKeyValue(String key, boolean isAutoLogin, String value) {
        if (mListener != null) mListener.saveLoginKeyValue(key, isAutoLogin, value);
    }

    @JavascriptInterface
    public void showAppSetting() {
        if (mListener != null) mListener.showAppSetting();
    }

    @JavascriptInterface
    public void showLeftButton(boolean isShow) {
        if (mListener != null) mListener.showLeftButton(isShow);
    }

    @JavascriptInterface
    public void showListViewChangeButton(boolean isShow) {
        if (mListener != null) mListener.showListViewChangeButton(isShow);
    }

    @JavascriptInterface
    public void showOptionView() {
        if (mListener != null) mListener.showOptionView();
    }

    @JavascriptInterface
    public void showOrderButton(String imgType, String urlOrCoupon) {
        if (mListener != null) mListener.showOrderButton(imgType, urlOrCoupon);
    }

    @JavascriptInterface
    public void showQsquareMngButton(boolean isShow) {
        if (mListener != null) mListener.showQsquareMngButton(isShow);
    }

    @JavascriptInterface
    public void showTimeSaleButton(boolean isShow) {
        if (mListener != null) mListener.showTimeSaleButton(isShow);
    }

    @JavascriptInterface
    public void showTitle(boolean isShow) {
        if (mListener != null) mListener.showTitle(isShow);
    }

    @JavascriptInterface
    public void showTodayDealsButton(boolean isShow) {
        if (mListener != null) mListener.showTodayDealsButton(isShow);
    }

    @JavascriptInterface
    public void showTodaysButton(boolean isShow) {
        if (mListener != null) mListener.showTodaysButton(isShow);
    }

    /**
     * Two-parameter form of showTodaysButton. todaysSize is forwarded with no range check.
     */
    @JavascriptInterface
    public void showTodaysButton(boolean isShow, int todaysSize) {
        if (mListener != null) mListener.showTodaysButton(isShow, todaysSize);
    }

    @JavascriptInterface
    public void showTopButton(boolean isShow) {
        if (mListener != null) mListener.showTopButton(isShow);
    }

    @JavascriptInterface
    public void showScrollTopButton(boolean isShow) {
        if (mListener != null) mListener.showScrollTopButton(isShow);
    }

    @JavascriptInterface
    public void showSelectAllButton(boolean isShow, String selectedInvenNo) {
        if (mListener != null) mListener.showSelectAllButton(isShow, selectedInvenNo);
    }

    @JavascriptInterface
    public void syncTodaysViewGoodsList(String isSetByPage) {
        if (mListener != null) mListener.syncTodaysViewGoodsList(isSetByPage);
    }

    @JavascriptInterface
    public void resetLogin() {
        if (mListener != null) mListener.resetLogin();
    }

    @JavascriptInterface
    public void setSelectedOption(int gids, String id, boolean isDefault) {
        if (mListener != null) mListener.setSelectedOption(gids, id, isDefault);
    }

    @JavascriptInterface
    public void setAbleSwipeRefresh(boolean able) {
        if (mListener != null) mListener.setAbleSwipeRefresh(able);
    }

    @JavascriptInterface
    public void setEnablePageScroll(String state) {
        if (mListener != null) mListener.setEnablePageScroll(state);
    }

    @JavascriptInterface
    public void setCurrentAffiliatecode(String affcd) {
        if (mListener != null) mListener.setCurrentAffiliatecode(affcd);
    }

    @JavascriptInterface
    public void scanCreditCardInfo(String callbackFunction) {
        if (mListener != null) mListener.scanCreditCardInfo(callbackFunction);
    }

    @JavascriptInterface
    public void checkEnableSamsungPass(String arg) {
        if (mListener != null) mListener.checkEnableSamsungPass(arg);
    }

    @JavascriptInterface
    public void initiateSamsungPassAuthService(String callBackFunction) {
        if (mListener != null) mListener.initiateSamsungPassAuthService(callBackFunction);
    }

    /**
     * Answers null both when no listener is set and when the listener itself returns null, so the
     * page cannot tell the two cases apart.
     */
    @JavascriptInterface
    public String getSimHpNo() {
        return mListener != null ? mListener.getSimHpNo() : null;
    }

    /**
     * Like getSimHpNo: an off-main caller waits until the main thread has produced the value, and
     * the answer is null when no listener is set.
     */
    @JavascriptInterface
    public String getIframeId() {
        return mListener != null ? mListener.getIframeId() : null;
    }

    @JavascriptInterface
    public void showSelectNationDialog() {
        if (mListener != null) mListener.showSelectNationDialog();
    }

    @JavascriptInterface
    public void setEnableBackButton(boolean isEnable) {
        if (mListener != null) mListener.setEnableBackButton(isEnable);
    }

    @JavascriptInterface
    public void changeSvcNationSetting(String unKnownArg) {
        if (mListener != null) mListener.changeSvcNationSetting(unKnownArg);
    }

    /**
     * This method and the auth and biometric calls after it carry a key and usually a callback
     * name. The bridge adds no check on either and hands them to the listener as given.
     */
    @JavascriptInterface
    public void getAuthInfoWithoutBiometric(String key, String callbackFunction) {
        if (mListener != null) mListener.getAuthInfoWithoutBiometric(key, callbackFunction);
    }

    @JavascriptInterface
    public void saveAuthInfoWithoutBiometric(String key, String authInfo, String msg) {
        if (mListener != null) mListener.saveAuthInfoWithoutBiometric(key, authInfo, msg);
    }

    @JavascriptInterface
    public void deleteAuthInfoWithoutBiometric(String key, String callbackFunction) {
        if (mListener != null) mListener.deleteAuthInfoWithoutBiometric(key, callbackFunction);
    }

    @JavascriptInterface
    public void deleteBiometricConfig(String key, String callbackFunction) {
        if (mListener != null) mListener.deleteBiometricConfig(key, callbackFunction);
    }

    @JavascriptInterface
    public void getBiometricAuthConfig(String key, String callbackFunction) {
        if (mListener != null) mListener.getBiometricAuthConfig(key, callbackFunction);
    }

    @JavascriptInterface
    public void getBiometricTotalConfig(String callbackFunction) {
        if (mListener != null) mListener.getBiometricTotalConfig(callbackFunction);
    }

    /**
     * Takes four strings, which reach the listener in the same order; the callback name comes
     * third, ahead of message.
     */
    @JavascriptInterface
    public void saveBiometricInfo(String key, String authInfo, String callbackFunction, String message) {
        if (mListener != null) mListener.saveBiometricInfo(key, authInfo, callbackFunction, message);
    }

    @JavascriptInterface
    public void checkEnableSamsungPay(String arg) {
        if (mListener != null) mListener.checkEnableSamsungPay(arg);
    }

    @JavascriptInterface
    public void sendPurchaseConversionForGoogleAds(String param) {
        if (mListener != null) mListener.sendPurchaseConversionForGoogleAds(param);
    }

    @JavascriptInterface
    public void requestWxPay(String jsonData) {
        if (mListener != null) mListener.requestWxPay(jsonData);
    }

    @JavascriptInterface
    public void existsQCoinPassword(String callbackFunction, String qcoinType) {
        if (mListener != null) mListener.existsQCoinPassword(callbackFunction, qcoinType);
    }

    @JavascriptInterface
    public void requestBiometricAuth(String key, String callbackFunction) {
        if (mListener != null) mListener.requestBiometricAuth(key, callbackFunction);
    }

    @JavascriptInterface
    public void checkInstalledApps(String paramArrayStr, String callback) {
        if (mListener != null) mListener.checkInstalledApps(paramArrayStr, callback);
    }

    @JavascriptInterface
    public void showReviewListChangeButton(boolean show) {
        if (mListener != null) mListener.showReviewListChangeButton(show);
    }

    @JavascriptInterface
    public void setIsLogin(boolean isLogin) {
        if (mListener != null) mListener.setIsLogin(isLogin);
    }

    @JavascriptInterface
    public void setIsAbleRefresh(boolean canRefresh) {
        if (mListener != null) mListener.setIsAbleRefresh(canRefresh);
    }

    @JavascriptInterface
    public void openQsquareMultiItem(String items) {
        if (mListener != null) mListener.openQsquareMultiItem(items);
    }

    @JavascriptInterface
    public void requestSamsungInAppPay(String arg) {
        if (mListener != null) mListener.requestSamsungInAppPay(arg);
    }

    @JavascriptInterface
    public void setNavigationType(String type) {
        if (mListener != null) mListener.setNavigationType(type);
    }

    @JavascriptInterface
    public void setListViewChangeButton(String btnType, String callback) {
        if (mListener != null) mListener.setListViewChangeButton(btnType, callback);
    }

    /**
     * Like closeEventPopupHour, the hour is forwarded as given with no range check.
     */
    @JavascriptInterface
    public void setDoNotShowAgainEventPopupHour(int hour) {
        if (mListener != null) mListener.setDoNotShowAgainEventPopupHour(hour);
    }

    @JavascriptInterface
    public void showRightButton(boolean show) {
        if (mListener != null) mListener.showRightButton(show);
    }

    @JavascriptInterface
    public void openEticketDetail(String orderNum) {
        if (mListener != null) mListener.openEticketDetail(orderNum);
    }

    @JavascriptInterface
    public void setAppHeaderToolbarHidden(String value) {
        if (mListener != null) mListener.setAppHeaderToolbarHidden(value);
    }

    @JavascriptInterface
    public void showAppAlert(String message, String leftButton, String rightButton) {
        if (mListener != null) mListener.showAppAlert(message, leftButton, rightButton);
    }

    /**
     * The last forwarded call. url, title and type are all passed as strings, and any reading of
     * type happens in the listener.
     */
    @JavascriptInterface
    public void openPopupWebView(String url, String title, String type) {
        if (mListener != null) mListener.openPopupWebView(url, title, type);
    }
}
