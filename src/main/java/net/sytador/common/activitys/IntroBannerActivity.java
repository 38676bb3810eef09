/*
 * Launcher screen that overlays an intro banner, cleans up login state and counts launches, then
 * builds the inherited shopping main screen once the intro contents finish loading. onCreate first
 * decides whether the screen was opened from a push for the current service nation and whether the
 * intro should be skipped. It stores both in inherited fields before the inherited onCreate runs.
 * When the intro is not skipped, it shows the overlay, may log the user out, starts loading
 * contents and counts the launch in the background; on the first install of one pad package it
 * opens nation selection instead. The load callback reaches initContents, which runs once per
 * instance and, after a 0.5 s or 2 s delay, removes the overlay and loads the main contents.
 */
package net.sytador.common.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import net.sytador.common.AppInitializer;
import net.sytador.common.newweb.WebLogoutHelper;
import net.sytador.common.push.SytadorPushServiceRegister;
import net.sytador.common.shopping.activities.SelectNationActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.IntroContentsDataHelper;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.IntroImageManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.views.IntroWindowHelper;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsManager;

public class IntroBannerActivity extends ShoppingMainActivity {
    private IntroImageManager introImageManager;

    private WebLogoutHelper logoutHelper;

    private IntroWindowHelper introWindowHelper;

    public static final String TAG = "IntroBannerActivity";

    /**
     * Makes push registration run once per instance, even though onResume runs many times.
     */
    private boolean runPushRegistration = false;

    private AppInitializer mInitializer;

    public static final String INTRO_PASS = "intro_pass";

    /**
     * True only when a stored intro image was set; it selects the 2-second rather than the
     * 0.5-second delay in initContents.
     */
    boolean isShowIntro = false;

    /**
     * Guards initContents so a repeated load callback cannot schedule the main-screen setup twice.
     */
    private boolean isStart = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // ** Push 일 경우 서비스 국가 확인용 Flow Start
        Bundle bundle = getIntent().getExtras();
        // startFromPush needs a nationCode extra whose ServiceNationType equals the stored push
        // nation type. A push for another nation, or any launch without the extra, leaves it
        // false.
        startFromPush = bundle != null && bundle.containsKey("nationCode") &&
                DefaultDataManager.getInstance(getApplicationContext()).getServiceNationPushType(getApplicationContext()) ==
                        ServiceNationType.get(bundle.getString("nationCode"));

        if (startFromPush) {
            ContentsManager contentsManager = ContentsManager.getInstance();
            // When coming from a push, the server version request is disabled and the app-info
            // request below is skipped.
            contentsManager.setEnableServerVersionRequest(false);
        }

        AppInformationManager.getInstance(this).setNeedToRequest(!startFromPush);
        // ** Push 일 경우 서비스 국가 확인용 Flow End.

        introImageManager = IntroImageManager.getInstance(this);
        mInitializer = AppInitializer.getInstance(getApplicationContext());

        // True only when the intent carries INTRO_PASS as true, which PushRelayActivity sends when
        // contents are already installed. In that case the whole intro flow below is skipped.
        isIntroPassed = false;
        if (bundle != null)
            isIntroPassed = bundle.getBoolean(INTRO_PASS, false);

