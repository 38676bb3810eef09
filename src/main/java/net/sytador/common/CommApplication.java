/*
 * Keeps process-wide static state for the app. It holds the language-wrapped application context
 * created in onCreate, plus an ordered list of activities used as a stack whose last element is
 * the current activity. Activities register through addStack and leave through removeStack, and
 * the lookup helpers compute their indexes from the end of that list. Configuration changes
 * re-apply the stored language, and onTerminate stops the Volley queue and drops the list. After
 * that, the null checks make addStack return -1 and the getters return null.
 */
package net.sytador.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.NotificationChannelUtil;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.VolleyRequestHelper;

/**
 * Application 클래스<br/>
 * - 앱 전역 Context와 Activity Stack을 관리한다.
 */
public class CommApplication extends MultiDexApplication {

    /**
     * Kept in addStack call order, and the getters treat the last element as the top, so entries
     * must be appended when an activity starts and removed when it ends.
     */
    private static ArrayList<Activity> sActivityStack = new ArrayList<Activity>();

    /**
     * 언어 설정이 적용된 애플리케이션 Context<br/>
     * onCreate에서 초기화된다.
     */
    public static Context sAppContext = null;

    /**
     * Computed once in onCreate from the running tasks and not updated anywhere else in this
     * class.
     */
    public static boolean sIsAppRunning = false; // 현재 앱이 실행중인가
    public static boolean mainStopTime = false;
    public static boolean stopTimer = false;
    public static long mActivityPauseTime = 0L;

