/*
 * Gson fills these options from a search result's ExpandData. Price bounds stay as the strings
 * sent, so parsing them and handling empty values is left to the reader. Categories come as code
 * and name pairs, and the banner is an image paired with the URL it opens.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Extra options of a search result: default price range and categories, a keyword banner, and
 * whether the brand area starts open.
 */
public class SearchExtendOption {

    @SerializedName("PriceMin")
    private String priceMin;
    @SerializedName("PriceMax")
    private String priceMax;
    @SerializedName("CategoryValues")
    private List<CategoryValue> categoryValues;
    @SerializedName("BannerImg")
    private String bannerImg;
    @SerializedName("BannerConnectUrl")
    private String bannerConnectUrl;
    @SerializedName("BrandSearchAreaOpenYN")
    private String brandSearchAreaOpenYn;

    public String getPriceMin() {
        return priceMin;
    }

    public String getPriceMax() {
        return priceMax;
    }

    public List<CategoryValue> getCategoryValues() {
        return categoryValues;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public String getBannerConnectUrl() {
        return bannerConnectUrl;
    }

    /**
     * True only for "Y" in any case. A missing flag (null) or any other value keeps the brand area
     * closed.
     */
    public boolean isBrandSearchAreaOpen() {
        return "Y".equalsIgnoreCase(brandSearchAreaOpenYn);
    }

    /**
     * A category choice: the code to filter by and the name to show.
     */
    public static class CategoryValue {
        @SerializedName("Code")
        private String code;
        @SerializedName("Name")
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
