/*
 * Keeps app-wide settings in one private SharedPreferences file named after the package, through a
 * lazily created singleton that every accessor reads and writes. Each setter opens an editor and
 * commits at once, so the value is written to disk before the call returns. Each getter supplies
 * its own default when the key is absent. The service nation is resolved from the stored value,
 * with two package names given fixed answers. The language value moves out to PreferenceManager on
 * first read. A developer group of flags and test addresses is reset together when developer mode
 * is turned off.
 */
package net.sytador.common.utils.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.qlibrary.contents.ContentsManager;

public class DefaultDataManager {
    private Context mContext;
    private SharedPreferences mPref;
    /**
     * Created once by getInstance; volatile lets double-checked locking publish a fully built
     * instance to other threads.
     */
    private static volatile DefaultDataManager sInstance;
    /**
     * Key constants are instance fields, except GOOGLE_AD_ID, so callers reach them through an
     * instance.
     */
    public final String SERVICE_NATION = "serviceNation";
    public final String LANGUAGE_TYPE = "languageType";

    public final String DEVELOPER_MODE = "developerMode";
    public final String CURRENT_TEST_API = "currentTestApi";
    public final String CURRENT_TEST_WEB_URL = "currentTestWebUrl";
    public final String CURRENT_TEST_URL = "currentTestUrl";
    public final String CURRENT_TEST_UPLOAD = "currentTestUpload";
    public final String FILE_LOG_ON_OFF ="fileLogOnOff";
    public final String SHOW_ERROR_LOG = "showErrorLog";

    public final String WEBVIEW_DEBUGING_MODE = "webviewDebugingMode";
    public final String SHOW_LOGCAT = "showLogcat";
    public final String SHOW_WEBVIEW_BAR = "showWebviewBar";
    public final String SHOW_WEBVIEW_URL_MODE = "showwebviewurlMode";
    public final String CHECK_JS_ERROR_MODE = "checkConsoleJsError";
    public final String DIRECT_PV_MODE = "directPvMode";
    public final String TEST_MODE = "testMode";

    public final String FIRST_INSTALL_FOR_NATION_SELECT = "first_install";
    public final String FIRST_INSTALL_FOR_APPIER = "was_first_install";
    public final String FIRST_SHOW_QOOBO_GUIDE = "first_show_qoobo_guide";
    public final String GCM_REGISTRATION_ID_KEY = "gcm_registration_id";
    public final String GDM_REGISTRATION_ID_KEY = "gdm_registration_id";
    public static final String GOOGLE_AD_ID = "idfa";

    public final String DELIVERY_AVAILABLE_NATION_CD = "delivery_available_nation_cd";
    public final String REVIEW_ALERT_SHOWN = "reviewAlertShown";

    /**
     * Only the first call's context is used; later calls return the same instance whatever they
     * pass, and getServiceNationType() keeps using that first context.
     */
    public static DefaultDataManager getInstance(Context context){
        if (sInstance == null){
            synchronized (DefaultDataManager.class){
                if (sInstance == null){
                    sInstance = new DefaultDataManager(context);
                }
            }
        }
        return sInstance;
    }

