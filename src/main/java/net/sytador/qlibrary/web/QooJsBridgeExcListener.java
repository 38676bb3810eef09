/*
 * Sets the contract between page scripts and the app: each method is one request a script can
 * make, and the implementing class decides what happens, so changing a signature here changes what
 * every page may call. Arguments come over as strings, ints, booleans, one float and one double,
 * and the many String flags and codes carry no type check, so their meaning rests on how the
 * implementation parses them. Three methods hand a value straight back to the script; the rest
 * return void, so any answer must reach the page by another route. Where a name is overloaded, its
 * overloads take different numbers of arguments.
 */
package net.sytador.qlibrary.web;

/**
 * Calls that page scripts make on the "sytador" object (QooJsBridge). They arrive on the
 * WebView's JavaScript bridge thread, not on the main thread.
 */
public interface QooJsBridgeExcListener {

    /**
     * Because these calls come in off the main thread, an implementation must post any view,
     * dialog or activity work to the main thread before doing it, and a call can run at the same
     * time as the app's own main-thread work.
     */
    void openPopup(String referenceType, String openedUrl, String openerTitle);

    void moveQStyleThemeSlot(String themeName);

    void openTab(String tabPageURL, String token);

    /**
     * The tab index is an int while the token is a String; nothing here bounds the index, so
     * checking it against the tabs that exist falls to the implementation.
     */
    void moveTab(int tabIndex, String token);

    void onSignInComplete(String redirectUrl);

    void onRegisterComplete(String referrer);

    void hideTodaysViewList();

    void showTodaysViewList();

    void syncTodaysView(String goodsList);

    void syncFollowTweet();

    void keepWebViewTimer();

    void autoCompleteSearchKeyword(boolean isSearchKeyword);

    /**
     * Four overloads share this name, taking none, three, four and five arguments, so each
     * argument count names exactly one of them; only the five-argument form has an int, placed
     * between two Strings.
     */
    void uploadReviewImage();

    void uploadReviewImage(String mediaFrom, String option, String uploadCallback);

    void uploadReviewImage(String mediaFrom, String option, String uploadCallback, String type);

    void uploadReviewImage(String mediaFrom, String option, String irevImg1, int imgWidth, String irevImg2);

    void vibrateDevice(int millisec);

    void showPremiumReviewImages(String starImage, String irevImage1);

    void syncMultiOption();

    void setOpenAffiliateCode(String affiliateCode);

    void sendCriteoTransactionInfo(String order, String itemArrayString);

    void sendProductInfoToAlipay(String itemId, String itemName, String categoryId, String currency, String extendInfo, String outSkuId);

    void sendEQS(String eqs);

    void execApp(String packageName);

    void goPlayStoreDetail(String packageName);

    void goPlayStoreSearch(String keyword);

    void goodsInfoResult(String jsonString);

    void getInventoryInfo(String goods_b_no);

    void getHtml(String html);

    void canOpenScanner(String callbackFunction);

    void executeScan();

    void isAppLogin(String callbackFunction);

    /**
     * All nine arguments are Strings, so a script that passes them in the wrong order still
     * matches this signature and only the implementation can catch a swap; the last one is a flag
     * carried as text.
     */
    void openQsquareItem(String userNationNo, String userSellNo, String item_b_no, String item_no, String ts3_item_code, String ts3_order_code, String sct_code1, String sct_code2, String isOnlyStore);

    /**
     * This is the one double parameter in the interface, so a price from the script keeps its
     * fraction; every other number here is an int, except the float of the three-argument
     * initTitle.
     */
    void sendCriteoProductInfo(String param, double price);

    void copyClipboard(String text);

    void changeUserAgent(String userAgentType, String isForResult, String function);

    void changeWebSettingsForKcp(boolean enable);

    void requestNETSPayInApp(String jsonData);

    void setWebHistoryBackFunction(String function);

    void shareSns(String type, String url, String message);

    void requestStoreReview();

    void showShareDialog(String type, String url, String message);

    /**
     * This is one of the three methods whose return value goes back to the calling script at once,
     * and the script waits until it returns, so the check it makes must not block on the main
     * thread.
     */
    boolean checkInstallQtalk();

    void facebookLogin();

    void googleLogin();

    void appPayResult(int returnLevel, String paymentMean, String paymentRefKey);

    void loginWithApp(String oneTouchPassword);

    void onJavascriptError(String errDesc);

    void addCartCnt(int cartCnt);

    void resetCartCnt(int cartCnt);

    void addTodaysViewSpecial(String goodsInfo);

    void addWishItemList(String goodsNo, String userId);

    void applySetting(String clientVersion, String type, String baseUrl, String logUrl);

    void changeCurrency(String currencyCd);

    void changeGender(String genderURL);

    void changeMyLanguage(String selectedLanguageCd);

    void clearContents();

    void clearSearchKeyword();

    void close();

    void closeAndAction(String url);

    void closeEventPopupHour(int hour);

    void excuteRedeemNFC();

    void getLocation();

    void goHome();

    void hideOptionView();

    /**
     * The flag comes as a String here, unlike the show methods further down, which take a boolean,
     * so the implementation decides which text means true.
     */
    void initCharityBadgeYN(String isOpen);

    void initFellowingYN(String isOpen);

    void initLeftButton(String type, String param);

    void initLiveTalkType(String type);

    void initRightButton(String type, String param);

    void initTitle(String title);

    void initTitle(String type, boolean isLangageChange);

    /**
     * This is the third initTitle overload. With one, two and three arguments, the three are told
     * apart by count, and only this one takes a float, so a fractional width from the script is
     * kept.
     */
    void initTitle(String leftButtonType, float widthBasePx, boolean visibleTitle);

