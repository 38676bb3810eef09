// Stand-in for Crashlytics (not served by any registry): the crash reporting service is absent.
// Keys and the user id are kept in memory and logged exceptions go to logcat with them.
package com.crashlytics.android;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    private static final Map<String, String> sKeys = new LinkedHashMap<>();
    private static String sUserIdentifier;

    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    public static synchronized void setUserIdentifier(String identifier) {
        sUserIdentifier = identifier;
    }

    public static synchronized void setString(String key, String value) {
        sKeys.put(key, value);
    }

    public static synchronized void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal (user " + sUserIdentifier + ", keys " + sKeys + ")", throwable);
    }
}
