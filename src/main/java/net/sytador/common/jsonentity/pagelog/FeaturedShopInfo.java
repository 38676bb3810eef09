/*
 * Holds one featured shop entry that Gson reads from JSON, with each field mapped to the key in
 * its SerializedName. Most getters return the parsed strings as they are, so they are null when a
 * key is absent. getTitle, isCoupon, hasGoodsList and hasData turn those values into null-free
 * text and yes/no checks.
 */
package net.sytador.common.jsonentity.pagelog;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.jsonentity.FeaturedShopGoodsInfo;

public class FeaturedShopInfo {

    @SerializedName("Title")
    private String title;
    @SerializedName("ShopLandingURL")
    private String shopUrl;
    @SerializedName("ShopImage")
    private String shopImage;
    @SerializedName("CouponYN")
    private String couponYn;
    @SerializedName("SellerGrade")
    private String sellerGrade;
    @SerializedName("SellerPoint")
    private String sellerPoint;
    @SerializedName("BannerLandingURL")
    private String bannerUrl;
    @SerializedName("BannerImage")
    private String bannerImageUrl;
    @SerializedName("GoodsList")
    private List<FeaturedShopGoodsInfo> goodsList;

    public String getShopImageUrl() {
        return shopImage;
    }

    /**
     * An absent or empty title comes back as an empty string, never null.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title))
            return "";
        return title;
    }

    /**
     * True only for "Y" in either case; null, "N" or any other value gives false.
     */
    public boolean isCoupon() {
        return "Y".equalsIgnoreCase(couponYn);
    }

    /**
     * False for both a null list and an empty one.
     */
    public boolean hasGoodsList() {
        return goodsList != null && goodsList.size() > 0;
    }

    /**
     * Both the title and the shop URL must be non-empty; if either is missing, this returns false.
     */
    public boolean hasData() {
        return !(TextUtils.isEmpty(title) || TextUtils.isEmpty(shopUrl));
    }

    public String getSellerPoint() {
        return sellerPoint;
    }

    public List<FeaturedShopGoodsInfo> getGoodsList() {
        return goodsList;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getBannerConnUrl() {
        return bannerUrl;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    /**
     * Gson calls this no-arg constructor before it fills fields, so an absent GoodsList key leaves
     * an empty list. An explicit JSON null still sets the field to null, which hasGoodsList guards
     * against.
     */
    public FeaturedShopInfo() {
        goodsList = new ArrayList<>();
    }

}
