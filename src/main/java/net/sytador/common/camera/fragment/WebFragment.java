/*
 * Shows one web page in a WebView and serves as the bridge that the page's scripts call into for
 * sharing, navigation, login state, location and error reporting. create() puts the raw URL in the
 * arguments, onCreate() turns it into mLoadUrl by making it absolute and adding tracking
 * parameters, and onCreateView() wires the refresh and error views and then initWebSettings()
 * loads that URL. Links whose path differs from mLoadUrl's are handed to new activities, and
 * popups and shares go to dedicated activities. Script errors are counted in a static counter on
 * CommApplication that every instance of this fragment shares; the third matching console error
 * makes the page send its HTML back through getHtml(), which reports it, clears the cache and
 * reloads.
 */
package net.sytador.common.camera.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.newweb.CommWebBaseActivity;
import net.sytador.common.newweb.PopupWebViewActivity;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.main.ObservableWebView;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.CommShareDialogHelper;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.views.DeveloperUrlCopyDialog;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.location.QLocationManager;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebBaseFragment;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;

public class WebFragment extends QooWebBaseFragment implements QLocationManager.OnLocationManagerEventListener, ContentsControllable {
    /**
     * Set on the first finished page load; onDestroy() resets the shared script-error counter only
     * when this is true.
     */
    private boolean isPageLoadFinished = false;
    private static final String URL_KEY = "url";

    private Button mWebViewUrlButton;
    private SwipeLayoutView mRefreshView;
    private NetworkErrorView mErrorView;
    private WebView webview;
    /**
     * onCreate() builds mLoadUrl from the arguments only while this is false.
     */
    private boolean changeLoadUrl = false;
    /**
     * mLoadUrl is the URL this fragment was opened with, after normalising; mCurrentUrl is the
     * last URL that finished loading, and it drives addProtocol() and the reload in getHtml().
     */
    private String mCurrentUrl, mLoadUrl; // 로드 된 Url (서버에서 보내온 Url) + 이동된 Url;
    private QLocationManager mLocationManager;
    /**
     * Login state as last seen, compared in onResume() to detect a login or logout that happened
     * elsewhere.
     */
    private boolean isLogin;
    /**
     * Last console message that WebErrorReport matched as a script error, or empty when none has
     * been seen since initWebSettings().
     */
    private String uncaughtScriptError;

    /**
     * Taken from CommApplication in onCreate(); when it is non-null, procOpenerFunc() casts it to
     * CommWebBaseActivity to run the callback script there.
     */
    private Activity parentActivity;

    /**
     * Factory: the URL travels in the argument bundle under URL_KEY, so the fragment can be
     * rebuilt from its arguments and onCreate() can read it back.
     */
    public static WebFragment create(String url) {
        WebFragment fragment = new WebFragment();

        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so onCreate() does not run again and
        // mLoadUrl is not rebuilt, but onCreateView() still runs and reloads mLoadUrl in a fresh
        // WebView.
        setRetainInstance(true);

        parentActivity = CommApplication.getParentActivityFromWebFragment();

        if (changeLoadUrl == false) {
            // mLoadUrl is set to the raw argument before normalising, because getAvailableUrl()
            // compares its input with mLoadUrl: a hostless relative value like "x.aspx" equals it
            // and so gets the site URL plus "/gmkt.inc/" prefixed.
            mLoadUrl = getArguments().getString(URL_KEY);
            mLoadUrl = getAvailableUrl(mLoadUrl);

            addTrackingParamsUrl();

            // Appended as plain text after addTrackingParamsUrl(), so it comes after any referer
            // parameters UriHelper added.
            mLoadUrl = mLoadUrl + "&__initpage=Y";
            isLogin = PreferenceLoginManager.getInstance(getActivity()).isLogin();
        }
    }

    /**
     * Any earlier manager is disconnected before a new one is made, so repeated onCreateView()
     * calls on the retained instance leave one connection; getLocation() depends on this having
     * run.
     */
    private void initLocation() {
        if (mLocationManager != null) {
            mLocationManager.disconnect();
        }
        mLocationManager = QLocationManager.newInstance(getActivity());
        mLocationManager.init();
        mLocationManager.setOnSearchAddressEventListener(this);
        mLocationManager.connect();
    }