        if (!isIntroPassed) {

            // 싱가포르 pad 앱 최초 실행시 국가 선택 페이지가 나올 수 있게
            if (getPackageName().equals("net.sytador.shopping4pad.sg") && DefaultDataManager.getInstance(getApplicationContext()).isFirstInstall()) {
                Intent intent = new Intent(this, SelectNationActivity.class);
                intent.putExtra("SELECT_NATION", true);
                startActivity(intent);
            } else {
                showIntroView();
                // 로그인 화면 캐쉬제거
                checkKeepLoginState();
                // Contents load asynchronously; onContentsLoadFinish leads to initContents.
                loadIntroContents();
            }
            // Counted on every non-skipped launch, including the nation-selection path.
            countExecuteApplication();
        }
        // The inherited onCreate runs last, after startFromPush and isIntroPassed are set.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initPushService runs on every resume; registration itself is guarded by
        // runPushRegistration.
        mInitializer.initPushService(getApplicationContext());
        if (!runPushRegistration) {
            registrationGCM();
        }
    }

    private void registrationGCM() {
        SytadorPushServiceRegister.getInstance().registration();
        runPushRegistration = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void showIntroView() {
        if (introWindowHelper == null) {
            introWindowHelper = new IntroWindowHelper(this);
        }

        // If package info cannot be found, the version label is simply left unset.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            introWindowHelper.setVersion("V " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The intro image is shown only when contents for the first ship-to nation are ready, a
        // day has passed since the last load, and compareExpireDate holds. A day-old but expired
        // image deletes the intro contents instead. In every case the overlay is shown, with or
        // without an image.
        final String nationCode = AppUtils.getFirstShipToNation(getApplicationContext());
        boolean isContentsReady = introImageManager.isContentsReady(nationCode);
        boolean isPassedOneDay = introImageManager.isPassedOneDay(nationCode);

        if (isContentsReady && isPassedOneDay) {
            // 유효기간 체크
            if (introImageManager.compareExpireDate(nationCode)) {
                isShowIntro = true;
                String imagePath = "file://" + introImageManager.getLocalImagePath(nationCode);
                introWindowHelper.setIntroImage(imagePath);
                // 이미지 최종 로드(로드 시도) 시간 업데이트.
                introImageManager.setContentsLoadedTime(nationCode, System.currentTimeMillis());
            } else {
                introImageManager.deleteIntroContents();
            }
        }
        introWindowHelper.showIntroView();
    }

    private void loadIntroContents() {
        IntroContentsDataHelper dataHelper = new IntroContentsDataHelper(IntroBannerActivity.this) {
            @Override
            public void onContentsLoadFinish() {
                initContents();
            }
        };
        dataHelper.loadIntroContents();
    }

    private void countExecuteApplication() {
        // Runs off the main thread. Once the count read back reaches 4 or more, all contents are
        // cleared, the count is reset to 1 and a report is logged. A logging failure is printed
        // and does not undo the reset.
        new Thread(() -> {
            PreferenceManager.getInstance(getApplicationContext()).setExcuteCount(getApplicationContext(), "+");
            int excuteCount = PreferenceManager.getInstance(getApplicationContext()).getExcuteCount(getApplicationContext());
            if (excuteCount >= 4) {
                ContentsManager.getInstance().clearAllContents();
                PreferenceManager.getInstance(getApplicationContext()).setExcuteCount(getApplicationContext(), 1);
                try {
                    Logger logger = Logger.getInstance();
                    logger.report(false, "ClearAllContents", 3, "ClearAllContents : CommIntroActivity", "ExecuteCount : " + excuteCount, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void checkKeepLoginState() {
        // Applies only when keep-login is off and login info is stored. Session cookies are
        // cleared and the calling thread sleeps 500 ms. The web logout then runs without an alert
        // and ends in an app-level logout.
        if (!PreferenceLoginManager.getInstance(getApplicationContext()).isKeepLogin() && PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue() != null) {
            // CookieSyncManager must be created before CookieManager is used on older platform
            // versions.
            CookieSyncManager.createInstance(this);
            CookieManager.getInstance().removeSessionCookie();
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }

            logoutHelper = new WebLogoutHelper(getApplicationContext(), null) {
                @Override
                public void logOutFinished() {
                    AppUtils.appLogOut(IntroBannerActivity.this.getApplication());
                }
            };
            logoutHelper.logoutWithoutAlert();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases this activity from ContentsManager callbacks. The intro helper is cleaned up
        // only if it was created, which does not happen when the intro flow was skipped.
        ContentsManager.getInstance().unRegisterCallbackObj(this);

        if (introWindowHelper != null)
            introWindowHelper.onDestroyActivity();
    }

    private void initContents() {
        if (isStart) {
            return;
        }
        isStart = true;

        // 인트로 표출된 경우 메인 화면 호출 2초 대기
        long delay = !isShowIntro ? 500 : 2000;
        // Posting to the main looper keeps the view work on the UI thread, whichever thread calls
        // onContentsLoadFinish.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            // initContents is reached only through loadIntroContents, which runs right after
            // showIntroView, so the helper exists here.
            introWindowHelper.removeIntroView();
            if (isNeedShowSettingDialog()) {
                showSettingDialog();
            }

            // 컨텐츠 초기화 및 로딩
            if (mContentsView != null) {
                mContentsView.resetView();
            }
            if (mHomeSideMenu != null) {
                mHomeSideMenu.loadContents();
            }
            NationHashMap.getInstance().loadNationContents();
        }, delay);
    }
}
