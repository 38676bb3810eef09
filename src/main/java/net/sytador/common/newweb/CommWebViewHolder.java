/*
 * Keeps one app-wide hidden web page alive and uses it as a data bridge between native screens and
 * the page's JavaScript. initWebController builds the controller once and loads the today-view
 * page, going through the MobilePass page when a login key is stored. Requests run page functions
 * whose answers come back through returnResult, tagged with a numeric type that picks the listener
 * to notify. Locale changes requested before the page has finished loading are stored as script
 * snippets and run by onPageFinished. All state is static, so every caller shares the same page,
 * flags and one listener per request type.
 */
package net.sytador.common.newweb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.BrowserCookieInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.tracepath.TracePath;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebBaseObject;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;

public class CommWebViewHolder {

    /**
     * Single shared controller; null until the first initWebController call and again after
     * destroyWebController.
     */
    private static QooWebBaseObject mWebController;

    /**
     * Set by onPageFinished only when no error was recorded, and cleared by onPageStarted; most
     * calls into the page run only while it is true.
     */
    private static boolean isPageLoadFinish;
    /**
     * Set by onReceivedError and cleared only by the data getters and getAffiliateCode before they
     * reload, so while it stays true onPageFinished treats each load as failed.
     */
    private static boolean isPageLoadError;

    private static boolean isPageLoading;
    /**
     * When true, onPageFinished asks the page for the affiliate code as soon as the load
     * completes.
     */
    private static boolean willGetAffiliateCode;
    /**
     * Read by executeJavascriptWebHolderFunctions to decide whether login info is also requested
     * after a load.
     */
    private static boolean fromNationChange;
    /**
     * Copy of the last isAppRunning value, used by onPageFinished when it calls
     * executeJavascriptWebHolderFunctions.
     */
    private static boolean sIsAppRunning;

    /**
     * Script snippets stored by the executeChange methods while the page is not ready; an empty
     * string means nothing is waiting.
     */
    private static String exeChangeLangFunc = "";
    private static String exeChangeCurrencyFunc = "";
    private static String exeChangeShipToFunc = "";
    private static String exeSetMemberLanguageFunc = "";
    private static String exeSetMemberEnvironmentByAppFunc = "";
    private static String exeChangeCurrencyQube = "";

    /**
     * One listener per request type; a newer caller replaces the older one, so only the latest
     * listener receives the next result.
     */
    private static DataReceivedListener sTodaysViewGoodsListListener, sTodaysViewSpecialListListener;
    private static DataReceivedListener sTodaysViewWishListListener;
    private static DataReceivedListener sAffiliateCodeListener;
    private static DataReceivedListener sTodayContentsDeleteListener;
    private static DataReceivedListener sTodayAddToCartListener;
    /**
     * One-shot listener: onPageFinished and onReceivedError each notify it and then set it to
     * null.
     */
    public static DataReceivedListener sUrlLoadFinishedListener;

    /**
     * Time in milliseconds of the last login-info request; isReadyToCallLoginInfo compares against
     * it, and 0 lets the first request through.
     */
    private static long ms_LoginInfo_called = 0;


    /**
     * Collects the affiliate code, language, currency and four extra HTTP headers that the
     * controller sends with its page loads, read once when the controller is created.
     */
    private static QooWebLoadInfoData getWebHeaderInfoData(Context con) {
        QooWebLoadInfoData infoData = new QooWebLoadInfoData();
        infoData.setJaehuId(AppInitializer.sApplicationInfo.getAffiliateCd());
        infoData.setLangCode(DefaultDataManager.getInstance(con).getLanguageType());
        infoData.setCurrency(AppInitializer.sApplicationInfo.getCurrencyCode());

        Map< String, String> headerInfo = new HashMap<String, String>();
        headerInfo.put("Sytador-Location-Info", AppUtils.getLocationInfo(con));
        headerInfo.put("Sytador-Network-State", AppUtils.getNetworkState(con));
        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(con).getLastLoginGenderValue());
        headerInfo.put("Referrer", RefererDataManager.getInstance(con).getRefererData());
        infoData.setHeaderInfo(headerInfo);

