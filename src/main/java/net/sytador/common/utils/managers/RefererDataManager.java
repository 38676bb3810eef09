/*
 * Records the most recent referer as one URI string under a single key in a preference file named
 * after the package, and returns it on request. recode maps each referer type to a URI, most of
 * them built on the app scheme read from resources. Each call replaces the previous value, so only
 * the latest is kept. Reads and writes hold the class lock, and one shared instance keeps the
 * context passed on first use.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import net.sytador.common.R;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.utils.UriHelper;

/**
 * referer 데이터 분기 매니저입니다.
 *
 */
public class RefererDataManager {
    private final String TAG = "RefererDataManager";

    private SharedPreferences mPref;

    /**
     * Used to read the app scheme resource on every recode; the first caller's context is retained
     * for the instance's lifetime.
     */
    private Context mContext;

    /**
     * 참조링크 데이터
     */
    private final String DATA_KEY = "data_key";

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile RefererDataManager sInstance;

    private RefererDataManager(Context context) {

        mContext = context;
        mPref = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
    }

    public static RefererDataManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RefererDataManager.class) {
                if (sInstance == null) {
                    sInstance = new RefererDataManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * refer data 저장 분기
     */
    public void recode(RefererRecordable.RefererType type) {
        // Passes an empty string, which becomes the action parameter for HOME and the stored value
        // itself for the rewrite and WEB types.
        handleData(type, "");
    }

    /**
     * refer data 저장 분기
     */
    public void recode(RefererRecordable.RefererType type, String str) {
        handleData(type, str);
    }

    private void handleData(RefererRecordable.RefererType type, String str) {

        String setDataStr = "";
        // There is no default branch, so a type not listed here leaves the stored value unchanged.
        switch (type) {
            case HOME:
                // HOME builds a "home?" URI on the app scheme and lets UriHelper add the action
                // parameter from str.
                String url = mContext.getString(R.string.app_scheme) + "://home?";
                UriHelper uriHelper = new UriHelper(url);
                uriHelper.addParameter("action", str, true);
                setDataStr = uriHelper.getUri().toString();
                putData(setDataStr);
                break;
            case TODAYSSALE:
                setDataStr = mContext.getString(R.string.app_scheme) + "://";
                setDataStr += "todayssale";
                putData(setDataStr);
                break;
            case BESTSELLER:
                setDataStr = mContext.getString(R.string.app_scheme) + "://";
                setDataStr += "bestseller";
                putData(setDataStr);
                break;
            case QBOX:
                setDataStr = mContext.getString(R.string.app_scheme) + "://";
                setDataStr += "qbox";
                putData(setDataStr);
                break;
            case CATEGORY:
                setDataStr = mContext.getString(R.string.app_scheme) + "://";
                setDataStr += "category";
                putData(setDataStr);
                break;
            case SEARCHCATEGORY:
                // The search and flier types rewrite each occurrence of the fixed scheme prefix in
                // str to the app scheme; a str without that prefix is stored unchanged.
                setDataStr = str.replace("qoo10://", mContext.getString(R.string.app_scheme) + "://");
                putData(setDataStr);
                break;
            case SEARCHGROUP:
                setDataStr = str.replace("qoo10://", mContext.getString(R.string.app_scheme) + "://");
                putData(setDataStr);
                break;
            case FLIERITEMLIST:
                setDataStr = str.replace("qoo10://", mContext.getString(R.string.app_scheme) + "://");
                putData(setDataStr);
                break;
            case SEARCHTOTAL:
                setDataStr = str.replace("qoo10://", mContext.getString(R.string.app_scheme) + "://");
                putData(setDataStr);
                break;
            case SEARCHIMAGE:
                setDataStr = str.replace("qoo10://", mContext.getString(R.string.app_scheme) + "://");
                putData(setDataStr);
                break;
            case WEB:
                // WEB stores str as given, with no scheme rewriting.
                setDataStr = str;
                putData(setDataStr);
                break;
        }
    }

    /* data 저장 */
    private void putData(String url) {

        // Logs the URL at debug level before writing.
        Logger.getInstance().log(false, true, Log.DEBUG, TAG, "RefererDataManager", "putData('" + url + "')");

        // The commit is synchronous inside the class lock, so a getData call that takes the lock
        // afterwards sees this value.
        synchronized (RefererDataManager.class) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(DATA_KEY, url);
            editor.commit();
        }
    }

    /* data 반환 */
    private String getData() {
        // Stays "" when nothing has been recorded.
        String result = "";
        synchronized (RefererDataManager.class) {

            result = mPref.getString(DATA_KEY, "");
            Logger.getInstance().log(false, true, Log.DEBUG, TAG, "RefererDataManager", "getData('" + result + "')");
            return result;
        }
    }

    /**
     * The last recorded value stays in the file until a later recode replaces it.
     */
    public String getRefererData() {
        return getData();
    }

}
