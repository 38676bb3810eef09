package net.sytador.qlibrary.contents;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Contents settings of one service nation: local and server version and directory of each
 * contents, the last server version check, and free keys such as "installed_contents_files".
 * newInstance switches to the nation given; getInstance keeps the current one.
 */
public class ContentsPreferenceManager {

    private static final String PREF_NAME = "contents_pref_";
    private static final String KEY_LOCAL_VERSION = "local_version_";
    private static final String KEY_SERVER_VERSION = "server_version_";
    private static final String KEY_LOCAL_DIR = "local_dir_";
    private static final String KEY_SERVER_VERSION_SYNC_TIME = "version_sync_time";

    private static ContentsPreferenceManager sInstance;

    private final SharedPreferences mPref;
    private final String mServiceNation;

    private ContentsPreferenceManager(Context context, String serviceNation) {
        mServiceNation = serviceNation == null ? "" : serviceNation;
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME + mServiceNation, Context.MODE_PRIVATE);
    }

    public static synchronized ContentsPreferenceManager newInstance(Context context, String serviceNation) {
        sInstance = new ContentsPreferenceManager(context, serviceNation);
        return sInstance;
    }

    /**
     * The manager of the nation last given to newInstance (of no nation when none was).
     */
    public static synchronized ContentsPreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContentsPreferenceManager(context, "");
        }
        return sInstance;
    }

    public String getServiceNation() {
        return mServiceNation;
    }

    public String getString(String key, String defValue) {
        return mPref.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPref.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPref.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).commit();
    }

    public String getLocalContentsVersion(String contentsName) {
        return mPref.getString(KEY_LOCAL_VERSION + contentsName, "0");
    }

    public void setLocalContentsVersion(String contentsName, String version) {
        putString(KEY_LOCAL_VERSION + contentsName, version);
    }

    public String getServerContentsVersion(String contentsName) {
        return mPref.getString(KEY_SERVER_VERSION + contentsName, "0");
    }

    public void setServerContentsVersion(String contentsName, String version) {
        putString(KEY_SERVER_VERSION + contentsName, version);
    }

    /**
     * Directory of the installed files of a contents; the contents name until an update has been
     * unpacked into the other directory.
     */
    public String getLocalContentsDirName(String contentsName) {
        return mPref.getString(KEY_LOCAL_DIR + contentsName, contentsName);
    }

    public void setLocalContentsDirName(String contentsName, String dirName) {
        putString(KEY_LOCAL_DIR + contentsName, dirName);
    }

    public long getServerVersionSyncTime() {
        return mPref.getLong(KEY_SERVER_VERSION_SYNC_TIME, 0);
    }

    public void setServerVersionSyncTime(long time) {
        mPref.edit().putLong(KEY_SERVER_VERSION_SYNC_TIME, time).commit();
    }

    /**
     * Forgets the local version and directory of every contents, as after its files are deleted.
     */
    public void clearLocalContentsVersion() {
        removeKeysStartingWith(KEY_LOCAL_VERSION, KEY_LOCAL_DIR);
    }

    /**
     * Forgets the local and server versions of every contents.
     */
    public void clearContentsVersion() {
        removeKeysStartingWith(KEY_LOCAL_VERSION, KEY_SERVER_VERSION);
    }

    private void removeKeysStartingWith(String... prefixes) {
        SharedPreferences.Editor editor = mPref.edit();
        for (String key : mPref.getAll().keySet()) {
            for (String prefix : prefixes) {
                if (key.startsWith(prefix)) {
                    editor.remove(key);
                }
            }
        }
        editor.commit();
    }
}
