/*
 * Runs the shopping home screen. It hosts a contents view, a header toolbar and a left side drawer
 * menu, and responds to setting changes, new intents and event bus events. onCreate wires the
 * widgets and records the current language, currency, ship-to and login state, which onResume
 * compares against and refreshes. A language change restarts the app through the intro banner
 * screen. The drawer starts locked closed and is unlocked only by the "shipto_contents_loaded" bus
 * event. Changes to price display, currency, ship-to or login reload the contents view, and some
 * of them also reload the header keywords.
 */
package net.sytador.common.shopping.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonObject;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.push.TotalMessageHelper;
import net.sytador.common.shopping.main.activities.HomeContentsView;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.HomeHeaderView;
import net.sytador.common.views.SettingCurrencySelectDialog;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.common.views.TotalSettingDialog;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.eventbus.EventBus;
import net.sytador.qlibrary.utils.CookieUtils;

/**
 * Acts as the side menu's SearchSideMenuListener, so the drawer reports language, currency,
 * ship-to and logout changes through the onChanged and onLogout methods below.
 */
public class ShoppingMainActivity extends CommMainBaseActivity implements RefererRecordable, PageWritable, SearchSideMenuListener {

    /**
     * Set to this activity in onCreate before anything else reads it; isNeedShowSettingDialog
     * takes the package name from it, so that method must not run before onCreate.
     */
    public static Context mainContext;

    protected HomeContentsView mContentsView;
    private HomeHeaderView mHeaderView;
    private SideDrawerLayout mLeftDrawerLayout;
    protected HomeSideMenuView mHomeSideMenu;

    /**
     * Wall-clock millis of the last back press that showed the exit toast; 0 means none yet.
     */
    private long backPressedTime = 0;
    /**
     * When true at onCreate, the intro has already run, so home shows the setting dialog if needed
     * and loads its own contents.
     */
    protected boolean isIntroPassed;

    /**
     * Values recorded at creation and compared in onResume; they start empty so the first real
     * value always differs.
     */
    private String mCurrentGender = "";
    private String mCurrentCurrency = "";
    private String mCurrentLanguage = "";
    private String mCurrentShipTo = "";

    private boolean isLoginState;

    @Override
    protected void wakeUpAlarm() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the framework restores no saved
        // fragment or view state, so the screen is always rebuilt fresh.
        super.onCreate(null);

        setContentView(R.layout.shopping_activity_main);

        // Registration lets onEvent receive bus events; onDestroy unregisters it to balance this
        // call.
        EventBus.getDefault().register(this);

        // Must be assigned before isNeedShowSettingDialog runs below, because that method reads
        // mainContext.
        mainContext = this;
        initWidgets();

        if (isIntroPassed) {
            if (isNeedShowSettingDialog()) {
                showSettingDialog();
            }
            // The intro's contents loading is passed, so home loads its page and feed here.
            mContentsView.resetView();
        }

        // Baselines for onResume's change checks; language is compared there, and a difference
        // triggers a restart.
        mCurrentLanguage = DefaultDataManager.getInstance(this).getLanguageType();
        mCurrentCurrency = AppInitializer.sApplicationInfo.getCurrencyCode();
        mCurrentShipTo = AppUtils.getFirstShipToNation(this);