        return infoData;
    }
    /**
     * Stores the login key and then runs the AppUtils wallet-address check, so that check always
     * follows a key change.
     */
    private static void setLoginKeyValue(Context con, String keyValue) {
        PreferenceLoginManager.getInstance(con).setLoginKeyValue(keyValue);
        AppUtils.checkQCoinWalletAddress(con);
    }

    private static void setLoginKeyValue(Context con, String keyValue, boolean isAutoLogin) {
        PreferenceLoginManager.getInstance(con).setLoginKeyValue(keyValue, isAutoLogin);
        AppUtils.checkQCoinWalletAddress(con);
    }

    /**
     * Same as above but also stores the login info string, passing true as its flag.
     */
    private static void setLoginKeyValue(Context con, String keyValue, boolean isAutoLogin, String loginInfo) {
        PreferenceLoginManager.getInstance(con).setLoginKeyValue(keyValue,isAutoLogin);
        PreferenceLoginManager.getInstance(con).setLoginInfoValue(loginInfo,true);
        AppUtils.checkQCoinWalletAddress(con);
    }

    public static void initWebController(final Context con, final boolean isAppRunning)
    {
        initWebController(con, isAppRunning, false);
    }


    /**
     * Each call refreshes the nation-change and app-running flags and rebuilds the URL, but the
     * controller and its callbacks are created only on the first call. The page loads only when
     * isAppRunning is true; otherwise the controller is just prepared.
     */
    public static void initWebController(final Context con, final boolean isAppRunning, boolean bChkFromNationChange)
    {
        fromNationChange = bChkFromNationChange;
        sIsAppRunning = isAppRunning;
        if(mWebController == null) {
            QooWebLoadInfoData infoData = getWebHeaderInfoData(con);

            // Callbacks the page triggers; con is captured here, so later calls keep using the
            // Context from the first initialization.
            mWebController = new QooWebBaseObject(con, infoData, AppInitializer.sApplicationInfo) {
                @Override
                public void saveLoginKeyValue(String keyValue) {
                    CommWebViewHolder.setLoginKeyValue(con, keyValue);
                    CommWebViewHolder.requestSyncTodaysViewItemLocalStorage();
                }

                @Override
                public void saveLoginKeyValue(String keyValue, boolean isAutoLogin) {
                    CommWebViewHolder.setLoginKeyValue(con, keyValue, isAutoLogin);
                    CommWebViewHolder.requestSyncTodaysViewItemLocalStorage();
                }

                @Override
                public void saveLoginKeyValue(String keyValue, boolean isAutoLogin, String loginInfo) {
                    CommWebViewHolder.setLoginKeyValue(con, keyValue, isAutoLogin, loginInfo);
                    CommWebViewHolder.requestSyncTodaysViewItemLocalStorage();
                }

                @Override
                public void returnResult(int type, String returnValue) {
                    switch (type) {
                        case 98:
                            if (!TextUtils.isEmpty(returnValue)) {
                                TodayViewDataManager.getInstance(con).putData(returnValue);
                                if (sTodaysViewGoodsListListener != null) {
                                    sTodaysViewGoodsListListener.onReceived(returnValue);
                                }
                            }
                            break;
                        case 90:
                            if (!TextUtils.isEmpty(returnValue)) {
                                TodayViewDataManager.getInstance(con).putTodaysSpecialItemData(returnValue);
                                if (sTodaysViewSpecialListListener != null) {
                                    sTodaysViewSpecialListListener.onReceived(returnValue);
                                }
                            }
                            break;
                        case 85:
                            if (!TextUtils.isEmpty(returnValue)) {
                                // Besides storing the wish data, the wish item map is rebuilt from
                                // it before the listener is told.
                                TodayViewDataManager.getInstance(con).putTodaysWishItemData(returnValue);
                                WishDataHelper.getInstance(con).setWishItemDataMap();
                                if (sTodaysViewWishListListener != null) {
                                    sTodaysViewWishListListener.onReceived(returnValue);
                                }
                            }
                            break;

                        case 84:
                            // Gson returns null for an empty or null string, which the null check
                            // below skips.
                            Gson gson = new Gson();
                            BrowserCookieInfo cookieInfo = gson.fromJson(returnValue, BrowserCookieInfo.class);
                            if (cookieInfo != null) {
                                String myLocalLun = DefaultDataManager.getInstance(con).getLanguageType();
                                String myLocalCurrency = AppInitializer.sApplicationInfo.getCurrencyCode();
                                String myLocalNation = AppUtils.getFirstShipToNation(con);
                                // Cookie의 국가/언어/통화가 현재 값과 다를 경우
                                if (!myLocalLun.equalsIgnoreCase(cookieInfo.getCookieLang())
                                        || !myLocalCurrency.equalsIgnoreCase(cookieInfo.getCookieCurrency())
                                        || !myLocalNation.equalsIgnoreCase(cookieInfo.getCookieShipTo())) {
                                    // If any one of language, currency or ship-to differs from the
                                    // cookie, all three local values are pushed to the page, e.g.
                                    // cookie language en against local ko sends ko, the local
                                    // currency and the local ship-to.
                                    CommWebViewHolder.executeChangeMemberSettings(
                                            myLocalLun, myLocalCurrency, myLocalNation);

                                }
                            }
                            break;

                        case 104:
                            if (sAffiliateCodeListener != null) {
                                sAffiliateCodeListener.onReceived(returnValue);
                            }
                            break;

                        case 50:
                            if (sTodayContentsDeleteListener != null && !TextUtils.isEmpty(returnValue)) {
                                sTodayContentsDeleteListener.onReceived(returnValue);
                            }
                            break;
                        case 103:
                            // Login info is handled only while a login key is stored locally; an
                            // empty or "{}" answer then logs the app out.
                            if(TextUtils.isEmpty(PreferenceLoginManager.getInstance(con).getLoginKeyValue())==false)
                            {
                                if (TextUtils.isEmpty(returnValue) || "{}".equals(returnValue)) {
                                    AppUtils.appLogOut(con);
                                } else {

                                    // The returned JSON is stored Base64-encoded, using the
                                    // platform default charset for the bytes.
                                    byte[] encryptData = Base64.encode(returnValue.getBytes(), Base64.DEFAULT);
                                    String returnArgs = new String(encryptData);
                                    PreferenceLoginManager.getInstance(con).setLoginInfoValue(returnArgs,true);
                                    AppUtils.checkQCoinWalletAddress(con);
                                }
                            }
                            break;
                        case 89:
                            if (sTodayAddToCartListener != null && !TextUtils.isEmpty(returnValue)) {
                                sTodayAddToCartListener.onReceived(returnValue);
                            }
                            break;
                    }
                }


                @Override
                public void isAppLogin(String callType) {
                    // Calls the page function named by callType with Y or N, e.g. callType cb
                    // while logged in produces javascript:if(window.cb) window.cb('Y'); and
                    // nothing runs if the page lacks that function.
                    String loginStr = PreferenceLoginManager.getInstance(con).isLogin() ? "Y" : "N";
                    String loginString = String.format("javascript:if(window.%s) window.%s('%s');", callType, callType, loginStr);
                    executeJavascriptFunction(loginString);
                }

                @Override
                public void syncTodaysView(String data) {
                    TodayViewDataManager.getInstance(con).putDataForWeb(data);
                }

                @Override
                public void syncFollowTweet() {
                    // Only sets a preference flag; the sync itself is done wherever tweets_sync is
                    // read.
                    PreferenceManager.getInstance(CommApplication.sAppContext).putBoolean("tweets_sync", true);
                }

                @Override
                public void setIsLogin(boolean isLogin) {
                    // The page can only force a logout here; a page reporting logged in while the
                    // app is logged out changes nothing.
                    if (!isLogin && PreferenceLoginManager.getInstance(con).isLogin()) {
                        AppUtils.appLogOut(con);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    isPageLoading = true;
                    isPageLoadFinish = false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The order matters: stored data is pushed first, then the affiliate code,
                    // then queued locale snippets are joined into one javascript: URL, and the
                    // cookie check runs last so it compares against the updated page.
                    if(!isPageLoadError) {
                        isPageLoadFinish = true;
                        isPageLoading = false;
                        executeJavascriptWebHolderFunctions(con, sIsAppRunning);
                        if (willGetAffiliateCode) {
                            getAffiliateCode(con, sAffiliateCodeListener);
                        }

                        // Each queued snippet is cleared as soon as it is appended, so a snippet
                        // runs once even if several loads finish.
                        String callJavascript = "javascript:";
                        if (!TextUtils.isEmpty(exeChangeLangFunc)) {
                            callJavascript += exeChangeLangFunc;
                            exeChangeLangFunc = "";
                        }
                        if (!TextUtils.isEmpty(exeChangeCurrencyFunc)) {
                            callJavascript += exeChangeCurrencyFunc;
                            exeChangeCurrencyFunc = "";
                        }
                        if (!TextUtils.isEmpty(exeChangeShipToFunc)) {
                            callJavascript += exeChangeShipToFunc;
                            exeChangeShipToFunc = "";
                        }
                        if (!TextUtils.isEmpty(exeSetMemberLanguageFunc)) {
                            callJavascript += exeSetMemberLanguageFunc;
                            exeSetMemberLanguageFunc = "";
                        }
                        if (!TextUtils.isEmpty(exeChangeCurrencyQube)) {
                            callJavascript += exeChangeCurrencyQube;
                            exeChangeCurrencyQube = "";
                        }

                        // Runs only if at least one snippet was appended, i.e. the string is
                        // longer than the bare prefix.
                        if(!(callJavascript.length()<=("javascript:").length())) {
                            mWebController.executeJavascriptFunction(callJavascript);
                        }

                        getBrowserCookieValue();
                    } else {
                        isPageLoadFinish = false;
                    }

                    // Notified on both success and failure of a load, then cleared, so a listener
                    // fires at most once.
                    if (sUrlLoadFinishedListener != null) {
                        sUrlLoadFinishedListener.onReceived("Load finished!");
                        sUrlLoadFinishedListener = null;
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Marks the load as failed so the following onPageFinished leaves
                    // isPageLoadFinish false.
                    isPageLoadError = true;
                    // Error codes the application info knows go to TracePath; all others are sent
                    // to the logger, and any exception from building or sending that report is
                    // printed and not rethrown.
                    if(AppInitializer.sApplicationInfo.hasType(errorCode)) {
                        new TracePath(con, errorCode, description, failingUrl).start();
                    } else {
                        try {
                            Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : " + description, WebErrorReport.getDetailMsg(view.getContext(), errorCode, description, failingUrl), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (sUrlLoadFinishedListener != null) {
                        sUrlLoadFinishedListener.onReceived("Load Error!");
                        sUrlLoadFinishedListener = null;
                    }
                }

                @Override
                public void startNativeActivity(String activityName) {

                }

                @Override
                public void shouldOverrideUrlLoading(WebView view, String url) {

                }

                @Override
                public void startDeepLinkUrl(String url, String deepLinkUrl) {

                }


                @Override
                public void showAppAlert(String msg, String negativeButton, String positiveButton) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(con);
                    builder.setMessage(msg);
                    builder.setCancelable(false);

                    if (!TextUtils.isEmpty(positiveButton)) {
                        final String[] button = positiveButton.split("\\|");
                        builder.setPositiveButton(button[0], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (button.length > 1 && !TextUtils.isEmpty(button[1])) {
                                    String callJavaScriptString = "javascript: "+button[1]+";";
                                    executeJavascriptFunction(callJavaScriptString);
                                }
                            }
                        });
                    }
                    else
                    {
                        builder.setPositiveButton(android.R.string.ok, null);
                    }

                    if (!TextUtils.isEmpty(negativeButton)) {
                        final String[] button = negativeButton.split("\\|");
                        builder.setNegativeButton(button[0], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (button.length > 1 && !TextUtils.isEmpty(button[1])) {
                                    String callJavaScriptString = "javascript: "+button[1]+";";
                                    executeJavascriptFunction(callJavaScriptString);
                                }
                            }
                        });
                    }
                    builder.create();
                    builder.show();
                }
            };

            QooWebChromeClient webChromeClient = new QooWebChromeClient(con) {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    if(DefaultDataManager.getInstance(con).getShowErrorLog()) {
                        Toast.makeText(con, "alert : " + message, Toast.LENGTH_LONG).show();
                    }
                    return false;
                }
            };
            mWebController.setWebChromeClient(webChromeClient);
            mWebController.setCustomUserAgent(AppUtils.getCustomUserAgent(con));
        }

        String url = getAppViewTodayUrl(con, fromNationChange);

        // 로그인 키가 있으면 MobilePass를 거쳐 로그인 상태로 로딩
        String loginKeyValue = PreferenceLoginManager.getInstance(con).getLoginKeyValue();
        if (!TextUtils.isEmpty(loginKeyValue)) {
            String baseUrl = AppInitializer.sApplicationInfo.getWebSiteUrl()
                    + "/gmkt.inc/Mobile/MobilePass.aspx";
            UriHelper helper = new UriHelper(baseUrl);
            helper.addParameter("next_url", url, true);
            helper.addParameter("key_value", loginKeyValue, true);
            url = helper.getUri().toString();
        }

        if (isAppRunning) {
            // 앱 실행 중일 때만 바로 로딩한다
            mWebController.webviewLoadUrl(url);
        }
    }

    public static boolean isPageLoadFinised() {
        return isPageLoadFinish;
    }

    /**
     * Reloads the today-view page directly, with isAppLogin included and without MobilePass
     * wrapping; does nothing if the controller has not been created.
     */
    public static void loadAppViewTodayUrl(final Context con) {
        if (mWebController != null) {
            String url = getAppViewTodayUrl(con, false);
            mWebController.webviewLoadUrl(url);
        }
    }


    /**
     * Builds the today-view URL from current local settings, e.g. __langcd, __currency, __shipto,
     * isAppLogin Y or N, and __developer Y only when direct PV is enabled. isAppLogin is left out
     * when coming from a nation change.
     */
    private static String getAppViewTodayUrl(final Context con,boolean fromNationChange) {
        String myLocalLun = DefaultDataManager.getInstance(con).getLanguageType();
        String myLocalCurrency = AppInitializer.sApplicationInfo.getCurrencyCode();
        String myLocalNation = AppUtils.getFirstShipToNation(con);

        String baseUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/AppViewToday.aspx";

        String strDeveloper = "N";
        if (DefaultDataManager.getInstance(con).isDirectPVEnabled()) {
            strDeveloper = "Y";
        }

        UriHelper helper = new UriHelper(baseUrl);
        helper.addParameter("__langcd", myLocalLun, true);
        helper.addParameter("__currency", myLocalCurrency, true);
        helper.addParameter("__shipto", myLocalNation, true);
        if(!fromNationChange) {
            helper.addParameter("isAppLogin", PreferenceLoginManager.getInstance(con).isLogin() ? "Y" : "N", true);
        }
        helper.addParameter("__developer", strDeveloper, true);

        return helper.getUri().toString();
    }

    /**
     * Frees the WebView and nulls the controller so the next initWebController builds a new one;
     * the load flags and listeners are left as they are.
     */
    public static void destroyWebController() {
		if(mWebController!=null)
        {
            mWebController.destroyWebview();
            mWebController = null;
        }
	}

	/**
	 * Builds one javascript: URL that hands stored today-view data to the page, each call in its
	 * own try/catch so a missing function does not stop the rest. While the app runs it also
	 * requests the wish list (type 85), and after a nation change the login info (type 103).
	 */
	public static void executeJavascriptWebHolderFunctions(Context con, boolean isAppRunning)
	{
		String webViewData = TodayViewDataManager.getInstance(con).getDataForWeb();
		String specialViewData = TodayViewDataManager.getInstance(con).getSpecailListDataForWeb();


		String javascriptStr = "javascript:";
		if(!TextUtils.isEmpty(webViewData)) {
			// Data is escaped before being placed inside single quotes, so quotes or newlines in
			// it cannot end the string early.
			javascriptStr += String.format("try { initTodaysViewGoodsList('%s'); } catch(ex) {};", escapeJavascriptString(webViewData));
		}
		if(!TextUtils.isEmpty(specialViewData)) {
			javascriptStr += String.format("try { initTodaysViewSpecialList('%s'); } catch(ex) {};", escapeJavascriptString(specialViewData));
		}
		if(isAppRunning) {
            String returnForApp = "getWishItemList()";
            javascriptStr += String.format(" try { var returnForApp = %s; %s.returnResult(%s,returnForApp); } catch(ex) {};", returnForApp, "sytador_return", String.valueOf(85));
        }

        if(fromNationChange&&isAppRunning) {
            String returnForApp = "getLoginInfo()";
            javascriptStr += String.format("try {  var resultForApp = %s; %s.returnResult(%s,resultForApp); } catch(ex) {};", returnForApp, "sytador_return", String.valueOf(103));
            // Stamping the time here makes executeJavascriptGetLoginInfo wait its full interval
            // after this request too.
            ms_LoginInfo_called = System.currentTimeMillis();
        }

		mWebController.executeJavascriptFunction(javascriptStr);
	}

	/**
	 * Requests login info only when the page is ready and no request went out in the last 60000
	 * ms, e.g. a call 30 seconds after the last one does nothing.
	 */
	public static void executeJavascriptGetLoginInfo()
	{
        if(mWebController!=null&&isReadyToCallLoginInfo()) {
            String returnForApp = "getLoginInfo()";
            String javascriptStr = "javascript:" + String.format("try {  var resultForApp = %s; %s.returnResult(%s,resultForApp); } catch(ex) {};", returnForApp, "sytador_return", String.valueOf(103));
            mWebController.executeJavascriptFunction(javascriptStr);
            ms_LoginInfo_called = System.currentTimeMillis();
        }
	}

	/**
	 * Queue-or-run pattern shared by the change methods: the snippet is stored first, then run and
	 * cleared at once if the page has finished loading; otherwise onPageFinished runs it later. A
	 * newer value overwrites an older one still waiting, so only the latest is sent.
	 */
	public static void executeChangeLang(String newLang) {
		// The argument is placed inside quotes unescaped, so it must not contain a single quote.
		String callJavascript = "if(window.changeMultiLang) changeMultiLang('" + newLang + "');";
		exeChangeLangFunc = callJavascript;

		if (isPageLoadFinish && mWebController!=null) {
			mWebController.executeJavascriptFunction("javascript:" + callJavascript);
			exeChangeLangFunc = "";
		}
	}

	public static void executeChangeCurrencyQube(String newCurrencyQube) {
		String callJavascript = "if(window.changeCurrencyQube) changeCurrencyQube('" + newCurrencyQube + "');";
		exeChangeCurrencyQube = callJavascript;

		if (isPageLoadFinish && mWebController != null) {
			mWebController.executeJavascriptFunction("javascript:" + callJavascript);
			exeChangeCurrencyQube = "";
		}
	}

	public static void executeChangeCurrency(String newCurrency) {
		String callJavascript = "if(window.changeCurrency) changeCurrency('" + newCurrency + "');";
		exeChangeCurrencyFunc = callJavascript;

		if (isPageLoadFinish && mWebController!=null) {
			mWebController.executeJavascriptFunction("javascript:" + callJavascript);
			exeChangeCurrencyFunc = "";
		}
	}

    public static void executeChangeShipTo(String newShipTo) {
        String callJavaScript = "if(window.setMemberShipToByApp) setMemberShipToByApp('" + newShipTo + "');";
        exeChangeShipToFunc = callJavaScript;

        if(isPageLoadFinish&&mWebController!=null) {
            mWebController.executeJavascriptFunction("javascript:" + callJavaScript);
            exeChangeShipToFunc = "";
        }
    }


    public static void executeSetMemberLanguage(String newLang) {
		String callJavascript = "if(window.setMemberLanguageByApp) setMemberLanguageByApp('" + newLang + "');";
		exeSetMemberLanguageFunc = callJavascript;

		if (isPageLoadFinish && mWebController!=null) {
			mWebController.executeJavascriptFunction("javascript:if(window.setMemberLanguageByApp) setMemberLanguageByApp('" + newLang + "')");
			exeSetMemberLanguageFunc = "";
		}
	}

    public static void executeChangeMemberSettings(String newLangCode,String newCurrency,String newShipToCode) {
        // Pushes language, currency and ship-to in one page call; runs at once when the page has
        // finished, otherwise the snippet is stored in exeSetMemberEnvironmentByAppFunc.
        String callJavaScript = "if(window.setMemberEnvironmentByApp) setMemberEnvironmentByApp('" + newLangCode + "','"+newCurrency+"','"+newShipToCode+"');";
        exeSetMemberEnvironmentByAppFunc = callJavaScript;

        if (isPageLoadFinish && mWebController != null) {
            mWebController.executeJavascriptFunction("javascript:"+callJavaScript);
            exeSetMemberEnvironmentByAppFunc = "";
        }
    }

    /**
     * Receives a page answer as a raw string, or a fixed status text from the URL-load listener.
     */
    public interface DataReceivedListener {
        void onReceived(String retData);
    }

    /**
     * The listener is stored before anything else so a later answer still reaches it. If the page
     * is not ready, the error flag is cleared and initialization reloads the page with
     * isAppRunning true, which also resets the nation-change flag to false.
     */
    public static void getTodaysViewGoodsList(final Context con, DataReceivedListener dataListener) {
        sTodaysViewGoodsListListener = dataListener;
        if (mWebController != null) {
            if(isPageLoadFinish) {
                executeJavascriptForReturnValue(98, "getTodaysViewGoodsList()");
            } else {
                isPageLoadError = false;
                initWebController(con,true);
            }
        } else {
            initWebController(con,true);
        }
    }

    public static void getTodaysSpecialGoodsList(final Context con, DataReceivedListener dataListener) {
        sTodaysViewSpecialListListener = dataListener;
        if (mWebController != null) {
            if(isPageLoadFinish) {
                executeJavascriptForReturnValue(90, "getTodaysViewSpecialList()");
            } else {
                isPageLoadError = false;
                initWebController(con, true);
            }
        } else {
            initWebController(con,true);
        }
    }

    /**
     * After a reload the wish list is requested again by executeJavascriptWebHolderFunctions,
     * since it adds a type 85 request whenever the app is running.
     */
    public static void getTodaysWishGoodsList(final Context con, DataReceivedListener dataListener) {
        sTodaysViewWishListListener = dataListener;
        if (mWebController != null) {
            if(isPageLoadFinish) {
                executeJavascriptForReturnValue(85, "getWishItemList()");
            } else {
                isPageLoadError = false;
                initWebController(con, true);
            }
        } else {
            initWebController(con,true);
        }
    }

    /**
     * Runs only when a controller exists; the page function result is not returned to the app.
     */
    public static void requestSyncTodaysViewItemLocalStorage() {
        if (mWebController != null) {
            mWebController.executeJavascriptFunction("javascript:syncTodaysViewItemLocalStorage()");
        }
    }

    /**
     * With the page not ready, the request is deferred: willGetAffiliateCode makes onPageFinished
     * call this method again, which then takes the first branch and clears the flag.
     */
    public static void getAffiliateCode(final Context con, DataReceivedListener dataListener) {
        sAffiliateCodeListener = dataListener;
        if(mWebController != null && isPageLoadFinish) {
            willGetAffiliateCode = false;
            executeJavascriptForReturnValue(104, "getAffiliateCode()");
        } else {
            isPageLoadError = false;
            willGetAffiliateCode = true;
            initWebController(con, true);
        }
	}

    /**
     * Result arrives as type 84, where returnResult compares the cookie values with local
     * settings.
     */
    public static void getBrowserCookieValue() {
        if (mWebController != null && isPageLoadFinish) {
            executeJavascriptForReturnValue(84, "getBrowserCookieValue()");
        }
    }

	private static String escapeJavascriptString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c == '\'') {
				sb.append("\\'");
			} else if (c == '"') {
				sb.append("\\\"");
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c == '\r') {
				sb.append("\\r");
			} else if (c == (char) 0x2028 || c == (char) 0x2029 || c == '<') {
				sb.append(String.format("\\x%02X", (int) c & 0xFF).replace("\\x28", "\\u2028").replace("\\x29", "\\u2029"));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Results return through the page's sytador_return.returnResult with requestType as the type,
	 * and are dispatched in returnResult above.
	 */
	private static void executeJavascriptForReturnValue(int requestType, String methodParam) {
		if(mWebController!=null) {
			mWebController.executeJavascriptForReturnValue(requestType, methodParam, "sytador_return", "returnResult");
		}
	}

    /**
     * True only after a finished load and when more than 60000 ms, one minute, have passed since
     * the last login-info request.
     */
    public static boolean isReadyToCallLoginInfo() {
        return isPageLoadFinish&&(System.currentTimeMillis() - ms_LoginInfo_called > 60000);
    }

    /**
     * The listener is only replaced when a controller exists, so without one the call is dropped
     * and the old listener stays; both arguments are escaped before quoting.
     */
    public static void deleteTodayViewContents(String contentsType, String contentsCategory, DataReceivedListener resultListener) {
        if(mWebController!=null) {
            sTodayContentsDeleteListener = resultListener;
            executeJavascriptForReturnValue(50, String.format("deleteTodayViewContents('%s', '%s')", escapeJavascriptString(contentsType), escapeJavascriptString(contentsCategory)));
        }
    }

    /**
     * Result comes back as type 89 and reaches the listener only when it is not empty.
     */
    public static void addToCart(String params, DataReceivedListener resultListener) {
        if(mWebController!=null) {
            sTodayAddToCartListener = resultListener;
            executeJavascriptForReturnValue(89, String.format("addToCartByApp('%s')", escapeJavascriptString(params)));
        }
    }

    /**
     * Replaces any listener still waiting; it is cleared after the next load finishes or fails.
     */
    public static void setUrlLoadFinishedListener(DataReceivedListener listener) {
        sUrlLoadFinishedListener = listener;
    }
}