    private DefaultDataManager(Context context){
        mContext = context;
        // MODE_PRIVATE limits the file to this app; its name is the package name itself.
        mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Takes the package name from the passed context but always reads this instance's preferences.
     * For the first fixed package, an empty stored value gives SG while any stored value wins. The
     * second fixed package gives QB even when a nation is stored. Any other package passes the
     * stored string, possibly empty, to ServiceNationType.get.
     */
    public ServiceNationType getServiceNationType(Context context) {
        String packageName = context.getPackageName();
        String nationType = mPref.getString(SERVICE_NATION, "");
        if (packageName.equals("net.sytador.shopping4pad.sg") && TextUtils.isEmpty(nationType)) { // SG FIXED.
            return ServiceNationType.SG;
        } else if (packageName.equals("xyz.quube.shopping.tablet")) { // QB FIXED.
            return ServiceNationType.QB;
        } else {
            return ServiceNationType.get(nationType);
        }
    }

    /**
     * Same resolution as the overload above, using the context kept from the first getInstance
     * call.
     */
    public ServiceNationType getServiceNationType() {
        String packageName = mContext.getPackageName();
        String nationType = mPref.getString(SERVICE_NATION, "");
        if (packageName.equals("net.sytador.shopping4pad.sg") && TextUtils.isEmpty(nationType)) { // SG FIXED.
            return ServiceNationType.SG;
        } else if (packageName.equals("xyz.quube.shopping.tablet")) { // QB FIXED.
            return ServiceNationType.QB;
        } else {
            return ServiceNationType.get(nationType);
        }
    }

    /**
     * Resolves exactly as getServiceNationType(Context), with the same fixed-package cases.
     */
    public ServiceNationType getServiceNationPushType(Context context) {
        String packageName = context.getPackageName();
        String nationType = mPref.getString(SERVICE_NATION, "");
        if (packageName.equals("net.sytador.shopping4pad.sg") && TextUtils.isEmpty(nationType)) { // SG FIXED.
            return ServiceNationType.SG;
        } else if (packageName.equals("xyz.quube.shopping.tablet")) { // QB FIXED.
            return ServiceNationType.QB;
        } else {
            return ServiceNationType.get(nationType);
        }
    }

    public void setServiceNationType(ServiceNationType type) {
        SharedPreferences.Editor edit = mPref.edit();
        // Stores the enum's toString(), while the String overload stores name(); both are read
        // back through ServiceNationType.get.
        edit.putString(SERVICE_NATION, type.toString());
        edit.commit();
    }

    public void setServiceNationType(String type) {
        SharedPreferences.Editor edit = mPref.edit();
        // The raw string is first mapped by ServiceNationType.get, so the stored text is the name
        // of whatever constant get returns.
        edit.putString(SERVICE_NATION, ServiceNationType.get(type).name());
        edit.commit();
    }

    public String getLanguageType() {
        // A non-empty value here is a language saved under the old key, which is copied to
        // PreferenceManager once and then cleared.
        String langCode = mPref.getString(LANGUAGE_TYPE, "");
        if(!TextUtils.isEmpty(langCode)) {
            // migrate the legacy stored language into PreferenceManager
            if(langCode.equals("zh_rcn")){
                langCode = "zh-cn";
            }

            PreferenceManager.getInstance(CommApplication.sAppContext).setLanguageType(langCode);

            SharedPreferences.Editor edit = mPref.edit();
            // Blanking the old key makes the migration run only once; later reads go straight to
            // PreferenceManager.
            edit.putString(LANGUAGE_TYPE, "");
            edit.commit();
        }

        String appLang = PreferenceManager.getInstance(CommApplication.sAppContext).getLanguageType();
        // With nothing saved, the language is derived, not stored. It comes from
        // AppUtils.getLangCodeByDeviceSetting when the US is a target nation, else from
        // AppUtils.getDefaultLangCode.
        if(TextUtils.isEmpty(appLang)){
            if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                appLang = AppUtils.getLangCodeByDeviceSetting();
            } else {
                appLang = AppUtils.getDefaultLangCode(CommApplication.sAppContext);
            }
        }

        return appLang;
    }

    public void setLanguageType(String langCode) {
        // Writes only to PreferenceManager, so the legacy key in this file stays blank after
        // migration.
        PreferenceManager.getInstance(CommApplication.sAppContext).setLanguageType(langCode);
    }

    /******
     * start 개발자 모드 전용
     */
    public boolean isDeveloperMode(){
        return mPref.getBoolean(DEVELOPER_MODE, false);
    }