        isLoginState = PreferenceLoginManager.getInstance(getApplicationContext()).isLogin();
    }

    private void initWidgets() {
        mContentsView = (HomeContentsView) findViewById(R.id.contents_view);
        // An empty listener still makes the header clickable, so taps on it are consumed and do
        // not fall through to views beneath.
        findViewById(R.id.headerLayout).setOnClickListener(v -> {
        });
        mHeaderView = (HomeHeaderView) findViewById(R.id.toolBar);
        mHeaderView.setLogoClickListener(v -> {
            resetHome();
        });

        mHeaderView.setLeftMenuClickListener(v -> {
            if (mLeftDrawerLayout != null) {
                mLeftDrawerLayout.openDrawer(Gravity.START);
            }
        });

        mHeaderView.syncBadgeCount();

        AppInformationManager.getInstance(this).requestAppInfoData(this, true);

        mLeftDrawerLayout = findViewById(R.id.drawer_layout);
        // Kept locked so the user cannot swipe the drawer open until onEvent receives
        // "shipto_contents_loaded" and unlocks it.
        mLeftDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mHomeSideMenu = (HomeSideMenuView) findViewById(R.id.mainLeftMenu);
        mHomeSideMenu.setDrawerLayout(mLeftDrawerLayout);
    }

    /**
     * Null checks let this run safely from any callback; it reloads the page contents and the
     * header's keyword contents together.
     */
    private void resetHome() {
        if (mContentsView != null) {
            mContentsView.resetView();
        }

        if (mHeaderView != null) {
            mHeaderView.loadKeywordContents();
        }
    }

    /**
     * The back listener is installed on every call, even when active is false; it routes the
     * header back button to the contents view's history.
     */
    public void activateHeaderBackKey(boolean active) {
        mHeaderView.activateBackButton(active);
        mHeaderView.setBackButtonClickListener(v -> {
            mContentsView.goBack();
        });
    }

    /**
     * The menu key is used as a drawer toggle: any open right drawer is closed, then the left
     * drawer is flipped. Returning false means no options menu is ever shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mLeftDrawerLayout != null) {
            if (mLeftDrawerLayout.isDrawerOpen(Gravity.END)) { //close right side menu
                mLeftDrawerLayout.closeDrawer(Gravity.END);
            }
            if (mLeftDrawerLayout.isDrawerOpen(Gravity.START)) { //if keep opening left side menu
                mLeftDrawerLayout.closeDrawer(Gravity.START);
            } else {
                mLeftDrawerLayout.openDrawer(Gravity.START); //open left side menu
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // With isAppFinish set, this activity finishes and the intro banner starts with the same
        // extras plus intro_pass. getExtras is non-null here because the extra that was just read
        // exists.
        if (intent.getBooleanExtra("isAppFinish", false)) {
            finish();
            Intent i = new Intent(this, IntroBannerActivity.class);
            i.putExtras(intent.getExtras());
            i.putExtra("intro_pass", true);
            startActivity(i);
            return;
        }

        if (mLeftDrawerLayout != null) {
            mLeftDrawerLayout.closeDrawers();

            mHomeSideMenu.loadContents();
        }

        // Only one action runs, in priority order: a scheme parameter, then an app intent URL with
        // its optional next URL, and otherwise the badge URL action.
        String schemeAction = intent.getStringExtra("scheme_info_param");
        String actionUrl = intent.getStringExtra("appIntentUrl");
        String nextUrl = intent.getStringExtra("appIntentNextUrl");
        if (!TextUtils.isEmpty(schemeAction)) {
            doSchemeAction(schemeAction);
        } else if (!TextUtils.isEmpty(actionUrl)) {
            doAppIntentAction(actionUrl, nextUrl);
        } else {
            doBadgeUrlAction();
        }

        // Home is reset after every non-finishing new intent, whichever action ran.
        resetHome();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations are forwarded the same way to the side menu; any other value, such as
        // undefined, is ignored.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                mHomeSideMenu.onConfigurationChanged(newConfig);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                mHomeSideMenu.onConfigurationChanged(newConfig);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // An open left drawer takes the back press first, then the contents history. Only when
        // neither applies does the two-press exit rule apply.
        if (mLeftDrawerLayout != null && mLeftDrawerLayout.isDrawerOpen(Gravity.START)) {
            mLeftDrawerLayout.closeDrawer(Gravity.START);
            return;
        }

        if (mContentsView.canGoBack()) {
            mContentsView.goBack();
        } else {
            // Example: a press at 10000 ms stores 10000 and shows the toast. A press at 11500 is
            // below 12000 and finishes. A press at 12500 would instead store 12500 and toast
            // again.
            if (System.currentTimeMillis() < backPressedTime + 2000) {
                finish();
            } else {
                backPressedTime = System.currentTimeMillis();
                Toast.makeText(this, getString(R.string.exit_message), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Language is compared only after the user has chosen one. onChangedLanguage finishes and
        // restarts through the intro, and the baseline below is refreshed either way.
        if (PreferenceManager.getInstance(this).isLanguageSelected()) {
            String language = DefaultDataManager.getInstance(this).getLanguageType();
            if (!mCurrentLanguage.equals(language)) {
                onChangedLanguage();
            }
        }
        mCurrentLanguage = DefaultDataManager.getInstance(this).getLanguageType();

        CommApplication.stopTimer = false;

        // Gender is refreshed only while login info exists; when logged out, the last known gender
        // is kept.
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        if (loginInfoData != null) {
            String newGender = PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginGenderValue();
            if (!mCurrentGender.equals(newGender)) {
                mCurrentGender = PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginGenderValue();
            }
        }

        // The header gets the login info even when it is null, so it can show the logged-out
        // state.
        if (mHeaderView != null) {
            mHeaderView.setLoginState(loginInfoData);

            mHeaderView.setLocalLogo();

            mHeaderView.onResumeView();
        }

        if (mHomeSideMenu != null) {
            mHomeSideMenu.refresh();
        }


        // The recorded ship-to, currency and login state are brought up to date with the current
        // values.
        String currency = AppInitializer.sApplicationInfo.getCurrencyCode();
        String shipto = AppUtils.getFirstShipToNation(this);
        boolean isLogin = PreferenceLoginManager.getInstance(getApplicationContext()).isLogin();

        if (!mCurrentShipTo.equals(shipto)) {
            mCurrentShipTo = shipto;
        }

        if (!mCurrentCurrency.equals(currency)) {
            mCurrentCurrency = currency;
        }

        if (isLoginState != isLogin) {
            isLoginState = PreferenceLoginManager.getInstance(getApplicationContext()).isLogin();
        }

        // Paired with the false call in onPause, so each visit to home is recorded when it starts
        // and when it ends.
        recodeReferer(true);
        ContentsManager.getInstance().updateMultiLangWithCache();
    }

    @Override
    protected void onPause() {
        super.onPause();
        startFromPush = false;

        recodeReferer(false);
    }

    /**
     * Acts only when the stored app version differs from the installed versionName. It then resets
     * the default currency, stores the new version and shows the currency picker, whose dismissal
     * resets home. Any exception in this block is printed and swallowed, so no dialog appears.
     */
    private void showCurrencyDialog() {

        String beforeVersion = PreferenceManager.getInstance(getApplicationContext()).getCurrentVersion();

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String curVersion = packageInfo.versionName;

            if (!beforeVersion.equals(curVersion)) {
                CommApplicationUtils.setDefaultCurrency(this);

                PreferenceManager.getInstance(getApplicationContext()).setCurrentVersion(curVersion);

                SettingCurrencySelectDialog settingCurrencySelectDialog = new SettingCurrencySelectDialog(this);
                settingCurrencySelectDialog.show();
                settingCurrencySelectDialog.setOnDismissListener(dialog -> notifyChangePriceDisplay());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    protected void showSettingDialog() {
        // A stored version of "0" is taken as a first run and triggers the default currency setup
        // before the real version is stored below.
        if (PreferenceManager.getInstance(getApplicationContext()).getCurrentVersion().equals("0")) {
            CommApplicationUtils.setDefaultCurrency(getApplicationContext());
        }

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String curVersion = packageInfo.versionName;
            PreferenceManager.getInstance(getApplicationContext()).setCurrentVersion(curVersion);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        TotalSettingDialog settingDialog = new TotalSettingDialog(this);
        // The ship-to list arrives through a callback from the side menu and is handed to the
        // dialog when it comes, possibly after the dialog is already showing.
        mHomeSideMenu.getShipToList(result -> {
            if (settingDialog != null) {
                settingDialog.setShipToList(result);
            }
        });
        settingDialog.setOnDismissListener(dialog -> notifyChangePriceDisplay());

        // Showing a dialog on an activity that is finishing is skipped, so no window is attached
        // to a closing screen.
        if (!isFinishing()) {
            settingDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // Cancels every Volley request queued with this activity as its tag, so their responses
        // are not delivered after destruction.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);

        CookieUtils.syncCookie();

        if (mHeaderView != null) {
            mHeaderView.destroyView();
        }
    }

    @Override
    public void finish() {
        // Cookies are synced here and again in onDestroy, so they are written as soon as the
        // activity starts to close.
        CookieUtils.syncCookie();

        super.finish();
    }

    /*********************************************************************************************
     * price display change 에 의한 화면 리프레쉬
     */
    @Override
    public void notifyChangePriceDisplay() {
        // A price display change resets home, which reloads the contents and the header keywords.
        resetHome();
    }

    /************************************************************************************************
     * 홈 referer 기록, 페이지 시작 시 tracking data 저장
     */
    @Override
    public void recodeReferer(boolean pageStart) {
        // HOME is recorded on every call. On start, the current mTrackingCode is saved with an
        // empty second value. On pause, mTrackingCode is set to "2326", so the next resume saves
        // that code.
        RefererDataManager manager = RefererDataManager.getInstance(getApplicationContext());

        manager.recode(RefererType.HOME, "home");
        if (pageStart) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, "");
        } else {
            mTrackingCode = "2326";
        }
    }

    @Override
    public View getPageContainer() {
        // The drawer layout is the root container of this page.
        return mLeftDrawerLayout;
    }


    /********************************************************************************************
     * 기타
     */
    private void mainShare() {
        // For an affiliate user, a jaehuid parameter is appended once. It is joined with "?" when
        // the URL has no query yet, as with this base path, and with "&" otherwise.
        String shareUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile";

        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();

        if (loginInfoData != null && loginInfoData.isAffiliateUser()) {
            if (!shareUrl.contains("jaehuid")) {
                shareUrl += (shareUrl.contains("?") ? "&" : "?") + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
            }
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", shareUrl);
        jsonObject.addProperty("title", getResources().getString(R.string.qoo10_name));
        jsonObject.addProperty("image", AppUtils.getShareImageLogoUrl(getApplicationContext()));

        // The share screen receives the URL, title and logo image as one JSON string under "data".
        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", jsonObject.toString());
        startActivity(shareIntent);
    }

    /***
     * 리런 푸시
     */
    private void sendRerunPush() {
        // The message is placed as the value of the single key "ct" in a JSON object text that
        // TotalMessageHelper then runs.
        String pushPakcage = "\"ct\":" + "\"" + getRerunPushMassage() + "\"";
        TotalMessageHelper.newInstance(this, "{" + pushPakcage + "}").run();
    }

    /**
     * Language codes map to fixed array slots: ko is 0, ja is 2, zh-cn is 3, zh-hk is 4 and id is
     * 5. Any other code falls back to 1, so the array needs at least six entries.
     */
    private String getRerunPushMassage() {
        String language = DefaultDataManager.getInstance(getApplicationContext()).getLanguageType();

        String[] messageArray = getResources().getStringArray(R.array.rerun_push_message_list);
        if (language.equals("ko")) {
            return messageArray[0];
        } else if (language.equals("ja")) {
            return messageArray[2];
        } else if (language.equals("zh-cn")) {
            return messageArray[3];
        } else if (language.equals("zh-hk")) {
            return messageArray[4];
        } else if (language.equals("id")) {
            return messageArray[5];
        } else {
            return messageArray[1];
        }
    }

    /**
     * True only when ship-to is not set up and one of three cases holds: the service targets SG
     * and the device nation is not sg, the service targets US, or the package is the named tablet
     * package.
     */
    protected boolean isNeedShowSettingDialog() {
        boolean isNeed = false;
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG) && !AppUtils.getDeviceNation().equalsIgnoreCase("sg")) {
            isNeed = !AppUtils.isSetUpShipTo(this);
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)
                || mainContext.getPackageName().equals("xyz.quube.shopping.tablet")) {
            isNeed = !AppUtils.isSetUpShipTo(this);
        }

        return isNeed;
    }


    @Override
    public void onChangedLanguage() {
        // The restart goes through the intro with intro_pass. CLEAR_TOP plus SINGLE_TOP reuse an
        // intro instance already on the stack instead of stacking a new one.
        finish();
        Intent i = new Intent(this, IntroBannerActivity.class);
        i.putExtra("intro_pass", true);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    @Override
    public void onChangedCurrency() {
        // A currency change only reloads the contents; ship-to below also reloads the header
        // keywords, since those can differ by destination.
        if (mContentsView != null) {
            mContentsView.reLoadView();
        }
    }

    @Override
    public void onChangedShipTo() {
        if (mHeaderView != null) {
            mHeaderView.loadKeywordContents();
        }
        if (mContentsView != null) {
            mContentsView.reLoadView();
        }
    }

    @Override
    public void onLogout() {
        // This uses mContentsView without a null check, relying on initWidgets having set it in
        // onCreate.
        mContentsView.reLoadView();
    }

    /********************************************************************************************
     * Bus Event 처리
     */
    public void onEvent(QshoppingEventObj eventObj) {
        // Only the event named "shipto_contents_loaded" is handled; it unlocks the drawer that
        // initWidgets locked. Other event names are ignored.
        if (eventObj.getmEventMethodName().equals("shipto_contents_loaded")) {
            if (mLeftDrawerLayout != null) {
                mLeftDrawerLayout.setDrawerLockMode(SideDrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }
    }

    /*********************************************************************************************
     * 공유 버튼 셋팅
     */
    public void shareButtonActivate(boolean active) {
        // Both share methods delegate to the header, which must have been found in initWidgets.
        mHeaderView.shareButtonActivate(active);
    }

    public void setShareButtonClickListener(View.OnClickListener clickListener) {
        mHeaderView.setShareButtonClickListener(clickListener);
    }

    /********************************************************************************************
     * Screen 용 정보
     */
    @Override
    public String getPageTitle() {
        // Fixed values used for the screen record of this page.
        return "Home";
    }

    @Override
    public String getPageUri() {
        return "qoo10://home?url=qoo10://home?url=home";
    }
}
