/*
 * Holds one shared list of language entries, loaded from the "ContentsLanguage" content package,
 * and answers lookups against it: a display title for a language code, the web language code for
 * the user's current language, and translated text from the multi-language cache. Loading goes
 * through ContentsManager. getContents and loadContents pick the updating loader when one of three
 * activities is the base activity, and otherwise the loader without update. Each load callback
 * replaces the list and version only when the version changed and the result is non-empty, then
 * posts "language_contents_loaded". Lookups fall back to built-in titles or the app default code
 * when the list has no matching entry.
 */
package net.sytador.common.utils;

import android.content.Context;

import net.sytador.common.CommApplication;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.jsonentity.ContentsLanguage;
import net.sytador.common.jsonentity.ContentsLanguageList;
import net.sytador.common.shopping.activities.SelectNationActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class LanguageDataHelper {

    /**
     * Created lazily by getInstance; newInstance replaces it, so the cached list and version start
     * over empty.
     */
    private static LanguageDataHelper sInstance;
    /**
     * Starts empty, so lookups before the first load find nothing and use their fallbacks; a load
     * swaps in a whole new list rather than editing this one.
     */
    private ContentsLanguageList mLanguageContentsList = new ContentsLanguageList();
    /**
     * Null until the first accepted load, and String.equals(null) is false, so the first non-empty
     * result is always taken.
     */
    private String version;

    public static LanguageDataHelper getInstance() {
        if (sInstance == null) {
            synchronized (LanguageDataHelper.class) {
                if (sInstance == null)
                    sInstance = new LanguageDataHelper();
            }
        }

        return sInstance;
    }

    /**
     * Swaps in a fresh helper with no list and no version, so the next getContents waits for a
     * load instead of answering at once.
     */
    public static LanguageDataHelper newInstance() {
        sInstance = new LanguageDataHelper();

        return sInstance;
    }

    private LanguageDataHelper() {
    }

    /**
     * Asks ContentsManager for the content and lets it check for updates; the callback filters the
     * result and then reports the list now held.
     */
    private void loadLanguageContents(final OnContentsLoadFinishedListener listener) {

        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsLanguage", "Contents.json", ContentsLanguageList.class,
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isSuccess, int statusCode, ContentsLoadData loadData, T data) {
                            // A result with the held version is dropped with no event. For
                            // example, held "3" and loaded "3" keeps the list; loaded "4" with
                            // five entries replaces it.
                            if (!loadData.getContentsVersion().equals(version)) {
                                ContentsLanguageList languageContentsList = (ContentsLanguageList) data;

                                // A null or empty result leaves the current list in place, so a
                                // failed load cannot wipe a good one.
                                if (languageContentsList != null && languageContentsList.size() > 0) {
                                    version = loadData.getContentsVersion();
                                    mLanguageContentsList = languageContentsList;
                                    // Posted after both fields are set, so subscribers that read
                                    // the helper see the new list.
                                    EventBusPostHelper.postEvent("language_contents_loaded", null);
                                }
                            }

                            // The listener gets the list held after filtering: the new one, or the
                            // previous one (possibly empty) when the result was rejected.
                            if (listener != null) {
                                listener.onContentsLoaded(mLanguageContentsList);
                            }
                        }
                    });
        } catch (Exception ex) {
            // If starting the request throws, the trace is printed and the listener is not called.
            ex.printStackTrace();
        }
    }

    /**
     * Same filtering and reporting as loadLanguageContents, but it calls the manager's load that
     * skips the update check.
     */
    private void loadLanguageContentsWithoutUpdate(final OnContentsLoadFinishedListener listener) {
        try {
            ContentsManager.getInstance().getContentsDeserializeObjectWioutUpdate(this, "ContentsLanguage", "Contents.json", ContentsLanguageList.class,
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isSuccess, int statusCode, ContentsLoadData loadData, T data) {
                            if (!loadData.getContentsVersion().equals(version)) {
                                ContentsLanguageList languageContentsList = (ContentsLanguageList) data;

                                if (languageContentsList != null && languageContentsList.size() > 0) {
                                    version = loadData.getContentsVersion();
                                    mLanguageContentsList = languageContentsList;
                                    EventBusPostHelper.postEvent("language_contents_loaded", null);
                                }
                            }

                            if (listener != null) {
                                listener.onContentsLoaded(mLanguageContentsList);
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True when AppUtils reports any of the shopping main, intro banner or nation selection
     * activities as the app's base activity.
     */
    private boolean isAppRunning(Context context) {
        return AppUtils.isBaseActivityRunning(context, context.getPackageName(), ShoppingMainActivity.class.getName()) ||
                AppUtils.isBaseActivityRunning(context, context.getPackageName(), IntroBannerActivity.class.getName()) ||
                AppUtils.isBaseActivityRunning(context, context.getPackageName(), SelectNationActivity.class.getName());
    }

    /**
     * With a list cached, the listener is answered at once and a refresh runs with a null
     * listener, so it is called once; listener must be non-null here because it is called
     * unchecked. With no list, the listener waits for the load result.
     */
    public void getContents(Context context, OnContentsLoadFinishedListener listener) {
        if (mLanguageContentsList != null && mLanguageContentsList.size() > 0) {
            listener.onContentsLoaded(mLanguageContentsList);

            if (isAppRunning(context)) {
                loadLanguageContents(null);
            } else {
                loadLanguageContentsWithoutUpdate(null);
            }
        } else {
            if (isAppRunning(context)) {
                loadLanguageContents(listener);
            } else {
                loadLanguageContentsWithoutUpdate(listener);
            }
        }
    }

    /**
     * Always uses the updating loader. With a list cached the listener is called twice: once now
     * with the old list, again when the load finishes.
     */
    public void getContentsFromSettingDialog(OnContentsLoadFinishedListener listener) {
        if (mLanguageContentsList != null && !mLanguageContentsList.isEmpty()) {
            listener.onContentsLoaded(mLanguageContentsList);
            loadLanguageContents(listener);
        } else {
            loadLanguageContents(listener);
        }
    }

    private OnContentsLoadFinishedListener mLoadContentsListener = new OnContentsLoadFinishedListener() {
        @Override
        public void onContentsLoaded(ContentsLanguageList result) {
            if (result == null) return;

            String currentLangCode = DefaultDataManager.getInstance(CommApplication.sAppContext).getLanguageType();

            for (ContentsLanguage contentsLanguage : result) {
                if (currentLangCode.equals(contentsLanguage.getCode())) {

                }
            }
        }
    };

    /**
     * Starts a load whose result goes to mLoadContentsListener, choosing the loader the same way
     * as getContents.
     */
    public void loadContents(Context context) {
        if (isAppRunning(context)) {
            loadLanguageContents(mLoadContentsListener);
        } else {
            loadLanguageContentsWithoutUpdate(mLoadContentsListener);
        }
    }

    /**
     * Exact, case-sensitive match against eleven built-in codes, each giving the language's own
     * name; any other code comes back unchanged, e.g. "fr" returns "fr".
     */
    public String getDefaultLangTitle(String langCode) {
        String langTitle = "";

        if (langCode.equals("ja")) {
            langTitle = "日本語";
        } else if (langCode.equals("id")) {
            langTitle = "Bahasa Indonesia";
        } else if (langCode.equals("zh-cn")) {
            langTitle = "简体中文";
        } else if (langCode.equals("zh-hk")) {
            langTitle = "繁體中文";
        } else if (langCode.equals("th")) {
            langTitle = "ภาษาไทย";
        } else if (langCode.equals("ko")) {
            langTitle = "한국어";
        } else if (langCode.equals("ru")) {
            langTitle = "Русский";
        } else if (langCode.equals("vi")) {
            langTitle = "Tiếng Việt";
        } else if (langCode.equals("en")) {
            langTitle = "English";
        } else if (langCode.equals("es")) {
            langTitle = "Español";
        } else if (langCode.equals("de")) {
            langTitle = "Deutsch";
        } else {
            langTitle = langCode;
        }

        return langTitle;
    }

    /**
     * Case-insensitive match against the loaded list with no break, so the last matching entry
     * wins.
     */
    public String getLangTitle(String langCode) {
        String langTitle = "";

        for (ContentsLanguage contentsLanguage : mLanguageContentsList) {
            if (langCode.equalsIgnoreCase(contentsLanguage.getCode())) {
                langTitle = contentsLanguage.getTitle();
            }
        }

        // With no match, the built-in lookup is case-sensitive: "ZH-CN" missing from the list
        // returns "ZH-CN", not the Chinese title.
        if (langTitle.isEmpty()) {
            langTitle = getDefaultLangTitle(langCode);
        }

        return langTitle;
    }

    /**
     * web용 langCode를 가져온다.
     */
    public String getLangCodeForWeb() {
        String currentLangCode = DefaultDataManager.getInstance(CommApplication.sAppContext).getLanguageType();
        // Kept when no list entry matches the user's stored language type, e.g. before the first
        // load.
        String currentLangCodeForWeb = AppUtils.getDefaultLangCode(CommApplication.sAppContext);

        // Maps the stored app language code to the code the entry gives for web use; the last
        // match wins.
        for (ContentsLanguage contentsLanguage : mLanguageContentsList) {
            if (currentLangCode.equalsIgnoreCase(contentsLanguage.getCode())) {
                currentLangCodeForWeb = contentsLanguage.getCodeForWeb();
            }
        }

        return currentLangCodeForWeb;
    }

    /**
     * Looks up text by type and category for the current web language code, passing originString
     * through to the cache helper.
     */
    public String getContentsMultiLangRes(String typeName, String categoryCode, String originString) {
        return ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(typeName, getLangCodeForWeb(), categoryCode, originString);
    }

    public interface OnContentsLoadFinishedListener {
        void onContentsLoaded(ContentsLanguageList contentsNationList);
    }
}
