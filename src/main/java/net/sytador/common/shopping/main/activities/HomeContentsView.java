/*
 * Hosts the shopping home screen: a WebView that shows the main site, a swipe-to-refresh wrapper
 * around it, and a native feed list filled by MainDataPresenter. init builds the web bridge first,
 * then the feed, then the refresh view, and then loads the main URL, possibly deferred until the
 * shared web view has finished its first page. The anonymous QooWebBaseObject turns page calls
 * into app actions such as dialogs, sharing, login, browser launches and cart counts. Share
 * support uses two request codes: 87 asks whether the page can share, and 88 fetches the share
 * data for ShareActivity. The fields isClearHistory, mMainUrl and mRefreshView are shared between
 * init, resetView and the bridge callbacks.
 */
package net.sytador.common.shopping.main.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.gallery.ImageGalleryActivity;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.jsonentity.JsonBaseObject;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.MainBannerDataList;
import net.sytador.common.jsonentity.MainIntegrationContentsData;
import net.sytador.common.jsonentity.MiddleBannerDataList;
import net.sytador.common.jsonentity.PopupInfo;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.newweb.PopupWebViewActivity;
import net.sytador.common.newweb.PopupWebViewController;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.newweb.TransportWebView;
import net.sytador.common.newweb.WebDialog;
import net.sytador.common.newweb.WebLogoutHelper;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.HomeRecyclerAdapter;
import net.sytador.common.shopping.main.ListingAnimationRecyclerView;
import net.sytador.common.shopping.main.MainDataPresenter;
import net.sytador.common.shopping.main.data.TopContentsMenuList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.VibratorManager;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.tracepath.TracePath;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.eventbus.EventBus;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebBaseObject;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;
import net.sytador.qlibrary.web.QooWebviewClient;

public class HomeContentsView extends FrameLayout {
	private final String TAG = HomeContentsView.class.getSimpleName();
	private ShoppingMainActivity mMainActivity;
	
	private WebDialog mPopupDialog;

    private QooWebBaseObject mWebController;

    /**
     * Set by resetView and consumed by the next onPageFinished, which clears the WebView history
     * once and resets this flag to false.
     */
    private boolean isClearHistory = false;
    
    /**
     * Read when the main page is loaded and by readyDocument's host check; resetView refreshes it
     * from the application info.
     */
    private String mMainUrl;
    
    private SwipeLayoutView mRefreshView;
    
    /**
     * Read by onCreateWindow for the popup dialog size and iframe id. It is cleared to null
     * whenever that dialog is dismissed.
     */
    private PopupInfo popupInfo;
    
    /**
     * Written by requestMobileAPIForKeyValueLogin and read by goMobileWebBrowserAppWithLogin after
     * the login response arrives. A later request made before that response replaces the value, so
     * the response opens the newer URL.
     */
    private String targetUrlForGoMobileWebBrowserAppWithLogin;

	private ProgressBar mProgressBar;

	private HomeRecyclerAdapter mHomeAdapter;

	private MainDataPresenter mMainDataPresenter;
	
	public HomeContentsView(Context context) {
		super(context);
		init();
	}

	public HomeContentsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		// The cast needs the hosting context to be a ShoppingMainActivity. Any other context
		// throws ClassCastException while the view is being built.
		mMainActivity = (ShoppingMainActivity)getContext();
		LayoutInflater.from(getContext()).inflate(R.layout.main_view_contents, this, true);
		// Below Honeycomb the view keeps its default layer type, because setLayerType does not
		// exist there.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		
		EventBus.getDefault().register(this);
		
		// Must run before the load calls at the end of init, because those calls use
		// mWebController. It also assigns mProgressBar, which the page callbacks use.
		initWebController((WebView)findViewById(R.id.webView));
		initHomeFeed((ListingAnimationRecyclerView)findViewById(R.id.recycler_view));
		