    /**
     * Disabling resets the debug toggles and blanks all four test URLs. SHOW_WEBVIEW_BAR and
     * TEST_MODE are left as they are. Enabling changes nothing else.
     */
    public void setDeveloperMode(boolean enable){
        SharedPreferences.Editor edit = mPref.edit();
        // The flag is committed first; each reset below then commits through its own editor.
        edit.putBoolean(DEVELOPER_MODE, enable);
        edit.commit();

        if(!enable){
            setWebViewDebugEnabled(false);
            setShowWebViewUrl(false);
            setJsErrorMode(false);
            setDirectPVEnabled(false);
            setFileLogOnOff(false);
            setLogcatShow(false);
            setShowErrorLog(false);

            setCurrentTestUrl("");
            setCurrentTestApi("");
            setCurrentTestWebUrl("");
            setCurrentTestUpload("");
        }
    }

    public String getCurrentTestApi() {
        return mPref.getString(CURRENT_TEST_API, "");
    }

    public void setCurrentTestApi(String currentTestApi) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(CURRENT_TEST_API, currentTestApi);
        edit.commit();
    }

    /** The address files are uploaded to: the developer test upload address when one is set, else the upload server's. */
    public String getUploadUrl() {
        String url = mPref.getString(CURRENT_TEST_UPLOAD, "");
        // An empty stored value counts as unset, so setCurrentTestUpload("") brings back the fixed
        // upload address.
        return TextUtils.isEmpty(url) ? "http://upload.example/FileUpload/Upload.aspx" : url;
    }

    public void setCurrentTestUpload(String currentTestUpload) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(CURRENT_TEST_UPLOAD, currentTestUpload);
        edit.commit();
    }

    public String getCurrentTestWebUrl() {
        return mPref.getString(CURRENT_TEST_WEB_URL, "");
    }

    public void setCurrentTestWebUrl(String currentTestWebUrl) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(CURRENT_TEST_WEB_URL, currentTestWebUrl);
        edit.commit();
    }

    public boolean getFileLogOnOff() {
        return mPref.getBoolean(FILE_LOG_ON_OFF, false);
    }

    public void setFileLogOnOff(boolean onOff) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putBoolean(FILE_LOG_ON_OFF, onOff);
        edit.commit();
    }

    public boolean isShowWebviewBar() {
        return mPref.getBoolean(SHOW_WEBVIEW_BAR, false);
    }

    public void setShowWebviewBar(boolean onOff) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putBoolean(SHOW_WEBVIEW_BAR, onOff);
        edit.commit();
    }

    public boolean isWebViewDebugEnabled(){
        return mPref.getBoolean(WEBVIEW_DEBUGING_MODE, false);
    }

    public void setWebViewDebugEnabled(boolean enable){
        SharedPreferences.Editor edit = mPref.edit();
        edit.putBoolean(WEBVIEW_DEBUGING_MODE, enable);
        edit.commit();
    }

    public String getCurrentTestUrl(){
        return mPref.getString(CURRENT_TEST_URL, "");
    }

    public void setCurrentTestUrl(String devUrl){
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(CURRENT_TEST_URL, devUrl);
        edit.commit();
    }


    /**
     * error log
     */
    public boolean getShowErrorLog() {
        return mPref.getBoolean(SHOW_ERROR_LOG, false);
    }

    public void setShowErrorLog(boolean show) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putBoolean(SHOW_ERROR_LOG, show);
        edit.commit();

        // Also copies the flag into ContentsManager's static field, so code reading it there sees
        // the change at once; getShowErrorLog still reads the stored value.
        ContentsManager.sShowErrorLog = show;
    }

    /**
     * Logcat
     */
    public boolean isShowLogcat() {
        return mPref.getBoolean(SHOW_LOGCAT, false);
    }

    public void setLogcatShow(boolean onOff) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putBoolean(SHOW_LOGCAT, onOff);
        edit.commit();
    }

    public boolean isDirectPVEnabled(){
        return mPref.getBoolean(DIRECT_PV_MODE, false);
    }

    public void setDirectPVEnabled(boolean enable){
        SharedPreferences.Editor edit = mPref.edit();
        edit.putBoolean(DIRECT_PV_MODE, enable);
        edit.commit();
    }

    public boolean isTestModeEnabled(){
        return mPref.getBoolean(TEST_MODE, false);
    }

    public void setTestModeEnabled(boolean enable){
        SharedPreferences.Editor edit = mPref.edit();
        edit.putBoolean(TEST_MODE, enable);
        edit.commit();
    }

    /**
     * Webview URL 표시
     */
    public boolean isShowWebViewUrl(){
        return mPref.getBoolean(SHOW_WEBVIEW_URL_MODE, false);
    }

    public void setShowWebViewUrl(boolean show){
        SharedPreferences.Editor edit = mPref.edit();
        edit.putBoolean(SHOW_WEBVIEW_URL_MODE, show);
        edit.commit();
    }

    /**
     * JS error check
     */
    public boolean isJsErrorMode(){
        return mPref.getBoolean(CHECK_JS_ERROR_MODE, false);
    }

    public void setJsErrorMode(boolean enable){
        SharedPreferences.Editor edit = mPref.edit();
        edit.putBoolean(CHECK_JS_ERROR_MODE, enable);
        edit.commit();
    }
    /****** end 개발자 모드 전용 */

    /**
     * app first install
     */
    public boolean isFirstInstall() {
        // Defaults to true, so a fresh install reports a first install until appFirstInstalled
        // runs.
        return mPref.getBoolean(FIRST_INSTALL_FOR_NATION_SELECT, true);
    }

    public void appFirstInstalled(){
        SharedPreferences.Editor edit = mPref.edit();
        edit.putBoolean(FIRST_INSTALL_FOR_NATION_SELECT, false);
        // Raises the second flag in the same commit. isFirstInstallForAppier is therefore true
        // only after this call, and stays true until appPierAPICalled clears it.
        edit.putBoolean(FIRST_INSTALL_FOR_APPIER, true);
        edit.commit();
    }

    public boolean isFirstInstallForAppier(){
        return mPref.getBoolean(FIRST_INSTALL_FOR_APPIER, false);
    }

    public void appPierAPICalled(){
        SharedPreferences.Editor edit = mPref.edit();
        edit.putBoolean(FIRST_INSTALL_FOR_APPIER, false);
        edit.commit();
    }

    public boolean isFirstShowQooboGuide() {
        // Defaults to true until appFirstShowQooboGuide stores false.
        return mPref.getBoolean(FIRST_SHOW_QOOBO_GUIDE, true);
    }

    public void appFirstShowQooboGuide(){
        SharedPreferences.Editor edit = mPref.edit();
        edit.putBoolean(FIRST_SHOW_QOOBO_GUIDE, false);
        edit.commit();
    }

    /**
     * register id
     */

    public String getGCMRegKey(){
        return mPref.getString(GCM_REGISTRATION_ID_KEY, "");
    }

    public String getGDMRegKey(){
        return mPref.getString(GDM_REGISTRATION_ID_KEY, "");
    }

    public String getPushMessageRegKey(){
        // Returns only the GCM key; the GDM key stored alongside is not consulted.
        return getGCMRegKey();
    }

    public void setGCMRegKey(String regKey){
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(GCM_REGISTRATION_ID_KEY, regKey);
        edit.commit();
    }

    public void setGDMRegKey(String regKey){
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(GDM_REGISTRATION_ID_KEY, regKey);
        edit.commit();
    }

    /**
     * google ad id
     *
     * @param adId
     */
    public void setGoogleAdId(String adId) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(GOOGLE_AD_ID, adId);
        edit.commit();
    }

    public String getGoogleAdId() {
        return mPref.getString(GOOGLE_AD_ID, "");
    }

    /**
     * 리뷰작성안내 팝업을 보여준 버전
     */
    public void setReviewGuidedVersion(String codeVersion){
        SharedPreferences.Editor edit = mPref.edit();
        // The argument is the version in which the review prompt was shown; getReviewedVersion
        // returns an empty string when none was recorded.
        edit.putString(REVIEW_ALERT_SHOWN, codeVersion);
        edit.commit();
    }

    public String getReviewedVersion() {
        return mPref.getString(REVIEW_ALERT_SHOWN, "");
    }

}
