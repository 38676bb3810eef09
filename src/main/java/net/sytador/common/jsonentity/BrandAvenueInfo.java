/*
 * Holds one brand entry as Gson reads it, turning its text count and Y/N flag into an int and a
 * boolean.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * One brand of the home brand avenue, with its featured item.
 */
public class BrandAvenueInfo {

    @SerializedName("BRAND_NM")
    private String brandName;
    @SerializedName("BRAND_URL")
    private String brandUrl;
    @SerializedName("BRAND_LINK_URL")
    private String brandLinkUrl;
    @SerializedName("BRAND_LOGO_IMG")
    private String brandLogoImg;
    @SerializedName("BRAND_ITEM_CNT")
    private String brandItemCount;
    @SerializedName("OFFICIAL_BRAND_YN")
    private String officialBrandYn;
    @SerializedName("ITEM")
    private SytadorSearchAPIResult item;

    public String getBrandNM() {
        return brandName;
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    public String getBrandLinkUrl() {
        return brandLinkUrl;
    }

    public String getBrandLogoImg() {
        return brandLogoImg;
    }

    /**
     * A missing or empty count gives 0. Non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getBrandItemCount() {
        return TextUtils.isEmpty(brandItemCount) ? 0 : Integer.parseInt(brandItemCount);
    }

    public boolean isOfficialBrand() {
        // Only "Y", in any case, marks an official brand; null, "N" or anything else gives false.
        return "Y".equalsIgnoreCase(officialBrandYn);
    }

    /**
     * Returns the single ITEM object, not a list.
     */
    public SytadorSearchAPIResult getItemList() {
        return item;
    }
}