    public static int sScriptUncaughtErrorCount = 0;
    public static int sJavascriptErrorCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = this.getApplicationContext();
        // Replaces the plain context assigned on the line above with one wrapped for the app's
        // chosen language, so the channel registration below and any later use of sAppContext see
        // that locale.
        sAppContext = LanguageContextWrapper.wrap(getApplicationContext());
        // push 알림 채널 등록
        NotificationChannelUtil.registerNotificationChannel(sAppContext);
        // True if AppUtils.isBaseActivityRunning finds either the shopping main screen or the
        // intro banner screen as a base activity for this package, which happens when the process
        // starts while one of them is still alive.
        sIsAppRunning = AppUtils.isBaseActivityRunning(this, this.getPackageName(), ShoppingMainActivity.class.getName()) || AppUtils.isBaseActivityRunning(this, this.getPackageName(), IntroBannerActivity.class.getName());
    }

    /**
     * 시스템의 configuration이 변경(회전/언어설정 변경 등)되면<br/>
     * Application 클래스의 onConfigurationChanged() 호출됨
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //현재 지정되어 있는 언어로 다시 변경 해준다.(애플리케이션 내에서 지정한 언어로...)
        String language = DefaultDataManager.getInstance(this).getLanguageType();//선택언어
        // With no stored language, the system's new locale is left as it is.
        if (language != null) {
            CommApplicationUtils.setLocale(this, language);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so on a device this
        // cleanup does not run when the process is killed.
        stopVolleyManager();

        clearAllActivityStack();
    }

    private void clearAllActivityStack() {
        if (sActivityStack != null) {
            sActivityStack.clear();
            // Setting the list to null rather than only clearing it makes the null checks in the
            // static helpers treat the app as shut down.
            sActivityStack = null;
        }
    }

    /**
     * Activity Stack에 해당 Activity를 추가한다.
     *
     * @param act Stack에 추가할 Activity
     * @return Stack에 추가된 Activity의 Index
     */
    public static int addStack(Activity act) {
        // For example, on an empty list, adding one activity gives size 1 and returns 0. A null
        // act adds nothing, so it returns the current top index, or -1 if the list is empty.
        if (sActivityStack != null) {
            if (act != null)
                sActivityStack.add(act);

            if (sActivityStack.size() > 0)
                return sActivityStack.size() - 1;
        }

        return -1;
    }

    /**
     * @param index Stack에서 삭제할 Activity의 Index
     * @throws Exception index 값이 0보다 작을 경우 예외 발생
     */
    public static void removeStack(int index) throws Exception {
        // A negative index is rejected here, while an index at or past the size fails inside
        // ArrayList.remove with IndexOutOfBoundsException.
        if (index < 0)
            throw new Exception("Activity Stack의 인덱스가 0보다 작을 수 없다.");

        if (sActivityStack != null)
            sActivityStack.remove(index);
    }

    /**
     * @return Activity Stack의 이전 Activity
     */
    public static Activity getParentActivity() {
        Activity parent = null;
        // With three entries, the index is 3 - 1 - 1 = 1, the activity below the top. With one
        // entry the index is -1 and with none it is -2, and both give null.
        int index = getCurrentActivityStackIndex() - 1;
        if (sActivityStack != null && sActivityStack.size() > index && index > -1)
            parent = sActivityStack.get(index);
        return parent;
    }

    /**
     * @return Activity Stack의 현재(최상위) Activity
     */
    public static Activity getParentActivityFromWebFragment() {
        Activity parent = null;
        // Uses the same index as getCurrentActivity, so the result is the top activity itself.
        int index = getCurrentActivityStackIndex();
        if (sActivityStack != null && sActivityStack.size() > index && index > -1)
            parent = sActivityStack.get(index);
        return parent;
    }

    /**
     * @return Activity Stack에서 현재 Activity (Stack에 하나뿐이면 null)
     */
    public static Activity getChildActivity() {
        Activity child = null;
        int index = getCurrentActivityStackIndex();
        // The check index > 0 means a lone activity at index 0 is not reported as a child.
        if (sActivityStack != null && sActivityStack.size() > index && index > 0)
            child = sActivityStack.get(index);
        return child;
    }

    /**
     * 현재 액티비티의 인덱스
     *
     * @return Stack이 비어 있으면 -1
     */
    public static int getCurrentActivityStackIndex() {
        int index = -1;
        if (sActivityStack != null && sActivityStack.size() > 0)
            index = sActivityStack.size() - 1;
        return index;
    }

    /**
     * @return Activity Stack에서 현재 Activity
     */
    public static Activity getCurrentActivity() {
        Activity cur = null;

        if (sActivityStack != null && sActivityStack.size() > 0)
            cur = sActivityStack.get(getCurrentActivityStackIndex());

        return cur;
    }

    /**
     * 해당 액티비티를 스택에서 제거한다.
     *
     * @param act 제거할 Activity
     */
    public static void removeStack(Activity act) {
        // ArrayList.remove(Object) drops the first equal entry and does nothing if the activity is
        // absent.
        sActivityStack.remove(act);
    }

    public static DisplayImageOptions getUniversalDisplayImageOptions() {
        // Passes the static sAppContext, so this depends on onCreate having run first.
        return AppInitializer.getInstance(sAppContext).getUniversalDisplayImageOptions();
    }

    public static Qoo10ImageLoader getUniversalImageLoader() {
        return AppInitializer.getInstance(sAppContext).getUniversalImageLoader();
    }

    private void stopVolleyManager() {
        // The queue may not exist yet, and stop() halts its cache and network dispatchers.
        RequestQueue queue = VolleyRequestHelper.getVolleyRequestQueue();
        if (queue != null)
            queue.stop();
    }

    // 로그인 사용자 정보를 문자열로 만들어 리턴한다.
    private String getUserInfo() {
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(this).getLoginInfoValue();

        StringBuilder builder = new StringBuilder();
        builder.append("[");

        // Produces "[isLogin:NO]" when no login info is stored, otherwise
        // "[isLogin:YES//Name:<name>//Email:<email>]".
        if (loginInfoData == null) {
            builder.append("isLogin:NO");
        } else {
            builder.append("isLogin:YES//");
            builder.append("Name:");
            builder.append(loginInfoData.getUserName());
            builder.append("//Email:");
            builder.append(loginInfoData.getUserEmail());
        }

        builder.append("]");
        return builder.toString();
    }

    public static void setMainTimeSaleTimer(boolean stopTimer) {
        // The parameter shadows the static stopTimer field, so only mainStopTime changes here.
        mainStopTime = stopTimer;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * UI가 숨겨지면(TRIM_MEMORY_UI_HIDDEN) 백그라운드 상태로 표시한다.
     *
     * @param level 메모리 정리 수준
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        switch (level) {
            case TRIM_MEMORY_COMPLETE:
                break;
            case TRIM_MEMORY_MODERATE:
                break;
            case TRIM_MEMORY_BACKGROUND:
                break;
            // This is the only level that changes state. The flag is set when the app's UI leaves
            // the screen, and nothing in this class sets it back to false.
            case TRIM_MEMORY_UI_HIDDEN:
                AppInformationManager.isBackgroundState = true;

                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                break;
            case TRIM_MEMORY_RUNNING_MODERATE:
                break;
        }
    }

    public static void finishActivities() {
        if (sActivityStack != null) {
            // Each activity is asked to finish, but the list keeps its entries until removeStack
            // is called for them.
            for (Activity activity : sActivityStack) {
                activity.finish();
            }
        }
    }

}