    void loadQCoinPassword(String callbackFunction, String qcoinType);

    void loginWithQoo10App();

    void loginWithWeixin(String callbackFunction);

    void logout();

    void signOut();

    void notifyLoginDataChanged();

    void notifyTodaysViewDataChanged();

    void openDeliveryConfirmPage(String buyNo);

    void openEticketList();

    void openQCoinWalletSettingPage(String useQCoinPasswdYN, String qcoinType);

    void procOpenerFunc(String target, String function, String param1, String param2, String param3);

    void print(String url);

    void mobilePrint(String url);

    void readyDocument();

    void removeWishItemList(String goodsNo, String userId);

    void saveQCoinPassword(String callbackFunction, String qcoinType, String pwdSaveYN);

    void sendPurchaseInfoToTune(String param);

    void sendPurchaseRemarketingForGoogleAds(String revenue, String items);

    void sendRedeemResultByNFC(String data, String resultCode, String resultMsg);

    void sendproductionInfoToLinePay(String itemArrayString);

    void setReviewListChangeButton(String imgType, String callbackFunction);

    void setLocationRequestSettings(String locationAccuracy, String distanceFilter, String callback);

    /**
     * This is the two-argument form of setOpenAffiliateCode. The one-argument form declared
     * earlier remains, so a page that passes only the code still has a method to reach.
     */
    void setOpenAffiliateCode(String affiliateCode, String isPopup);

    void setSelectedInventoryOption(String options);

    void shareLink(String url, String buyNo);

    void startImageSearch(String cameraimgV4, String phonepic1, String phonepic2, String phonepic3, String goodsQueryName, String pageURL);

    void startImageSearch(String cameraimgV4, String phonepic1, String phonepic2, String phonepic3, String goodsQueryName);

    void updateGenderInfoForMember(String gender);

    void updateUserAdultInfo(String adultInfo);

    /**
     * There are three overloads, each adding one trailing parameter to the one before, so a script
     * that passes one, two or three arguments reaches the matching form.
     */
    void saveLoginKeyValue(String key);

    void saveLoginKeyValue(String key, boolean isAutoLogin);

    void saveLoginKeyValue(String key, boolean isAutoLogin, String value);

    void showAppSetting();

    void showLeftButton(boolean isShow);

    void showListViewChangeButton(boolean isShow);

    void showOptionView();

    void showOrderButton(String imgType, String urlOrCoupon);

    void showQsquareMngButton(boolean isShow);

    void showTimeSaleButton(boolean isShow);

    void showTitle(boolean isShow);

    void showTodayDealsButton(boolean isShow);

    void showTodaysButton(boolean isShow);

    /**
     * This adds an int count to the one-argument showTodaysButton; the two share the name and
     * differ only in the number of arguments.
     */
    void showTodaysButton(boolean isShow, int todaysSize);

    void showTopButton(boolean isShow);

    void showScrollTopButton(boolean isShow);

    void showSelectAllButton(boolean isShow, String selectedInvenNo);

    void syncTodaysViewGoodsList(String isSetByPage);

    void resetLogin();

    void setSelectedOption(int gids, String id, boolean isDefault);

    void setAbleSwipeRefresh(boolean able);

    void setEnablePageScroll(String state);

    void setCurrentAffiliatecode(String affcd);

    void scanCreditCardInfo(String callbackFunction);

    void checkEnableSamsungPass(String arg);

    void initiateSamsungPassAuthService(String callBackFunction);

    /**
     * The String goes straight back to the calling script as the call's result. An implementation
     * that needs main-thread data must get it without blocking on the main thread, because the
     * script waits for the return.
     */
    String getSimHpNo();

    String getIframeId();

    void showSelectNationDialog();

    void setEnableBackButton(boolean isEnable);

    void changeSvcNationSetting(String unKnownArg);

    void getAuthInfoWithoutBiometric(String key, String callbackFunction);

    void saveAuthInfoWithoutBiometric(String key, String authInfo, String msg);

    void deleteAuthInfoWithoutBiometric(String key, String callbackFunction);

    void deleteBiometricConfig(String key, String callbackFunction);

    void getBiometricAuthConfig(String key, String callbackFunction);

    void getBiometricTotalConfig(String callbackFunction);

    void saveBiometricInfo(String key, String authInfo, String callbackFunction, String message);

    void checkEnableSamsungPay(String arg);

    void sendPurchaseConversionForGoogleAds(String param);

    void requestWxPay(String jsonData);

    void existsQCoinPassword(String callbackFunction, String qcoinType);

    void requestBiometricAuth(String key, String callbackFunction);

    void checkInstalledApps(String paramArrayStr, String callback);

    void showReviewListChangeButton(boolean show);

    void setIsLogin(boolean isLogin);

    void setIsAbleRefresh(boolean canRefresh);

    void openQsquareMultiItem(String items);

    void requestSamsungInAppPay(String arg);

    void setNavigationType(String type);

    void setListViewChangeButton(String btnType, String callback);

    void setDoNotShowAgainEventPopupHour(int hour);

    void showRightButton(boolean show);

    void openEticketDetail(String orderNum);

    void setAppHeaderToolbarHidden(String value);

    void showAppAlert(String message, String leftButton, String rightButton);

    /**
     * This has the same name and parameters as QooWebClientListener.openPopupWebView, so a class
     * implementing both interfaces satisfies both with one method, and a page script and the web
     * client then reach the same code.
     */
    void openPopupWebView(String url, String title, String type);
}
