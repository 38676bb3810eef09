package net.sytador.qlibrary.Log;

import android.util.Log;

/**
 * Logcat shortcuts for the app's debug traces.
 */
public class QLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
