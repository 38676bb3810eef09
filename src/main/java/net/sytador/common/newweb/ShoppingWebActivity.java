/*
 * Hosts one shopping web page in a WebView and links it to native screens and services. onCreate
 * reads the target URL and an optional script from the intent, sends links in the app's own scheme
 * to a native screen, adds referer tracking parameters and loads the page. onNewIntent either
 * loads a new URL or passes a payment result into the page. Page scripts call the overridden
 * bridge methods for login, payment, sharing, the option drawer, biometrics and location, and
 * replies to scripts started with a tag come back to returnResult or returnResultForBool under
 * that same tag. Option-drawer state is shared with a goods-detail child screen:
 * getCurrentActivity picks the child while it shows such a page, so option replies reach the
 * drawer that is on screen. A broadcast receiver registered for login pages, wallet launches and
 * pay requests feeds results back into the page, and onDestroy unregisters it.
 */
package net.sytador.common.newweb;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.activitys.SdkLoginAgreeActivity;
import net.sytador.common.alipay.Alipay;
import net.sytador.common.alipay.ProductInfo;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.facebook.FacebookLogin;
import net.sytador.common.facebook.GoogleLogin;
import net.sytador.common.facebook.LoginCompleteListener;
import net.sytador.common.jsonentity.BiometricsSaveResult;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.NETsPayInfoData;
import net.sytador.common.jsonentity.NETsPayResultData;
import net.sytador.common.jsonentity.PopupInfo;
import net.sytador.common.jsonentity.ProductCategoryInfo;
import net.sytador.common.jsonentity.WxPayData;
import net.sytador.common.newweb.kcp.KcpConstants;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.main.DealPageUtil;
import net.sytador.common.shopping.main.ObservableWebView;
import net.sytador.common.shopping.main.section.result.SectionResultActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.utils.AppLocationManager;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.PageUri;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.VibratorManager;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.managers.WeixinUtil;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.utils.tracepath.TracePath;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.common.views.DeveloperUrlCopyDialog;
import net.sytador.common.views.HomeHeaderView;
import net.sytador.common.views.MiniOptionControlButton;
import net.sytador.common.views.MoveNationDialog;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.QDrawerLayout;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.option.OptionDrawer;
import net.sytador.common.views.option.SlidingDrawer;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.biometric.BiometricDataManager;
import net.sytador.qlibrary.biometric.BiometricDeleteResult;
import net.sytador.qlibrary.biometric.BiometricManager;
import net.sytador.qlibrary.biometric.BiometricSimpleListener;
import net.sytador.qlibrary.biometric.BiometricTotalConfig;
import net.sytador.qlibrary.biometric.CustBiometricsLoadResult;
import net.sytador.qlibrary.biometric.CustNonBiometricsDeleteResult;
import net.sytador.qlibrary.biometric.CustNonBiometricsLoadResult;
import net.sytador.qlibrary.biometric.CustNonBiometricsSaveResult;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.location.QLocationManager;
import net.sytador.qlibrary.utils.CookieUtils;
import net.sytador.qlibrary.utils.QKeyStoreManager;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebviewClient;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the web bridge it inherits, it implements PageWritable through getPageUri,
 * getPageContainer and getPageTitle, RefererRecordable through recodeReferer, and the location and
 * side-menu listener callbacks declared near the end of the class.
 */
