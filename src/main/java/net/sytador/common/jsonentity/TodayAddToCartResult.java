package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Result of adding a viewed item to the cart: an item with options must be finished on its page.
 */
public class TodayAddToCartResult {

    @SerializedName("HasOptionYN")
    private String hasOptionYn;
    @SerializedName("Url")
    private String url;

    public boolean hasOption() {
        return "Y".equalsIgnoreCase(hasOptionYn);
    }

    public String getUrl() {
        return url;
    }
}
