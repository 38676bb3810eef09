/*
 * Base activity for the app's main screens: it sets up shared per-launch state and then routes
 * whatever the launching intent carries to the right screen. onCreate records timing and tracking,
 * runs once-per-process work when CommApplication.sIsAppRunning is false, and then handles intent
 * data in a fixed order: push extras or else the stored badge URL, then the scheme string, then
 * the app-intent URL. CommApplication.mActivityPauseTime is shared with the rest of the app.
 * onPause writes it, and onResume measures the idle time against it to decide between returning
 * home (one hour) and refreshing the session (24 hours). The background flag set in
 * onWindowFocusChanged gates the onResume work. Subclasses supply wakeUpAlarm, run after a forced
 * return home, and notifyChangePriceDisplay, run whenever the currency helper reports a change.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.newweb.RelatedLoginActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.newweb.kcp.KcpConstants;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.SchemeActionController;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.ShoppingSchemeController;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.MoveNationDialog;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.utils.CookieUtils;
import net.sytador.qlibrary.utils.QUtils;
import net.sytador.qlibrary.utils.UriHelper;

public abstract class CommMainBaseActivity extends Activity {
    /**
     * When true, a valid push opens its URL directly in the web activity. When false, the push's
     * nation is offered through a nation-change dialog. Nothing in this class sets it to true.
     */
    protected boolean startFromPush = false;

    /**
     * Request code that onActivityResult matches to turn a returned keyword into a search-results
     * screen.
     */
    public static final int SEARCH_REQUEST_CODE = 99;

    /* push Intent Param */
    public static final String PUSH_MSG_NO_KEY = "msgNo";
    public static final String PUSH_SEQ_NO_KEY = "seqNo";
    public static final String PUSH_NATION_KEY = "nationCode";

    /**
     * Cleared to "" whenever a push, search or image-search result takes the user elsewhere. The
     * default value is kept only on a plain launch.
     */
    protected String mTrackingCode = "2326";    // sub Activity에서 n만클릭로그등을 남길 code
    /**
     * Taken at the start of onCreate. The delta logged with the tracking call covers the contents
     * lookup and the scheduling of the execute-count task.
     */
    private long pageLoadingStartTime;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before any resources load, makes every string and layout of the activity
        // follow the language chosen by LanguageContextWrapper.
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resetting the pause time on creation makes idle time count from now. Without this, the
        // first onResume of a new activity could see a stale pause time and wrongly send the user
        // home or clear cookies.
        CommApplication.mActivityPauseTime = System.currentTimeMillis();

        pageLoadingStartTime = System.currentTimeMillis();

        //Intent Parameter
        Bundle bundle = getIntent().getExtras();
        // The scheme string is read before any routing so that doSchemeAction can run after the
        // push or badge handling, whichever branch ran.
        String schemeData = getIntent().getStringExtra("scheme_info_param");

        initContentsAppResource();

        setExecuteCount();

        // Activity 실행시 시간
        WriteAccessLogger.startingAppEndTime(this);
        WriteAccessLogger.requestTrackingAPI(this, "2326", "", "", "", Long.toString(System.currentTimeMillis() - pageLoadingStartTime));
        // The flag is read here but not set in this class. These steps run only while the
        // application reports it is not yet running, so today's page URL is loaded once and
        // leftover session cookies are cleared at app start.
        if (!CommApplication.sIsAppRunning) {
            // App호출시 1회로 제한
            CommWebViewHolder.loadAppViewTodayUrl(getApplicationContext());

            // Session Cookie 삭제
            CommApplicationUtils.removeSessionCookie();
        }

        // 국가 정보 맵 초기화
        NationHashMap.getInstance();

        // Held as a listener on the currency helper singleton. Every currency change calls back
        // into the subclass so it can redraw prices.
        CurrencyDataHelper.getInstance().setCurrencyChangeListener(() -> notifyChangePriceDisplay());

        /* status Bar Color 변경 */
        changeStatusBarColor();

        // A push is recognised by the nation key alone. Any other launch falls back to the badge
        // URL stored in preferences.
        if (bundle != null && bundle.containsKey(PUSH_NATION_KEY)) {
            //Push Action
            mTrackingCode = "";
            doPushAction(bundle);
        } else {
            //Badge Url Action
            doBadgeUrlAction();
        }

        //Scheme Action
        doSchemeAction(schemeData);

        // 딥링크로 웹뷰 오픈처리
        doAppIntentAction(getIntent().getStringExtra("appIntentUrl"), getIntent().getStringExtra("appIntentNextUrl"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        setExecuteCount();
    }

    /**
     * Both msgNo and nation must be non-empty. Otherwise startFromPush is forced back to false and
     * nothing opens, so a malformed push cannot leave the flag set.
     */
    private void doPushAction(Bundle bundle) {
        if (bundle == null) return;

        final String msgNo = bundle.getString(PUSH_MSG_NO_KEY);
        final String seqNo = bundle.getString(PUSH_SEQ_NO_KEY);
        final String nation = bundle.getString(PUSH_NATION_KEY);

        if (TextUtils.isEmpty(msgNo) || TextUtils.isEmpty(nation)) {
            startFromPush = false;
            return;
        }

        if (startFromPush) {
            String loginKey = "";
            // The stored login key is sent only when the push has no seqNo. With a seqNo present,
            // loginKey stays "" and QUtils.getPushUrl builds the URL from msgNo and seqNo.
            if (TextUtils.isEmpty(seqNo)) {
                loginKey = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
            }
            String pushUrl = QUtils.getPushUrl(AppInitializer.sApplicationInfo.getWebSiteUrl(), msgNo, seqNo, loginKey);

            Intent intent = new Intent(this, ShoppingWebActivity.class);
            intent.putExtra("url", pushUrl);
            intent.putExtra("startFromPush", startFromPush);
            startActivity(intent);

        } else {
            // Offered only when ServiceNationType.canChangeNation allows the push's nation. If it
            // does not, the push is ignored and no dialog appears.
            if (ServiceNationType.canChangeNation(this, nation)) {
                new MoveNationDialog(this, nation) {
                    @Override
                    public void onMove() {
                        // Moving nation restarts at the intro screen with the same three push
                        // extras, so the push can be handled again under the new nation.
                        Intent intent1 = new Intent(CommMainBaseActivity.this, IntroBannerActivity.class);
                        intent1.putExtra(PUSH_SEQ_NO_KEY, seqNo);
                        intent1.putExtra(PUSH_MSG_NO_KEY, msgNo);
                        intent1.putExtra(PUSH_NATION_KEY, nation);
                        startActivity(intent1);
                    }

                    @Override
                    public void requestRelateLogin(String nextUrl) {
                        String loginKey = "";
                        if (TextUtils.isEmpty(seqNo)) {
                            loginKey = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
                        }
                        String pushUrl = QUtils.getPushUrl(AppInitializer.sApplicationInfo.getWebSiteUrl(), msgNo, seqNo, loginKey);
                        Intent intent1 = new Intent(CommMainBaseActivity.this, RelatedLoginActivity.class);
                        intent1.putExtra("url", nextUrl);
                        intent1.putExtra("nextUrl", pushUrl);
                        startActivity(intent1);
                    }

                    @Override
                    public void onCancel() {
                    }
                }.show();
            }
        }
    }

    private void changeStatusBarColor() {
        // The light status-bar flag and status-bar colour need API 23 (M). Older devices keep the
        // default system bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    protected void initContentsAppResource() {
        // The listener ignores its result, so this call only makes ContentsManager locate or
        // prepare the "Contents.json" resources. Any exception is printed and swallowed so
        // onCreate continues.
        try {
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsAppInfo", "Contents.json",
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isSuccess, int addressType, ContentsLoadData loadData, T object) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume and before the 24-hour check below, using the pause time
        // recorded by onPause.
        goHomeFragmentWithOneHourPause();

        // Set by onWindowFocusChanged when the app goes to the background. Badge handling and the
        // app-info request therefore run only when returning from the background, not on every
        // resume.
        if (AppInformationManager.isBackgroundState) {
            // 24시간 pause 일경우 cookie삭제 CommWebViewHolder.executeJavascriptGetLoginInfo() 호출됨
            removeSessionCookie();

            // 앱 실행시 배지 url 처리
            doBadgeUrlAction();
            AppInformationManager.getInstance(this).requestAppInfoData(this, false);
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pause 시각 기록
        CommApplication.mActivityPauseTime = System.currentTimeMillis();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // network 처리 request 취소
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);

        super.onDestroy();
    }

    /**
     * 24시간 PAUSE 후 session Cookie 처리 및 자동로그인 재실행
     */
    private void removeSessionCookie() {
        // 1000 * 60 * 60 * 24 = 86,400,000 ms, which still fits in an int before widening to long.
        // An idle gap of 90,000,000 ms passes the check, and the cookie is removed before the
        // automatic login script runs.
        long MILLSEC_OF_DAY = 1000 * 60 * 60 * 24;

        if (System.currentTimeMillis() - CommApplication.mActivityPauseTime >= MILLSEC_OF_DAY) {
            // Session Cookie 삭제
            CommApplicationUtils.removeSessionCookie();
            // 자동 로그인 처리함
            CommWebViewHolder.executeJavascriptGetLoginInfo();
        }
    }


    /**
     * 2초동안 Activity가 떠있을 때 -를 설정해준다.
     */
    private void setExecuteCount() {
        // The Handler binds to the calling thread's looper, the main thread here. onCreate and
        // onStart each post one delayed write, so a cold start schedules two.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The write happens 2000 ms after posting, even if the activity has already
                // stopped, since the runnable is never removed.
                PreferenceManager.getInstance(getApplicationContext()).setExcuteCount(getApplicationContext(), "-");
            }
        }, 2000);
    }

    /**
     * 1시간이 지났다면, Home으로 돌아간다.
     */
    private void goHomeFragmentWithOneHourPause() {
        // 3,600,000 ms. For example, a pause recorded 3,900,000 ms before resume exceeds it, so
        // the intro screen is started and wakeUpAlarm runs.
        long MILLSEC_OF_HOUR = 1000 * 60 * 60;
        if (System.currentTimeMillis() - CommApplication.mActivityPauseTime >= MILLSEC_OF_HOUR) {

            Handler handler = new Handler();
            // Posted instead of run inline so the navigation happens after the current onResume
            // finishes. CLEAR_TOP with SINGLE_TOP reuses an existing intro activity and drops the
            // screens above it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), IntroBannerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    CommMainBaseActivity.this.startActivity(intent);

                    wakeUpAlarm();
                }
            });
        }
    }

    protected abstract void wakeUpAlarm();

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The background check runs on every focus change. When the app has left the foreground,
        // the flag for onResume is raised and cookies are synced so the session survives the time
        // away.
        if (AppUtils.isAppBroughtToBackground(getApplicationContext())) {
            AppInformationManager.isBackgroundState = true;
            CookieUtils.syncCookie();
        }
    }

    /**
     * Badge Url 처리
     */
    protected void doBadgeUrlAction() {
        // The badge URL comes from preferences. When it is non-empty, the web activity opens with
        // it and the launcher badge count is broadcast as 0.
        String badgeUrl = PreferenceManager.getInstance(getApplicationContext()).getBadgeUrl();
        if (!TextUtils.isEmpty(badgeUrl)) {
            AppUtils.startWebActivityWithBadgeUrl(CommMainBaseActivity.this, badgeUrl);
            // Badge count 0으로 변경
            AppUtils.broadcastBadgeCount(this.getApplication(), 0);
        }
    }

    /**
     * Scheme 처리
     * ShoppingSchemeController에서 Scheme 데이터 파싱
     */
    protected void doSchemeAction(final String schemeData) {
        // An empty or null scheme string does nothing. Otherwise ShoppingSchemeController.init
        // parses it and calls back exactly the override that matches the action.
        if (!TextUtils.isEmpty(schemeData)) {
            new ShoppingSchemeController() {

                @Override
                public void _executeScanQR() {
                    Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
                    startActivity(intent);
                }

                @Override
                public void _moveTab(String tab, final String moveUrl) {
                    // The tab argument is not used. Only a non-empty moveUrl opens a web screen.
                    if (!TextUtils.isEmpty(moveUrl)) {
                        startWebViewActivityFromScheme(moveUrl);
                    }
                }

                @Override
                public void _search(String keyword) {
                    if (!TextUtils.isEmpty(keyword)) {
                        // The keyword is appended to the search URL exactly as received, with no
                        // extra encoding here.
                        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Search/Default.aspx?keyword=" + keyword;
                        startWebViewActivityFromScheme(url);
                    }
                }

                @Override
                public void _searchCategory(SchemeActionController.CategoryInfoEntity categoryInfoEntity) {
                    if (categoryInfoEntity != null) {
                        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Category/Default.aspx";

                        UriHelper uriHelper = new UriHelper(url);

                        String groupCodeValue = categoryInfoEntity.getGroup_cd();
                        String largeCodeValue = categoryInfoEntity.getGdlc_cd();
                        String mediumCodeValue = categoryInfoEntity.getGdmc_cd();
                        String smallCodeValue = categoryInfoEntity.getGdsc_cd();
                        String keywordValue = categoryInfoEntity.getKeyword();

                        // Each category code is added only when non-empty, so the URL carries just
                        // the levels the scheme provided, for example only g and gdlc_cd.
                        if (!TextUtils.isEmpty(groupCodeValue)) {
                            uriHelper.addParameter("g", groupCodeValue, true);
                        }
                        if (!TextUtils.isEmpty(largeCodeValue)) {
                            uriHelper.addParameter("gdlc_cd", largeCodeValue, true);
                        }
                        if (!TextUtils.isEmpty(mediumCodeValue)) {
                            uriHelper.addParameter("gdmc_cd", mediumCodeValue, true);
                        }
                        if (!TextUtils.isEmpty(smallCodeValue)) {
                            uriHelper.addParameter("gdsc_cd", smallCodeValue, true);
                        }
                        if (!TextUtils.isEmpty(keywordValue)) {
                            uriHelper.addParameter("keyword", keywordValue, true);
                        }

                        startWebViewActivityFromScheme(uriHelper.getUri().toString());
                    }
                }

                @Override
                public void _execute(String group, final String moveUrl, String moveNativeClass) {
                    if (!TextUtils.isEmpty(moveUrl)) {
                        // The nation check applies to one package name only. Every other build
                        // opens moveUrl directly.
                        if (getPackageName().equals("net.sytador.shopping4pad.sg")) {
                            // ServiceNationType.getTargetNation maps the URL to a nation. If it
                            // equals the current service nation, the page opens with the optional
                            // native class name.
                            if (ServiceNationType.getTargetNation(getApplication(), moveUrl)
                                    == DefaultDataManager.getInstance(getApplicationContext()).getServiceNationType(getApplication())) {
                                startWebViewActivityFromScheme(moveUrl, moveNativeClass);
                            } else {
                                String target = ServiceNationType.getTargetNation(getApplicationContext(), moveUrl).name();
                                if (ServiceNationType.canChangeNation(getApplication(), target)) {
                                    new MoveNationDialog(CommMainBaseActivity.this, target) {
                                        @Override
                                        public void onMove() {
                                            Intent intent = new Intent(CommMainBaseActivity.this, IntroBannerActivity.class);
                                            intent.putExtra("isAppFinish", true);
                                            // The intro screen gets the original scheme string
                                            // plus isAppFinish, so after the nation switch the
                                            // same scheme can be replayed.
                                            intent.putExtra("scheme_info_param", schemeData);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void requestRelateLogin(String nextUrl) {
                                            Intent intent = new Intent(getApplicationContext(), RelatedLoginActivity.class);
                                            intent.putExtra("url", nextUrl);
                                            // Here the scheme's moveUrl, not a rebuilt URL,
                                            // becomes nextUrl after the related login.
                                            intent.putExtra("nextUrl", moveUrl);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    }.show();
                                }
                            }
                        } else {
                            startWebViewActivityFromScheme(moveUrl, moveNativeClass);
                        }
                    }
                }

                @Override
                public void appPay(String appPkg, String appKey, String appCode, String sdkVer, String appSignature, String callbackUri, String orderId, String paramData, String shaSigned) {
                    String APPPAYMENT_MOBILEPAYMENTACTIVITY_URL = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/AppPayment/MobilePayment.aspx";
                    // The caller's paramData is used as the query string, and the sign and a
                    // from_where=APP marker are appended. The caller's package, key and callback
                    // details travel as extras so the web activity can answer the calling app.
                    String moveUrl = APPPAYMENT_MOBILEPAYMENTACTIVITY_URL + "?" + paramData + "&sign=" + shaSigned + "&from_where=APP";
                    Intent intent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
                    intent.putExtra("appPkg", appPkg);
                    intent.putExtra("appKey", appKey);
                    intent.putExtra("appCode", appCode);
                    intent.putExtra("sdkVersion", sdkVer);
                    intent.putExtra("callbackUri", callbackUri);
                    intent.putExtra("appSignature", appSignature);
                    intent.putExtra("orderNo", orderId);
                    intent.putExtra("url", moveUrl);
                    intent.putExtra("appPayFromScheme", true);

                    startActivity(intent);
                }

                @Override
                public void kcpCardPay(Uri uri) {
                    // Only stored on the KcpConstants singleton, with b_type set as a flag.
                    // Another part of the app must read m_uriResult afterwards.
                    KcpConstants.getInstance().b_type = true;
                    KcpConstants.getInstance().m_uriResult = uri;
                }

                @Override
                public void qLogin(String sessionId, String memberId, String memberName, String email, String phone, String appUserSeq) {
                }

                @Override
                public void appPaymentCallback(String statusCode) {
                }

                @Override
                public void kakaoLink(final String param) {
                }

                @Override
                public void appLoginResult(String sessionId, String memberId, String errorCode) {

                }
            }.init(schemeData);
        }
    }

    /**
     * appintent 처리
     */
    protected void doAppIntentAction(String intentUrl, String nextUrl) {
        // Without an intent URL nothing opens. With a nextUrl, the intent URL is opened first in
        // RelatedLoginActivity and nextUrl follows. Otherwise the URL opens in the standard web
        // screen.
        if (TextUtils.isEmpty(intentUrl)) {
            return;
        }

        if (!TextUtils.isEmpty(nextUrl)) {
            Intent intent = new Intent(this, RelatedLoginActivity.class);
            intent.putExtra("url", intentUrl);
            intent.putExtra("nextUrl", nextUrl);
            startActivity(intent);
        } else {
            startWebViewActivity(intentUrl);
        }
    }

    /**
     * WebView Activity 호출
     */
    protected void startWebViewActivity(String url) {
        AppUtils.startActivityWithUrl(this, url);
    }

    protected void startWebViewActivityFromScheme(String url) {
        AppUtils.startActivityWithUrlFromScheme(this, url);
    }

    protected void startWebViewActivityFromScheme(String url, String nativeClsName) {
        AppUtils.startActivityWithUrlFromScheme(this, url, nativeClsName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result intent is ignored for every request code, and so is any result other than
        // RESULT_OK.
        if (data == null) return;

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SEARCH_REQUEST_CODE) {
                mTrackingCode = "";
                // Only the keyword extra is forwarded. SearchTotalActivity builds the results
                // screen from it.
                String keyword = data.getExtras().getString("keyword");

                Intent intent = new Intent(this, SearchTotalActivity.class);
                intent.putExtra("keyword", keyword);
                startActivity(intent);

            } else if (requestCode == ImageUtils.SEARCH_IMAGE) {
                mTrackingCode = "";
                Intent intent = new Intent(getApplicationContext(), ImageCropActivity.class);
                intent.putExtra("imagePV", "2364");
                // The picked image's URI is forwarded only when present, so the crop screen may
                // open without data.
                if (data.getData() != null) {
                    intent.setData(data.getData());
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Called through the currency-change listener registered in onCreate, so subclasses must
     * refresh any displayed prices here.
     */
    public abstract void notifyChangePriceDisplay();
}
