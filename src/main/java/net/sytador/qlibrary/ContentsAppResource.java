/*
 * Holds remote app settings that Gson fills from a JSON object, with each field mapped to the key
 * named in its SerializedName annotation. Callers read the values through plain getters, and keys
 * missing from the JSON leave their fields at null or false. hasType is the only method that
 * computes anything: it checks a number against the trace route code list. priceCurrency is the
 * one value with a setter, so it can be replaced after parsing.
 */
package net.sytador.qlibrary;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The class-level suppression covers fields and members that are filled or read only through
 * reflection or by outside callers.
 */
@SuppressWarnings("unused")
public class ContentsAppResource {

    @SerializedName("default_geo_latitude")
    protected String defaultGeoLatitude;

    @SerializedName("default_geo_longitude")
    protected String defaultGeoLongitude;

    /**
     * The JSON key says mobile open API URL, but the value is stored as contentsApiUrl and no
     * getter in this class returns it.
     */
    @SerializedName("mobile_open_api_url")
    protected String contentsApiUrl;

    /**
     * Like the other pattern lists, this stays null rather than empty when the key is absent, so
     * callers must null-check what the getter returns.
     */
    @SerializedName("order_finish_page_pattern")
    protected List<String> orderFinishPagePattern;

    @SerializedName("page_log_pattern")
    protected PageLogPattern pageLogPattern;

    @SerializedName("domain_change_exception_pattern")
    protected List<String> domainChangeExceptionPattern;

    @SerializedName("support_version")
    protected String supportVersion;

    /**
     * A primitive boolean, so a missing or null key reads as false rather than failing.
     */
    @SerializedName("use_full_ssl")
    protected boolean useFullssl;

    @SerializedName("site_domain")
    protected String siteDomain;

    @SerializedName("site_ssl_domain")
    protected String siteSslDomain;

    @SerializedName("cookie_domain")
    protected String cookieDomain;

    @SerializedName("item_page_pattern")
    protected List<String> itemPagePattern;

    @SerializedName("item_detail_page_pattern")
    protected List<String> itemDetailPagePattern;

    @SerializedName("minishop_page_pattern")
    protected List<String> minishopPagePattern;

    @SerializedName("todays_view_button_pattern")
    protected List<String> todaysViewButtonPattern;

    @SerializedName("check_javascript_console")
    protected boolean checkJavascriptConsole;

    /**
     * The key reads like a flag, but the value is kept as a raw String and returned unchanged by
     * getLogMode.
     */
    @SerializedName("use_server_log")
    protected String logMode;

    @SerializedName("popup_page_pattern")
    protected List<String> popupPagePattern;

    /**
     * Comes from the "traceroute_log_check_url" key but is exposed as getTracePathDomainList.
     */
    @SerializedName("traceroute_log_check_url")
    protected List<String> tracePathDomainList;

    /**
     * Codes arrive as strings and are converted to ints only inside hasType.
     */
    @SerializedName("trace_route_codes")
    protected List<String> traceRouteCodes;

    @SerializedName("price_currency")
    protected String priceCurrency;

    public String getLogMode() {
        return logMode;
    }

    /**
     * Returns false when the list is null or empty. Empty entries are skipped, and the first match
     * stops the scan; for example, codes ["3", "", "12"] with currentType 12 gives true.
     */
    public boolean hasType(int currentType) {
        if (traceRouteCodes != null && traceRouteCodes.size() > 0) {
            for (String type : traceRouteCodes) {
                if (!TextUtils.isEmpty(type)) {
                    // An entry that is not a base-10 integer makes parseInt throw
                    // NumberFormatException out of hasType instead of being skipped.
                    int checkType = Integer.parseInt(type);
                    if (currentType == checkType) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public String getSupportVersion() {
        return supportVersion;
    }

    public boolean getUseFullssl() {
        return useFullssl;
    }

    public String getSiteDomain() {
        return siteDomain;
    }

    /**
     * Returns the value of the "site_ssl_domain" key unchanged.
     */
    public String getSiteSSLUri() {
        return siteSslDomain;
    }

    public String getSiteCookieDomain() {
        return cookieDomain;
    }

    public String getDefaultGeoLatitude() {
        return defaultGeoLatitude;
    }

    public String getDefaultGeoLongitude() {
        return defaultGeoLongitude;
    }

    public List<String> getItemPagePattern() {
        return itemPagePattern;
    }

    public List<String> getItemDetailPagePattern() {
        return itemDetailPagePattern;
    }

    public List<String> getMinishopPagePattern() {
        return minishopPagePattern;
    }

    public List<String> getOrderFinishPagePattern() {
        return orderFinishPagePattern;
    }

    public List<String> getTodaysViewButtonPattern() {
        return todaysViewButtonPattern;
    }

    public PageLogPattern getPageLogPattern() {
        return pageLogPattern;
    }

    public boolean isCheckJavascriptConsole() {
        return checkJavascriptConsole;
    }

    public List<String> getPopupPagePattern() {
        return popupPagePattern;
    }

    public List<String> getDomainChangeExceptionPattern() {
        return domainChangeExceptionPattern;
    }

    public List<String> getTracePathDomainList() {
        return tracePathDomainList;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    /**
     * The only mutator in the class, so the currency can be overridden after deserialization.
     */
    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    /**
     * A static nested class, so Gson can build it without an outer instance; each list stays null
     * if its key is missing.
     */
    public static class PageLogPattern {

        @SerializedName("valid")
        private List<String> validLogPattern;

        @SerializedName("invalid")
        private List<String> invalidLogPattern;

        public List<String> getValidLogPattern() {
            return validLogPattern;
        }

        public List<String> getInvalidLogPattern() {
            return invalidLogPattern;
        }
    }

}