public class ShoppingWebActivity extends CommWebBaseActivity
        implements PageWritable, QLocationManager.OnLocationManagerEventListener, RefererRecordable, SearchSideMenuListener {
    private final String TAG = ShoppingWebActivity.class.getSimpleName();

    private ObservableWebView mWebView;
    private ProgressBar mProgressBar;
    private SideDrawerLayout mDrawerLayout;
    private NetworkErrorView mErrorView;
    private HomeHeaderView mHeaderView;
    private HomeSideMenuView mLeftSideMenuView;
    private SwipeLayoutView mRefreshLayout;
    private FacebookLogin fbLogin;
    private GoogleLogin googleLogin;

    private MiniOptionControlButton mMiniOptionBtn;

    /**
     * Holds the nextUrl parameter of the last login page the WebView navigated to. loadMobilePass
     * uses it when a login broadcast carries no nextUrl, and uses the word close when this is
     * empty as well.
     */
    private String mTargetUrlForLogin;
    private OptionDrawer mOptionDrawerView;
    // script 실행값
    public static final String SCRIPT_KEY = "script";
    /**
     * Cleared right after onPageFinishedForUi hands it to executeSchemeScript, so later page loads
     * in the same screen do not run it again.
     */
    private String mExecuteScript;
    /**
     * Created in onCreateWindow for dialog-style windows. Its dismiss listener sets popupInfo back
     * to null.
     */
    private WebDialog mPopupDialog;
    /**
     * When null, the popup dialog is sized from the display metrics and childGetIframeId returns
     * an empty string.
     */
    private PopupInfo popupInfo;
    /**
     * Maps the list view types list, gallery and qplay to their drawable ids. initIcons rebuilds
     * it on every create and on every new intent.
     */
    private HashMap<String, Integer> mRightListTypeButtonIconMap;
    private HashMap<String, String> mRightListTypeMap;

    /**
     * Last category parsed from a page reply. Tag 102 fills it on goods-detail pages, and tag 105
     * fills it just before CategoryActivity is opened.
     */
    private ProductCategoryInfo categoryInfo;
    private ImageButton mScrollTopBtn;

    /**
     * When true, each setLoginKeyValue override that receives a non-empty key opens
     * SdkLoginAgreeActivity and closes this screen.
     */
    private boolean loginFromScheme = false;
    /**
     * When true, appPayResult broadcasts the payment result to the requesting app and closes this
     * screen. When false, the result is dropped.
     */
    private boolean appPayFromScheme = false;
    private String mPageTitle;
    /**
     * The start URL after getAvailableUrl but before tracking parameters are added. getPageUri
     * returns it, and recodeReferer records it on every pause and resume.
     */
    private String mPageUri;
    /**
     * Set together with mPageTitle from the tag 86 reply.
     */
    private String mPageImgUrl;
    private QooWebChromeClient chromeClient;
    private AppLocationManager mAppLocationManager;
    private BiometricManager mBiometricManager;
    /**
     * JSON of the biometric config last sent to the page by getBiometricTotalConfig. onResume
     * builds the current config the same way, and any difference in the strings makes it ask the
     * page to resync.
     */
    private String mBiometricsConfigString;

    /**
     * Time in milliseconds of the last resetLogin run. It starts at zero, so the first call always
     * runs because the current clock is far past one minute.
     */
    private long resetLoginClock;

    public static final String URL_KEY = "url";

    private boolean isQsquarePage = false;
    /**
     * Becomes true after the first page finishes and is never set back. executeSchemeScript does
     * nothing until then, and onDestroy resets the script error counters only once it is true.
     */
    private boolean isPageLoadFinished = false;
    /**
     * Login state read at each page finish. If it was true and the login has ended by onResume,
     * the screen restarts through onLogout.
     */
    private boolean isUserLogin = false;
    /**
     * Follows the drawer open and close callbacks, so onBackPressed can close a start-side drawer
     * even though it only asks the layout about the end side.
     */
    private boolean isDrawerOpen = false;

    /**
     * Turns option-drawer actions into page script calls. Arguments go into the script text
     * through %s without any quoting, so a string argument only works if it brings its own quotes.
     * A goods-detail child screen gets its parent's executor in initWidgets, so its drawer drives
     * the parent's page.
     */
    private OptionDrawer.JavascriptExecutor jsExecutorForOption = new OptionDrawer.JavascriptExecutor() {
        @Override
        public void sendSelInventoryData(String option1Idx, String option2Idx, String option1Val, String option2Val, String inventoryId) {
            // The javascript: form runs without a reply, unlike the tagged calls in the other
            // methods of this executor.
            String script = String.format("javascript:Common.Inventory.GetInventoryData(%s, %s, %s, %s, %s)", option1Idx, option2Idx, option1Val, option2Val, inventoryId);
            executeJavascriptFunction(script);
        }

        @Override
        public void checkSelectedQty(String item_total_Prc, int enableQty) {
            String script = String.format("checkSelectedQty(%s, %s)", item_total_Prc, Integer.toString(enableQty));
            // Tag 96 sends the reply to changeSelectedQty on the drawer chosen by
            // getCurrentActivity. enableQty goes in as its decimal text, for example 3 becomes
            // checkSelectedQty(price, 3).
            executeJavascriptForReturnValue(96, script);
        }

        @Override
        public void checkOption(String values) {
            String script = String.format("Common.Option.CheckOption(%s)", values);
            // The boolean reply comes back under tag 92 and is passed to checkOptionResult on the
            // UI thread.
            executeJavascriptForReturnBool(92, script);
        }

        @Override
        public void checkInventory(String value) {
            String script = String.format("Common.Inventory.CheckInventory(%s)", value);
            // Tag 93 is handled like tag 92: the boolean reply is passed to checkOptionResult.
            executeJavascriptForReturnBool(93, script);
        }

        @Override
        public void addMultiOption(String itemCode, String itemName, String itemPrc, String itemQty, String nationCode,
                                   String repItemCode, String selMasterNo, String sellerCode, String shippingCategory,
                                   String shiptoCountryCode, String shiptoCountryName, String imgSmall, String basketType,
                                   String optionData) {
            String script = String.format("AddMultiOptionFromApp(%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s)",
                    itemCode, itemName, itemPrc, itemQty, nationCode, repItemCode, selMasterNo, sellerCode,
                    shippingCategory, shiptoCountryCode, shiptoCountryName, imgSmall, basketType, optionData);
            // A true reply under tag 94 resets the drawer, asks for the option data again under
            // tag 95 and scrolls to the selected list. A false reply changes nothing.
            executeJavascriptForReturnBool(94, script);
        }

        @Override
        public void appMoveCart() {
            // A true reply under tag 89 closes a goods-detail child screen if one is showing.
            // Otherwise it hides the option drawer.
            executeJavascriptForReturnBool(89, "fnAppMoveCart()");
        }

        @Override
        public void removeMultiOption(String index) {
            String script = String.format("removeMultiOption(%s)", index);
            // A true reply under tag 90 in returnResultForBool asks for the option data again
            // under tag 95. returnResult also has a case for tag 90, for string replies, so which
            // case runs depends on the call that started the script.
            executeJavascriptForReturnBool(90, script);
        }

        @Override
        public void addWishList(String isGoSettel) {
            // The if guard skips the call when the page defines no addWishList, so no script error
            // is raised on pages without it.
            String script = "javascript:if(addWishList) addWishList(" + isGoSettel + ");";
            executeJavascriptFunction(script);
        }
    };

    //요구되어 다시 로드 될 BaseUrl.
    protected void reLoadRootUrl() {
        // Loads mLoadUrl without clearing history, unlike refreshRootUrl. By this point mLoadUrl
        // already carries the tracking parameters added in onCreate.
        webviewLoadUrl(mLoadUrl);
    }

    /**
     * Steps run in a fixed order. First the URL is resolved: a scheme link is handed off, a
     * missing URL closes the screen, and a web URL is normalised. Then views, location, WebView
     * settings and the tracking parameters are set up, and the page is loaded last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_webactivity);

        changeStatusBarColor();


        // The URL and script come from the intent only when nothing has set mLoadUrl before this
        // point. A value set earlier wins, and the script extra is then never read.
        if (mLoadUrl == null) {
            mLoadUrl = getIntent().getStringExtra(URL_KEY);
            mExecuteScript = getIntent().getStringExtra(SCRIPT_KEY);
        }

        if (!TextUtils.isEmpty(mLoadUrl)) {
            // A URL containing the app's own scheme is never shown in the WebView. PageUri turns
            // it into a native intent and this screen closes, even when no intent matches.
            if (mLoadUrl.contains("qoo10://")) {
                Intent intent = new PageUri(mLoadUrl).getTargetIntent(this);
                if (intent != null) startActivity(intent);
                finish();
                return;
            }
        }

        // 其它Web网页拦截处理 （不处理APK内部网页）
        if (!TextUtils.isEmpty(mLoadUrl) && !mLoadUrl.contains("file:///android_asset/")) {
            // Pages bundled under android_asset skip getAvailableUrl and keep their URL unchanged.
            mLoadUrl = getAvailableUrl(mLoadUrl);
        }

        // Taken before addTrackingParamsUrl, so the URI recorded as referer has no referer_page
        // parameters.
        mPageUri = mLoadUrl;

        // These flags decide how a login success and a pay result leave this screen. See
        // startAgreeAccountActivity and sendAppPayResult.
        loginFromScheme = getIntent().getBooleanExtra("loginFromScheme", false);
        appPayFromScheme = getIntent().getBooleanExtra("appPayFromScheme", false);
        // Process to Go mobile web browser
        String mobileWebBrowserUrl = getIntent().getStringExtra("goMobileWebBrowser");
        if (!TextUtils.isEmpty(mobileWebBrowserUrl)) {
            // The external browser opens in addition to this screen. If mLoadUrl is empty, the
            // check just below then closes this screen at once.
            startWebBrowserWithLogin(mobileWebBrowserUrl);
        }
        if (TextUtils.isEmpty(mLoadUrl)) {
            finish();
            return;
        }

        CookieSyncManager.createInstance(getApplicationContext());

        // Order matters: initWidgets finds mProgressBar, which initWebSettings hands to the chrome
        // client, and initWidgets also gives the side menu mLoadUrl before the tracking parameters
        // are added.
        initIcons();
        initWidgets();
        initLocation();
        initWebSettings();

        // Two parsers work on copies of the URL. originUri is changed, while uriChecker only
        // answers questions about paths and hosts.
        UriHelper originUri = new UriHelper(new String(mLoadUrl));
        UriChecker uriChecker = new UriChecker(new String(mLoadUrl));

        // On item and item-detail pages the scroll-top button moves 12 dp in from the right and 72
        // dp up from the bottom. The values are converted for the screen density, so 72 dp is 216
        // px at density 3.
        if (uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getItemPagePattern())
                || uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getItemDetailPagePattern())) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mScrollTopBtn.getLayoutParams();
            layoutParams.setMargins(0, 0, AppUtils.dipToPx(getApplicationContext(), 12.0F), AppUtils.dipToPx(getApplicationContext(), 72.0F));
        }

        // For one specific package, on a login page, isOtherNationApp=Y is added when the service
        // nation is not SG and the app for that nation is installed.
        if (getPackageName().equals("net.sytador.shopping4pad.sg") && uriChecker.isLoginWebView()) {
            boolean isExistApp = isOtherAppInstalled();
            ServiceNationType country = DefaultDataManager.getInstance(this).getServiceNationType(this);
            if (!"SG".equals(country.toString()) && isExistApp) {
                String key = "isOtherNationApp";
                originUri.addParameter(key, "Y", true);
            }
        }

        // Tracking parameters are added last, on top of any isOtherNationApp change, and
        // initLoadUrl then loads the result.
        mLoadUrl = addTrackingParamsUrl(originUri, uriChecker);
        initLoadUrl();
    }

    /**
     * Asks AppUtils for the package that belongs to the current service nation code and checks
     * whether that package is installed.
     */
    private boolean isOtherAppInstalled() {
        return AppUtils.isInstalledApplication(this, AppUtils.getQoo10PkgByCode(DefaultDataManager.getInstance(this).getServiceNationType(this).toString()));
    }

    /**
     * Light status-bar icons need API 23. Older versions keep the default bar colour and icons.
     */
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * A new manager is created on each onCreate and released in onDestroy. requestLocation does
     * nothing while it is null.
     */
    private void initLocation() {
        mAppLocationManager = new AppLocationManager(this);
        mAppLocationManager.init();
    }

    // Manage tracking information and refresh if exist.
    private String addTrackingParamsUrl(UriHelper uriHelper, UriChecker uriChecker) {
        // The stored tracking data holds a page number and a value separated by a comma, and is
        // cleared before being applied, so it affects one page load only. For example, 123,abc
        // gives referer_page_no=123 and referer_page_value=abc. A value of 123 with no comma gives
        // only referer_page_no, and an empty string gives neither, because splitting it yields one
        // empty element.
        String trackingStr = PreferenceManager.getInstance(CommApplication.sAppContext).getTrackingData();
        String[] tracking = trackingStr.split(",");
        PreferenceManager.getInstance(CommApplication.sAppContext).setTrackingData("", "");
        if (!TextUtils.isEmpty(tracking[0])) {
            uriHelper.addParameter("referer_page_no", tracking[0], true);
        }

        if (tracking.length > 1 && !TextUtils.isEmpty(tracking[1])) {
            uriHelper.addParameter("referer_page_value", tracking[1], true);
        }

        return uriHelper.getUri().toString();
    }

    /**
     * A payResult extra means a pay app has returned here. The current URL is kept and the result
     * goes to the page's appPaymentCallback. Any other intent replaces mLoadUrl through
     * getAvailableUrl and rebuilds the icons, widgets and WebView settings before loading.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getStringExtra("payResult") == null) {
            mLoadUrl = intent.getStringExtra(URL_KEY);
            mLoadUrl = getAvailableUrl(mLoadUrl);
        }
        // Both flags are read again from every new intent, so a scheme launch does not carry over
        // to a later plain one.
        loginFromScheme = intent.getBooleanExtra("loginFromScheme", false);
        appPayFromScheme = intent.getBooleanExtra("appPayFromScheme", false);
        if (appPayFromScheme) {
            // sendAppPayResult reads the paying app and order of the new request from getIntent().
            setIntent(intent);
        }

        if (intent.getStringExtra("payResult") != null) {
            String payResult = intent.getStringExtra("payResult");
            String script = "javascript: " + "if(window.sytador && window.sytador.appPaymentCallback) window.sytador.appPaymentCallback('" + payResult + "');";
            executeJavascriptFunction(script);
        } else {
            CookieSyncManager.createInstance(getApplicationContext());
            initIcons();
            initWidgets();
            initWebSettings();

            // A new intent without a URL rebuilds the views and settings but loads nothing.
            if (!TextUtils.isEmpty(mLoadUrl)) {
                initLoadUrl();
                UriHelper originUri = new UriHelper(new String(mLoadUrl));
                UriChecker uriChecker = new UriChecker(new String(mLoadUrl));
                mLoadUrl = addTrackingParamsUrl(originUri, uriChecker);
                initLoadUrl();
            }
        }
    }

    // Let user do the agreement when logging in through QLibrary
    private void startAgreeAccountActivity(String keyVal) {
        // Runs only for a login started through the SDK scheme that produced a non-empty key. The
        // caller's package, key, code, version, signature and callback URI are copied from the
        // launching intent to SdkLoginAgreeActivity.
        if (loginFromScheme && !TextUtils.isEmpty(keyVal)) {
            Intent sdkIntent = getIntent();
            String packageName = sdkIntent.getStringExtra("appPkg");
            String appKey = sdkIntent.getStringExtra("appKey");
            String appCode = sdkIntent.getStringExtra("appCode");
            String sdkVersion = sdkIntent.getStringExtra("sdkVersion");
            String appSignature = sdkIntent.getStringExtra("appSignature");
            String callbackUri = sdkIntent.getStringExtra("callbackUri");

            Intent aggrementIntent = new Intent(getApplicationContext(), SdkLoginAgreeActivity.class);
            // NEW_TASK with CLEAR_TASK starts the agreement screen in a fresh task without the web
            // screens beneath it, and EXCLUDE_FROM_RECENTS keeps it out of the recent-apps list.
            aggrementIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            aggrementIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            aggrementIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            aggrementIntent.putExtra("appPkg", packageName);
            aggrementIntent.putExtra("appKey", appKey);
            aggrementIntent.putExtra("appCode", appCode);
            aggrementIntent.putExtra("sdkVersion", sdkVersion);
            aggrementIntent.putExtra("callbackUri", callbackUri);
            aggrementIntent.putExtra("appSignature", appSignature);
            startActivity(aggrementIntent);
            finish();
        }
    }

    // Sends the app pay result when launched through the pay scheme.
    private void sendAppPayResult(int resultCode, String transResult, String paymenyKey) {
        // Outside a pay-scheme launch this does nothing and the screen stays open.
        if (appPayFromScheme) {
            Intent scheme = getIntent();
            String targetPkg = scheme.getStringExtra("appPkg");
            String orderNo = scheme.getStringExtra("orderNo");
            Intent intent = new Intent();
            intent.setAction("com.qoo10.sdk.action.DELIVERY_PAY_RESULT");
            intent.putExtra("targetPkg", targetPkg);
            intent.putExtra("resultCode", resultCode);
            intent.putExtra("transactionNo", transResult);
            intent.putExtra("orderNo", orderNo);
            intent.putExtra("sign", paymenyKey);
            // setPackage limits the broadcast to the package that asked for payment. paymenyKey is
            // sent as the sign extra, next to the order number from the same intent.
            intent.setPackage(targetPkg);
            sendBroadcast(intent);
            finish();
        }
    }

    // Init icons for the list view type button.
    private void initIcons() {
        mRightListTypeButtonIconMap = new HashMap<>();
        mRightListTypeButtonIconMap.put("list", R.drawable.viewtype_list);
        mRightListTypeButtonIconMap.put("gallery", R.drawable.viewtype_thum);
        mRightListTypeButtonIconMap.put("qplay", R.drawable.viewtype_big);
    }

    /**
     * Clears uncaughtScriptError, binds the WebView with the header and app info, and installs a
     * chrome client whose dialogs and child windows are tied to this screen. onNewIntent calls it
     * again, so every call replaces the client.
     */
    private void initWebSettings() {
        uncaughtScriptError = "";
        mWebView = findViewById(R.id.webview);
        setWebView(mWebView, getWebHeaderInfoData(getApplicationContext()), AppInitializer.sApplicationInfo);
        // Debugging of WebView content follows a setting kept in DefaultDataManager.
        setWebViewDebugingEnabled(DefaultDataManager.getInstance(getApplicationContext()).isWebViewDebugEnabled());

        chromeClient = new QooWebChromeClient(this) {
            // The alert shows on the child screen when CommApplication reports one, so it appears
            // above a goods-detail child instead of behind it.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                try {
                    Activity context = ShoppingWebActivity.this;
                    if (CommApplication.getChildActivity() != null) {
                        context = CommApplication.getChildActivity();
                    }

                    // The dialog cannot be cancelled, so the page's alert call ends only when OK
                    // calls confirm.
                    new AlertDialog.Builder(context)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                } catch (WindowManager.BadTokenException e) {
                    // A BadTokenException here means the chosen screen's window can no longer show
                    // dialogs. The message and URL are reported, and any failure of the report
                    // itself is only printed.
                    e.printStackTrace();
                    try {
                        Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : BadTokenException", WebErrorReport.getDetailMsg(view.getContext(), 0, "BadTokenException : message = " + message, url) + "\n" + e.getLocalizedMessage(), false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Returning true tells the WebView that this client has handled the dialog itself.
                return true;
            }

            // Chooses the screen the same way as onJsAlert. OK calls confirm and Cancel calls
            // cancel, which the page's confirm call receives as true or false.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                try {
                    Activity context = ShoppingWebActivity.this;
                    if (CommApplication.getChildActivity() != null) {
                        context = CommApplication.getChildActivity();
                    }

                    new AlertDialog.Builder(context)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> result.cancel())
                            .setCancelable(false)
                            .create()
                            .show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                    try {
                        // The label WebErrorReporter2 keeps failures of confirm dialogs apart from
                        // alert failures in the reports.
                        Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter2 : BadTokenException", WebErrorReport.getDetailMsg(view.getContext(), 0, "BadTokenException : message = " + message, url) + "\n" + e.getLocalizedMessage(), false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Only runs when WebErrorReport enables script error checking and the message
                // matches its pattern. The message is kept for the report, and the count shared
                // across the app is raised.
                if (WebErrorReport.checkScriptError(getApplicationContext())) {
                    String message = consoleMessage.message();
                    if (WebErrorReport.checkConsoleMessage(message)) {
                        uncaughtScriptError = message;

                        CommApplication.sScriptUncaughtErrorCount++;

                        // The counter lives in CommApplication, so errors from different pages add
                        // up: two on one page and one on the next reach 3. From then on, every
                        // match sends the page HTML to the getHtml bridge, which reports it,
                        // reloads and sets the count back to zero.
                        if (CommApplication.sScriptUncaughtErrorCount >= 3) {
                            executeJavascriptFunction("javascript:window.sytador.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                        }
                    }
                }

                return super.onConsoleMessage(consoleMessage);
            }

            // Dialog windows open in a WebDialog that holds a PopupWebViewController. Other
            // windows get a TransportWebView that only catches the first URL. Either way true is
            // returned, so the WebView treats the new window as created.
            @Override
            public boolean onCreateWindow(WebView myView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                if (isDialog) {
                    mPopupDialog = new WebDialog(ShoppingWebActivity.this);
                    PopupWebViewController view = new PopupWebViewController(ShoppingWebActivity.this) {
                        @Override
                        public void childClose() {
                            mPopupDialog.dismiss();
                        }

                        @Override
                        public String childGetIframeId() {
                            if (popupInfo != null)
                                return popupInfo.getiFrameId();
                            return "";
                        }
                    };

                    // The WebView attaches the child window only after the new WebView is handed
                    // over through the transport and resultMsg is sent.
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(view.getWebView());
                    resultMsg.sendToTarget();

                    // Clearing popupInfo on dismiss means the next popup does not reuse this one's
                    // size or iframe id.
                    mPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            popupInfo = null;
                        }
                    });

                    // Without popup options the dialog takes its largest size, 90% of the display.
                    DisplayMetrics display = getResources().getDisplayMetrics();
                    mPopupDialog.addView(view.getWebView(), popupInfo != null ? popupInfo.getViewWidth() : display.widthPixels,
                            popupInfo != null ? popupInfo.getViewHeight() : display.heightPixels);
                    mPopupDialog.show();
                } else {
                    // _blank接收情况处理
                    TransportWebView webview = new TransportWebView(ShoppingWebActivity.this);

                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(webview);
                    resultMsg.sendToTarget();

                    // The TransportWebView never shows content itself. Each navigation it would
                    // make starts a new ShoppingWebActivity with the URL and the transport extra
                    // set to true.
                    webview.setWebViewClient(new QooWebviewClient(ShoppingWebActivity.this, AppInitializer.sApplicationInfo) {
                        @Override
                        public void _shouldOverrideUrlLoading(WebView view, String url) {
                            Intent intent = new Intent(ShoppingWebActivity.this, ShoppingWebActivity.class);
                            intent.putExtra(URL_KEY, url);
                            intent.putExtra("transport", true);
                            startActivity(intent);
                        }

                        @Override
                        public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                        }

                        @Override
                        public void _onPageFinished(WebView view, String url) {
                        }
                    });
                }
                return true;
            }

            // The closed child WebView is destroyed once the base class has handled the close.
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                window.destroy();
            }
        };

        setWebChromeClient(chromeClient);
        chromeClient.setProgressBar(mProgressBar);
        String customUserAgent = AppUtils.getCustomUserAgent(getApplicationContext());
        setCustomUserAgent(customUserAgent);
    }

    /**
     * When ServiceNationType.containsTargetNation(US) holds and this screen is a CartActivity, the
     * URL is posted with a body naming the app's scheme plus ://kcppay. Every other load clears
     * history, so Back cannot reach pages from an earlier load.
     */
    private void initLoadUrl() {
        if (ServiceNationType.containsTargetNation(ServiceNationType.US) && this instanceof CartActivity) {
            String myEvent = "AppUrl=" + AppUtils.getSchemeString(getApplicationContext()) + "://kcppay";
            webviewPostUrl(mLoadUrl, EncodingUtils.getBytes(myEvent, "BASE64"));
        } else {
            webviewLoadUrlWithClearHistory(mLoadUrl);
        }
    }

    private void setTodaysViewVisibility(String url) {
        if (TextUtils.isEmpty(url))
            return;
    }

    /**
     * Hides the option drawer, and relocks the side menu, on any page that is neither kind of
     * goods page. Goods pages keep the drawer state they already have.
     */
    private void setOptionViewVisibility(String url) {
        if (!isGoodsDetailsWebView(url) && !isGoodsDetailWebURL(url)) {
            hideOptionView();
        }
    }

    /**
     * Finds and wires every view. onNewIntent calls it again, so views are looked up and listeners
     * set again each time.
     */
    private void initWidgets() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.setIsWebView(true);
        // The drawer unlocks while open, so it can be dragged shut, and locks closed afterwards,
        // so a swipe on the page cannot open it. In this class only the header menu button calls
        // openDrawer.
        mDrawerLayout.setOpenDrawerListener(new QDrawerLayout.OpenDrawerListener() {
            @Override
            public void onOpen() {
                // unlocked
                mDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_UNLOCKED);
                isDrawerOpen = true;
            }

            @Override
            public void onClose() {
                // locked closed
                mDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                isDrawerOpen = false;
            }
        });

        mHeaderView = findViewById(R.id.header_view);
        mHeaderView.setLeftMenuClickListener(v -> {
            if (mDrawerLayout != null)
                mDrawerLayout.openDrawer(Gravity.START);
        });
        // CLEAR_TOP with SINGLE_TOP goes back to an IntroBannerActivity already in the stack,
        // closing the screens above it, instead of adding another one.
        mHeaderView.setLogoClickListener(v -> {
            Intent mainIntent = new Intent(this, IntroBannerActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(mainIntent);
        });
        mHeaderView.setBackButtonClickListener(v -> onBackPressed());
        // Called with an empty affiliate code. getPageShareInfo adds the stored code itself.
        mHeaderView.setShareButtonClickListener(v -> getPageShareInfo(""));
        mHeaderView.shareButtonActivate(true);
        mHeaderView.syncBadgeCount();

        mProgressBar = findViewById(R.id.header_progress);
        mLeftSideMenuView = findViewById(R.id.leftMenuTotal);
        mLeftSideMenuView.setDrawerLayout(mDrawerLayout);
        // The side menu receives mLoadUrl as it is now. In onCreate that is before the tracking
        // parameters are added.
        mLeftSideMenuView.setmCurrentUrl(mLoadUrl);

        mErrorView = findViewById(R.id.errorView);

        // Retry reloads the start URL, not necessarily the page whose load failed.
        mErrorView.setRefreshButtonCLickListener(v -> {
            webviewLoadUrl(mLoadUrl);
            mErrorView.setVisibility(View.GONE);
        });

        mRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        // The colour of the refresh spinner depends on the package name.
        if (getPackageName().equals("xyz.quube.shopping.tablet")) {
            mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.quube_theme_color));
        } else {
            mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        }

        // The spinner is hidden 500 ms after the reload starts, not when the page finishes.
        mRefreshLayout.setOnRefreshListener(() -> {
            webviewReload();
            mRefreshLayout.postDelayed(() -> mRefreshLayout.setRefreshing(false), 500);
        });

        mOptionDrawerView = findViewById(R.id.view_option);
        // Opening the drawer asks the page for its option data under tag 95, which fills in the
        // selected-option state. Closing it calls setTodaysViewVisibility with the current URL.
        mOptionDrawerView.setOnDrawerStateListener(new SlidingDrawer.OnDrawerStateListener() {
            @Override
            public void onDrawerOpened() {
                mOptionDrawerView.openedDrawer(0);
                executeJavascriptForReturnValue(95, "Common.GetInitData()");
            }

            @Override
            public void onDrawerClosed() {
                setTodaysViewVisibility(mCurrentUrl);
            }
        });

        mMiniOptionBtn = findViewById(R.id.miniOptionButton);
        mMiniOptionBtn.setButtonClickListener(new MiniOptionControlButton.ButtonClickListener() {
            @Override
            public void topButtonClick() {
                // The expression gives the string moveTop only when the page has no Common.GoTop,
                // and tag 101 then scrolls the WebView natively. Otherwise the page scrolls
                // itself.
                String script = "( window.Common && window.Common.GoTop ? Common.GoTop() : 'moveTop' )";
                executeJavascriptForReturnValue(101, script);
            }

            @Override
            public void detailButtonClick() {
                startGoodsDetailView();
            }
        });

        // A goods-detail page opened from a ShoppingWebActivity parent uses the parent's executor
        // and copies the parent drawer's option-data flag, so option actions run in the parent
        // page. Its mini detail button is hidden here.
        if (existsParent() && getParentActivity() instanceof ShoppingWebActivity && isGoodsDetailsWebView(mLoadUrl)) {
            ShoppingWebActivity shoppingWebActivity = (ShoppingWebActivity) getParentActivity();
            mOptionDrawerView.setJavascriptExecutor(shoppingWebActivity.jsExecutorForOption);
            mOptionDrawerView.setExistOptionData(shoppingWebActivity.mOptionDrawerView.isExistOptionData());

            mMiniOptionBtn.findViewById(R.id.mini_detail_btn).setVisibility(View.GONE);
        } else {
            mOptionDrawerView.setJavascriptExecutor(jsExecutorForOption);
        }

        mScrollTopBtn = findViewById(R.id.web_scroll_top_button);
        mScrollTopBtn.setOnClickListener(v -> {
            String script = "( window.Common && window.Common.GoTop ? Common.GoTop() : 'moveTop' )";
            executeJavascriptForReturnValue(101, script);
        });
    }

    /**
     * Builds the detail URL from the site URL and the goods code stored under tag 100. While no
     * code is known, nothing opens.
     */
    private void startGoodsDetailView() {
        String optionPageGoodsCode = mOptionDrawerView.getOptionViewDataManager().getCurrentPageGoodsCode();
        if (!TextUtils.isEmpty(optionPageGoodsCode)) {
            String goodsDetailUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Goods/GoodsDetailOriginal.aspx?gd_no=" + optionPageGoodsCode;
            startWebActivity(goodsDetailUrl);
        }
    }

    private int getListViewTypeIconResID(final String listViewType) {
        if (mRightListTypeButtonIconMap != null && mRightListTypeButtonIconMap.size() == 3) {
            if (mRightListTypeButtonIconMap.get(listViewType) != null) {
                return mRightListTypeButtonIconMap.get(listViewType);
            }
        }
        return 0;
    }

    // CommWebBaseActivity's supper implement.
    @Override
    protected void setLoginKeyValue(String keyValue) {
        // super runs first so the base handling of the key is complete before
        // startAgreeAccountActivity may close this screen.
        super.setLoginKeyValue(keyValue);
        startAgreeAccountActivity(keyValue);
    }

    /**
     * Same order as the one-argument form: base handling first, then the SDK agreement hand-off.
     */
    @Override
    protected void setLoginKeyValue(String keyValue, boolean isAutoLogin) {
        super.setLoginKeyValue(keyValue, isAutoLogin);
        startAgreeAccountActivity(keyValue);
    }

    /**
     * Same order again. The loginInfo string goes only to the base class.
     */
    @Override
    protected void setLoginKeyValue(String keyValue, boolean isAutoLogin, String loginInfo) {
        super.setLoginKeyValue(keyValue, isAutoLogin, loginInfo);
        startAgreeAccountActivity(keyValue);
    }

    /**
     * The login helper is created on first use and reused afterwards. runOnUiThread makes sure the
     * result reaches the page on the UI thread, whatever thread the listener runs on.
     */
    @Override
    public void facebookLogin() {
        if (null == fbLogin) {
            fbLogin = new FacebookLogin(this, new LoginCompleteListener() {
                @Override
                public void onLoginComplete(final String userId, final String userEmail, final String userName, final String userGender, final String bsUids, final String token) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendFacebookLoginInfoToWeb(userId, userEmail, userName, userGender, bsUids, token);
                        }
                    });
                }
            });
        }
        fbLogin.login();
        keepWebViewTimer(false);
    }

    /**
     * Built like facebookLogin: the helper is created once, and the result is passed to the page
     * on the UI thread.
     */
    @Override
    public void googleLogin() {
        if (null == googleLogin) {
            googleLogin = new GoogleLogin(this, new LoginCompleteListener() {
                @Override
                public void onLoginComplete(final String userId, final String userEmail, final String userName, final String userGender, final String bsUids, final String token) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendGoogleLoginInfoToWeb(userId, userEmail, userName, userGender, bsUids, token);
                        }
                    });
                }
            });
        }
        googleLogin.signIn();
        keepWebViewTimer(false);
    }

    /**
     * Request code 32 belongs to executeNETsPayInApp and returns early. 9001 goes to the
     * GoogleLogin helper, and every other code goes to the FacebookLogin helper before the search
     * and upload results below are checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 32) {
            if (data != null) {
                boolean txnStatus = data.getBooleanExtra("com.nets.enets.view.extra.TXN_STATUS", false);
                NETsPayResultData resultData = new NETsPayResultData();
                // Success is reported as status Y with error code 00, and failure as N with the
                // error code from the pay app. The JSON goes to the page callback saved when the
                // request started, and nothing is sent when that name is empty.
                if (txnStatus) {
                    resultData.setStatus("Y");
                    resultData.setErrorCode("00");
                } else {
                    String errorCode = data.getStringExtra("com.nets.enets.view.extra.ERROR_CODE");
                    resultData.setStatus("N");
                    resultData.setErrorCode(errorCode);
                }

                if (!TextUtils.isEmpty(mNetsPayCallback)) {
                    Gson gson = new Gson();
                    String resultString = gson.toJson(resultData);
                    executeJavascriptFunction(String.format("javascript:if(window.%s) window.%s('%s');", mNetsPayCallback, mNetsPayCallback, resultString));
                }
            }
            return;
        }

        if (requestCode == 9001) {
            if (googleLogin != null) {
                googleLogin.onActivityResult(data);
            }
        } else {
            if (fbLogin != null) {
                fbLogin.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Every branch below reads extras, so a result without data stops here, after the login
        // helpers have already seen it.
        if (data == null)
            return;

        if (resultCode == Activity.RESULT_OK) {
            // A keyword wins over section search info when both are present. A keyword search
            // clears the tracking data before SearchTotalActivity opens. A section search stores
            // the referer page number of the current WebView URL as tracking data before
            // SectionResultActivity opens.
            if (requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
                Bundle bundle = data.getExtras();
                String keyword = bundle.getString("keyword");
                String sectionSearchInfoJsonString = bundle.getString("sectionSearchInfo");

                if (!TextUtils.isEmpty(keyword)) {
                    PreferenceManager.getInstance(getApplicationContext()).setTrackingData("", "");

                    Intent intent = new Intent(this, SearchTotalActivity.class);
                    intent.putExtra("keyword", keyword);
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(sectionSearchInfoJsonString)) {
                    String pageValue = DealPageUtil.getRefererPageNoByUrl(webviewGetUrl());
                    PreferenceManager.getInstance(getApplicationContext()).setTrackingData(pageValue, "");

                    Intent intent = new Intent(this, SectionResultActivity.class);
                    intent.putExtra("sectionSearchInfo", sectionSearchInfoJsonString);
                    startActivity(intent);
                }
            } else if (requestCode == 49) {
                // Qsquare
                String callBack = data.getStringExtra("callBack");
                String jsonData = data.getStringExtra("jsonData");
                executeImageUploadCallback(callBack, jsonData);
            }
        }
    }

    @Override
    public void requestNETSPayInApp(String jsonData) {
        executeNETsPayInApp(jsonData);
    }

    // NETsPayInApp #Singapore
    private void executeNETsPayInApp(String jsonStr) {
        // Works only for the SG service nation with a non-empty request. Otherwise nothing
        // happens.
        ServiceNationType type = DefaultDataManager.getInstance(this).getServiceNationType(this);
        if (type != ServiceNationType.SG || TextUtils.isEmpty(jsonStr)) {
            return;
        }

        // If the pay app is missing, the store page for it opens. If it is installed, the request
        // needs both QR data and a callback name before the bill-pay intent starts. The callback
        // name is kept in mNetsPayCallback for onActivityResult.
        if (isInstalledApp("com.nets.netspay")) {
            NETsPayInfoData data = new Gson().fromJson(jsonStr, NETsPayInfoData.class);
            if (data != null && !TextUtils.isEmpty(data.getQrData()) && !TextUtils.isEmpty(data.getCallbackFunc())) {
                Bundle bundle = new Bundle();
                bundle.putString("com.nets.netspay.intent.extra.QR_DATA", data.getQrData());

                Intent intent = new Intent();
                intent.setAction("com.nets.netspay.action.BILL_PAY");
                intent.putExtra("com.nets.netspay.intent.extra.MERCHANT_APP", true);
                intent.putExtras(bundle);

                mNetsPayCallback = data.getCallbackFunc();
                startActivityForResult(intent, 32);
            }
        } else {
            AppUtils.movePlayStoreForQShoppingAppDownload(this, "com.nets.netspay");
        }
    }

    @Override
    public void pushPage(String uri) {
        AppUtils.startActivityWithUrl(this, uri);
    }

    @Override
    public void copyClipboard(String msg) {
        AppUtils.copyClipboard(this, msg);
        Toast.makeText(this, R.string.clipboard_text_copy, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a call with three quoted parameters: funcName setAddr with a, b and c runs
     * setAddr('a', 'b', 'c'). With a parent, the call runs in the parent page and callFlag Y then
     * closes this screen. Without a parent, Y just closes this screen, and any other flag shows an
     * error dialog whose OK returns to IntroBannerActivity.
     */
    @Override
    public void procOpenerFunc(String funcName, String callFlag, String param1, String param2, String param3) {
        String script = String.format("javascript:%s('%s', '%s', '%s');", funcName, param1, param2, param3);

        if (existsParent()) {
            executeJavascriptFunctionParent(script);
            if (callFlag.equalsIgnoreCase("Y")) {
                finish();
            }
        } else {
            if (callFlag.equalsIgnoreCase("Y")) {
                finish();
            } else {
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage(R.string.parent_webview_call_error_text)
                        .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ShoppingWebActivity.this, IntroBannerActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    public void addCartCnt(int cnt) {
        addCartCount(cnt);
    }

    @Override
    public void resetCartCnt(int cnt) {
        resetCartCount(cnt);
    }

    @Override
    public void setReviewListChangeButton(String changeListType, String functionForRightListChange) {
        setReviewCurrentListViewType(changeListType);
        setExecuteFunctionJsForRightListChange(functionForRightListChange);

        if (!getReviewCurrentListViewType().equals("review")) {
            getReviewCurrentListViewType().equals("feedback");
        }
    }

    /**
     * Packs the page's signed order fields into a ProductInfo and starts payment. Completion goes
     * back to the page through sendAlipayResult.
     */
    @Override
    public void sendProductInfoToAlipay(String signMsg, String partner, String outTradeNo, String subject, String body, String totalFee) {
        ProductInfo productInfo = new ProductInfo(signMsg, partner, outTradeNo, subject, body, totalFee);
        Alipay alipay = new Alipay(this, new Alipay.PaymentCompleteListener() {
            @Override
            public void onComplete(String resultStatus, String resultInfo, String testResult) {
                sendAlipayResult(resultStatus, resultInfo, testResult);
            }
        });
        alipay.initProgress(productInfo);
    }

    /**
     * A URL on the site's cookie domain takes the key-login request path when a login key is
     * stored. Other URLs, or an empty key, open the external browser directly. If parsing throws,
     * startWebBrowser is used instead.
     */
    @Override
    public void startWebBrowserWithLogin(String loadUrl) {
        if (!TextUtils.isEmpty(loadUrl)) {
            try {
                UriChecker uriChecker = new UriChecker(loadUrl);
                if (uriChecker.hasTargetHost(AppInitializer.sApplicationInfo.getSiteCookieDomain())) {
                    String keyValueData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
                    if (keyValueData != null && !keyValueData.equals("")) {
                        requestMobileAPIForKeyValueLogin(loadUrl);
                    } else {
                        goMobileWebBrowserApp(loadUrl);
                    }
                } else {
                    goMobileWebBrowserApp(loadUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
                startWebBrowser(loadUrl);
            }
        }
    }

    /**
     * Unlike pushPage, this closes the web screen after starting the target.
     */
    @Override
    public void startNativeActivity(String url) {
        AppUtils.startActivityWithUrl(this, url);
        finish();
    }

    @Override
    public void syncTodaysView(String md5Value) {
        TodayViewDataManager.getInstance(getApplicationContext()).putDataForWeb(md5Value);
    }

    /**
     * The reply comes back under tag 95 and sets the selected-option state, the same as when the
     * drawer opens.
     */
    @Override
    public void syncMultiOption() {
        String script = "Common.GetInitData()";
        executeJavascriptForReturnValue(95, script);
    }

    /**
     * There are three routes. A URL on a qq.com host that does not start with // loads in this
     * WebView. A URL containing GO_FRONT_SAFARI goes to the external browser. Any other URL is
     * normalised and opens in PopupWebViewActivity when closeButton has app_header_type=popup or
     * the path matches the popup pattern, and in a regular web screen otherwise. Because && binds
     * tighter than ||, a null closeButton still reaches the pattern test.
     */
    @Override
    public void openPopupWebView(String url, String title, String closeButton) {
        UriChecker checker = new UriChecker(url);
        if (!url.startsWith("//") && checker.hasTargetHost("qq.com")) {
            webviewLoadUrl(url);
        } else if (url.contains("GO_FRONT_SAFARI")) {
            goMobileWebBrowserApp(url);
        } else {
            url = getAvailableUrl(url);

            if (!TextUtils.isEmpty(closeButton) && closeButton.contains("app_header_type=popup") || checker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getPopupPagePattern())) {
                Intent popupIntent = new Intent(getApplicationContext(), PopupWebViewActivity.class);
                popupIntent.putExtra(URL_KEY, url);
                startActivity(popupIntent);
            } else {
                startWebActivity(url);
            }
        }
    }

    @Override
    public void closePopupWebView() {
        finish();
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Both arguments are scripts: position runs in the opener page and size runs in this one.
     * Without a parent, an error dialog leads back to the main screen instead.
     */
    @Override
    public void openerControl(String size, String position) {
        if (existsParent()) {
            executeJavascriptFunctionParent(position);
            executeJavascriptFunction(size);
        } else {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.parent_webview_call_error_text)
                    .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startMainActivity();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void goodsDetailWebUrl(String goodsDetailsURL, boolean loadInWebview) {
        if (loadInWebview) {
            webviewLoadUrl(goodsDetailsURL);
        } else {
            startWebActivity(goodsDetailsURL);
        }
    }

    /**
     * Only a child screen with a parent asks the parent page for option data, and only before the
     * drawer has been drawn once. The reply is handled under tag 97.
     */
    @Override
    public void isGoodsDetailsWebView(boolean isGoodsWebView) {
        if (isGoodsWebView) {
            if (existsParent() && mOptionDrawerView.isFirstDrawing) {
                String optionScript = "( window.Common ? Common.GetInitData() : null )";
                executeJavascriptForReturnValueForParent(97, optionScript);
            }
        }
    }

    /**
     * On goods pages, the #gd_no value goes to tag 100, which stores the goods code, and option
     * data is requested under tag 97 until the drawer has been drawn. On other pages the mini
     * button stays only for a goods-detail child, without its detail button. In both cases, item
     * and item-detail URLs also ask the page for goods info.
     */
    @Override
    public void isGoodsUrl(boolean isGoodsUrl) {
        if (isGoodsUrl) {
            String optionScript = "$('#gd_no').val();";
            executeJavascriptForReturnValue(100, optionScript);

            if (mOptionDrawerView.isFirstDrawing) {
                optionScript = "( window.Common ? Common.GetInitData() : null )";
                executeJavascriptForReturnValue(97, optionScript);
            }
        } else {
            if (existsParent() && isGoodsDetailsWebView(mLoadUrl)) {
                mMiniOptionBtn.setVisibility(View.VISIBLE);
                mMiniOptionBtn.findViewById(R.id.mini_detail_btn).setVisibility(View.GONE);
            } else {
                mMiniOptionBtn.setVisibility(View.GONE);
            }
        }

        UriChecker uriChecker = new UriChecker(new String(mCurrentUrl));
        if (uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getItemPagePattern()) || uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getItemDetailPagePattern())) {
            getGoodsInfo();
        }
    }

    /**
     * Case-insensitive match anywhere in the URL, so a path such as
     * /GMKT.INC/Mobile/Login/Logout.aspx?x=1 also logs the app out and closes this screen.
     */
    @Override
    public void pageFinishedLogOut(String url) {
        if (url.toLowerCase().matches(".*" + "/gmkt.inc/Mobile/Login/Logout.aspx".toLowerCase() + ".*")) {
            AppUtils.appLogOut(getApplication());
            finish();
        }
    }

    /**
     * Loads a blank page under the error view so the failed content is not left visible. Error
     * codes accepted by hasType start a TracePath; any other code is reported, and a failure of
     * the report is only printed.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mProgressBar.setVisibility(View.GONE);
        if (mErrorView != null) {
            webviewLoadWhitePage();
            mErrorView.setVisibility(View.VISIBLE);
        }

        if (AppInitializer.sApplicationInfo.hasType(errorCode)) {
            new TracePath(this, errorCode, description, failingUrl).start();
        } else {
            try {
                Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : " + description, WebErrorReport.getDetailMsg(getApplicationContext(), errorCode, description, failingUrl), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startDeepLinkUrl(String packageName, String deeplink) {
        AppUtils.startDeepLinkUrl(this, packageName, deeplink);
    }

    /**
     * The work is posted to run after the current message. On the site's own host, the script ends
     * with true when the page defines getPageShareInfo, and tag 87 then turns the header share
     * button on or off.
     */
    @Override
    public void readyDocument() {
        new Handler().post(() -> {
            // Checks the URL actually loaded in the WebView rather than mCurrentUrl
            if (new UriChecker(mWebView.getUrl()).hasTargetHost(AppUtils.getServiceNationHost(getApplicationContext()))) {
                executeJavascriptForReturnBool(87, "false; if(window.getPageShareInfo)resultForApp = true");
            }
        });
    }

    /**
     * Runs for each in-page navigation. A URL for another nation may stop loading and offer a
     * move, the URL is stored as referer, login pages keep their nextUrl and register the callback
     * receiver, and a goods-detail child screen is closed.
     */
    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        mProgressBar.setVisibility(View.VISIBLE);

        // A failure in the nation check is only printed, so navigation still goes on.
        try {
            compareTargetNation(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PreferenceManager.getInstance(getApplicationContext()).setRefererUrl(url);

        UriChecker uriChecker = new UriChecker(url);
        if (uriChecker.isLoginWebView()) {
            mTargetUrlForLogin = new UriHelper(url).getParamterValue("nextUrl", "");
            registerCallbackReceiver();
        }

        if (CommApplication.getChildActivity() instanceof ShoppingWebActivity) {
            ShoppingWebActivity childActivity = (ShoppingWebActivity) CommApplication.getChildActivity();
            if (childActivity != null && isGoodsDetailsWebView(childActivity.mCurrentUrl)) {
                childActivity.finish();
            }
        }
    }

    // 在加载完成之前对Option栏及左侧菜单栏进行设置。
    @Override
    protected void onPageStartedForUi(WebView view, String url, Bitmap favicon) {
        mProgressBar.setVisibility(View.VISIBLE);

        UriChecker uriChecker = new UriChecker(url);
        isQsquarePage = uriChecker.hasTargetPath("/gmkt.inc/Mobile/Square/SquareSearchList.aspx");
        boolean isBargainItem = uriChecker.hasTargetQuery("bargain_item=Y");
        setQsquarePageCheck(isQsquarePage, isBargainItem);

        // Opening either message list stores the current GMT time as the last read time for
        // messages.
        if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx") || (uriChecker.hasTargetPath("/gmkt.inc/Mobile/CSCenter/MessageQnAList.aspx"))) {
            PreferenceManager.getInstance(getApplicationContext()).putString("qpostLastReadDate", QDateUtil.getCurrentGMTTime());
        }

        if (!mOptionDrawerView.isShow) {
            setTodaysViewVisibility(url);
        }

        if (uriChecker.isLoginWebView()) {
            registerCallbackReceiver();
        }

        List<String> list = new ArrayList<>();
        list.add("/gmkt.inc/Mobile/my/activity/Recitembyhist.aspx");
        // locked closed
        mDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    }

    /**
     * mCurrentUrl changes only here, so during a load it still names the previous page. The
     * category request for goods-detail pages tests mLoadUrl, the first URL, not the page that
     * just finished.
     */
    @Override
    protected void onPageFinishedForUi(WebView view, String url) {
        mProgressBar.setVisibility(View.GONE);

        mCurrentUrl = url;
        isUserLogin = PreferenceLoginManager.getInstance(getApplicationContext()).isLogin();
        setOptionViewVisibility(url);
        getPageInfo();

        if (!isPageLoadFinished) {
            isPageLoadFinished = true;
        }
        if (isGoodsDetailWebURL(mLoadUrl)) {
            executeJavascriptForReturnValue(102, "Common.Basic.GetCategory()");
        }

        // Must come after isPageLoadFinished is set, because executeSchemeScript returns early
        // before the first page has finished.
        executeSchemeScript(mExecuteScript);
        mExecuteScript = "";
    }
    
    /**
     * 直接拿JS执行会出问题，有些JS是等document load完成时执行的， 所以改读取方法
     * @param script Scheme 传入的script
     */
    public void executeSchemeScript(String script) {
        if (!isPageLoadFinished) {
            return;
        }
        if (!TextUtils.isEmpty(script) && script.length() > 0) {
            // The call is guarded by a test on the function name. For example, openCart(1) becomes
            // javascript: if(window.openCart) {openCart(1)}, while window.app.go() keeps its own
            // prefix and becomes if(window.app.go) {window.app.go()}. A script without a bracket
            // is used whole as the name.
            String functionName = script.contains("(") ? script.substring(0, script.indexOf("(")) : script;
            executeJavascriptFunction(String.format("javascript: if(%s%s) {%s}", !script.contains("window.") ? "window." : "", functionName, script));
        }
    }

    /**
     * Handles string replies according to the tag given when the script was started. Tags with no
     * case here are ignored.
     */
    @Override
    public void returnResult(int tag, String result) {
        switch (tag) {
            // Reply to getPageInfo. If the title key is missing, the JSONException leaves both
            // values unchanged. If only the image key is missing, the new title is kept and the
            // image is not.
            case 86:
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject infoJObj = new JSONObject(result);
                        mPageTitle = infoJObj.getString("title");
                        mPageImgUrl = infoJObj.getString("image");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // The share JSON from getPageShareInfo goes to the share screen, or to a ShareActivity
            // that is already open.
            case 88:
                showShareDialog(result);
                break;

            // Non-empty data is added to today's view list. Empty replies are skipped.
            case 98: {
                if (!TextUtils.isEmpty(result)) {
                    TodayViewDataManager.getInstance(getApplicationContext()).putData(result);
                }
                break;
            }

            case 90: {
                if (!TextUtils.isEmpty(result)) {
                    TodayViewDataManager.getInstance(getApplicationContext()).putTodaysSpecialItemData(result);
                }
                break;
            }

            case 99: {
                String lowData = "7000,7000";
                try {
                    String data[] = lowData.split(",");
                    setWebViewSize(Integer.parseInt(data[0]), Integer.parseInt(data[1]));
                } catch (Exception e) {
                    e.printStackTrace();
                    findViewById(R.id.webview).setVisibility(View.GONE);
                }
                break;
            }
            case 101:
                if (!TextUtils.isEmpty(result) && result.equals("moveTop")) webviewMoveToScrollTop();
                break;

            // The reply is stored Base64-encoded, and only while a login key exists. For example,
            // abc is stored as YWJj followed by a newline, because Base64.DEFAULT ends its output
            // with a line break.
            case 103: {
                if (!TextUtils.isEmpty(PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue())) {
                    byte[] encodedVal = Base64.encode(result.getBytes(), Base64.DEFAULT);
                    String str = new String(encodedVal);
                    PreferenceLoginManager.getInstance(getApplicationContext()).setLoginInfoValue(str, true);
                    AppUtils.checkQCoinWalletAddress(getApplicationContext());
                }
                break;
            }

            // group_cd counts from one and the category screen counts from zero, so group 3 opens
            // index 2. A code that is not a number throws NumberFormatException from
            // Integer.valueOf.
            case 105:
                categoryInfo = new Gson().fromJson(result, ProductCategoryInfo.class);
                if (categoryInfo != null && !TextUtils.isEmpty(categoryInfo.getGroup_cd())) {
                    Intent intent = new Intent(this, CategoryActivity.class);
                    intent.putExtra("group", Integer.valueOf(categoryInfo.getGroup_cd()) - 1);
                    intent.putExtra("cate", categoryInfo.getGdmc_cd());
                    startActivity(intent);
                }
                break;

            case 102: {
                categoryInfo = new Gson().fromJson(result, ProductCategoryInfo.class);
                break;
            }

            // The drawer is chosen before the post, so it is the child's drawer when a
            // goods-detail child is showing. After the update, showOptionView runs on this screen
            // if that drawer was flagged to show.
            case 97: {
                final OptionDrawer optionDrawer = getCurrentActivity().mOptionDrawerView;
                if (!TextUtils.isEmpty(result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            optionDrawer.setOptionView(result);
                            if (optionDrawer.isShow) {
                                showOptionView();
                            }
                        }
                    });
                }
            break;
            }

            case 96: {
                final OptionDrawer optionDrawer = getCurrentActivity().mOptionDrawerView;
                if (!TextUtils.isEmpty(result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            optionDrawer.changeSelectedQty(result);
                        }
                    });
                }
            break;
            }

            // The selected-option state is applied to this screen's drawer and copied to a
            // goods-detail child's drawer, so both show the same selection.
            case 95:
                if (!TextUtils.isEmpty(result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mOptionDrawerView.setSelectedOptionState(result);
                            Activity activity = CommApplication.getChildActivity();
                            if (activity != null && activity instanceof ShoppingWebActivity) {
                                ShoppingWebActivity webActivity = (ShoppingWebActivity) activity;
                                if (isGoodsDetailsWebView(webActivity.mCurrentUrl))
                                    webActivity.mOptionDrawerView.setSelectedOptionState(result);
                            }
                        }
                    });
                }
            break;

            // The goods code goes into today's view history and becomes the code
            // startGoodsDetailView uses.
            case 100:
                TodayViewDataManager.getInstance(getApplicationContext()).addGoodsCode(result);
                mOptionDrawerView.getOptionViewDataManager().setCurrentPageGoodsCode(result);
            break;

            default:
                break;
        }
    }

    /**
     * The target drawer is chosen once, before the tag switch. Each drawer change is wrapped in
     * runOnUiThread, which runs at once when already on the UI thread.
     */
    @Override
    public void returnResultForBool(int tag, boolean result) {
        OptionDrawer optionDrawer = getCurrentActivity().mOptionDrawerView;

        switch (tag) {
            case 92:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        optionDrawer.checkOptionResult(result);
                    }
                });
                break;

            case 94:
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            optionDrawer.resetView();

                            executeJavascriptForReturnValue(95, "Common.GetInitData()");
                            optionDrawer.moveScrollToSelectedListView(1);
                        }
                    });
                }
                break;

            case 93:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        optionDrawer.checkOptionResult(result);
                    }
                });
                break;

            case 89:
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = CommApplication.getChildActivity();
                            if (activity != null && activity instanceof ShoppingWebActivity) {
                                final ShoppingWebActivity goodsDetailActivity = (ShoppingWebActivity) activity;
                                if (isGoodsDetailsWebView(goodsDetailActivity.mCurrentUrl)) {
                                    goodsDetailActivity.finish();
                                } else {
                                    optionDrawer.setOptionDrawerVisibility(false);
                                }
                            } else {
                                optionDrawer.setOptionDrawerVisibility(false);
                            }
                        }
                    });
                }
                break;

            case 87:
                mHeaderView.shareButtonActivate(result);
                break;

            case 90:
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            executeJavascriptForReturnValue(95, "Common.GetInitData()");
                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    /**
     * A drawer closes before any navigation happens. The end side is asked directly, and the start
     * side is known only through isDrawerOpen.
     */
    @Override
    public void onBackPressed() {
        // end gravity drawer
        if (mDrawerLayout != null && (mDrawerLayout.isDrawerOpen(Gravity.END) || isDrawerOpen)) {
            mDrawerLayout.closeDrawers();
            isDrawerOpen = false;
        } else {
            webActivityBack();
        }
    }

    /**
     * Checks run in order. A page that disabled Back makes it do nothing. An error view closes the
     * screen. An order-finish page closes it unless the start URL is the My navigation page.
     * Otherwise the WebView history is walked back, and the screen closes at its start.
     */
    private void webActivityBack() {

        if (!backStepEnable) return;

        if (mErrorView.isShown()) {
            finish();
            return;
        }

        boolean bIsFinish = false;
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            UriChecker uriChecker = new UriChecker(mCurrentUrl);
            bIsFinish = uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getOrderFinishPagePattern());
        }

        UriHelper uriHelper = new UriHelper(mLoadUrl);
        boolean navGubunMyMenu = uriHelper.getPath().contains("/gmkt.inc/Mobile/My/Navigation.aspx");
        if (bIsFinish && !navGubunMyMenu) {
            finish();
        } else {
            if (webviewCanGoBack()) {
                webviewGoBack();
            } else {
                finish();
            }
        }
    }

    /**
     * Every close of a screen started from a push, including every finish call in this class, also
     * starts the main screen and marks server version and app info to be requested again.
     */
    @Override
    public void finish() {
        Intent startAppIntent = getIntent();
        boolean isStartPush = startAppIntent.getBooleanExtra("startFromPush", false);

        if (isStartPush) {
            // Force start MainActivity
            ContentsManager.getInstance().setEnableServerVersionRequest(true);
            AppInformationManager.getInstance(this).setNeedToRequest(true);
            startMainActivity();
        }

        super.finish();
    }

    private void startMainActivity() {
        Intent mainIntent = new Intent(this, IntroBannerActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
    }

    private void startWebActivity(String url) {
        AppUtils.startActivityWithUrl(this, url);
    }

    /**
     * Returns the child ShoppingWebActivity only while its current URL is a goods-detail page, and
     * this screen otherwise. Option replies use it to reach the drawer of the page on screen.
     */
    private ShoppingWebActivity getCurrentActivity() {
        Activity activity = CommApplication.getChildActivity();
        if (activity != null && activity instanceof ShoppingWebActivity) {
            ShoppingWebActivity childActivity = (ShoppingWebActivity) activity;
            if (isGoodsDetailsWebView((childActivity.mCurrentUrl))) {
                return childActivity;
            }
        }
        return this;
    }

    private void setNextListViewType(String nextType) {

        mRightListTypeMap = new HashMap<>();
        if (nextType.contains("|")) {
            String splitTypes[] = nextType.split("\\|");

            for (int index = 0; index < splitTypes.length; index++) {
                mRightListTypeMap.put(splitTypes[index], splitTypes[(index + 1) % splitTypes.length]);
            }
            setCurrentListViewType(splitTypes[0]);
        } else {
            mRightListTypeMap.put("gallery", "qplay");
            mRightListTypeMap.put("list", "gallery");
            mRightListTypeMap.put("qplay", "list");
            setCurrentListViewType(nextType);
        }
    }

    private void setQsquarePageCheck(boolean isQsquarePage, boolean isQpost) {
    }

    private void setQsquareSideMenuLock() {
        // locked closed, start gravity
        mDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
    }

    private void setQsquareSideMenuUnLock() {
        // unlocked, start gravity
        mDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
    }

    /**
     * A move is offered only when the URL's nation differs from the current one, its host is not
     * in the exception pattern and that nation allows the change. Loading stops first. Cancel
     * closes this screen, Move restarts through IntroBannerActivity with the target URL, and the
     * related-login choice opens RelatedLoginActivity with the URL as its next page.
     */
    private void compareTargetNation(String targetUrl) {
        UriChecker uriChecker = new UriChecker(targetUrl);

        ServiceNationType currentNation = DefaultDataManager.getInstance(this).getServiceNationType(this);
        if (ServiceNationType.getTargetNation(this, targetUrl) != currentNation && !uriChecker.hasTargetPatternHost(AppInitializer.sApplicationInfo.getDomainChangeExceptionPattern()) && ServiceNationType.canChangeNation(this, ServiceNationType.getTargetNation(this, targetUrl).name())) {
            webviewStopLoading();
            ServiceNationType targetNation = ServiceNationType.getTargetNation(this, targetUrl);
            MoveNationDialog dialog = new MoveNationDialog(this, targetNation.name()) {
                @Override
                public void onCancel() {
                    ShoppingWebActivity.this.finish();
                }

                @Override
                public void onMove() {
                    Intent intent = new Intent(ShoppingWebActivity.this, IntroBannerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("isAppFinish", true);
                    intent.putExtra("appIntentUrl", targetUrl);
                    ShoppingWebActivity.this.startActivity(intent);
                    ShoppingWebActivity.this.finish();
                }

                @Override
                public void requestRelateLogin(String url) {
                    Intent intent = new Intent(ShoppingWebActivity.this, RelatedLoginActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("nextUrl", targetUrl);
                    ShoppingWebActivity.this.startActivity(intent);
                }
            };
            dialog.show();
        }
    }

    /**
     * The bridge functions are reset first, and then the start URL is reloaded with history
     * cleared.
     */
    @Override
    protected void refreshRootUrl() {
        initJsExecuteFunctions();
        webviewLoadUrlWithClearHistory(mLoadUrl);
    }

    /**
     * Shows the drawer, asks the page to run Common.InitFocus or else blur the focused element,
     * and locks every drawer side closed while the options are open.
     */
    @Override
    public void showOptionView() {
        mOptionDrawerView.setOptionDrawerVisibility(true);

        String script = "javascript: (Common.InitFocus ? Common.InitFocus() : document.activeElement.blur())";
        executeJavascriptFunction(script);

        mDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Does the same focus and lock steps as showOptionView, but only sets the drawer handle's
     * state and does not open the drawer.
     */
    @Override
    public void showOrderButton(String type, String value) {
        String script = "javascript: (Common.InitFocus ? Common.InitFocus() : document.activeElement.blur())";
        executeJavascriptFunction(script);

        mDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (mOptionDrawerView != null) {
            mOptionDrawerView.setHandleState(type, value);
        }
    }

    /**
     * Unlocks every drawer side and then relocks the start side, so only the end side can still be
     * dragged open.
     */
    @Override
    public void hideOptionView() {
        mOptionDrawerView.setOptionDrawerVisibility(false);
        mDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_UNLOCKED);
        setQsquareSideMenuLock();
    }

    @Override
    public void showTopButton(boolean isShow) {
        if (mMiniOptionBtn != null) {
            if (isShow) {
                mMiniOptionBtn.setVisibility(View.VISIBLE);
            } else {
                mMiniOptionBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The inventory data goes to the drawer chosen by getCurrentActivity, which is the child's
     * drawer when a goods-detail child is showing.
     */
    @Override
    public void getInventoryInfo(String result) {
        ShoppingWebActivity activity = getCurrentActivity();
        activity.mOptionDrawerView.setNextInventoryInfo(result);
    }

    /**
     * A hidden drawer is opened first, so the selection is applied to a drawer that is on screen.
     */
    @Override
    public void setSelectedOption(final int idx, String idxValue, final boolean isReLoadPage) {
        if (!mOptionDrawerView.isShow) {
            showOptionView();
        }
        mOptionDrawerView.setSelectedOption(idx, idxValue, isReLoadPage);
    }

    @Override
    public void setSelectedInventoryOption(String options) {
        if (!mOptionDrawerView.isShow) {
            showOptionView();
        }
        mOptionDrawerView.setSelectedInventoryOption(options);
    }

    /**
     * Records the referer, and asks the page to resync biometrics when the config has changed
     * since it was last sent. A login seen at the last page finish that has since ended restarts
     * the screen through onLogout.
     */
    @Override
    public void onResume() {
        super.onResume();

        recodeReferer(true);

        if (!TextUtils.isEmpty(mBiometricsConfigString)) {
            BiometricDataManager biometricDataManager = new BiometricDataManager(getApplicationContext());
            BiometricTotalConfig biometricTotalConfig = biometricDataManager.getBiometricTotalConfig();

            String configString = new Gson().toJson(biometricTotalConfig);
            if (!mBiometricsConfigString.equals(configString)) {
                String resyncScript = "if(window.resyncBiometricsInfoByApp){resyncBiometricsInfoByApp();}";
                executeJavascriptFunction(resyncScript);
            }
        }

        if (isUserLogin && !PreferenceLoginManager.getInstance(getApplicationContext()).isLogin()) {
            onLogout();
        }
    }

    /**
     * Runs the logout through WebLogoutHelper with a loading dialog, and reloads the page once the
     * helper reports it has finished.
     */
    @Override
    public void logout() {
        CommLoadingDialog loadingDialog = new CommLoadingDialog(this);
        WebLogoutHelper webLogoutHelper = new WebLogoutHelper(this, loadingDialog) {
            @Override
            public void logOutFinished() {
                webviewReload();
            }
        };
        webLogoutHelper.logout();
    }

    @Override
    public void appPayResult(int resultCode, String transResult, String paymentKey) {
        sendAppPayResult(resultCode, transResult, paymentKey);
    }

    @Override
    public void setOpenAffiliateCode(String affiliateCode) {
        PreferenceLoginManager.getInstance(getApplication()).setOpenAffiliateCode(affiliateCode);
    }

    @Override
    public void setOpenAffiliateCode(String affiliateCode, String affiliateName) {
        PreferenceLoginManager.getInstance(getApplication()).setOpenAffiliateInfo(affiliateCode, affiliateName);
    }

    /**
     * For facebook and twitter, the installed app gets ACTION_SEND with the text, a space and the
     * URL. Without the app, the web share page opens with the URL and text as query parameters.
     * Any other target name does nothing.
     */
    @Override
    public void shareSns(String url, String text, String targetName) {
        if ("facebook".equals(targetName)) {
            if (isInstalledApp("com.facebook.katana")) {
                Intent fbIntent = new Intent(Intent.ACTION_SEND);
                fbIntent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
                fbIntent.setType("text/plain");
                fbIntent.setPackage("com.facebook.katana");
                startActivity(fbIntent);
            } else {
                Uri.Builder builder = Uri.parse("http://www.facebook.com/sharer/sharer.php").buildUpon();
                builder.appendQueryParameter("u", url);
                builder.appendQueryParameter("t", text);
                AppUtils.sendIntentActionView(getApplicationContext(), builder.build().toString());
            }
        } else if ("twitter".equals(targetName)) {
            if (isInstalledApp("com.twitter.android")) {
                Intent fbIntent = new Intent(Intent.ACTION_SEND);
                fbIntent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
                fbIntent.setType("text/plain");
                fbIntent.setPackage("com.twitter.android");
                startActivity(fbIntent);
            } else {
                Uri.Builder builder = Uri.parse("http://twitter.com/share").buildUpon();
                builder.appendQueryParameter("url", url);
                builder.appendQueryParameter("text", text);
                AppUtils.sendIntentActionView(getApplicationContext(), builder.build().toString());
            }
        }
    }

    /**
     * Packs the three values as url, title and image in one JSON string for the private
     * showShareDialog.
     */
    @Override
    public void showShareDialog(String shareUrl, String shareTitle, String shareimg) {
        JsonObject json = new JsonObject();
        json.addProperty("url", shareUrl);
        json.addProperty("title", shareTitle);
        json.addProperty("image", shareimg);
        showShareDialog(json.toString());
    }

    /**
     * A ShareActivity already on top is given the new data in place. Otherwise a new one starts
     * with TYPE_NORMAL.
     */
    private void showShareDialog(String data) {
        Activity activity = CommApplication.getChildActivity();
        if (activity != null && activity instanceof ShareActivity) {
            ShareActivity shareActivity = (ShareActivity) activity;
            shareActivity.setChangeShareData(data);
        } else {
            Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
            intent.putExtra("type", ShareActivity.TYPE_NORMAL);
            intent.putExtra("data", data);
            startActivity(intent);
        }
    }

    @Override
    public void executeScan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivity(intent);
    }

    @Override
    public void changeUserAgent(String btn1, String btn2, String url) {
    }

    /**
     * Shows a native alert for the web page.
     *
     * @param msgParam message to show
     * @param btn1     negative button as "name|callback script"
     * @param btn2     positive button as "name|callback script"
     */
    @Override
    public void showAppAlert(String msgParam, String btn1, String btn2) {
        try {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setMessage(msgParam);
            alertBuilder.setCancelable(false);

            if (!TextUtils.isEmpty(btn2)) {
                // The text before the first | is the label and the text after it is the script run
                // on click. For example, OK|goNext() shows OK and runs javascript: goNext();. A
                // value without a | gives a button that only closes the dialog.
                final String[] button2 = btn2.split("\\|");
                alertBuilder.setPositiveButton(button2[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (button2.length > 1 && !TextUtils.isEmpty(button2[1])) {
                            executeJavascriptFunction("javascript: " + button2[1] + ";");
                        }
                    }
                });
            } else {
                // With no btn2 there is still an OK button, so the dialog, which cannot be
                // cancelled, can always be closed. With no btn1 there is no negative button.
                alertBuilder.setPositiveButton(android.R.string.ok, null);
            }

            if (!TextUtils.isEmpty(btn1)) {
                final String[] button1 = btn1.split("\\|");
                alertBuilder.setNegativeButton(button1[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (button1.length > 1 && !TextUtils.isEmpty(button1[1])) {
                            executeJavascriptFunction("javascript: " + button1[1] + ";");
                        }
                    }
                });
            }

            AlertDialog dialog = alertBuilder.create();
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            try {
                // The report uses mLoadUrl, the start URL, rather than the page currently shown.
                Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : BadTokenException", WebErrorReport.getDetailMsg(this, 0, "BadTokenException : message = " + msgParam, mLoadUrl) + "\n" + e.getLocalizedMessage(), false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Passes the stored open affiliate code, or an empty one when there is no login info, together
     * with the given code. For example, stored A1 with an empty argument runs
     * getPageShareInfo('A1', ''). The reply comes back under tag 88 for the share screen.
     */
    public void getPageShareInfo(String affiliateCode) {
        LoginInfoData infoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        String jaehuId = (infoData != null) ? infoData.getOpenAffiliateCode() : "";
        String script = "getPageShareInfo('" + jaehuId + "', '" + affiliateCode + "')";
        executeJavascriptForReturnValue(88, script);
    }

    /**
     * Tells the page whether the target can be opened before trying to open it. A target
     * containing the dbspaylah scheme also registers the callback receiver for its result
     * broadcast. Only targets that can be opened are launched.
     */
    @Override
    public void execApp(String packageName) {
        boolean result = AppUtils.canOpenIntent(getApplicationContext(), packageName);
        String script = "javascript: if(window.sytador && window.sytador.onOpenScheme) window.sytador.onOpenScheme('" + packageName + "'," + result + ");";
        executeJavascriptFunction(script);

        if (packageName.contains("dbspaylah://")) {
            registerCallbackReceiver();
        }

        if (result) {
            AppUtils.sendIntentActionView(getApplicationContext(), packageName);
        }
    }

    /**
     * Decodes the URL and hands it to the external browser only when the installed LINE app has
     * version code 230 or higher, then closes this screen. An older or missing app shows the
     * install prompt, and any other error is only printed.
     */
    @Override
    public void sendproductionInfoToLinePay(String urlString) {
        if (!TextUtils.isEmpty(urlString)) {
            try {
                urlString = URLDecoder.decode(urlString, "utf-8");

                PackageInfo packageInfo = getPackageManager().getPackageInfo("jp.naver.line.android", 0);
                int versionCode = packageInfo.versionCode;
                if (230 <= versionCode) {
                    goMobileWebBrowserApp(urlString);
                    finish();
                } else {
                    confirmLineInstall(this);
                }
            } catch (PackageManager.NameNotFoundException e) {
                confirmLineInstall(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void confirmLineInstall(Context context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("LINE Pay");
        dialog.setMessage(getString(R.string.linepay_confirm));
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.linepay_install), (dialogInterface, which) -> startWebBrowser("market://details?id=" + "jp.naver.line.android"));
        dialog.setNegativeButton(getString(R.string.linepay_cancel), (dialogInterface, which) -> dialogInterface.dismiss());
        dialog.show();
    }

    private boolean isInstalledApp(String packageName) {
        return AppUtils.isInstalledApplication(getApplicationContext(), packageName);
    }

    /**
     * Listens for the four actions that mCallBackReceiver checks.
     */
    private void registerCallbackReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wx_login_call_back");
        intentFilter.addAction("wx_pay_call_back");
        intentFilter.addAction("PAY_LAH_CALL_BACK");
        intentFilter.addAction("Login_with_App");
        // Only the app itself sends these. From Android 13 on, other apps' broadcasts are kept out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mCallBackReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mCallBackReceiver, intentFilter);
        }
    }

    /**
     * onDestroy calls this even when no step of the page ever registered the receiver, and the
     * exception thrown in that case is ignored.
     */
    private void unRegisterCallbackReceiver() {
        try {
            unregisterReceiver(mCallBackReceiver);
        } catch (IllegalArgumentException e) {
            //not registered receiver
        }
    }

    /**
     * A pay-wallet result reaches the page after 1000 ms, escaped for its quoted argument. A wx
     * pay result, -1 when missing, goes to the stored callback name if one exists. An app login
     * loads the mobile pass URL.
     */
    private BroadcastReceiver mCallBackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //Pay.La
            if (intent.getAction().equals("PAY_LAH_CALL_BACK")) {
                final String payResult = intent.getStringExtra("payResult");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        executeJavascriptFunction("javascript: if(window.sytador && window.sytador.appPaymentCallback) window.sytador.appPaymentCallback('" + escapeJsString(payResult) + "');");
                    }
                }, 1000);
                //WX
            } else if (intent.getAction().equals("wx_pay_call_back")) {
                if (mWxPayCallback != null) {
                    int callBack = intent.getIntExtra("result", -1);
                    String script = String.format("javascript:if(window.sytador.%s) window.sytador.%s('%s');", mWxPayCallback, mWxPayCallback, callBack);
                    executeJavascriptFunction(script);
                }

            } else if (intent.getAction().equals("Login_with_App")) {
                String keyValue = intent.getStringExtra("key");
                String nextUrl = intent.getStringExtra("nextUrl");
                String nation = intent.getStringExtra("nationCode");

                loadMobilePass(keyValue, nextUrl, nation);
            }
        }
    };

    /**
     * Push launches set the same refresh flags here as finish does, so leaving this screen without
     * closing it also asks for fresh server data.
     */
    @Override
    public void onPause() {
        super.onPause();

        recodeReferer(false);

        if (this.getIntent().getBooleanExtra("startFromPush", false)) {
            ContentsManager.getInstance().setEnableServerVersionRequest(true);
            AppInformationManager.getInstance(this).setNeedToRequest(true);
        }
    }

    /**
     * Error counters are reset only when a page has finished loading and this screen raised no
     * error of that kind. Otherwise they carry over to the next screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mAppLocationManager != null) {
            mAppLocationManager.destroy();
        }

        if (googleLogin != null) {
            googleLogin.disconnectGoogleApi();
        }
        unRegisterCallbackReceiver();
        WeixinUtil.unRegister();

        if (isPageLoadFinished) {
            if (!calledJavascriptError) {
                CommApplication.sJavascriptErrorCount = 0;
            }

            if (TextUtils.isEmpty(uncaughtScriptError)) {
                CommApplication.sScriptUncaughtErrorCount = 0;
            }
        }
    }

    @Override
    public String getPageUri() {
        return mPageUri;
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    /**
     * Falls back to the loaded URL until a tag 86 reply supplies a title.
     */
    @Override
    public String getPageTitle() {
        if (!TextUtils.isEmpty(mPageTitle)) {
            return mPageTitle;
        }
        return mLoadUrl;
    }

    @Override
    public void showAppSetting() {
        Intent intent = new Intent(this, SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Logs out locally through AppUtils with no loading dialog, then reloads the page.
     */
    @Override
    public void signOut() {
        AppUtils.appLogOut(getApplicationContext());
        webviewReload();
    }

    /**
     * The page answers with null when it has no getPageInfo. Tag 86 then leaves the title and
     * image unchanged.
     */
    public void getPageInfo() {
        String script = "window.getPageInfo ? getPageInfo() : null";
        executeJavascriptForReturnValue(86, script);
    }

    /**
     * Passes the name goodsInfoResult to the page's getGoodsInfo, or calls goodsInfoResult('')
     * directly when the page has no such function.
     */
    private void getGoodsInfo() {
        String functionName = "getGoodsInfo";
        String goodsInfoURL = "javascript:if(window.%s) { %s('goodsInfoResult'); } else { goodsInfoResult('') }";
        String script = String.format(goodsInfoURL, functionName, functionName);
        executeJavascriptFunction(script);
    }

    @Override
    public void goodsInfoResult(String result) {
        if (TextUtils.isEmpty(result))
            return;
    }

    @Override
    public void addWishItemList(String wishItem, String itemYN) {
        WishDataHelper.getInstance(this).addWishItemDataMap(wishItem, itemYN);
    }

    @Override
    public void removeWishItemList(String wishItem, String itemYN) {
        WishDataHelper.getInstance(this).removeWishItemDataMap(wishItem, itemYN);
    }

    /**
     * Both values are required. The JSON goes inside single quotes, so it must not contain an
     * unescaped single quote.
     */
    public void executeImageUploadCallback(String callback, String jsonData) {
        if (!TextUtils.isEmpty(callback) && !TextUtils.isEmpty(jsonData)) {
            String script = String.format("javascript:if(window.%s)%s('%s');", callback, callback, jsonData);    // if is for robust
            executeJavascriptFunction(script);
        }
    }

    /**
     * The permission request uses code 101, which onRequestPermissionsResult matches before it
     * requests the location.
     */
    @Override
    public void getLocation() {
        if (PermissionUtils.permissionCheck(ShoppingWebActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // 有位置信息权限
            requestLocation();
        } else {
            // 在APP里面跳出，权限提示窗口
            PermissionUtils.requestPermission(ShoppingWebActivity.this, 101, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 101) {
            if (PermissionUtils.verifyPermssions(grantResults)) {
                requestLocation();
            }
        }
    }

    /**
     * The first non-null fix is sent to the page, and then both the default and the registered
     * listener stop updating, so each request sends one location.
     */
    private void requestLocation() {
        if (mAppLocationManager != null) {
            mAppLocationManager.requestLocation(new AppLocationManager.RequestCallback() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location != null) {
                        setAppLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                        mAppLocationManager.canCelUpdate();
                        mAppLocationManager.canCelUpdate(mAppLocationManager.getListener());
                    }
                }
            });
        }
    }

    /**
     * Coordinates go to the page as decimal text, for example setAppLocation('1.2903','103.85').
     */
    private void setAppLocation(String latitude, String longitude) {
        String script = "javascript:if(window.setAppLocation)setAppLocation('" + latitude + "','" + longitude + "');";
        executeJavascriptFunction(script);
    }

    @Override
    public void setAbleSwipeRefresh(boolean flag) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setAbleRefresh(flag);
        }
    }

    /**
     * The next URL is chosen in order: the broadcast's own value, then the nextUrl kept from the
     * last login page, then the literal close.
     */
    private void loadMobilePass(String keyValue, String nextUrl, String nation) {
        if (TextUtils.isEmpty(nextUrl)) {
            nextUrl = TextUtils.isEmpty(mTargetUrlForLogin) ? "close" : mTargetUrlForLogin;
        }

        webviewLoadUrl(AppUtils.getMobilePassUrl(keyValue, nation, nextUrl));
    }

    @Override
    public void recodeReferer(boolean isResume) {
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererType.WEB, getPageUri());
    }

    @Override
    public void setCurrentAffiliatecode(String affiliatecode) {
        AppInitializer.sApplicationInfo.setCurrentJaehuId(affiliatecode);
    }

    /**
     * Each return to this screen attaches a new payment listener and then lets KcpConstants check
     * the result for the app's scheme. That lets a payment finished in another app load a URL here
     * or end this screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("pay", "[PayDemoActivity] called__onResume + INPROGRESS=[" + KcpConstants.getInstance().m_nStat + "]");

        KcpConstants kcpConstants = KcpConstants.getInstance();
        // 接收输入您的密码后的返回信息，重新设置。
        kcpConstants.setChangePaymentListener(new KcpConstants.ChangePaymentListener() {
            @Override
            public void webviewLoadUrl(String url) {
                ShoppingWebActivity.this.webviewLoadUrl(url);
            }

            @Override
            public void onFinishActivity(String paymentStatus) {
                finishActivity(paymentStatus);
            }
        });

        kcpConstants.checkResult(AppUtils.getSchemeString(getApplicationContext()));
    }

    /**
     * A non-null status returns RESULT_OK with the status under ActivityResult, and null returns
     * RESULT_CANCELED. Either way the screen then closes.
     */
    public void finishActivity(String paymentStatus) {
        Intent mainIntent = new Intent();

        if (paymentStatus != null) {
            mainIntent.putExtra("ActivityResult", paymentStatus);
            setResult(RESULT_OK, mainIntent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Scripts typed into the dialog run in this page, and the value they return is shown in the
     * dialog on the UI thread.
     */
    public void showUrlDialog(String currentUrl) {
        DeveloperUrlCopyDialog dialog = new DeveloperUrlCopyDialog(this, currentUrl) {
            @Override
            public void executeJavaStript(String script) {
                executeWebFunction(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(final String value) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setCallBackValue(value);
                            }
                        });
                    }
                });
            }
        };
        dialog.show();
    }

    /**
     * Qlibrary에서 이미지 검색 페이지 여는 함수
     *
     * @param url       선택한 검색 이미지 url
     * @param category1 기본 카테고리
     * @param category2 기본 카테고리
     * @param category3 기본 카테고리
     * @param category4 기본 카테고리
     */
    @Override
    public void startImageSearch(String url, String category1, String category2, String category3, String category4) {
        String[] categoryCdCds = new String[]{category1, category2, category3, category4};
        String[] categoryNames = new String[4];

        // Each category code is looked up in CategoryMultiLang with an empty default name, keeping
        // the codes and names in the same order.
        categoryNames[0] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", category1, "");
        categoryNames[1] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", category2, "");
        categoryNames[2] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", category3, "");
        categoryNames[3] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", category4, "");

        SearchInfo searchInfo = new SearchInfo(categoryCdCds, categoryNames);
        searchInfo.setImageUrl(url);

        Intent intent = new Intent(getApplicationContext(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searchInfo);
        // This overload always sends the fixed imagePV value 2343.
        intent.putExtra("imagePV", "2343");
        startActivity(intent);
    }

    /**
     * Qlibrary에서 이미지 검색 페이지 여는 함수
     *
     * @param url       선택한 검색 이미지 url
     * @param category1 기본 카테고리
     * @param category2 기본 카테고리
     * @param category3 기본 카테고리
     * @param category4 기본 카테고리
     * @param familyId  pv 리소스 정의 되었을 때 ID 값
     */
    @Override
    public void startImageSearch(String url, String category1, String category2, String category3, String category4, String familyId) {
        String[] categoryCdCds = new String[]{category1, category2, category3, category4};
        String[] categoryNames = new String[4];

        categoryNames[0] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", category1, "");
        categoryNames[1] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", category2, "");
        categoryNames[2] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", category3, "");
        categoryNames[3] = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", category4, "");

        SearchInfo searchInfo = new SearchInfo(categoryCdCds, categoryNames);
        searchInfo.setImageUrl(url);

        Intent intent = new Intent(getApplicationContext(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searchInfo);

        // Without a familyId no imagePV extra is sent, unlike the five-argument form.
        if (!TextUtils.isEmpty(familyId)) {
            intent.putExtra("imagePV", familyId);
        }

        startActivity(intent);
    }

    /**
     * Qlibrary에서 파라미터 정의 할 수 있도록
     */
    @Override
    public void openQsquareItem(String tabType, String userType, String afterUrl, String beforeUrl, String callBack, String folderName, String entryPoint, String maxwidth, String maxheight) {

        // Packs the parameters as JSON under new names: afterUrl becomes postUrl, beforeUrl
        // myItemUrl, callBack callback, folderName folder, entryPoint basePath, maxwidth width and
        // maxheight height. A JSONException is only printed, and whatever was added so far is
        // still sent.
        JSONObject object = new JSONObject();

        try {
            object.put("tabType", tabType);
            object.put("userType", userType);
            object.put("postUrl", afterUrl);
            object.put("myItemUrl", beforeUrl);
            object.put("callback", callBack);
            object.put("folder", folderName);
            object.put("basePath", entryPoint);
            object.put("width", maxwidth);
            object.put("height", maxheight);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        startCameraModuleActivity(object.toString(), true);
    }

    @Override
    public void openQsquareMultiItem(String data) {
        startCameraModuleActivity(data, false);
    }

    /**
     * Started for a result with code 49, which onActivityResult sends back to the page as an
     * upload callback.
     */
    private void startCameraModuleActivity(String jsonData, boolean isFunction) {
        Intent intent = new Intent(getApplicationContext(), CameraActivity.class);

        intent.putExtra("jsonData", jsonData);
        intent.putExtra("function", isFunction);    // true 일때는 1개만, false 일 때는 멀티 업로드

        startActivityForResult(intent, 49);
    }

    @Override
    public void changeCurrency(String currency) {
        PriceUtils.changeCurrencyInfo(getApplicationContext(), CurrencyDataHelper.getInstance(), currency, "");
    }

    /**
     * Registers with the app id from the request. Only when pay is supported are the callback
     * stored and the receiver registered, both before the pay request goes out. A request that
     * fails to parse to an object does nothing.
     */
    @Override
    public void requestWxPay(String jsonStr) {
        WxPayData wxPayData = new Gson().fromJson(jsonStr, WxPayData.class);

        if (wxPayData != null) {
            WeixinUtil.regToWx(this, wxPayData.getAppId());
            if (WeixinUtil.isPaySupport()) {
                mWxPayCallback = wxPayData.getCallback();
                registerCallbackReceiver();
                WeixinUtil.requestPay(wxPayData.getPayReq());
            }
        }
    }

    /**
     * Name of the page function, under window.sytador, that receives the wx pay result code.
     */
    private String mWxPayCallback;
    /**
     * Page callback for the bill-pay result. The empty default makes onActivityResult skip the
     * page call until a request has stored a name.
     */
    private String mNetsPayCallback = "";

    /**
     * Answers Y or N to the named page callback, based on the stored login state.
     */
    @Override
    public void isAppLogin(String callback) {
        String isLogin = PreferenceLoginManager.getInstance(getApplicationContext()).isLogin() ? "Y" : "N";
        String script = String.format("javascript:if(window.%s) window.%s('%s');", callback, callback, isLogin);
        executeJavascriptFunction(script);
    }

    @Override
    public void showScrollTopButton(boolean isShow) {
        if (mScrollTopBtn != null) {
            if (isShow) {
                mScrollTopBtn.setVisibility(View.VISIBLE);
            } else {
                mScrollTopBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The adult code is stored only while login info exists.
     */
    @Override
    public void updateUserAdultInfo(String adultCd) {
        if (PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue() != null)
            PreferenceLoginManager.getInstance(this).setAdultValue(adultCd);
    }

    @Override
    public void updateGenderInfoForMember(String gender) {
        if (PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue() != null) {
            PreferenceLoginManager.getInstance(this).setGenderValue(gender);
        }
    }

    @Override
    public void resetLogin() {
        final long clock = System.currentTimeMillis();
        // One minute in milliseconds. Calls at 0 s and 30 s run once, and a call at 61 s runs
        // again. Cookies are cleared even without a stored key. With a key, MobilePass is loaded
        // so the user logs in again and returns to the current page.
        long interval = 1 * 60 * 1000L;

        // Runs at most once per interval
        if (clock - resetLoginClock > interval) {
            resetLoginClock = clock;

            try {
                Logger.getInstance().report(false, "Js interface", Log.INFO, "WebView resetLogin() called.", mLoadUrl, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
            CookieUtils.removeCookie();

            if (!TextUtils.isEmpty(keyValue)) {
                UriHelper resetLoginUrl = new UriHelper(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/MobilePass.aspx");
                resetLoginUrl.addParameter("next_url", mCurrentUrl, true);
                resetLoginUrl.addParameter("key_value", keyValue, true);

                webviewLoadUrl(resetLoginUrl.getUri().toString());
            }
        }
    }

    /**
     * Set once a script error on the site domain has been reported. onDestroy then leaves the
     * app-wide count as it is.
     */
    private boolean calledJavascriptError = false;


    /**
     * Only errors while the current page is on the site's cookie domain count. The shared count is
     * raised before the report is sent. On the third error the cache is cleared, the page reloaded
     * and the count set back to zero, so errors one and two are only reported.
     */
    @Override
    public void onJavascriptError(String data) {
        if (!TextUtils.isEmpty(data)) {
            UriChecker uriChecker = new UriChecker(mCurrentUrl);
            if (uriChecker.hasTargetHost(AppInitializer.sApplicationInfo.getSiteCookieDomain())) {
                calledJavascriptError = true;

                try {
                    Logger.getInstance().report(false, "JavascriptError", Log.ERROR, "JavascriptError : " + data, WebErrorReport.getDetailMsg(getApplicationContext(), ++CommApplication.sJavascriptErrorCount, data, mCurrentUrl), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //3번 retry.
                if (CommApplication.sJavascriptErrorCount >= 3) {

                    CommApplicationUtils.clearWebViewCache(getWebView());
                    webviewLoadUrl(mCurrentUrl);

                    CommApplication.sJavascriptErrorCount = 0;
                }
            }
        }
    }

    /**
     * When false, webActivityBack returns at once, though an open drawer still closes on Back.
     */
    private boolean backStepEnable = true;

    @Override
    public void setEnableBackButton(boolean enable) {
        this.backStepEnable = enable;
    }

    /**
     * Last console error that matched the check. initWebSettings clears it, getHtml sends it with
     * the HTML report, and onDestroy keeps the shared count while it is non-empty.
     */
    private String uncaughtScriptError;

    /**
     * Reports the page HTML as a file together with the last console error, clears the WebView
     * cache, reloads the current page and sets the shared count to zero.
     */
    @Override
    public void getHtml(String html) {
        if (!TextUtils.isEmpty(html)) {
            try {
                Logger.getInstance().reportFile(Log.ERROR, "JavascriptError", WebErrorReport.getDetailMsg(getApplicationContext(), 0, uncaughtScriptError, mCurrentUrl), html);
                CommApplicationUtils.clearWebViewCache(getWebView());
                webviewLoadUrl(mCurrentUrl);
                CommApplication.sScriptUncaughtErrorCount = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A logged-in user whose last login gender is M or F, in any case, keeps it. A logged-out
     * user, or any other stored value, takes the page's value.
     */
    @Override
    public void changeGender(String gender) {
        if (!TextUtils.isEmpty(gender)) {
            PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(getApplicationContext());
            String lastLoginGenderValue = loginManager.getLastLoginGenderValue();

            if (!loginManager.isLogin() || (!"M".equalsIgnoreCase(lastLoginGenderValue) && !"F".equalsIgnoreCase(lastLoginGenderValue))) {
                loginManager.setGenderValue(gender);
            }
        }
    }

    @Override
    public void openSellerShopPage(String url) {
        startWebActivity(url);
    }

    /**
     * The review prompt shows only when the installed version name differs from the version last
     * reviewed.
     */
    @Override
    public void requestStoreReview() {
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String nowVersion;

        nowVersion = pi.versionName;

        if (!DefaultDataManager.getInstance(getApplicationContext()).getReviewedVersion().equals(nowVersion)) {
            AppUtils.showAlertReview(this, nowVersion);
        }
    }

    @Override
    public void changeMyLanguage(String lang) {
    }

    @Override
    public void vibrateDevice(int milliseconds) {
        VibratorManager vibratorManager = new VibratorManager(getApplicationContext());
        vibratorManager.vibrate(milliseconds);
    }

    /**
     * The JSON sent to the page is also kept for the comparison in onResume.
     */
    @Override
    public void getBiometricTotalConfig(String callBack) {
        BiometricDataManager biometricDataManager = new BiometricDataManager(getApplicationContext());
        BiometricTotalConfig biometricTotalConfig = biometricDataManager.getBiometricTotalConfig();

        String result = new Gson().toJson(biometricTotalConfig);
        executeJsonStringCallback(result, callBack);
        mBiometricsConfigString = result;
    }

    /**
     * Only needAuth Y is handled. A missing key, password or callback reports RESULT_NO_PASSWORD
     * without a prompt. Otherwise the password is saved only after biometric authentication
     * succeeds.
     */
    @Override
    public void saveBiometricInfo(String needAuth, final String key, final String password, final String callBack) {
        if ("Y".equalsIgnoreCase(needAuth)) {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(callBack) || TextUtils.isEmpty(password)) {
                BiometricsSaveResult result = new BiometricsSaveResult(BiometricsSaveResult.RESULT_NO_PASSWORD, "웹에서 전달 된 Param 값 없음", key);
                String resultString = new Gson().toJson(result);
                executeJsonStringCallback(resultString, callBack);

                return;
            }

            mBiometricManager = new BiometricManager(this);
            mBiometricManager.authenticate(new BiometricSimpleListener() {
                @Override
                public void onSucceeded() {
                    String custNo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue().getCustNo();
                    // Save Qcoin Password or other Password
                    String qcoinWalletAddress = PreferenceLoginManager.getInstance(getApplicationContext()).getQcoinWalletAddress();
                    BiometricDataManager biometricDataManager = new BiometricDataManager(getApplicationContext());
                    biometricDataManager.saveBiometricsData(custNo, key, password);

                    // If key is equal to id of Wallet, then register Biometric
                    // in case of "forget password issue" ...
                    if (key.equals(qcoinWalletAddress)) {
                        biometricDataManager.saveBiometricsData(custNo, "QCOIN_FINDPW", password);
                    } else if (key.equals("QCOIN_FINDPW") && !TextUtils.isEmpty(qcoinWalletAddress)) {
                        // The pairing works both ways: saving under QCOIN_FINDPW also saves under
                        // the wallet address when one is known.
                        biometricDataManager.saveBiometricsData(custNo, qcoinWalletAddress, password);
                    }

                    BiometricsSaveResult result = new BiometricsSaveResult(BiometricsSaveResult.RESULT_OK, "저장 완료", key);
                    String resultString = new Gson().toJson(result);
                    executeJsonStringCallback(resultString, callBack);
                }

                @Override
                public void onFailed(int code) {
                    BiometricsSaveResult result = new BiometricsSaveResult(BiometricsSaveResult.RESULT_FAIL_BIOMETRIC, "생체 인증 실패", key);
                    // Lockout codes from FingerprintManager become the matching lockout error
                    // codes. Any other failure code keeps the default error of the result.
                    if (code == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                        result.setErrorCode(CustBiometricsLoadResult.ERROR_LOCKOUT);
                    } else if (code == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                        result.setErrorCode(CustBiometricsLoadResult.ERROR_LOCKOUT_PERMANENT);
                    }
                    String resultString = new Gson().toJson(result);
                    executeJsonStringCallback(resultString, callBack);
                }

                @Override
                public void onCancelled() {
                    BiometricsSaveResult result = new BiometricsSaveResult(BiometricsSaveResult.RESULT_CANCEL_BIOMETRIC, "생체 인증 취소", key);
                    String resultString = new Gson().toJson(result);
                    executeJsonStringCallback(resultString, callBack);
                    // After a cancel, a changed enrolment also removes the sytador_fingerprint key
                    // from the key store.
                    if (mBiometricManager.isChangedBiometricAuth()) {
                        QKeyStoreManager.getInstance().removeKey("sytador_fingerprint");
                    }
                }

                // A changed enrolment removes all biometric data and the key before failure is
                // reported with ERROR_FAILED_DELETE_ENTRY.
                @Override
                public void onBiometricChanged() {
                    BiometricDataManager biometricDataManager = new BiometricDataManager(getApplicationContext());
                    biometricDataManager.deleteBiometricsData("all");

                    QKeyStoreManager.getInstance().removeKey("sytador_fingerprint");
                    BiometricsSaveResult result = new BiometricsSaveResult(BiometricsSaveResult.RESULT_FAIL_BIOMETRIC, "생체 인증 실패", key);
                    result.setErrorCode(CustBiometricsLoadResult.ERROR_FAILED_DELETE_ENTRY);

                    String resultString = new Gson().toJson(result);
                    executeJsonStringCallback(resultString, callBack);
                }
            });
        }
    }

    /**
     * Uses the shared BiometricDataManager instance, while the save path creates its own. On
     * success, the stored entry for the key is sent as JSON to the callback.
     */
    @Override
    public void requestBiometricAuth(final String key, final String onAuthCompleteCallback) {
        mBiometricManager = new BiometricManager(this);
        mBiometricManager.authenticate(new BiometricSimpleListener() {
            @Override
            public void onSucceeded() {
                BiometricDataManager biometricDataManager = BiometricDataManager.getInstance(getApplicationContext());
                CustBiometricsLoadResult result = biometricDataManager.loadBiometricsData(key);

                String resultString = new Gson().toJson(result);
                executeJsonStringCallback(resultString, onAuthCompleteCallback);
            }

            @Override
            public void onFailed(int code) {
                CustBiometricsLoadResult result = new CustBiometricsLoadResult(CustBiometricsLoadResult.RESULT_BIOMETRIC_FAIL, "생체 인식 실패", key);
                if (code == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    result.setErrorCode(CustBiometricsLoadResult.ERROR_LOCKOUT);
                } else if (code == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                    result.setErrorCode(CustBiometricsLoadResult.ERROR_LOCKOUT_PERMANENT);
                }
                String resultString = new Gson().toJson(result);
                executeJsonStringCallback(resultString, onAuthCompleteCallback);
            }

            @Override
            public void onCancelled() {
                CustBiometricsLoadResult result = new CustBiometricsLoadResult(CustBiometricsLoadResult.RESULT_BIOMETRIC_CANCELED, "생체 인식 취소", key);
                String resultString = new Gson().toJson(result);
                executeJsonStringCallback(resultString, onAuthCompleteCallback);
            }

            @Override
            public void onBiometricChanged() {
                // On this path the callback is answered before the data and key are removed.
                CustBiometricsLoadResult result = new CustBiometricsLoadResult(CustBiometricsLoadResult.RESULT_BIOMETRIC_CHANGED, "생체 인식 정보 변경", key);
                String resultString = new Gson().toJson(result);
                executeJsonStringCallback(resultString, onAuthCompleteCallback);

                BiometricDataManager biometricDataManager = BiometricDataManager.getInstance(getApplicationContext());
                biometricDataManager.deleteBiometricsData("all");

                QKeyStoreManager.getInstance().removeKey("sytador_fingerprint");
            }
        });
    }

    /**
     * Deletes the key and its partner: deleting the wallet address also deletes QCOIN_FINDPW, and
     * the other way round. An empty key reports -1 without deleting anything, and a non-empty key
     * always reports 0.
     */
    @Override
    public void deleteBiometricConfig(String optionalKey, String callBack) {
        BiometricDeleteResult result;

        if (!TextUtils.isEmpty(optionalKey)) {
            String qcoinWalletAddress = PreferenceLoginManager.getInstance(getApplicationContext()).getQcoinWalletAddress();
            BiometricDataManager biometricDataManager = new BiometricDataManager(getApplicationContext());
            biometricDataManager.deleteBiometricsData(optionalKey);

            if (optionalKey.equals(qcoinWalletAddress)) {
                biometricDataManager.deleteBiometricsData("QCOIN_FINDPW");
            } else if (optionalKey.equals("QCOIN_FINDPW")) {
                biometricDataManager.deleteBiometricsData(qcoinWalletAddress);
            }
            result = new BiometricDeleteResult(0, "삭제 성공");
        } else {
            result = new BiometricDeleteResult(-1, "삭제 실패");
        }

        String resultString = new Gson().toJson(result);
        executeJsonStringCallback(resultString, callBack);
    }

    /**
     * Loads the plain entry for the key with no biometric prompt and sends the result as JSON.
     */
    @Override
    public void getAuthInfoWithoutBiometric(String key, String callBack) {
        BiometricDataManager biometricDataManager = new BiometricDataManager(getApplicationContext());
        CustNonBiometricsLoadResult result = biometricDataManager.loadNonBiometricsData(key);

        String resultString = new Gson().toJson(result);
        executeJsonStringCallback(resultString, callBack);
    }

    /**
     * Checks run in order: platform below API 18, empty key, empty value, then login. Only a
     * logged-in user's value is saved, under their customer number.
     */
    @Override
    public void saveAuthInfoWithoutBiometric(final String key, String value, String callBack) {
        CustNonBiometricsSaveResult result;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            result = new CustNonBiometricsSaveResult(key, CustNonBiometricsSaveResult.RETURN_CODE_NOT_SUPPORT_VERSION);
        } else if (TextUtils.isEmpty(key)) {
            result = new CustNonBiometricsSaveResult(key, CustNonBiometricsSaveResult.RETURN_CODE_NO_KEY);
        } else if (TextUtils.isEmpty(value)) {
            result = new CustNonBiometricsSaveResult(key, CustNonBiometricsSaveResult.RETURN_CODE_NO_DATA);
        } else {
            if (PreferenceLoginManager.getInstance(getApplicationContext()).isLogin()) {
                String custNo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue().getCustNo();

                BiometricDataManager biometricDataManager = new BiometricDataManager(getApplicationContext());
                biometricDataManager.saveNonBiometricsData(custNo, key, value);

                result = new CustNonBiometricsSaveResult(key, CustNonBiometricsSaveResult.RETURN_CODE_SUCCESS);
            } else {
                // If not login return this result.
                result = new CustNonBiometricsSaveResult(key, CustNonBiometricsSaveResult.RETURN_CODE_FAIL);
            }
        }

        String resultString = new Gson().toJson(result);
        executeJsonStringCallback(resultString, callBack);
    }

    /**
     * An empty key reports RETURN_CODE_NO_KEY without touching storage. Otherwise the manager's
     * own result is sent.
     */
    @Override
    public void deleteAuthInfoWithoutBiometric(String key, String callBack) {
        CustNonBiometricsDeleteResult result;

        if (!TextUtils.isEmpty(key)) {
            BiometricDataManager biometricDataManager = new BiometricDataManager(getApplicationContext());
            result = biometricDataManager.deleteNonBiometricsData(key);
        } else {
            result = new CustNonBiometricsDeleteResult(key, CustNonBiometricsDeleteResult.RETURN_CODE_NO_KEY);
        }

        String resultString = new Gson().toJson(result);
        executeJsonStringCallback(resultString, callBack);
    }

    @Override
    public void syncFollowTweet() {
        PreferenceManager.getInstance(CommApplication.sAppContext).putBoolean("tweets_sync", true);
    }

    /**
     * Runs on the UI thread and puts the JSON in single quotes. For example, callback onSaved with
     * {"a":1} runs javascript:if(window.onSaved)onSaved('{"a":1}');.
     */
    private void executeJsonStringCallback(final String jsonString, final String callback) {
        runOnUiThread(() -> {
            String script = String.format("javascript:if(window.%s)%s('%s');", callback, callback, jsonString);
            executeJavascriptFunction(script);
        });
    }

    @Override
    public void startPDFFileViewer(String uri) {
        AppUtils.startPDFFileViewer(this, uri);
    }

    /**
     * Restarts this screen with its own intent and no transition animation, so the page loads
     * again under the new setting. The currency, ship-to and logout handlers below do the same.
     */
    @Override
    public void onChangedLanguage() {
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onChangedCurrency() {
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onChangedShipTo() {
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Same restart. onResume also calls it when a login seen at the last page finish has ended.
     */
    @Override
    public void onLogout() {
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Interface Bridge.
     */
    @Override
    public void setIsAbleRefresh(boolean canRefresh) {
        
    }

    @Override
    public void setAppHeaderToolbarHidden(String value) {
        
    }

    @Override
    public void setEnablePageScroll(String state) {

    }

    @Override
    public void initLiveTalkType(String type) {
        
    }

    @Override
    public void openTab(String tabPageURL, String token) {
        
    }

    @Override
    public void initTitle(String type, boolean isLangageChange) {
        
    }

    @Override
    public void initTitle(String leftButtonType, float widthBasePx, boolean visibleTitle) {
        
    }

    @Override
    public void initTitle(String title) {
        
    }

    @Override
    public void showTitle(boolean isShow) {
        
    }

    @Override
    public void canOpenScanner(String callbackFunction) {
        
    }

    @Override
    public void checkEnableSamsungPay(String arg) {
        
    }

    @Override
    public void requestSamsungInAppPay(String arg) {
        
    }

    @Override
    public void checkEnableSamsungPass(String arg) {
        
    }

    @Override
    public void initiateSamsungPassAuthService(String callBackFunction) {
        
    }

    @Override
    public void initCharityBadgeYN(String isOpen) {
        
    }

    @Override
    public void initFellowingYN(String isOpen) {
        
    }

    @Override
    public void hideTodaysViewList() {
        
    }

    @Override
    public void showTodaysViewList() {
        
    }

    @Override
    public void initLeftButton(String type, String param) {
        
    }

    @Override
    public void showLeftButton(boolean isShow) {
        
    }

    @Override
    public void initRightButton(String type, String param) {
        
    }

    @Override
    public void showRightButton(boolean show) {
        
    }

    @Override
    public void setListViewChangeButton(String btnType, String callback) {
        
    }

    @Override
    public void showListViewChangeButton(boolean isShow) {
        
    }

    @Override
    public void showReviewListChangeButton(boolean show) {
        
    }

    @Override
    public void showTodaysButton(boolean isShow) {
        
    }

    @Override
    public void showTodaysButton(boolean isShow, int todaysSize) {
        
    }

    @Override
    public void goHome() {
        
    }

    @Override
    public void showQsquareMngButton(boolean show) {
        
    }

    @Override
    public void changeWebSettingsForKcp(boolean is2ndDepth) {

    }

    @Override
    public void setWebHistoryBackFunction(String functionName) {
        
    }

    @Override
    public String getIframeId() {
        return null;
    }

    @Override
    public void notifyLoginDataChanged() {

    }

    @Override
    public void notifyTodaysViewDataChanged() {

    }

    @Override
    public void applySetting(String settingType, String function1, String function2, String data) {
        
    }

    @Override
    public void openEticketList() {
        
    }

    @Override
    public void openEticketDetail(String no) {
        
    }

    @Override
    public void scanCreditCardInfo(String functionName) {
        
    }

    @Override
    public void loginWithQoo10App() {
        
    }

    @Override
    public void openPopup(String popupUrl, String title, String closeFunction) {
        
    }

    @Override
    public void openDeliveryConfirmPage(String orderId) {
        
    }

    @Override
    public void saveQCoinPassword(String password, String accessKey, String function) {
        
    }

    @Override
    public void loadQCoinPassword(String accessKey, String function) {
        
    }

    @Override
    public void existsQCoinPassword(String accessKey, String function) {
        
    }

    @Override
    public void setNavigationType(String type) {
        
    }

    @Override
    public void loginWithWeixin(String function) {
        
    }

    @Override
    public void openQCoinWalletSettingPage(String loginId, String walletType) {
        
    }

    @Override
    public void mobilePrint(String printUrl) {
        
    }

    @Override
    public void print(String printUrl) {
        
    }

    @Override
    public void sendCriteoProductInfo(String value, double price) {
        
    }

    @Override
    public void sendCriteoTransactionInfo(String orderCode, String productCode) {
        
    }

    @Override
    public void sendPurchaseRemarketingForGoogleAds(String packageValue, String pv) {
        
    }

    @Override
    public void sendPurchaseConversionForGoogleAds(String event) {
        
    }

    @Override
    public void sendPurchaseInfoToTune(String event) {
        
    }

    @Override
    public void addTodaysViewSpecial(String data) {
        
    }

    @Override
    public void setLocationRequestSettings(String locationAccuracy,String distanceFilter, String callback) {

    }

    @Override
    public void onSignInComplete(String email) {
        
    }

    @Override
    public void onRegisterComplete(String email) {
        
    }

    @Override
    public void onSearchGeometryCompleted(QLocationManager.GeometryInfo geometryInfo) {
        
    }

    @Override
    public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo searchAddressInfo) {
        
    }

    @Override
    public void showSelectNationDialog() {
        
    }

    @Override
    public void sendRedeemResultByNFC(String isSuccess, String failUrl, String code) {
        
    }

    @Override
    public void showSelectAllButton(boolean show, String type) {
        
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture){

    }
}
