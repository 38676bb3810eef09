package net.sytador.common.utils;

import android.util.Log;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.database.DefaultDataManager;

/**
 * Debug output for developer mode: written to logcat only while developer mode and its logcat
 * switch are both on.
 */
public class DevLog {

    private static final String TAG = "DevLog";

    public static void devLog(String msg) {
        devLog(TAG, msg);
    }

    public static void devLog(String tag, String msg) {
        if (isLogcatOn()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    private static boolean isLogcatOn() {
        if (CommApplication.sAppContext == null) {
            return false;
        }
        DefaultDataManager manager = DefaultDataManager.getInstance(CommApplication.sAppContext);
        return manager.isDeveloperMode() && manager.isShowLogcat();
    }
}
