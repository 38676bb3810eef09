/*
 * Holds one intro image entry read by Gson: a title, an icon image path, an image URL and an
 * expiry date, all kept as raw strings with no parsing or checks.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class IntroImageItem {
    @SerializedName("Title")
    private String title;

    @SerializedName("IconImage")
    private String imgPath;

    @SerializedName("ImageUrl")
    private String imgUrl;

    @SerializedName("ExpireDate")
    private String expireDate;

    public String getTitle() {
        return title;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getExpireDate() {
        return expireDate;
    }
}