    /**
     * Consumes the stored tracking data, a comma-separated "page number,value" pair, and appends
     * it as referer_page_no and referer_page_value. For example, stored "120,main" adds
     * referer_page_no=120 and referer_page_value=main. The stored value is cleared right after
     * reading, so only one load carries it.
     */
    private void addTrackingParamsUrl() {
        try {
            // Works on a local copy and writes the field back only at the end, so a parse failure
            // in UriHelper leaves mLoadUrl as it was.
            String mLoadUrl = this.mLoadUrl;

            UriHelper helper = new UriHelper(mLoadUrl);
            new UriChecker(mLoadUrl);

            String[] referer = PreferenceManager.getInstance(CommApplication.sAppContext).getTrackingData().split(",");
            PreferenceManager.getInstance(CommApplication.sAppContext).setTrackingData("", "");

            if (referer[0] != null) {
                helper.addParameter("referer_page_no", referer[0], true);
            }

            // A stored value with no comma yields a one-element array, so the second parameter is
            // added only when a value follows the comma.
            if (referer.length > 1) {
                if (referer[1] != null) {
                    helper.addParameter("referer_page_value", referer[1], true);
                }
            }

            mLoadUrl = helper.getUri().toString();

            this.mLoadUrl = mLoadUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_web, container
                , false);

        mRefreshView = (SwipeLayoutView) rootView.findViewById(R.id.swipe_refresh_layout);


        // One specific package name gets its own theme colour for the refresh spinner; every other
        // build uses the red shopping colour.
        if (getContext().getPackageName().equals("xyz.quube.shopping.tablet")) {
            mRefreshView.setColorSchemeColors(getResources().getColor(R.color.quube_theme_color));
        } else {
            mRefreshView.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        }

        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webviewReload();

                // The spinner is cleared after 500 ms whatever the reload does;
                // onPageStartedForUi() and onPageFinishedForUi() set and clear it again for the
                // real load.
                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 500);
            }
        });

        mErrorView = (NetworkErrorView) rootView.findViewById(R.id.errorView);
        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the URL the fragment was opened with, not mCurrentUrl, and hides the
                // error view that onReceivedError() showed.
                webviewLoadUrl(mLoadUrl);
                mErrorView.setVisibility(View.GONE);
            }
        });

        // The layout must hold an ObservableWebView under this id, or the cast throws.
        webview = (ObservableWebView) rootView.findViewById(R.id.scroll_view);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebViewUrlButton = (Button) rootView.findViewById(R.id.show_url_mode_button);

        // initWebSettings() ends by loading mLoadUrl, so the views must be bound first;
        // initLocation() then prepares the manager that getLocation() uses.
        initWebSettings(webview);
        initLocation();
        showUrlButton();
        return rootView;
    }

    private void initWebSettings(WebView webView) {
        // Starting empty means onDestroy() can reset the shared error counter unless a script
        // error is recorded on this page.
        uncaughtScriptError = "";

        // Header data is built now, after onCreate() has set mLoadUrl, so the Referrer decision in
        // getWebHeaderInfoData() sees the final URL.
        setWebView(webView, getWebHeaderInfoData(getActivity()), AppInitializer.sApplicationInfo);
        setWebViewDebugingEnabled(DefaultDataManager.getInstance(getActivity()).isWebViewDebugEnabled());
        setWebChromeClient(new QooWebChromeClient(getActivity()) {
            // The dialog is shown on the child activity when one is registered, otherwise on this
            // fragment's activity. It cannot be cancelled, so the JsResult is always confirmed,
            // and returning true stops the WebView from showing its own alert while the page's
            // script waits for it.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Activity activity = WebFragment.this.getActivity();
                if (CommApplication.getChildActivity() != null) {
                    activity = CommApplication.getChildActivity();
                }
                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                Activity activity = WebFragment.this.getActivity();
                if (CommApplication.getChildActivity() != null) {
                    activity = CommApplication.getChildActivity();
                }
                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Only runs when WebErrorReport enables script-error reporting for this activity
                // and the message is recognised as an error.
                if (WebErrorReport.checkScriptError(WebFragment.this.getActivity())) {
                    String message = consoleMessage.message();
                    if (WebErrorReport.checkConsoleMessage(message)) {
                        WebFragment.this.uncaughtScriptError = message;

                        // The counter is static and shared by every WebFragment. From the third
                        // matching error on, each further one asks the page to send its whole HTML
                        // to window.sytador.getHtml, which arrives in getHtml() below, where the
                        // counter is reset.
                        if (++CommApplication.sScriptUncaughtErrorCount >= 3) {
                            WebFragment.this.executeJavascriptFunction("javascript:window.sytador.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                        }
                    }
                }

                return super.onConsoleMessage(consoleMessage);
            }
        });

        // The user agent is set before the first load, so the initial request already carries it.
        setCustomUserAgent(AppUtils.getCustomUserAgent(getActivity()));
        // History is cleared because this is the fragment's first page, so back navigation inside
        // the WebView cannot return to an earlier page from a previous view.
        webviewLoadUrlWithClearHistory(mLoadUrl);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds the extra request data for the WebView: affiliate code, language and currency from
     * app settings, plus headers for location, network state and last login gender.
     */
    protected QooWebLoadInfoData getWebHeaderInfoData(Context context) {
        QooWebLoadInfoData webLoadInfo = new QooWebLoadInfoData();
        webLoadInfo.setJaehuId(AppInitializer.sApplicationInfo.getAffiliateCd());
        webLoadInfo.setLangCode(DefaultDataManager.getInstance(context).getLanguageType());
        webLoadInfo.setCurrency(AppInitializer.sApplicationInfo.getCurrencyCode());

        Map<String, String> headerInfo = new HashMap<>();
        headerInfo.put("Sytador-Location-Info", AppUtils.getLocationInfo(context));
        headerInfo.put("Sytador-Network-State", AppUtils.getNetworkState(context));
        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(context).getLastLoginGenderValue());
        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(context).getLastLoginGenderValue());

        // Referrer is sent only when mLoadUrl is known and is not a login page; an empty mLoadUrl,
        // as before onCreate(), skips it.
        if (!TextUtils.isEmpty(mLoadUrl) && !new UriChecker(mLoadUrl).isLoginWebView()) {
            headerInfo.put("Referrer", RefererDataManager.getInstance(getActivity()).getRefererData());
        }

        webLoadInfo.setHeaderInfo(headerInfo);
        return webLoadInfo;
    }

    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView webView, String url) {
        QLog.i("WebFragment", "shouldOverrideUrlLoadingForUi : " + url);

        hideKeyboard();
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }

        UriHelper currentHelper = new UriHelper(mLoadUrl);
        String currentPath = currentHelper.getPath();
        if (!url.toLowerCase().contains(currentPath.toLowerCase())) {
            // Pages opened from a "DynamicAD/" URL keep navigating inside this WebView; all others
            // stop loading here and open the link as a new web activity.
            if (mLoadUrl.contains("DynamicAD/")) {
                webView.stopLoading();
                webView.loadUrl(url);
            } else {
                webView.stopLoading();
                startWebActivity(url);
            }
        }
    }

    @Override
    protected void onPageStartedForUi(WebView view, String url, Bitmap favicon) {
        QLog.i("WebFragment", "onPageStartedForUi : " + url);

        if (mRefreshView != null) {
            mRefreshView.setRefreshing(true);
        }

        hideKeyboard();
    }

    @Override
    public void hideKeyboard() {
        // getView() is null before onCreateView() and after the view is destroyed, and then there
        // is no window token to hide the keyboard from.
        if (getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void scrollTop() {
        if (webview != null) {
            webview.scrollTo(0, 0);
        }
    }

    @Override
    protected void onPageFinishedForUi(WebView webView, String url) {
        QLog.i("WebFragment", "onPageFinishedForUi : " + url);

        mCurrentUrl = url;

        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }

        if (isPageLoadFinished == false) {
            isPageLoadFinished = true;
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description,
                                String failingUrl) {
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }

        if (mErrorView != null) {
            webviewLoadWhitePage();
            mErrorView.setVisibility(View.VISIBLE);
        }

        try {
            Logger.getInstance().report(false, "WebErrorReporter", 6, "WebErrorReporter : " +
                    description, WebErrorReport.getDetailMsg(getActivity(), errorCode, description, failingUrl), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearContents() {
        ContentsManager.getInstance().clearContentsVersion();
    }

    @Override
    public void goPlayStoreDetail(String packageName) {
        String str = String.format("market://details?id=%s", packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(str));
        startActivity(intent);
    }

    @Override
    public void goPlayStoreSearch(String keyword) {
        String str = String.format("market://search?q=%s", keyword);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(str));
        startActivity(intent);
    }

    @Override
    public void clearSearchKeyword() {
        PreferenceManager.getInstance(getActivity()).clearSearchKeyword();
    }

    @Override
    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    @Override
    public void pushPage(String url) {
        startWebActivity(url);
    }

    @Override
    public boolean checkInstallQtalk() {
        // Reports whether the given messaging app's package is installed on the device.
        return isInstalledApp("net.sytador.qpost");
    }

    @Override
    public String getSimHpNo() {
        return AppUtils.getSimHpNoJson(getActivity());
    }

    protected boolean existsParent() {
        if(parentActivity != null) {
            return true;
        }
        return false;
    }

    /**
     * Requires parentActivity to be a CommWebBaseActivity; callers check existsParent() first so a
     * null parent is never cast.
     */
    protected void executeJavascriptFunctionParent(String js) {
        ((CommWebBaseActivity) parentActivity).executeJavascriptFunction(js);
    }

    @Override
    public void procOpenerFunc(String openerCallbackFunc, String isClose, String changeCartCnt, String changedWishListCnt, String sopID) {
        String js = String.format("javascript:%s(%s, %s, %s);", openerCallbackFunc, toJsString(changeCartCnt), toJsString(changedWishListCnt), toJsString(sopID));
        if (existsParent()) {
            executeJavascriptFunctionParent(js);

            if (isClose.equalsIgnoreCase("Y")) {
                getActivity().finish();
            }
        } else {
            if (isClose.equalsIgnoreCase("Y")) {
                getActivity().finish();
            } else {
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(R.string.parent_webview_call_error_text)
                        .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getActivity(), IntroBannerActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    public void addCartCnt(int cartCnt) {
        PreferenceManager.getInstance(getActivity()).addCartCount(cartCnt);
    }

    @Override
    public void resetCartCnt(int cartCnt) {
        PreferenceManager.getInstance(getActivity()).setCurrentCartCount(cartCnt);
    }

    @Override
    public void shareLink(String link, String captionTxt) {
        // An empty link does nothing; an empty caption gives a null title to the share dialog.
        if (!TextUtils.isEmpty(link)) {
            String title = null;

            if (!TextUtils.isEmpty(captionTxt)) {
                title = captionTxt;
            }

            DefaultDataManager.getInstance(getActivity()).getServiceNationType(getActivity());

            CommShareDialogHelper.showShoppingShareDialog(getActivity(), link, title);
        }
    }

    @Override
    public void syncTodaysView(String value) {
        TodayViewDataManager.getInstance(getActivity()).putDataForWeb(value);
    }

    @Override
    public void shareSns(String link, String text, String shareType) {
        if ("facebook".equals(shareType)) {
            if (isInstalledApp("com.facebook.katana")) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, text + " " + link);
                intent.setType("text/plain");
                intent.setPackage("com.facebook.katana");
                startActivity(intent);
            } else {
                // Only the text is URL-encoded here; the link is appended as received.
                Uri uri = Uri.parse("http://www.facebook.com/sharer/sharer.php?u=" + link + "&t=" + URLEncoder.encode(text));
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }

        } else if ("twitter".equals(shareType)) {
            if (isInstalledApp("com.twitter.android")) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, text + " " + link);
                intent.setType("text/plain");
                intent.setPackage("com.twitter.android");
                startActivity(intent);
            } else {
                Uri uri = Uri.parse("http://twitter.com/share?url=" + link + "&text=" + text);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        }
    }

    @Override
    public void showShareDialog(String shareHref, String shareTitle, String shareImg) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", shareHref);
        jsonObject.addProperty("title", shareTitle);
        jsonObject.addProperty("image", shareImg);

        showShareDialog(jsonObject.toString());
    }

    @Override
    public void execApp(String pkg) {
        boolean isAvailableScheme = AppUtils.canOpenIntent(getActivity(), pkg);
        executeJavascriptFunction("javascript: if(window.sytador && window.sytador.onOpenScheme) window.sytador.onOpenScheme(" + toJsString(pkg) + "," + isAvailableScheme + ");");
        if (isAvailableScheme) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pkg)));
        }
    }

    /**
     * String.valueOf turns null into "null" before quoting, and JsonPrimitive produces an escaped,
     * double-quoted JSON string, so a"b becomes "a\"b" and can be dropped straight into a script
     * call.
     */
    private static String toJsString(String value) {
        return new JsonPrimitive(String.valueOf(value)).toString();
    }

    @Override
    public void copyClipboard(String clipboardText) {
        AppUtils.copyClipboard(getActivity(), clipboardText);

        Toast.makeText(getActivity(), R.string.clipboard_text_copy, Toast.LENGTH_LONG).show();
    }

    @Override
    public void sendPurchaseInfoToTune(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            QLocationManager.newInstance(getActivity());
            QLocationManager.getLocationInfo(getActivity(), "");
        }
    }

    @Override
    public void getLocation() {
        mLocationManager.checkLocationSettings(true);
        Location location = mLocationManager.getLocation();
        if (location != null) {
            double lat = location.getLatitude();
            double lon = location.getLongitude();

            setAppLocation(String.valueOf(lat), String.valueOf(lon));
        }
    }

    /**
     * For 37.5 and 127.0 this runs
     * javascript:if(window.setAppLocation)setAppLocation('37.5','127.0'); so pages without that
     * function ignore it.
     */
    private void setAppLocation(String latitude, String longitude) {
        StringBuilder js = new StringBuilder();
        js.append("javascript:");
        js.append("if(window.setAppLocation)");
        js.append("setAppLocation(").append("'").append(latitude).append("'").append(",").append("'").append(longitude).append("'");
        js.append(")");
        js.append(";");

        executeJavascriptFunction(js.toString());
    }

    @Override
    public void returnResult(int action, String result) {
        // Action 88 treats result as share JSON and opens ShareActivity; every other action is
        // ignored.
        if (action == 88) {
            showShareDialog(result);
        }
    }

    @Override
    public void startWebBrowserWithLogin(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                UriChecker checker = new UriChecker(url);
                if (checker.hasTargetHost(AppInitializer.sApplicationInfo.getSiteCookieDomain())) {
                    PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(getActivity());
                    String cookieValue = loginManager.getLoginKeyValue();

                    if (cookieValue == null || cookieValue.equals("")) {
                        goMobileWebBrowserApp(url);
                    } else {
                        goMobileWebBrowserApp(url);
                    }
                } else {
                    goMobileWebBrowserApp(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
                startWebBrowser(url);
            }
        }
    }

    @Override
    public void startWebBrowser(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                UriChecker checker = new UriChecker(url);
                if (checker.hasTargetHost(AppInitializer.sApplicationInfo.getSiteCookieDomain())) {
                    PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(getActivity());
                    String cookieValue = loginManager.getLoginKeyValue();

                    if (cookieValue == null || cookieValue.equals("")) {
                        goMobileWebBrowserApp(url);
                    } else {
                        goMobileWebBrowserApp(url);
                    }
                } else {
                    goMobileWebBrowserApp(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void goMobileWebBrowserApp(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // NEW_TASK starts the browser as its own task rather than on top of this app's back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void startMarketBrowser(String packageName) {
        String url = "market://details?id=" + packageName;
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    @Override
    public void openPopupWebView(String popupUrl, String closeEvent, String popupOption) {
        UriChecker currentChecker = new UriChecker(popupUrl);
        if (!popupUrl.startsWith("//") && currentChecker.hasTargetHost("qq.com")) {
            webviewStopLoading();
            webviewLoadUrl(popupUrl);
        } else {
            String tempPopupUrl = getAvailableUrl(popupUrl);
            if ((!TextUtils.isEmpty(popupOption) && popupOption.contains("app_header_type=popup"))
                    || currentChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getPopupPagePattern())) {
                Intent intent = new Intent(getActivity(), PopupWebViewActivity.class);
                intent.putExtra(URL_KEY, tempPopupUrl);
                startActivity(intent);
            } else {
                startWebActivity(tempPopupUrl);
            }

            // Stops the current load after the new activity is started, so the navigation that
            // triggered the popup does not go on in this WebView.
            webviewStopLoading();
        }
    }

    @Override
    public void closePopupWebView() {
        getActivity().finish();
    }

    @Override
    public void goodsDetailWebUrl(String goodsDetailWebUrl, boolean isChanged) {
        // true reloads this WebView with the new URL; false opens it as a new web activity.
        if (isChanged) {
            webviewLoadUrl(goodsDetailWebUrl);
        } else {
            startWebActivity(goodsDetailWebUrl);
        }
    }

    @Override
    public void isLoginWebView(boolean b) {
        if (b) {
            String regKey = DefaultDataManager.getInstance(getActivity()).getPushMessageRegKey();
            if (!regKey.equals("")) {
                String jsString = String.format("javascript:$(\"#mobile_device_token\").val(\"%s\");", regKey);
                executeJavascriptFunction(jsString);
            }
        }
    }

    @Override
    public void pageFinishedLogOut(String functionName) {

    }

    String getAvailableUrl(String url) {
        try {
            String tempUrl = url.trim();
            UriHelper helper = new UriHelper(tempUrl);
            String protocol = helper.getProtocol();
            if (!TextUtils.isEmpty(protocol)) {
                return tempUrl;
            } else if (tempUrl.startsWith("//")) {
                // 프로토콜 없이 "//"로 시작하는 Url
                tempUrl = addProtocol(tempUrl);
            } else if (tempUrl.startsWith("/")) {
                tempUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + tempUrl;
            } else if (!hasHost(tempUrl)) {
                // When the input is mLoadUrl itself, as from onCreate(), or no mLoadUrl exists
                // yet, there is no page directory to resolve against, so the site URL plus
                // "/gmkt.inc/" is used.
                if (tempUrl.equals(mLoadUrl)) {
                    tempUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/" + tempUrl;
                } else if (TextUtils.isEmpty(mLoadUrl)) {
                    tempUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/" + tempUrl;
                } else {
                    // Keeps everything up to and including mLoadUrl's last slash, so the new name
                    // replaces the last path segment.
                    int idx = mLoadUrl.lastIndexOf("/");
                    tempUrl = mLoadUrl.substring(0, idx + 1) + tempUrl;
                }
            } else {
                tempUrl = "http://" + tempUrl;
            }

            return tempUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reuses the scheme of the page last loaded so a "//" link keeps it, for example "https:" when
     * mCurrentUrl is https; before any page finishes, "http:" is used.
     */
    private String addProtocol(String tempUrl) {
        String protocol = "http:";
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            Uri uri = Uri.parse(mCurrentUrl);
            if (!TextUtils.isEmpty(uri.getScheme())) {
                protocol = uri.getScheme() + ":";
            }
        }
        tempUrl = protocol + tempUrl;
        return tempUrl;
    }

    private boolean hasHost(String url) {
        // matches() must cover the whole string. The alternatives accept a scheme followed by
        // "://" and URL characters, a dotted name ending in one of the listed top-level domains, a
        // bare scheme with "://", or a run of at least seven digits, dashes or a leading plus.
        String pattern = "([a-zA-Z0-9.]+)://([a-zA-Z0-9.\\-&/%=?:@#$(),.+;~\\_]+)|" +
                "(([a-zA-Z0-9.]+?\\.(a[cdefgilmnoqrstuwz]|b[abdefghijmnorstvwyz]" +
                "|c[acdfghiklmnoruvxyz]|d[ejkmnoz]|e[ceghrst]|f[ijkmnor]|g[abdefghilmnpqrstuwy]" +
                "|h[kmnrtu]|i[delmnoqrst]|j[emop]|k[eghimnprwyz]|l[abcikrstuvy]" +
                "|m[acdghklmnopqrstuvwxyz]|n[acefgilopruz]|om|p[aefghklmnrstwy]" +
                "|qa|r[eouw]|s[abcdeghijklmnortuvyz]|t[cdfghjkmnoprtvwz]|u[augkmsyz]" +
                "|v[aceginu]|w[fs]|y[etu]|z[amw]|aero|arpa|biz|com|coop|edu|info|int|" +
                "gov|mil|museum|name|net|org|pro)(\\b|\\W(?<!&|=)(?!\\.\\s|\\.{3}).*?))(\\s|$))" +
                "|([a-zA-Z0-9.]+)://|(\\+{1}|\\d)(\\d|\\-){6,}+".toString();
        return Pattern.compile(pattern).matcher(url).matches();
    }

    private boolean isInstalledApp(String pkgName) {
        return AppUtils.isInstalledApplication(getActivity(), pkgName);
    }

    /**
     * ShareActivity reads the JSON under "data" and the kind of share under "type".
     */
    private void showShareDialog(String jsonData) {
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
        intent.putExtra("data", jsonData);
        startActivity(intent);
    }

    private void startWebActivity(String url) {
        // All "open in a new page" paths of this fragment go through AppUtils so they start the
        // same kind of web activity.
        AppUtils.startActivityWithUrl(getActivity(), url);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (webview != null) {
            // WebView.onResume() and onPause() need API 11, which this check enforces.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webview.onResume();
            }
        }

        //if login or logout change, it is refresh.
        if (isLogin != PreferenceLoginManager.getInstance(getActivity()).isLogin()) {
            isLogin = PreferenceLoginManager.getInstance(getActivity()).isLogin();
            executeJavascriptFunction("javascript:if(window.sytador && window.sytador.refreshPage) window.sytador.refreshPage();");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (webview != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webview.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mLocationManager != null) {
            mLocationManager.disconnect();
        }

        // The shared counter is cleared only when this page loaded and saw no matching script
        // error, so errors on a failing page keep counting into the next fragment.
        if (isPageLoadFinished
                && TextUtils.isEmpty(uncaughtScriptError)) {
            CommApplication.sScriptUncaughtErrorCount = 0;
        }
    }

    @Override
    public void openAllImageViews(String reviewDataJson) {

    }

    /**
     * The developer URL button shows only when both developer mode and URL display are switched
     * on; it always shows mLoadUrl, not the page currently loaded.
     */
    private void showUrlButton() {
        if (DefaultDataManager.getInstance(getActivity()).isDeveloperMode() && DefaultDataManager.getInstance(getActivity()).isShowWebViewUrl()) {
            mWebViewUrlButton.setVisibility(View.VISIBLE);
        } else {
            mWebViewUrlButton.setVisibility(View.GONE);
        }

        mWebViewUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUrlDialog(mLoadUrl);
            }
        });
    }

    private void showUrlDialog(String url) {
        new DeveloperUrlCopyDialog(getActivity(), url) {
            @Override
            public void executeJavaStript(String js) {
                // The result of the developer's script is posted through runOnUiThread, so
                // setCallBackValue() runs on the UI thread whichever thread delivers the value.
                WebFragment.this.executeWebFunction(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(final String value) {
                        WebFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setCallBackValue(value);
                            }
                        });
                    }
                });
            }
        }.show();
    }

    @Override
    public void startImageSearch(String imageUrl, String category1, String category2, String category3, String category4) {
        String[] searchTermIds = new String[]{category1, category2, category3, category4};
        String[] searchTermNames = new String[]{LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", category1, ""),
                LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", category2, ""),
                LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", category3, ""),
                LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", category4, "")};

        SearchInfo searchInfo = new SearchInfo(searchTermIds, searchTermNames);
        searchInfo.setImageUrl(imageUrl);

        Intent intent = new Intent(getActivity(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searchInfo);
        intent.putExtra("imagePV", "2343");
        startActivity(intent);
    }

    @Override
    public void startImageSearch(String imageUrl, String category1, String category2, String category3, String category4, String imagePV) {
        String[] searchTermIds = new String[]{category1, category2, category3, category4};
        String[] searchTermNames = new String[]{LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", category1, ""),
                LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", category2, ""),
                LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", category3, ""),
                LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", category4, "")};

        SearchInfo searchInfo = new SearchInfo(searchTermIds, searchTermNames);
        searchInfo.setImageUrl(imageUrl);

        Intent intent = new Intent(getActivity(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searchInfo);
        if (!TextUtils.isEmpty(imagePV)) {
            intent.putExtra("imagePV", imagePV);
        }
        startActivity(intent);
    }

    @Override
    public void changeCurrency(String currency) {
        // The empty string is passed as the last argument of the currency change.
        PriceUtils.changeCurrencyInfo(getActivity(), CurrencyDataHelper.getInstance(), currency, "");
    }

    @Override
    public void getHtml(final String html) {
        if (!TextUtils.isEmpty(html)) {
            try {
                Logger.getInstance().reportFile(6, "JavascriptError",
                        WebErrorReport.getDetailMsg(getActivity(), 0, uncaughtScriptError, mCurrentUrl), html);

                //clear chache & reload
                CommApplicationUtils.clearWebViewCache(webview);
                webviewLoadUrl(mCurrentUrl);
                CommApplication.sScriptUncaughtErrorCount = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void changeGender(String gender) {
        if (!TextUtils.isEmpty(gender)) {
            PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(getActivity());
            String lastLoginGenderValue = loginManager.getLastLoginGenderValue();

            // 로그인 회원에게 M/F 성별이 이미 있으면 업데이트 하지 않음.
            if (!loginManager.isLogin() || (!"M".equalsIgnoreCase(lastLoginGenderValue)
                    && !"F".equalsIgnoreCase(lastLoginGenderValue))) {
                loginManager.setGenderValue(gender);
            }
        }
    }

    @Override
    public void updateUserAdultInfo(String adultValue) {
        // Adult status is stored only when login info exists, so guests are not changed.
        if (PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue() != null) {
            PreferenceLoginManager.getInstance(getContext()).setAdultValue(adultValue);
        }
    }

    @Override
    public void updateGenderInfoForMember(String gender) {
        // Unlike changeGender(), this overwrites the gender of any logged-in member regardless of
        // the current value, and does nothing for guests.
        if (PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue() != null) {
            PreferenceLoginManager.getInstance(getContext()).setGenderValue(gender);
        }
    }

    /**
     * This bridge call and every one after it down to the end have empty bodies here, so the
     * page's requests for them are accepted and ignored.
     */
    @Override
    public void signOut() {

    }

    @Override
    public void googleLogin() {

    }

    @Override
    public void facebookLogin() {

    }

    @Override
    public void moveTab(int tabID, String idx) {

    }

    @Override
    public void showTopButton(boolean isShow) {

    }

    @Override
    public void print(String url) {

    }

    @Override
    public void goHome() {

    }

    @Override
    public void showLeftButton(boolean isShow) {

    }

    @Override
    public void showRightButton(boolean isShow) {

    }

    @Override
    public void initTitle(String title) {

    }

    @Override
    public void initTitle(String title, boolean isShow) {

    }

    @Override
    public void initTitle(String title, float fontSize, boolean isBold) {

    }

    @Override
    public void uploadReviewImage(String postData, String uploadUrl, String comment) {

    }

    @Override
    public void uploadReviewImage(String postData, String uploadUrl, String comment, int imageCount, String widthHeight) {
    }

    @Override
    public void uploadReviewImage(String postData, String uploadUrl, String comment, String widthHeight) {
    }

    /**
     * Address and geometry results from QLocationManager are ignored; the location manager is used
     * only through getLocation().
     */
    @Override
    public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo searchAddressInfo) {

    }

    @Override
    public void onSearchGeometryCompleted(QLocationManager.GeometryInfo geometryInfo) {

    }

    @Override
    public void openerControl(String action, String url) {

    }

    @Override
    public void setReviewListChangeButton(String title, String url) {

    }

    @Override
    public void initLeftButton(String title, String func) {

    }

    @Override
    public void initRightButton(String title, String func) {

    }

    @Override
    public void isGoodsUrl(boolean isGoodsUrl) {

    }

    @Override
    public void isGoodsDetailsWebView(boolean isStyle) {

    }

    @Override
    public void isStyleHomeDetailsWebView(boolean isStyle) {

    }

    @Override
    public void setListViewChangeButton(String title, String url) {

    }

    @Override
    public void showAppAlert(String msg, String leftText, String rightText) {

    }

    @Override
    public void requestSetShoppingBoardListRecommendCnt(int type, boolean pickPageCheck, String lastValue, String calledFunc) {

    }

    @Override
    public void setIsAbleRefresh(boolean b) {

    }

    @Override
    public void setOpenAffiliateCode(String value) {

    }

    @Override
    public void loginWithQoo10App() {

    }

    @Override
    public void openEticketDetail(String goodsCode) {

    }

    @Override
    public void returnResultForBool(int action, boolean isSuccess) {

    }

    @Override
    public void showAppSetting() {

    }

    @Override
    public void sendRedeemResultByNFC(String sopCode, String tradeCode, String result) {

    }

    @Override
    public void sendproductionInfoToLinePay(String json) {

    }

    @Override
    public void sendEQS(String eqsHost) {

    }

    @Override
    public void saveLoginKeyValue(String cookieValue) {

    }

    @Override
    public void showOptionView() {

    }

    @Override
    public void hideOptionView() {

    }

    @Override
    public void getInventoryInfo(String jsonData) {

    }

    @Override
    public void setCurrentAffiliatecode(String value) {

    }

    @Override
    public void syncMultiOption() {

    }

    @Override
    public void startNativeActivity(String className) {

    }

    @Override
    public void decorationViewUpdate() {

    }

    @Override
    public void setOpenAffiliateCode(String javascriptName, String affiliateCode) {

    }

    @Override
    public void showReviewListChangeButton(boolean isShow) {

    }

    @Override
    public void startDeepLinkUrl(String url, String langCode) {

    }

    @Override
    public void setSelectedInventoryOption(String keyValue) {

    }

    @Override
    public void keepWebViewTimer() {

    }

    @Override
    public void changeUserAgent(String prevAgent, String changeAgent, String presentUrl) {

    }

    @Override
    public void moveQStyleThemeSlot(String slotData) {

    }

    @Override
    public void setAbleSwipeRefresh(boolean canSwipeRefresh) {

    }

    @Override
    public void showSelectAllButton(boolean b, final String postMessage) {

    }

    @Override
    public void syncFollowTweet() {

    }

    @Override
    public void uploadReviewImage() {

    }

    @Override
    public void setEnablePageScroll(String isEnable) {

    }

    @Override
    public void executeScan() {

    }

    @Override
    public void addTodaysViewSpecial(String jsonValue) {

    }

    @Override
    public void appPayResult(int resultCode, String payType, String result) {

    }

    @Override
    public void applySetting(String key1, String key2, String key3, String key4) {

    }

    @Override
    public void closeAndAction(String action) {

    }

    @Override
    public void setSelectedOption(int salPrice, String keyValue, boolean isOpenAll) {

    }

    @Override
    public void closeEventPopupHour(int index) {
    }

    @Override
    public void setDoNotShowAgainEventPopupHour(int index) {
    }

    @Override
    public void showKeyboard(EditText editText, TextView.OnEditorActionListener editorActionListener) {

    }

    @Override
    public void syncTodaysViewGoodsList(String jsonValue) {

    }

    @Override
    public void showSelectNationDialog() {

    }

    @Override
    public void changeCategory(int categoryCode) {

    }

    @Override
    public void excuteRedeemNFC() {

    }

    @Override
    public void onSignInComplete(String url) {

    }

    @Override
    public void onRegisterComplete(String url) {

    }

    @Override
    public void readyDocument() {

    }

    @Override
    public void autoCompleteSearchKeyword(boolean isSearch) {

    }

    @Override
    public void searchKeyword(String keyword) {

    }

    @Override
    public void showListViewChangeButton(boolean isShow) {

    }

    @Override
    public void hideTodaysViewList() {

    }

    @Override
    public void showTodaysViewList() {

    }

    @Override
    public void showTodaysButton(boolean isShow) {

    }

    @Override
    public void showScrollTopButton(boolean isShow) {

    }

    @Override
    public void showTitle(boolean isTitleShow) {

    }

    @Override
    public void showTimeSaleButton(boolean isShow) {

    }

    @Override
    public void showTodayDealsButton(boolean isShow) {

    }

    @Override
    public void notifyLoginDataChanged() {

    }

    @Override
    public void sendProductInfoToAlipay(String orderNo, String goodsId, String orderCategoryCode, String spCode, String isApp, String UUID) {

    }

    @Override
    public void reloadByCondition(String javaScriptName) {

    }

    @Override
    public void initFellowingYN(String followingInfo) {

    }

    @Override
    public void initCharityBadgeYN(String charityInfo) {

    }

    @Override
    public void openEticketList() {

    }

    @Override
    public void initLiveTalkType(String type) {

    }

    @Override
    public void showPremiumReviewImages(String openKey, String spCode) {

    }

    @Override
    public void saveLoginKeyValue(String cookieValue, boolean isJsonData) {

    }

    @Override
    public void saveLoginKeyValue(String cookieValue, boolean isJsonData, String macAddr) {

    }
}
