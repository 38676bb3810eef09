/*
 * Carries a seller's three site URLs read from JSON, plus a key set locally through setDataKey. A
 * caller can then test with isValidKey whether this object was tagged with a given key.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SellerSiteInfo extends JsonBaseObject {
    private String dataKey;
    @SerializedName("SellerShopUrl")
    private String shopUrl;
    @SerializedName("SellerQSMUrl")
    private String qsmUrl;
    @SerializedName("SellerQstoreUrl")
    private String qstoreUrl;

    public String getShopUrl() {
        return shopUrl;
    }

    public String getQsmUrl() {
        return qsmUrl;
    }

    public String getQstoreUrl() {
        return qstoreUrl;
    }

    public void setDataKey(String key) {
        dataKey = key;
    }

    /**
     * A null or empty dataKey always yields false, even when key is also empty.
     */
    public boolean isValidKey(String key) {
        if (!TextUtils.isEmpty(dataKey)) {
            return dataKey.equals(key);
        } else {
            return false;
        }
    }

    /**
     * True only when all three URLs are null or empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(shopUrl) && TextUtils.isEmpty(qsmUrl) && TextUtils.isEmpty(qstoreUrl);
    }

}
