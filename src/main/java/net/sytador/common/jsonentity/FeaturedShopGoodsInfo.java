/*
 * Gson parses one featured shop goods entry: the image to show, the URL it links to and an adult
 * flag.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * One goods image of a featured shop.
 */
public class FeaturedShopGoodsInfo {

    @SerializedName("ImageUrl")
    private String imgUrl;
    @SerializedName("ConnectURL")
    private String connUrl;
    @SerializedName("AdultYN")
    private String adultYn;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getConnUrl() {
        return connUrl;
    }

    /**
     * True only for "Y" in any case. Null or any other value gives false.
     */
    public boolean isAdult() {
        return "Y".equalsIgnoreCase(adultYn);
    }
}
