/*
 * Holds share details read from JSON by Gson, such as the link, title, image, price and affiliate
 * fields. A few getters turn raw strings into typed values or defaults: a price parsed to Double,
 * a "Y" flag, a "true" flag, and a fallback open-page type.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ShareInfoData {
    @SerializedName("url")
    private String url;

    @SerializedName("title")
    private String title;

    @SerializedName("image")
    private String image;

    @SerializedName("customer_grade")
    private String customerGrade;

    @SerializedName("customer_grade_point")
    private String customerGradePoint;

    @SerializedName("final_price")
    private String finalPrice;

    @SerializedName("final_text")
    private String finalText;

    @SerializedName("price_show_yn")
    private String priceShowYn;

    @SerializedName("rewards_info_text")
    private String rewardsInfoText;

    @SerializedName("curator_affiliate_reward")
    private String curatorAffiliateReward;

    @SerializedName("share_affiliate")
    private String shareAffiliate;

    @SerializedName("shoppingtalk_affiliate")
    private String shoppingtalkAffiliate;


    @SerializedName("seller_type")
    private String sellerType;

    @SerializedName("open_page_type")
    private String openPageType;

    @SerializedName("available_curator_register")
    private String availableCuratorRegister;


    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getCustomerGrade() {
        return customerGrade;
    }

    public String getCustomerGradePoint() {
        return customerGradePoint;
    }

    /**
     * Returns a boxed Double. Null or empty gives 0.0, and "19.9" gives 19.9. A non-numeric string
     * throws NumberFormatException.
     */
    public Double getFinalPrice() {
        if (!TextUtils.isEmpty(finalPrice)) {
            return Double.parseDouble(finalPrice);
        } else {
            return 0.0;
        }
    }

    public String getFinalText() {
        return finalText;
    }

    /**
     * Case-sensitive, unlike the flags in SellerShopInfo: only "Y" is true, so "y" or null give
     * false.
     */
    public boolean isPriceShow() {
        return "Y".equals(priceShowYn);
    }

    public String getRewardsInfoText() {
        return rewardsInfoText;
    }

    public String getCuratorAffiliateReward() {
        return curatorAffiliateReward;
    }

    public String getShareAffiliate() {
        return shareAffiliate;
    }

    public String getShoppingtalkAffiliate() {
        return shoppingtalkAffiliate;
    }

    public String getSellerType() {
        return sellerType;
    }

    /**
     * A missing or empty value defaults to "2", so this never returns null or an empty string.
     */
    public String getOpenPageType() {
        if (TextUtils.isEmpty(openPageType)) {
            return "2";
        }
        return openPageType;
    }

    /**
     * True for "true" in any letter case, such as "TRUE". Null, empty or any other text gives
     * false. The isEmpty check stops toLowerCase from running on null.
     */
    public boolean isAvailableCuratorRegister() {
        return !TextUtils.isEmpty(availableCuratorRegister) && "true".equals(availableCuratorRegister.toLowerCase());
    }
}
