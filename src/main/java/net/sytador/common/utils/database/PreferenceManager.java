/*
 * Keeps app settings and cached values in one Android SharedPreferences file per service nation,
 * behind a process-wide singleton. The constructor asks DefaultDataManager for the current nation
 * type, and getPreferenceName turns it into the file name, so the file is fixed when the instance
 * is built. newInstance rebuilds the singleton so that later calls read and write another nation's
 * file. Most accessors read or write one key from Constants with a fixed default, and every write
 * goes through commit, which saves synchronously. A few setters also notify other code: the cart
 * and qpost counts post EventBus events, and the delivery nation code calls CommWebViewHolder.
 */
package net.sytador.common.utils.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.ServiceNationType;

public class PreferenceManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile PreferenceManager sInstance;
    /**
     * Bound once in the constructor; the only way to switch files is to replace the whole instance
     * through newInstance.
     */
    private SharedPreferences mPref;

    private PreferenceManager(Context context) {
        ServiceNationType serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context);
        mPref = context.getSharedPreferences(getPreferenceName(context.getPackageName(), serviceNationType), Context.MODE_PRIVATE);
    }

    /**
     * The context is only used on the first call. Later calls return the cached instance and
     * ignore the argument, so a nation change is not picked up here; callers must use newInstance
     * for that.
     */
    public static PreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PreferenceManager.class) {
                if (sInstance == null) {
                    sInstance = new PreferenceManager(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Replaces the singleton every time, even if one exists. Callers still holding the old
     * instance keep reading and writing the old file.
     */
    public static PreferenceManager newInstance(Context context) {
        synchronized (PreferenceManager.class) {
            sInstance = new PreferenceManager(context);
        }

        return sInstance;
    }

    /**
     * SG and QB use the bare package name, and every other nation gets its enum name as a suffix.
     * For example, package "com.example.app" with SG gives "com.example.app", and a constant named
     * X gives "com.example.app_X". A null type passes both == checks and then throws
     * NullPointerException at name().
     */
    public static String getPreferenceName(String packageName, ServiceNationType serviceNationType) {
        String preferenceName;
        if (serviceNationType == ServiceNationType.SG || serviceNationType == ServiceNationType.QB) {
            preferenceName = packageName;
        } else {
            preferenceName = packageName + "_" + serviceNationType.name();
        }
        return preferenceName;
    }

    /**
     * Reads true until appFirstSettedLanguage has stored false.
     */
    public boolean isFirstSetLanguage() {
        return mPref.getBoolean(Constants.FIRST_SET_LANGUAGE, true);
    }

    public void appFirstSettedLanguage() {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(Constants.FIRST_SET_LANGUAGE, false);
        editor.commit();
    }

    /**
     * A missing key returns "" rather than null.
     */
    public String getString(String key) {
        return mPref.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return mPref.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The default is 1, not 0. An exchange rate that was never stored therefore reads as 1.0,
     * which getCurrencyExchangeRate then returns as "1.0".
     */
    public float getFloat(String key) {
        return mPref.getFloat(key, 1);
    }

    public void putFloat(String key, float value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        return mPref.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * These strings are the keys saved on the device. Changing a value makes data already stored
     * under the old key unreachable. Because they are compile-time constants, they can be read as
     * PreferenceManager.Constants.X without an outer instance.
     */
    public class Constants {
        public static final String C2DM_REGSTRATION_ID_KEY = "registration_id";
        public static final String FIRST_SET_LANGUAGE = "first_set_language";
        public static final String CART_COUNT = "currentCartCount";
        public static final String CURRENCY_EXCHANGE_RATE = "currencyExchangeRate";
        public static final String CURRENCY_EXCHANGE_RATE_STRING = "currencyExchangeRateString";
        public static final String CURRENCY_EXCHANGE_RATE_TO_USD = "currencyExchangeRateToUSD";
        public static final String CURRENCY_EXCHANGE_RATE_TO_USD_STRING = "currencyExchangeRateToUSDString";
        static public final String CURRENTVERISON = "currentVersion";
        public static final String CURRENT_CURRENCY = "currentCurrency";
        public static final String CURRENT_CURRENCY_CODE = "currentCurrencyCode";
        public static final String CURRENT_CURRENCY_POSITION = "currentCurrencyPosition";
        public static final String DELIVERY_AVAILABLE_NATION_CD = "delivery_available_nation_cd";
        public static final String EXCUTE_COUNT = "ExcuteCount";
        public static final String BEST_SELLER_SELECTED_GENDER = "bestSellerSelectedGender";
        public static final String BEST_SELLER_SELECTED_GDNO = "bestSellerSelectedGDNO";
        public static final String TIME_SALE_SELECTED_GDNO = "timeSaleSelectedGDNO";
        public static final String INTRO_EXPIRE_DATE = "introExpireDate";
        public static final String INTRO_IMAGE_URL = "introImageUrl";
        public static final String INTRO_IMAGE_VERSION = "introImageVersion";
        public static final String INTRO_LOADED_TIME = "introLoadedTime";
        public static final String JAEHUID_SONY = "jaehuIdForSony";
        public static final String LANGUAGE_TYPE = "language_type_v2";
        static public final String LATESTVERSION = "latestVersion";
        public static final String LAUNCHER_BADGE_URL = "launcherBadgeUrl";
        public static final String MAIN_EVENT_POPUP_API = "mainEventPopupAPI";
        public static final String MAIN_EVENT_POPUP_CLOSE_DELAY_API = "mainEventPopupAPIDelay";
        public static final String MAIN_EVENT_POPUP_CLOSE_DELAY_CONTENTS = "mainEventPopupContentsDelay";
        public static final String MAIN_EVENT_POPUP_CONTENTS = "mainEventPopupContents";
        public static final String MY_ORDER_COUNT = "myOrderCount";
        public static final String OPEN_API_URL = "openApiUrl";
        public static final String PUSH_SETTING_RESULT = "pushSettingResult";
        public static final String QBOX_BADGE_COUNT = "QboxBadgeCount";
        public static final String QBOX_DELIVERY_COUNT = "QboxDeliveryCount";
        public static final String QBOX_LOGIN_KEY_VALUE = "qboxLoginKeyValue";
        public static final String QBOX_PROFILE_COUNT = "QboxProfileCount";
        public static final String QPOST_LAST_READ_DATE = "qpostLastReadDate";
        public static final String QPOST_MESSAGE_COUNT = "qpostMessageCount";
        static public final String REFERE_URL = "refererUrl";
        public static final String REPORT_ERROR = "report_error";
        public static final String SCHEME_DUMMY = "schemeDummy";
        public static final String SHOW_PUSH_DATE = "showPushDate";
        public static final String SHPF_AUTO_COMPLETE_SEARCH_KEYWORD_ON_OFF = "shpf_autoCompleteSearchKeywordOnOff";
        public static final String SHPF_SEARCH_KEYWORD = "searchWords";
        public static final String TRACKING_DATA = "trackingData";
        public static final String TWEETS_SYNC = "tweets_sync";
        public static final String UUID_DATA = "uuid_data";
        public static final String PUSH_SET_MOBILE_INFO_RESULT = "setMobileInfoResult";
    }

    public boolean isPushDateShow() {
        return mPref.getBoolean(Constants.SHOW_PUSH_DATE, false);
    }

    public void setPushDateShow(boolean isPushDateShow) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(Constants.SHOW_PUSH_DATE, isPushDateShow);
        editor.commit();
    }

    /**
     * Stores an empty string instead of removing the key; getSearchKeyword returns "" either way.
     */
    public void clearSearchKeyword() {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.SHPF_SEARCH_KEYWORD, "");
        editor.commit();
    }

    public String getSearchKeyword() {
        return mPref.getString(Constants.SHPF_SEARCH_KEYWORD, "");
    }

    /**
     * Stores the whole reordered list built by sortKeywordByRecentOrder, not just the new word.
     */
    public void setSearchKeyword(String newKeyword) {
        SharedPreferences.Editor editor = mPref.edit();
        String sortWords = sortKeywordByRecentOrder(newKeyword);
        editor.putString(Constants.SHPF_SEARCH_KEYWORD, sortWords);
        editor.commit();
    }

    /**
     * Builds the keyword history as a comma-joined string, oldest first, always ending in a comma.
     * A repeated word moves to the end, and its newest casing is kept. Example: stored "a,b,c,"
     * plus "B" gives "a,c,B,". A null or empty keyword returns the stored string unchanged. There
     * is no cap on the number of entries, and a keyword that contains a comma is later split into
     * separate entries.
     */
    public String sortKeywordByRecentOrder(String recentSearchKeyword) {
        String sb = getSearchKeyword();
        if (!TextUtils.isEmpty(recentSearchKeyword)) {
            if (isSameWord(recentSearchKeyword)) {
                // String.split drops trailing empty strings, so the final comma does not add an
                // empty entry to the loop.
                String keyword[] = sb.split(",");
                sb = "";
                for (String oldKeyword : keyword) {
                    if (!recentSearchKeyword.equalsIgnoreCase(oldKeyword)) {
                        sb += oldKeyword;
                        sb += ",";
                    }
                }
            }
            sb += recentSearchKeyword;
            sb += ",";
        }
        return sb;
    }

    /**
     * Reads the stored list again instead of reusing the caller's copy. The match ignores case, so
     * "Shoe" and "shoe" count as the same word.
     */
    private boolean isSameWord(String newKeyword) {
        String[] keywords = getSearchKeyword().split(",");
        for (String oldKeyword : keywords) {
            if (newKeyword.equalsIgnoreCase(oldKeyword)) {
                return true;
            }
        }
        return false;
    }


    /**
     * The default is the string "0", not an empty string, so callers comparing versions get a
     * value even before anything is stored.
     */
    public String getLatestVersion() {
        return mPref.getString(Constants.LATESTVERSION, "0");
    }

    public void setLatestVersion(String latest) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.LATESTVERSION, latest);
        editor.commit();
    }

    public String getCurrentVersion() {
        return mPref.getString(Constants.CURRENTVERISON, "0");
    }

    public void setCurrentVersion(String current) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.CURRENTVERISON, current);
        editor.commit();
    }

    public String getPushSettingResult() {
        // When nothing has been stored, the default is "YY".
        return mPref.getString(Constants.PUSH_SETTING_RESULT, "YY");
    }

    public void setPushSettingResult(String result) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.PUSH_SETTING_RESULT, result);
        editor.commit();
    }


    public int getCurrentCartCount() {
        return mPref.getInt(Constants.CART_COUNT, 0);
    }

    /**
     * The event is posted after commit, so listeners that read getCurrentCartCount see the new
     * value.
     */
    public void setCurrentCartCount(int result) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(Constants.CART_COUNT, result);
        editor.commit();

        EventBusPostHelper.postEvent("event_action_cart_badge_change", null);
    }

    /**
     * A read followed by a write with no locking, so two calls at the same time can lose an
     * update. A negative argument lowers the count, and the sum is not clamped at zero.
     */
    public void addCartCount(int result) {
        int addCount = getCurrentCartCount() + result;
        setCurrentCartCount(addCount);
    }

    public void setAutoCompleteSearchKeyword(boolean isOn) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(Constants.SHPF_AUTO_COMPLETE_SEARCH_KEYWORD_ON_OFF, isOn);
        editor.commit();
    }

    /**
     * "+" adds one and "-" subtracts one. Any other string leaves the count as it was, but it is
     * still written back. The result is clamped at zero, so 0 with "-" becomes -1 and is stored as
     * 0. A null state throws NullPointerException at equals.
     */
    public void setExcuteCount(Context context, String state) {
        int count = this.getExcuteCount(context);

        if (state.equals("+")) {
            count++;
        } else if (state.equals("-")) {
            count--;
        }

        int reCount = Math.max(0, count);

        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(Constants.EXCUTE_COUNT, reCount);
        editor.commit();
    }

    public int getExcuteCount(Context context) {
        return mPref.getInt(Constants.EXCUTE_COUNT, 0);
    }

    /**
     * Unlike the String overload, this stores the value as given, with no clamp, so negative
     * counts can be saved.
     */
    public void setExcuteCount(Context context, int result) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(Constants.EXCUTE_COUNT, result);
        editor.commit();
    }

    /**
     * Saves the count before posting the qbox badge event, so listeners see the new count.
     */
    public void setQpostMessageCount(int result) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(Constants.QPOST_MESSAGE_COUNT, result);
        editor.commit();

        EventBusPostHelper.postEvent("event_action_qbox_badge_change");
    }

    public int getQpostMessageCount() {
        return mPref.getInt(Constants.QPOST_MESSAGE_COUNT, 0);
    }

    public void setOrderCount(int result) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(Constants.MY_ORDER_COUNT, result);
        editor.commit();
    }

    public int getOrderCount() {
        return mPref.getInt(Constants.MY_ORDER_COUNT, 0);
    }

    public void setSelectedGenderValue(String value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.BEST_SELLER_SELECTED_GENDER, value);
        editor.commit();
    }

    public String getSelectedGenderValue() {
        // Returns null rather than "" when unset, so callers must null-check.
        return mPref.getString(Constants.BEST_SELLER_SELECTED_GENDER, null);
    }

    public void setSelectedGdNoValue(String value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.BEST_SELLER_SELECTED_GDNO, value);
        editor.commit();
    }

    public String getSelectedGdnoValue() {
        return mPref.getString(Constants.BEST_SELLER_SELECTED_GDNO, "");
    }

    public String getSelectedTimeSaleGdNo() {
        return mPref.getString(Constants.TIME_SALE_SELECTED_GDNO, "");
    }

    public void setQboxLoginValue(String value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.QBOX_LOGIN_KEY_VALUE, value);
        editor.commit();
    }

    public String getJaehuIdForSnoy() {
        // Defaults to null, like getSelectedGenderValue.
        return mPref.getString(Constants.JAEHUID_SONY, null);
    }

    public void setRefererUrl(String url) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.REFERE_URL, url);
        editor.commit();
    }

    public String getRefererUrl() {
        return mPref.getString(Constants.REFERE_URL, "");
    }

    public void setSchemeDummy(String value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.SCHEME_DUMMY, value);
        editor.commit();
    }

    public String getLanguageType() {
        return mPref.getString(Constants.LANGUAGE_TYPE, "");
    }

    public void setLanguageType(String languageType) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.LANGUAGE_TYPE, languageType);
        editor.commit();
    }

    /**
     * True once a non-empty language type has been stored; the empty-string default counts as not
     * selected.
     */
    public boolean isLanguageSelected() {
        return !TextUtils.isEmpty(getLanguageType());
    }

    /**
     * Stores "refererUrl,sharer" unless both are empty, in which case it stores "". A null
     * argument is joined as the text "null": ("u", null) gives "u,null", and ("", "s") gives ",s".
     */
    public void setTrackingData(String refererUrl, String sharer) {
        SharedPreferences.Editor editor = mPref.edit();

        if (TextUtils.isEmpty(refererUrl) && TextUtils.isEmpty(sharer)) {
            editor.putString(Constants.TRACKING_DATA, "");
        } else {
            editor.putString(Constants.TRACKING_DATA, refererUrl + "," + sharer);
        }

        editor.commit();
    }

    public String getTrackingData() {
        return mPref.getString(Constants.TRACKING_DATA, "");
    }

    public void setUUID(String uuid) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.UUID_DATA, uuid);
        editor.commit();
    }

    public String getUUID() {
        return mPref.getString(Constants.UUID_DATA, "");
    }

    public String getMainPopupApiData() {
        return mPref.getString(Constants.MAIN_EVENT_POPUP_API, "");
    }

    public String getMainPopupContentsData() {
        return mPref.getString(Constants.MAIN_EVENT_POPUP_CONTENTS, "");
    }

    public void setMainPopupDelayHourAPI(int hour) {
        // Stores an absolute expiry time in epoch milliseconds, not the hour count. The 60L forces
        // long arithmetic so large hour values do not overflow int. For example, hour 2 gives now
        // plus 7,200,000 ms.
        long delayTime = System.currentTimeMillis() + (hour * 60L * 60 * 1000);

        SharedPreferences.Editor editor = mPref.edit();
        editor.putLong(Constants.MAIN_EVENT_POPUP_CLOSE_DELAY_API, delayTime);
        editor.commit();
    }

    public void setMainPopupDelayHourContents(int hour) {
        // Same conversion as the API variant, but saved under the contents delay key.
        long delayTime = System.currentTimeMillis() + (hour * 60L * 60 * 1000);

        SharedPreferences.Editor editor = mPref.edit();
        editor.putLong(Constants.MAIN_EVENT_POPUP_CLOSE_DELAY_CONTENTS, delayTime);
        editor.commit();
    }

    public void setMainPopupApiData(String value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.MAIN_EVENT_POPUP_API, value);
        editor.commit();
    }

    public void setMainPopupContentsData(String value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.MAIN_EVENT_POPUP_CONTENTS, value);
        editor.commit();
    }

    /**
     * Despite the name, this returns the stored expiry timestamp in milliseconds, or 0 if it was
     * never set.
     */
    public long getMainPopupDelayHourAPI() {
        return mPref.getLong(Constants.MAIN_EVENT_POPUP_CLOSE_DELAY_API, 0);
    }

    public long getMainPopupDelayHourContents() {
        return mPref.getLong(Constants.MAIN_EVENT_POPUP_CLOSE_DELAY_CONTENTS, 0);
    }

    public void setBadgeUrl(String value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.LAUNCHER_BADGE_URL, value);
        editor.commit();
    }

    public String getBadgeUrl() {
        return mPref.getString(Constants.LAUNCHER_BADGE_URL, "");
    }

    public boolean hasBadgeUrl() {
        return !TextUtils.isEmpty(getBadgeUrl());
    }

    /**
     * Writes to another nation's preference file, not mPref. It uses the same naming rule as the
     * constructor, so the value lands where an instance built for that nation would read it. Only
     * LAUNCHER_BADGE_URL is written.
     */
    public void saveOtherNationBadgeInfo(Context context, ServiceNationType serviceNationType, String badgeUrl) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(getPreferenceName(context.getPackageName(), serviceNationType), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PreferenceManager.Constants.LAUNCHER_BADGE_URL, badgeUrl);
        editor.commit();
    }

    public boolean isPushTokenRegistered() {
        return mPref.getBoolean(Constants.PUSH_SET_MOBILE_INFO_RESULT, false);
    }

    public void setPushTokenResult(boolean isSuccess) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(Constants.PUSH_SET_MOBILE_INFO_RESULT, isSuccess);
        editor.commit();
    }

    public void setIntroImageVersion(String value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.INTRO_IMAGE_VERSION, value);
        editor.commit();
    }

    public String getIntroImageVersion() {
        return mPref.getString(Constants.INTRO_IMAGE_VERSION, "");
    }

    /**
     * Saves the value exactly as given; getIntroLoadedTime returns 0 if it was never set.
     */
    public void setIntroLoadedTime(long miliseconds) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putLong(Constants.INTRO_LOADED_TIME, miliseconds);
        editor.commit();
    }

    public long getIntroLoadedTime() {
        return mPref.getLong(Constants.INTRO_LOADED_TIME, 0);
    }

    public void setIntroExpireDate(String time) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.INTRO_EXPIRE_DATE, time);
        editor.commit();
    }

    public String getIntroExpireDate() {
        return mPref.getString(Constants.INTRO_EXPIRE_DATE, "");
    }

    public void setDeliveryNationCd(String nationCd) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.DELIVERY_AVAILABLE_NATION_CD, nationCd);
        editor.commit();

        // CommWebViewHolder is told about the new code only after it has been committed.
        CommWebViewHolder.executeChangeShipTo(nationCd);
    }

    public String getDeliveryNationCd() {
        return mPref.getString(Constants.DELIVERY_AVAILABLE_NATION_CD, "");
    }

    /**
     * The string form under CURRENCY_EXCHANGE_RATE_STRING wins when it is not empty. Otherwise the
     * float key is formatted with String.valueOf, so a missing float gives "1.0" from the getFloat
     * default.
     */
    public String getCurrencyExchangeRate() {
        String value = getString(Constants.CURRENCY_EXCHANGE_RATE_STRING);
        if (TextUtils.isEmpty(value)) {
            return String.valueOf(getFloat(Constants.CURRENCY_EXCHANGE_RATE));
        } else {
            return value;
        }
    }

    /**
     * Same fallback as getCurrencyExchangeRate, using the to-USD string and float keys, and "1.0"
     * when neither is set.
     */
    public String getCurrencyExchangeRateToUSD() {
        String value = getString(Constants.CURRENCY_EXCHANGE_RATE_TO_USD_STRING);
        if (TextUtils.isEmpty(value)) {
            return String.valueOf(getFloat(Constants.CURRENCY_EXCHANGE_RATE_TO_USD));
        } else {
            return value;
        }
    }

}
