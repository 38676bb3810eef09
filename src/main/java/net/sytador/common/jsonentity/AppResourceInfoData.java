package net.sytador.common.jsonentity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.qlibrary.ContentsAppResource;

/**
 * The app's settings for one service nation. The site and API addresses and keys come from the
 * ContentsAppInfo contents (read into the nation's subclass, see get); before those are loaded
 * the open API url falls back to the one saved from earlier contents. The developer-mode test
 * url and test API (DefaultDataManager) replace the site and API addresses while they are set.
 * The currency is the user's setting, kept in the nation's preferences.
 */
public class AppResourceInfoData extends ContentsAppResource {

    private static final String LOGIN_PATH = "/gmkt.inc/Mobile/Login/Login.aspx";

    @SerializedName("api_key")
    protected String apiKey;
    @SerializedName("app_code")
    protected String sytadorAppCode;
    @SerializedName("app_name")
    protected String appName;
    @SerializedName("device_type")
    protected String deviceType;
    @SerializedName("affiliate_cd")
    protected String affiliateCd;
    @SerializedName("contents_site_code")
    protected String contentsSiteCode;
    @SerializedName("facebook_app_id")
    protected String facebookAppID;
    @SerializedName("qco_currency_code")
    protected String qcoCurrencyCode;
    @SerializedName("qco_currency")
    protected String qcoCurrency;

    /**
     * Not part of the contents; set by the subclass and the pages the user opens.
     */
    private transient ServiceNationType nationType;
    private transient String currentJaehuId;

    protected AppResourceInfoData(ServiceNationType nationType) {
        this.nationType = nationType;
    }

    /**
     * The class the nation's ContentsAppInfo contents are read into.
     */
    public static Class<? extends AppResourceInfoData> get(ServiceNationType type) {
        if (type == null) return Sg.class;
        switch (type) {
            case ID:
                return Id.class;
            case MY:
                return My.class;
            case US:
                return Us.class;
            case QB:
                return Qb.class;
            default:
                return Sg.class;
        }
    }

    /**
     * The nation's settings before its contents are loaded.
     */
    public static AppResourceInfoData init(ServiceNationType type) {
        if (type == null) return new Sg();
        switch (type) {
            case ID:
                return new Id();
            case MY:
                return new My();
            case US:
                return new Us();
            case QB:
                return new Qb();
            default:
                return new Sg();
        }
    }

    public ServiceNationType getNationType() {
        return nationType;
    }

    private static Context context() {
        return CommApplication.sAppContext;
    }

    private static String preference(String key) {
        return context() == null ? "" : PreferenceManager.getInstance(context()).getString(key);
    }

    private static void savePreference(String key, String value) {
        if (context() != null) {
            PreferenceManager.getInstance(context()).setString(key, value);
        }
    }

