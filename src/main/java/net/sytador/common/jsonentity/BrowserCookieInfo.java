package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Language, currency and ship-to that the web page's cookies hold, as returned by its script.
 */
public class BrowserCookieInfo {

    @SerializedName("lang")
    private String cookieLang;
    @SerializedName("currency")
    private String cookieCurrency;
    @SerializedName("ship_to")
    private String cookieShipTo;

    public String getCookieLang() {
        return cookieLang;
    }

    public String getCookieCurrency() {
        return cookieCurrency;
    }

    public String getCookieShipTo() {
        return cookieShipTo;
    }
}