        mRefreshView = (SwipeLayoutView)findViewById(R.id.swipe_refresh_layout);
        // The spinner stops at the header height plus 50 passed through AppUtils.dipToPx. This
        // keeps it below the header rather than hidden behind it.
        mRefreshView.setProgressViewEndTarget(false, ((int)getResources().getDimension(R.dimen.main_header_height)) + AppUtils.dipToPx(getContext(), 50));
    	// A single tablet package name gets the alternate theme colour. Every other package uses
    	// the red shopping colour.
    	if(getContext().getPackageName().equals("xyz.quube.shopping.tablet")) {
    		mRefreshView.setColorSchemeColors(getResources().getColor(R.color.quube_theme_color));
    	} else {
    		mRefreshView.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
    	}
        // Pull-to-refresh reloads only the web page and sends a tracking call. The spinner is
        // hidden after a fixed 1000 ms, whether or not the page has finished loading.
        mRefreshView.setOnRefreshListener(() -> {
            mWebController.webviewReload();
            WriteAccessLogger.requestTrackingAPI(getContext(), "2326", "", "", "", "");
            mRefreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshView.setRefreshing(false);
                }
            }, 1000);
        });
        
        mMainUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
        // 공통 웹뷰의 페이지 로드가 완료된 후 메인페이지 호출.
        if (CommWebViewHolder.isPageLoadFinised() == false) {
            // The lambda reads mMainUrl when the listener fires, not when it is registered. A
            // resetView that runs before the shared web view finishes will therefore change which
            // URL is loaded.
            CommWebViewHolder.setUrlLoadFinishedListener(url -> mWebController.webviewLoadUrlWithClearHistory(mMainUrl));
        } else {
        	mWebController.webviewLoadUrlWithClearHistory(mMainUrl);	
        }
	}

	// Home feed: the list shows what MainDataPresenter loads from the contents and the API.
	private void initHomeFeed(final ListingAnimationRecyclerView listView) {
		listView.setLayoutManager(new LinearLayoutManager(getContext()));
		// The adapter subclass forwards scrollToPosition to the list it is attached to. This lets
		// the adapter scroll its own list without holding a reference to it.
		mHomeAdapter = new HomeRecyclerAdapter(getContext()) {
			@Override
			public void scrollToPosition(int position) {
				listView.scrollToPosition(position);
			}
		};
		listView.setAdapter(mHomeAdapter);

		// Every load fills the same data list; rows may come or go, so the whole list is redrawn.
		mMainDataPresenter = new MainDataPresenter(getContext()) {
			@Override
			public void onLoadCompleteTotalData(ShoppingHomeDataList shoppingHomeDataList) {
				showHomeData(shoppingHomeDataList);
			}

			@Override
			public void onContentsDataLoadComplete(ShoppingHomeDataList shoppingHomeDataList) {
				showHomeData(shoppingHomeDataList);
			}

			// API results replace the data but use the adapter's own API notify method rather than
			// a full redraw.
			@Override
			public void onApiDataLoadComplete(ShoppingHomeDataList shoppingHomeDataList) {
				mHomeAdapter.setData(shoppingHomeDataList);
				mHomeAdapter.notifyDataSetChangedApi();
			}

			// moveTweets is passed straight to the adapter's news notify method, which decides
			// whether the list moves.
			@Override
			public void onApiNewsLoadComplete(ShoppingHomeDataList shoppingHomeDataList, boolean moveTweets) {
				mHomeAdapter.setData(shoppingHomeDataList);
				mHomeAdapter.notifyDataSetChangeNewsApi(moveTweets);
			}

			// The four partial updates below give the new section data directly to the adapter
			// without calling setData, so the rest of the list data is kept.
			@Override
			public void onMainContentsUpdate(MainIntegrationContentsData mainIntegrationContentsData) {
				mHomeAdapter.updateMainContents(mainIntegrationContentsData);
			}

			@Override
			public void onMidBannerContentsUpdate(MiddleBannerDataList middleBannerDataList) {
				mHomeAdapter.updateMidBannerContents(middleBannerDataList);
			}

			@Override
			public void onMainBannerContentsUpdate(MainBannerDataList mainBannerDataList) {
				mHomeAdapter.updateMainBannerContents(mainBannerDataList);
			}

			@Override
			public void onTopMenuContentsUpdate(TopContentsMenuList topContentsMenuList) {
				mHomeAdapter.updateTopMenuContents(topContentsMenuList);
			}
		};
	}

	/**
	 * Replaces the adapter data and redraws every row. Both the full-load callback and the
	 * contents-load callback end here.
	 */
	private void showHomeData(ShoppingHomeDataList shoppingHomeDataList) {
		mHomeAdapter.setData(shoppingHomeDataList);
		mHomeAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	private static QooWebLoadInfoData getWebHeaderInfoData(Context context) {
        QooWebLoadInfoData qooWebLoadInfoData = new QooWebLoadInfoData();
        qooWebLoadInfoData.setJaehuId(AppInitializer.sApplicationInfo.getAffiliateCd());
        qooWebLoadInfoData.setLangCode(DefaultDataManager.getInstance(context).getLanguageType());
        qooWebLoadInfoData.setCurrency(AppInitializer.sApplicationInfo.getCurrencyCode());

        Map<String, String> headMap = new HashMap<>();
        headMap.put("Sytador-Location-Info", AppUtils.getLocationInfo(context));
        headMap.put("Sytador-Network-State", AppUtils.getNetworkState(context));
        headMap.put("Sytador-Gender", PreferenceLoginManager.getInstance(context).getLastLoginGenderValue());
        headMap.put("Referrer", RefererDataManager.getInstance(context).getRefererData());
        qooWebLoadInfoData.setHeaderInfo(headMap);

        return qooWebLoadInfoData;
    }
	
	/**
	 * Creates the web controller with a bridge that overrides many page callbacks, then attaches a
	 * chrome client for JavaScript dialogs, console messages and new windows, and finally sets the
	 * progress bar and user agent.
	 */
	private void initWebController(WebView webView){
        final Context context = getContext();

        QooWebLoadInfoData loadInfoData = getWebHeaderInfoData(context);
        mWebController = new QooWebBaseObject(context, webView, loadInfoData, AppInitializer.sApplicationInfo) {
            @Override
            public void readyDocument() {
                // new Handler() is bound to the looper of the calling thread, so the host check
                // and script run later on that same thread, after the current callback returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {// 메인 URL이 서비스 국가 호스트인지 체크한다.

                        UriChecker uriChecker = new UriChecker(mMainUrl);
                        // The share check is only sent when the main URL's host matches the
                        // service-nation host.
                        if (uriChecker.hasTargetHost(AppUtils.getServiceNationHost(HomeContentsView.this.getContext()))) {
                            // The script starts by evaluating false and sets resultForApp to true
                            // only when the page defines window.getPageShareInfo.
                            StringBuffer sb = new StringBuffer();
                            sb.append("false; ");
                            sb.append("if(window.getPageShareInfo)resultForApp = true");

                            // The method name returnResultForBool is passed together with code 87,
                            // and the returnResultForBool override below handles case 87.
                            excuteJavascriptForReturnValue(87, sb.toString(), "sytador_return", "returnResultForBool");
                        }
                    }
                });
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing history here, after the reset page has loaded, means back navigation
                // cannot return to pages from before resetView. Resetting the flag lets later
                // pages build history normally.
                if (isClearHistory) {
                    view.clearHistory();
                    isClearHistory = false;
                }
                mProgressBar.setVisibility(View.GONE);
                // The header back key is enabled exactly when the WebView has history to go back
                // to.
                mMainActivity.activateHeaderBackKey(mWebController.webviewCanGoBack());
            }

            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void isAppLogin(String funcName) {
                // The script calls the named page function only if it exists, and passes 'Y' or
                // 'N' for the stored login state. For example, funcName "cb" while logged in gives
                // "javascript:if(window.cb) window.cb('Y');".
                String function = String.format("javascript:if(window.%s) window.%s('%s');", funcName, funcName, PreferenceLoginManager.getInstance(context).isLogin() ? "Y" : "N");
                executeJavascriptFunction(function);
            }

            @Override
            public void signOut() {
                // Shows a loading dialog while WebLogoutHelper logs out. When the helper finishes,
                // the app-side session is cleared and the page is reloaded; logout() below does
                // the same.
                CommLoadingDialog loadingDlg = new CommLoadingDialog(mMainActivity);

                WebLogoutHelper logoutHelper = new WebLogoutHelper(FacebookSdk.getApplicationContext(), loadingDlg) {
                    @Override
                    public void logOutFinished() {
                        AppUtils.appLogOut(FacebookSdk.getApplicationContext());
                        webviewReload();
                    }
                };
                logoutHelper.logout();
            }

            @Override
            public void showAppAlert(String message, String leftBtnSetting, String rightBtnSetting) {
                AlertDialog.Builder popup = new AlertDialog.Builder(context);
                popup.setMessage(message);
                popup.setCancelable(false);
                String[] btnSettings = null;
                if (!TextUtils.isEmpty(rightBtnSetting)){
                    btnSettings = rightBtnSetting.split("\\|");
                    // A final copy is taken because the anonymous listener cannot capture
                    // btnSettings, which is reassigned for the left button.
                    final String[] finalBtnSettings = btnSettings;
                    popup.setPositiveButton(btnSettings[0], new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (finalBtnSettings.length > 1 && !TextUtils.isEmpty(finalBtnSettings[1])) {
                                String script = "javascript: " + finalBtnSettings[1] + ";";
                                executeJavascriptFunction(script);
                            }
                        }
                    });
                } else {
                    popup.setPositiveButton(android.R.string.ok, null);
                }

                if (!TextUtils.isEmpty(leftBtnSetting)){
                    btnSettings = leftBtnSetting.split("\\|");
                    final String[] finalBtnSettings = btnSettings;
                    popup.setNegativeButton(btnSettings[0], new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (finalBtnSettings.length > 1 && !TextUtils.isEmpty(finalBtnSettings[1])) {
                                String script = "javascript: " + finalBtnSettings[1] + ";";
                                executeJavascriptFunction(script);
                            }
                        }
                    });
                }
                AlertDialog alert = popup.create();
                alert.show();
            }

            @Override
            public void showAppSetting() {
                Intent intent = new Intent(mMainActivity, SettingActivity.class);
                // REORDER_TO_FRONT brings an existing SettingActivity to the front instead of
                // stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                HomeContentsView.this.getContext().startActivity(intent);
            }


            @Override
            public void syncFollowTweet() {
                // Only records the flag in preferences; nothing in this view reloads tweets.
                PreferenceManager.getInstance(CommApplication.sAppContext).putBoolean("tweets_sync", true);
            }

            @Override
            public void syncTodaysView(String callbackFunc) {
                TodayViewDataManager.getInstance(context).putDataForWeb(callbackFunc);
            }

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mProgressBar.setVisibility(View.GONE);
				
				if (AppInitializer.sApplicationInfo.hasType(errorCode)) {
					new TracePath(context, errorCode, description, failingUrl).start();
				} else {
					try {
						Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, 
								"WebErrorReporter : " + description, WebErrorReport.getDetailMsg(view.getContext(), errorCode, description, failingUrl), false);
					} catch(Exception ee) {
						ee.printStackTrace();
					}
				}
			}

            @Override
            public void openPopupWebView(String url, String title, String headerType) {

                UriChecker uriChecker = new UriChecker(url);

                // The "//" check keeps protocol-relative URLs out of the in-place load, even when
                // their host matches.
                if (!url.startsWith("//") && uriChecker.hasTargetHost("qq.com")) {
                    webviewLoadUrl(url);
                } else if (url.contains("GO_FRONT_SAFARI")) {
                    AppUtils.sendIntentActionView(HomeContentsView.this.getContext(), url);
                } else if (!TextUtils.isEmpty(headerType) && headerType.contains("app_header_type=popup")) {
                    Intent popupIntent = new Intent(HomeContentsView.this.getContext(), PopupWebViewActivity.class);
                    popupIntent.putExtra("url", url);
                    HomeContentsView.this.getContext().startActivity(popupIntent);
                } else if (uriChecker.hasTargetPatternPath(AppInitializer.sApplicationInfo.getPopupPagePattern())) { //popup 체크
                    Intent popupIntent = new Intent(HomeContentsView.this.getContext(), PopupWebViewActivity.class);
                    popupIntent.putExtra("url", url);
                    HomeContentsView.this.getContext().startActivity(popupIntent);
                } else {
                    AppUtils.startActivityWithUrl(HomeContentsView.this.getContext(), url);
                }
            }

			@Override
			public void startDeepLinkUrl(String senderLevelCode, String param) {
				AppUtils.startDeepLinkUrl(HomeContentsView.this.getContext(), senderLevelCode, param);
			}

			@Override
            public void returnResultForBool(int requestCode, boolean resultCode) {
                switch(requestCode) {
                    case 87:
                        // 공유하기 버튼 활성화 상태 설정.
                        mMainActivity.shareButtonActivate(resultCode);
                        mMainActivity.setShareButtonClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getPageShareInfo("");
                            }
                        });
                        break;
                }
            }

            @Override
            public void returnResult(int requestCode, String resultCode) {
                switch(requestCode) {
                    case 88:
                        Intent intent = new Intent(HomeContentsView.this.getContext(), ShareActivity.class);
                        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
                        intent.putExtra("data", resultCode);
                        HomeContentsView.this.getContext().startActivity(intent);
                        break;
                }
            }

            @Override
            public void setIsLogin(boolean isLogin) {
                if (!isLogin && PreferenceLoginManager.getInstance(context).isLogin()) {
                    AppUtils.appLogOut(context);
                }
            }

			@Override
			public void logout() {
				CommLoadingDialog loadingDlg = new CommLoadingDialog(mMainActivity);
				
				WebLogoutHelper logoutHelper = new WebLogoutHelper(FacebookSdk.getApplicationContext(), loadingDlg) {
					@Override
					public void logOutFinished() {
						AppUtils.appLogOut(FacebookSdk.getApplicationContext());
						webviewReload();
					}
				};
				logoutHelper.logout();
			}

            @Override
            public void copyClipboard(String text) {
                AppUtils.copyClipboard(HomeContentsView.this.getContext(),text);
                Toast.makeText(HomeContentsView.this.getContext(), R.string.clipboard_text_copy, Toast.LENGTH_LONG).show();
            }

            @Override
            public void execApp(String externalAppUrl) {
                boolean canOpen = AppUtils.canOpenIntent(HomeContentsView.this.getContext(), externalAppUrl);
                executeJavascriptFunction(String.format("javascript: if(window.sytador && window.sytador.onOpenScheme) window.sytador.onOpenScheme('%s',%s);", externalAppUrl, canOpen));
                if (canOpen) {
                    AppUtils.sendIntentActionView(HomeContentsView.this.getContext(), externalAppUrl);
                }
            }

            @Override
            public void pushPage(String url) {
                // 국가선택 페이지가 떠 있지 않을 때만 페이지를 연다.
                if (!isSiteSelectActivityShown()) {
                    AppUtils.startActivityWithUrl(HomeContentsView.this.getContext(), url);
                }
            }

            @Override
            public void addCartCnt(int cartCnt) {
                PreferenceManager.getInstance(HomeContentsView.this.getContext()).addCartCount(cartCnt);
            }

            @Override
            public void resetCartCnt(int cartCnt) {
                PreferenceManager.getInstance(HomeContentsView.this.getContext()).setCurrentCartCount(cartCnt);
            }

            @Override
            public void syncTodaysViewGoodsList(String callbackFunc) {
                TodayViewDataManager.getInstance(HomeContentsView.this.getContext()).putDataForWeb(callbackFunc);
            }

            @Override
            public void executeScan() {
                Intent intent = new Intent(HomeContentsView.this.getContext(), CaptureActivity.class);
                HomeContentsView.this.getContext().startActivity(intent);
            }

            @Override
            public void setAbleSwipeRefresh(boolean ableRefresh) {
                if (mRefreshView != null) {
                    mRefreshView.setAbleRefresh(ableRefresh);
                }
            }

            @Override
            public void changeCurrency(String currencyCode) {
                PriceUtils.changeCurrencyInfo(HomeContentsView.this.getContext(), CurrencyDataHelper.getInstance(), currencyCode, "");
            }

            @Override
            public void updateUserAdultInfo(String isAdult) {
                if (PreferenceLoginManager.getInstance(HomeContentsView.this.getContext()).getLoginInfoValue() != null) {
                    PreferenceLoginManager.getInstance(HomeContentsView.this.getContext()).setAdultValue(isAdult);
                }
            }

            @Override
            public void updateGenderInfoForMember(String gender) {
                if (PreferenceLoginManager.getInstance(HomeContentsView.this.getContext()).getLoginInfoValue() != null) {
                    PreferenceLoginManager.getInstance(HomeContentsView.this.getContext()).setGenderValue(gender);
                }
            }

            @Override
            public void changeGender(String gender) {
                // For example, logged in with last gender "F" and an incoming "M": nothing
                // changes. When logged out, or when the stored value is neither M nor F, the
                // incoming value is saved.
                if (!TextUtils.isEmpty(gender)) {
                    PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(HomeContentsView.this.getContext());
                    String lastLoginGender = loginManager.getLastLoginGenderValue();
                    // 로그인 되어 있고 성별(M/F) 정보가 있으면 변경하지 않는다.
                    if (!loginManager.isLogin() || !("M".equalsIgnoreCase(lastLoginGender) || "F".equalsIgnoreCase(lastLoginGender))) {
                        loginManager.setGenderValue(gender);
                    }
                }
            }

            @Override
            public void startNativeActivity(String referrerUrl) {
                // 아무것도 하지 않는다.
            }

            @Override
            public void openSellerShopPage(String url) {
                AppUtils.startActivityWithUrl(HomeContentsView.this.getContext(), url);
            }

            @Override
            public void requestStoreReview() {
                PackageInfo pInfo = null;
                try {
                    pInfo = HomeContentsView.this.getContext().getPackageManager().getPackageInfo(HomeContentsView.this.getContext().getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String currVersion = pInfo.versionName;
                if (!DefaultDataManager.getInstance(HomeContentsView.this.getContext()).getReviewedVersion().equals(currVersion)) {
                    AppUtils.showAlertReview(mMainActivity, currVersion);
                }
            }

            @Override
            public void vibrateDevice(int delay) {
                new VibratorManager(HomeContentsView.this.getContext()).vibrate(delay);
            }

            @Override
            public void goodsDetailWebUrl(String url, boolean isWebView) {
                if (isWebView) {
                    webviewLoadUrl(url);
                } else {
                    AppUtils.startActivityWithUrl(HomeContentsView.this.getContext(), url);
                }
            }

            @Override
            public void startPDFFileViewer(String url) {
                AppUtils.startPDFFileViewer(HomeContentsView.this.getContext(), url);
            }

            @Override
            public void startWebBrowserWithLogin(String url) {
                if (!TextUtils.isEmpty(url)) {
                    try {
                        UriChecker uriChecker = new UriChecker(url);
                        if (uriChecker.hasTargetHost(AppInitializer.sApplicationInfo.getSiteCookieDomain())) {
                            String keyValue = PreferenceLoginManager.getInstance(HomeContentsView.this.getContext()).getLoginKeyValue();
                            if (keyValue != null && !keyValue.equals("")) {
                                requestMobileAPIForKeyValueLogin(url);
                            } else {
                                AppUtils.sendIntentActionView(HomeContentsView.this.getContext(), url);
                            }
                        } else {
                            AppUtils.sendIntentActionView(HomeContentsView.this.getContext(), url);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                        startWebBrowser(url);
                    }
                }
            }

            @Override
            public void openAllImageViews(String goodsNo) {
                Intent intent = new Intent().setClass(FacebookSdk.getApplicationContext(), ImageGalleryActivity.class);
                intent.putExtra("GoodsNO", goodsNo);
                HomeContentsView.this.getContext().startActivity(intent);
            }

            @Override
            public void startMarketBrowser(String URLNum) {
                // URLNum is used as the package id in a market details URI. NEW_TASK is set so the
                // store opens as its own task.
                Uri uri = Uri.parse("market://details?id=" + URLNum);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                HomeContentsView.this.getContext().startActivity(intent);
            }

            @Override
            public void startWebBrowser(String webUrl) {
                // 예외 발생 시 qtalk 체크에 사용할 URL
                String failedUrl = webUrl;
                try {
                    UriChecker uriChecker = new UriChecker(webUrl);
                    Intent intent = null;
                    if (uriChecker.isWebProtocol()) {
                        String toURL = AppUtils.getWebBrowserUrlWithParams(FacebookSdk.getApplicationContext(), webUrl);
                        // Updated once parameters are added, so the exception handler checks the
                        // URL that was actually about to be launched.
                        failedUrl = toURL;
                        intent = new Intent("android.intent.action.VIEW", Uri.parse(toURL));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        if (intent.resolveActivity(HomeContentsView.this.getContext().getPackageManager()) != null) {
                            HomeContentsView.this.getContext().startActivity(intent);
                        }
                    } else if (webUrl.startsWith("intent:")) {
                        intent = Intent.parseUri(webUrl, Intent.URI_INTENT_SCHEME);
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.addCategory("android.intent.category.BROWSABLE");
                        // Clearing component and selector stops the parsed URI from naming an
                        // explicit target. Resolution then relies on action, categories, data and
                        // package only.
                        intent.setComponent(null);
                        intent.setSelector(null);

                        if (AppUtils.isInstalledApplication(FacebookSdk.getApplicationContext(), intent.getPackage())) {
                            HomeContentsView.this.getContext().startActivity(intent);
                        } else {
                            if (intent.getPackage() != null) {
                                AppUtils.movePlayStoreForQShoppingAppDownload(FacebookSdk.getApplicationContext(), intent.getPackage());
                            } else {
                                Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "startWebBrowser(url) : Not found intent package,can handle it", webUrl, false);
                            }
                        }
                    } else {
                        intent = Intent.parseUri(webUrl, Intent.URI_ANDROID_APP_SCHEME);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        if (intent.resolveActivity(HomeContentsView.this.getContext().getPackageManager()) != null) {
                            HomeContentsView.this.getContext().startActivity(intent);
                        } else {
                            if (intent.getPackage() != null) {
                                AppUtils.movePlayStoreForQShoppingAppDownload(FacebookSdk.getApplicationContext(), intent.getPackage());
                            } else {
                                Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "startWebBrowser(url) : Not found intent package,can handle it", webUrl, false);
                            }
                        }
                    }
                } catch (Exception e) {
                    // If the failing URL uses the qtalk scheme, the store page of one fixed
                    // package is opened instead.
                    if (!TextUtils.isEmpty(failedUrl) && failedUrl.contains("qtalk://")) {
                        AppUtils.movePlayStoreForQShoppingAppDownload(FacebookSdk.getApplicationContext(), "net.sytador.qpost");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void saveLoginKeyValue(String keyValue) {
            }

            @Override
            public void saveLoginKeyValue(String keyValue, boolean isAutoLogin) {
            }

            @Override
            public void saveLoginKeyValue(String keyValue, boolean isAutoLogin, String country) {
            }
		};

		QooWebChromeClient webChromeClient = new QooWebChromeClient(context) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Shows the dialog over the current child activity when one exists, otherwise over
                // this view's activity. A dialog therefore attaches to whichever screen is on top.
                Activity mTargetActivity = (Activity)HomeContentsView.this.getContext();
                if (CommApplication.getChildActivity() != null ) {
                    mTargetActivity = CommApplication.getChildActivity();
                }

                try {
                    new AlertDialog.Builder(mTargetActivity)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The alert cannot be cancelled, so OK is the only
                                            // path that confirms the JsResult. The method returns
                                            // true to tell WebView the alert was handled.
                                            result.confirm();
                                        }
                                    })
                            .setCancelable(false)
                            .create()
                            .show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                    try {
                        Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR,
                                "WebErrorReporter : BadTokenException",
                                WebErrorReport.getDetailMsg(view.getContext(), 0,"BadTokenException : message = "+message, url)+"\n"+ e.getLocalizedMessage(), false);
                    } catch(Exception ee) {
                        ee.printStackTrace();
                    }
                }

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

                try {
                    Activity mTargetActivity = (Activity) HomeContentsView.this.getContext();
                    if (CommApplication.getChildActivity() != null) {
                        mTargetActivity = CommApplication.getChildActivity();
                    }

                    new AlertDialog.Builder(mTargetActivity)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    (DialogInterface dialog, int which) -> {
                                        result.confirm();
                                    })
                            .setNegativeButton(android.R.string.cancel,
                                    (DialogInterface dialog, int which) -> {
                                        result.cancel();
                                    })
                            .setCancelable(false)
                            .create()
                            .show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                    try {
                        Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR,
                                "WebErrorReporter2 : BadTokenException",
                                WebErrorReport.getDetailMsg(view.getContext(), 0,"BadTokenException : message = "+message, url)+"\n"+ e.getLocalizedMessage(), false);
                    } catch(Exception ee) {
                        ee.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                // The counter is a static field on CommApplication, so matching messages from any
                // source add to it, and it is not reset here. With checking on, the first and
                // second matches do nothing, and the third and every later match each send the
                // page HTML through window.sytador.getHtml.
                if (WebErrorReport.checkScriptError(HomeContentsView.this.getContext())) {
                    if (WebErrorReport.checkConsoleMessage(consoleMessage.message())) {
                        CommApplication.sScriptUncaughtErrorCount++;

                        if (CommApplication.sScriptUncaughtErrorCount >= 3) {
                            // Goes through this view's executeJavascriptFunction, which posts the
                            // call to the UI thread.
                            HomeContentsView.this.executeJavascriptFunction("javascript:window.sytador.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                        }
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Dialog windows get a popup WebView inside a WebDialog. Any other new window gets
                // a TransportWebView that is never shown and only hands its navigations to
                // ShoppingWebActivity.
                if (isDialog) {
                    mPopupDialog = new WebDialog(HomeContentsView.this.getContext());
                    PopupWebViewController popUpWebViewController = new PopupWebViewController(HomeContentsView.this.getContext()) {
                        @Override
                        public void childClose() {
                            mPopupDialog.dismiss();
                        }

                        @Override
                        public String childGetIframeId() {
                            if (popupInfo != null) {
                                return popupInfo.getiFrameId();
                            } else {
                                return "";
                            }
                        }
                    };
                    ((WebView.WebViewTransport) resultMsg.obj).setWebView(popUpWebViewController.getWebView());
                    resultMsg.sendToTarget();
                    mPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            popupInfo = null;
                        }
                    });
                    // Without popup options the dialog takes its largest size, 90% of the display.
                    DisplayMetrics display = getResources().getDisplayMetrics();
                    // With popupInfo null the full display size is passed. For example, a
                    // 1080x1920 display gives 1080 by 1920.
                    mPopupDialog.addView(popUpWebViewController.getWebView(), popupInfo != null ? popupInfo.getViewWidth() : display.widthPixels,
                            popupInfo != null ? popupInfo.getViewHeight() : display.heightPixels);
                    mPopupDialog.show();
                } else {
                    TransportWebView newWebView = new TransportWebView(HomeContentsView.this.getContext());
                    ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                    resultMsg.sendToTarget();
                    newWebView.setWebViewClient(new QooWebviewClient(HomeContentsView.this.getContext(), AppInitializer.sApplicationInfo) {
						
                    	@Override
                        public void _onPageStarted(WebView webView, String url, Bitmap favicon) {
                            
                    	}

                        @Override
                        public void _onPageFinished(WebView webView, String url) { }

                        @Override
                        public void _shouldOverrideUrlLoading(WebView webView, String url) {
                            Intent intent = new Intent(HomeContentsView.this.getContext(), ShoppingWebActivity.class);

                            intent.putExtra("url", url);
                            intent.putExtra("transport", true);
                            HomeContentsView.this.getContext().startActivity(intent);
                        }
                    });
                }
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                // The closed window is destroyed after the superclass handling to release its
                // resources.
                super.onCloseWindow(window);
                window.destroy();
            }
		};

		// The progress bar is looked up here, so it is only set once this method has run. init
		// calls this method before any page load starts.
		mProgressBar = (ProgressBar)findViewById(R.id.header_progress);
		webChromeClient.setProgressBar(mProgressBar);
        mWebController.setWebChromeClient(webChromeClient);
		mWebController.setRedirectUrlAllow(false);
		mWebController.setCustomUserAgent(AppUtils.getCustomUserAgent(context));
	}

	/**
	 * Posts the stored login key to the LoginByKeyValue API. On a response without a notice, a
	 * non-empty returned key is saved. A success flag other than "N" with a non-empty key opens
	 * the target URL logged in; any other result clears cookies and resets the view. For example,
	 * SUCC_YN "Y" with KEY_VALUE "abc" opens the browser, while SUCC_YN null clears cookies. A
	 * response with a notice changes nothing.
	 */
	protected void requestMobileAPIForKeyValueLogin(String url) {
		targetUrlForGoMobileWebBrowserAppWithLogin = url;
		final String _url = VolleyRequestHelper.getOpenAPIFullUrl("LoginByKeyValue");
		final String keyValue = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
		CommJsonObject postData = new CommJsonObject();
		postData.insert("key_value", keyValue);
		GsonRequest<LoginKeyByValueResult> requester = VolleyRequestHelper.getInstance().createGsonRequest(LoginKeyByValueResult.class, _url, postData, new GsonResponseListener<LoginKeyByValueResult>(getContext()) {
			@Override
			public void onResult(LoginKeyByValueResult response) {
				showLoading();
				//점검안내 팝업 여부
				if(!response.isExistNotice()) {
					String responseKeyValue = response.keyValue;
					String isLogin = response.successYn;
					if(!TextUtils.isEmpty(responseKeyValue)) {
						PreferenceLoginManager.getInstance(FacebookSdk.getApplicationContext()).setLoginKeyValue(responseKeyValue);
					}
					if(isLogin != null && !isLogin.equalsIgnoreCase("N") && !TextUtils.isEmpty(responseKeyValue)) {
						goMobileWebBrowserAppWithLogin();
					} else {
						removeCookieAll();
						resetView();
					}
				}
			}
		}, null);
		// Tagging the request with this view lets it be cancelled through the Volley queue by that
		// tag.
		requester.setTag(this);
		VolleyRequestHelper.getVolleyRequestQueue().add(requester);
	}
	
	@SuppressWarnings("deprecation")
	private void removeCookieAll() {
		// CookieSyncManager must exist before CookieManager on older Android versions. Only
		// session cookies are removed, and the stored login key is then blanked.
		CookieSyncManager.createInstance(FacebookSdk.getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		try {Thread.sleep(500);} catch (Exception e) {e.printStackTrace();}
		PreferenceLoginManager.getInstance(FacebookSdk.getApplicationContext()).setLoginKeyValue("", false);
	}

	private void goMobileWebBrowserAppWithLogin() {
		UriChecker uriChecker = new UriChecker(targetUrlForGoMobileWebBrowserAppWithLogin);
		if(!uriChecker.hasTargetHost(AppInitializer.sApplicationInfo.getSiteCookieDomain())) {
			AppUtils.sendIntentActionView(FacebookSdk.getApplicationContext(), targetUrlForGoMobileWebBrowserAppWithLogin);
			return;
		}
		targetUrlForGoMobileWebBrowserAppWithLogin = targetUrlForGoMobileWebBrowserAppWithLogin.replace("sytador://open/", "/");
		String keyValue = PreferenceLoginManager.getInstance(FacebookSdk.getApplicationContext()).getLoginKeyValue();
		String next_url = targetUrlForGoMobileWebBrowserAppWithLogin;
		if(!keyValue.equals("")) {
			AppResourceInfoData appResourceInfoData = AppInitializer.sApplicationInfo;
			String testUrl = DefaultDataManager.getInstance(CommApplication.sAppContext).getCurrentTestUrl();
			Uri.Builder uriBuilder = new Uri.Builder();
			// With no test URL set, the site SSL URI supplies scheme and host. With a test URL
			// set, plain http and the website host are used. In both cases the path is replaced by
			// the fixed pass page.
			if(TextUtils.isEmpty(testUrl)) {
				Uri defaultUri = Uri.parse(appResourceInfoData.getSiteSSLUri());
				uriBuilder = defaultUri.buildUpon();
			} else {
				uriBuilder.scheme("http");
				String webSiteHost = new UriHelper(appResourceInfoData.getWebSiteUrl()).getHost();
				uriBuilder.authority(webSiteHost);
			}
			uriBuilder.path("/gmkt.inc/Mobile/MobilePass.aspx");
			uriBuilder.appendQueryParameter("key_value", keyValue);
			// appendQueryParameter encodes the value. For example, key "k1" and next URL
			// "/Goods/1" give "?key_value=k1&next_url=%2FGoods%2F1".
			uriBuilder.appendQueryParameter("next_url", next_url);
			Uri finalUri = uriBuilder.build();
			AppUtils.sendIntentActionView(FacebookSdk.getApplicationContext(), finalUri.toString());
		}
	}

	/**
	 * Builds a call to the page's getPageShareInfo with the member's open affiliate code, or an
	 * empty code when not logged in. For example, logged out with type "" gives
	 * "getPageShareInfo('', '')". The reply comes back as code 88 to returnResult.
	 */
	public void getPageShareInfo(String shareType) {
		StringBuffer sb = new StringBuffer();

		LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();
		String openAffiliateCode = "";
		if(loginInfoData != null) 
			openAffiliateCode = loginInfoData.getOpenAffiliateCode();
		sb.append("getPageShareInfo('");
		sb.append(openAffiliateCode);
		sb.append("', '");
		sb.append(shareType);
		sb.append("')");

		mWebController.executeJavascriptForReturnValue(88, sb.toString(), "sytador_return", "returnResult");
	}
	
	/**
	 * Empty scripts are dropped. Others run through runOnUiThread, which runs at once when already
	 * on the UI thread and posts otherwise. Page callbacks can therefore call this method from any
	 * thread.
	 */
	public void executeJavascriptFunction(String func) {
    	if (!TextUtils.isEmpty(func)) {
    		
    		mMainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mWebController != null) {
			    		mWebController.executeJavascriptFunction(func);
			    	}
				}
			});
    	}
    }
	
	/**
	 * The flag is set before the load so that the next onPageFinished clears the history. The feed
	 * is requested again, and it refills through the presenter callbacks in initHomeFeed.
	 */
	public void resetView() {
		isClearHistory = true;
		// Read again: the site of the contents is known once they are installed.
		mMainUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
		mWebController.webviewLoadUrlWithClearHistory(mMainUrl);
		mWebController.webviewMoveToScrollTop();
		mMainDataPresenter.requestData();
	}
	
	/**
	 * Reloads the current page and asks the presenter for a refresh of the feed. Unlike resetView,
	 * it keeps the history and the current URL.
	 */
	public void reLoadView() {
		mWebController.webviewReload();
		mMainDataPresenter.requestDataByRefresh();
	}
	
	// 새로고침 레이아웃 에니메이션 재생
	public void showLoading() {
		// The spinner is shown for a fixed 500 ms, whatever work is running. Nothing happens if
		// the refresh view does not exist yet.
		if(mRefreshView != null) {
			mRefreshView.setRefreshing(true);
			mRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mRefreshView.setRefreshing(false);
				}
			}, 500);
		}
	}
	
	public boolean canGoBack() {
		return mWebController.webviewCanGoBack();
	}
	
	private void scrollTop() {
		if(mWebController != null) {
			mWebController.webviewMoveToScrollTop();
		}
	}
	
	public void onEvent(QshoppingEventObj eventObj) {
		String eventName = eventObj.getmEventMethodName();
		
		// 트윗 정보 변경 이벤트에 대한 별도 처리는 없다.
		eventName.equals("tweets_data_changed");
	}
	
	public void goBack() {
		mWebController.webviewGoBack();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers again if this view was detached before; a second register does nothing.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering before super.onDetachedFromWindow pairs with the registration done in init
		// and in onAttachedToWindow.
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}

	private boolean isSiteSelectActivityShown() {
		// The activity is matched by its full class name as a string, so this string must change
		// if that class is renamed or moved.
		return AppUtils.isTopActivityRunning(getContext(), getContext().getPackageName(), "net.sytador.common.shopping.activities.SelectNationActivity");
	}

	/**
	 * Gson fills keyValue from KEY_VALUE and successYn from SUCC_YN. isExistNotice, used in the
	 * login response handler, comes from JsonBaseObject.
	 */
	public class LoginKeyByValueResult extends JsonBaseObject {
		@SerializedName("KEY_VALUE")
		private String keyValue;
		@SerializedName("SUCC_YN")
		private String successYn;

	}
}