    private static String nonNull(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * The developer test API when one is set, else the contents' url, else the url saved from
     * the last contents that named one.
     */
    public String getOpenApiUrl() {
        if (context() != null) {
            String testApi = DefaultDataManager.getInstance(context()).getCurrentTestApi();
            if (!TextUtils.isEmpty(testApi)) return testApi;
        }
        if (!TextUtils.isEmpty(contentsApiUrl)) return contentsApiUrl;
        return preference(PreferenceManager.Constants.OPEN_API_URL);
    }

    /**
     * The developer test url when one is set, else the site address of the contents (its SSL
     * address when the contents ask for full SSL). Never null.
     */
    public String getWebSiteUrl() {
        if (context() != null) {
            String testUrl = DefaultDataManager.getInstance(context()).getCurrentTestUrl();
            if (!TextUtils.isEmpty(testUrl)) return testUrl;
        }
        String siteUrl = (useFullssl && !TextUtils.isEmpty(siteSslDomain)) ? siteSslDomain : siteDomain;
        return nonNull(siteUrl, "");
    }

    /**
     * The login page, on the SSL site unless a test url is set.
     */
    public String getLoginUrl() {
        String testUrl = context() == null ? "" : DefaultDataManager.getInstance(context()).getCurrentTestUrl();
        String base = (TextUtils.isEmpty(testUrl) && !TextUtils.isEmpty(siteSslDomain)) ? siteSslDomain : getWebSiteUrl();
        return base + LOGIN_PATH;
    }

    /**
     * The key the server knows this app by (SytadorCertificationKey; the crash reporter sends it
     * as its app number, which needs 32 characters). The logger takes it before any contents are
     * loaded, so without one in the contents it is made from the app code, padded with zeros.
     */
    public String getApiKey() {
        return nonNull(apiKey, String.format("%-32s", getSytadorAppCode()).replace(' ', '0'));
    }

    /**
     * The app code the server knows this app by; defaults to the name of the nation's default
     * contents, e.g. "qshop4pad_and_sg".
     */
    public String getSytadorAppCode() {
        return nonNull(sytadorAppCode, "qshop4pad_and_" + getContentsSiteCode());
    }

    public String getAppName() {
        return nonNull(appName, "qshop4pad");
    }

    public String getDeviceType() {
        return nonNull(deviceType, "Android");
    }

    /**
     * The nation's site code in lower case, e.g. "sg".
     */
    public String getContentsSiteCode() {
        return nonNull(contentsSiteCode, nationType.name().toLowerCase());
    }

    public String getFacebookAppID() {
        return facebookAppID;
    }

    /**
     * The affiliate code of the page the user came from, else the app's own.
     */
    public String getAffiliateCd() {
        return !TextUtils.isEmpty(currentJaehuId) ? currentJaehuId : nonNull(affiliateCd, "");
    }

    public void setCurrentJaehuId(String jaehuId) {
        this.currentJaehuId = jaehuId;
    }

    /**
     * The user's currency code (e.g. "SGD"), else the nation's own.
     */
    public String getCurrencyCode() {
        return nonNull(preference(PreferenceManager.Constants.CURRENT_CURRENCY_CODE), defaultCurrencyCode());
    }

    public void setCurrencyCode(String currencyCode) {
        savePreference(PreferenceManager.Constants.CURRENT_CURRENCY_CODE, currencyCode);
    }

    /**
     * The user's currency symbol (e.g. "S$"), else the nation's own.
     */
    public String getCurrency() {
        return nonNull(preference(PreferenceManager.Constants.CURRENT_CURRENCY), defaultCurrency());
    }

    public void setCurrency(String currency) {
        savePreference(PreferenceManager.Constants.CURRENT_CURRENCY, currency);
    }

    /**
     * "A" puts the currency after the amount, "B" before.
     */
    public String getCurrencyPosition() {
        return nonNull(preference(PreferenceManager.Constants.CURRENT_CURRENCY_POSITION), "B");
    }

    public void setCurrencyPosition(String currencyPosition) {
        savePreference(PreferenceManager.Constants.CURRENT_CURRENCY_POSITION, currencyPosition);
    }

    public String getQCOCurrencyCode() {
        return nonNull(qcoCurrencyCode, "QCO");
    }

    public String getQCOCurrency() {
        return nonNull(qcoCurrency, "QCO");
    }

    private String defaultCurrencyCode() {
        switch (nationType) {
            case ID:
                return "IDR";
            case MY:
                return "MYR";
            case US:
            case QB:
                return "USD";
            default:
                return "SGD";
        }
    }

    private String defaultCurrency() {
        switch (nationType) {
            case ID:
                return "Rp";
            case MY:
                return "RM";
            case US:
            case QB:
                return "US$";
            default:
                return "S$";
        }
    }

    /**
     * Summary for the developer screen's info report.
     */
    @Override
    public String toString() {
        return "[AppResourceInfo]"
                + "\n Nation : " + nationType
                + "\n WebSiteUrl : " + getWebSiteUrl()
                + "\n SSL Site : " + getSiteSSLUri()
                + "\n OpenApiUrl : " + getOpenApiUrl()
                + "\n AppCode : " + getSytadorAppCode()
                + "\n Affiliate : " + getAffiliateCd()
                + "\n Currency : " + getCurrencyCode() + " " + getCurrency() + " " + getCurrencyPosition()
                + "\n LogMode : " + getLogMode();
    }

    public static class Sg extends AppResourceInfoData {
        public Sg() {
            super(ServiceNationType.SG);
        }
    }

    public static class Id extends AppResourceInfoData {
        public Id() {
            super(ServiceNationType.ID);
        }
    }

    public static class My extends AppResourceInfoData {
        public My() {
            super(ServiceNationType.MY);
        }
    }

    public static class Us extends AppResourceInfoData {
        public Us() {
            super(ServiceNationType.US);
        }
    }

    public static class Qb extends AppResourceInfoData {
        public Qb() {
            super(ServiceNationType.QB);
        }
    }
}
