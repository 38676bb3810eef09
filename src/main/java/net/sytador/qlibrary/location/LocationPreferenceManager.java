/*
 * A lazily created singleton over two private SharedPreferences files, one for the location data
 * and one for the geocoder cache, with plain string get and put for each.
 */
package net.sytador.qlibrary.location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored location data: the current address and geometry ("lat/lng"), and a separate cache of
 * geocoder answers keyed by rounded coordinates or by address keyword.
 */
public class LocationPreferenceManager {

    private static final String PREF_NAME = "location_pref";
    private static final String CACHE_PREF_NAME = "location_cache_pref";

    private static LocationPreferenceManager sInstance;

    private final SharedPreferences mPref;
    private final SharedPreferences mCachePref;

    private LocationPreferenceManager(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity; only
        // the first caller's context is used, and later ones are ignored.
        Context appContext = context.getApplicationContext();
        mPref = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mCachePref = appContext.getSharedPreferences(CACHE_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LocationPreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationPreferenceManager(context);
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return mPref.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but a getString right after it already sees the
        // new value.
        mPref.edit().putString(key, value).apply();
    }

    public String getCacheString(String key, String defValue) {
        return mCachePref.getString(key, defValue);
    }

    public void putCacheString(String key, String value) {
        mCachePref.edit().putString(key, value).apply();
    }
}
