/*
 * Holds one seller shop record read from JSON by Gson, with each field bound to the key named in
 * its @SerializedName. Most getters return the raw strings. The Y/N flags become booleans through
 * a case-insensitive "Y" test, and two numeric strings are parsed to double, with 0.0 when they
 * are empty.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * No setters are declared, so fields are filled only by reflection such as Gson's, and any key
 * absent from the JSON leaves its field null.
 */
public class SellerShopInfo {
    @SerializedName("SELLER_CUST_NO")
    private String sellerCustNo;
    @SerializedName("SELLER_CUST_NM")
    private String sellerCustNm;
    @SerializedName("LOGIN_ID")
    private String loginId;
    @SerializedName("EMAIL")
    private String email;
    @SerializedName("CUST_TYPE")
    private String custType;
    @SerializedName("CUST_RG")
    private String custGr;
    @SerializedName("SHORT_DOMAIN")
    private String shortDomain;
    @SerializedName("NICKNAME")
    private String nickname;
    @SerializedName("COUPON_YN")
    private String couponYn;
    @SerializedName("SHOP_COUPON_EVENT_YN")
    private String shopCouponEventYn;
    @SerializedName("SHOP_COST_RATE")
    private String shopCostRate;
    @SerializedName("SHOP_COST_UNIT")
    private String shopCostUnit;
    @SerializedName("SHOP_PRICE")
    private String shopPrice;
    @SerializedName("COST_RATE")
    private String costRate;
    @SerializedName("SELLERSHOP_IMAGE_URL")
    private String sellerShopImageUrl;
    @SerializedName("SELLERSHOP_IMAGE_NM")
    private String sellershopImageNm;

    @SerializedName("STORE_PICKUP_GD_NO")
    private String storePickupGdNo;
    @SerializedName("QUICK_DELIVERY_GD_NO")
    private String quickDeliveryGdNo;
    @SerializedName("AFFILIATE_GD_NO")
    private String affiliateGdNo;
    @SerializedName("AFFILIATE_FINAL_PRICE")
    private String affiliateFinalPrice;
    @SerializedName("QPRIME_GD_NO")
    private String qprimeGdNo;
    @SerializedName("SIMPLE_ADDR")
    private String simpleAddr;
    @SerializedName("DEALER_SHOP_IMG")
    private String dealerShopImageUrl;

    @SerializedName("POINTBACK_YN")
    private String pointBackYN;

    @SerializedName("POINTBACK_AMOUNT")
    private String pointBackAmount;

    @SerializedName("MAMEMON_EVENT_YN")
    private String mamemonEventYn;

    public String getSellerCustNo() {
        return sellerCustNo;
    }

    public String getSellerCustNm() {
        return sellerCustNm;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getEmail() {
        return email;
    }

    public String getCustType() {
        return custType;
    }

    public String getCustGr() {
        return custGr;
    }

    public String getShortDomain() {
        return shortDomain;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Null or any value other than "Y" or "y" gives false. The same test backs
     * isShopCouponEventYn, isPointBack and isMamemonEvent.
     */
    public boolean isCouponYN() {
        return "Y".equalsIgnoreCase(couponYn);
    }

    public boolean isShopCouponEventYn() {
        return "Y".equalsIgnoreCase(shopCouponEventYn);
    }

    public String getShopCostUnit() {
        return shopCostUnit;
    }

    /**
     * Parses shopPrice, not shopCostRate. Null or empty gives 0.0, and "1500" gives 1500.0. A
     * non-numeric string makes Double.parseDouble throw NumberFormatException.
     */
    public double getShopCostPrice() {
        if (!TextUtils.isEmpty(shopPrice)) {
            return Double.parseDouble(shopPrice);
        }
        return 0.0;
    }

    /**
     * Turns null into an empty string so callers can compare or concatenate without a null check.
     * Non-empty values come back unchanged.
     */
    public String getShopCostRate() {
        if (!TextUtils.isEmpty(shopCostRate)) {
            return shopCostRate;
        }
        return "";
    }

    /**
     * Raw string behind getShopCostPrice; it is null when the key was absent.
     */
    public String getShopPrice() {
        return shopPrice;
    }

    public String getCostRate() {
        return costRate;
    }

    public String getSellerShopImageUrl() {
        return sellerShopImageUrl;
    }

    public String getSellershopImageNm() {
        return sellershopImageNm;
    }


    public String getStorePickupGdNo() {
        return storePickupGdNo;
    }

    public String getQuickDeliveryGdNo() {
        return quickDeliveryGdNo;
    }

    public String getAffiliateGdNo() {
        return affiliateGdNo;
    }

    public String getAffiliateFinalPrice() {
        return affiliateFinalPrice;
    }

    public String getQprimeGdNo() {
        return qprimeGdNo;
    }


    public String getSimpleAddr() {
        return simpleAddr;
    }

    public String getDealerShopImageUrl() {
        return dealerShopImageUrl;
    }

    /**
     * Raw flag string; isPointBack gives its boolean reading.
     */
    public String getPointBackYN() {
        return pointBackYN;
    }

    public boolean isPointBack() {
        return "Y".equalsIgnoreCase(pointBackYN);
    }

    /**
     * Same parsing rule as getShopCostPrice: empty gives 0.0 and "300" gives 300.0. Non-numeric
     * text throws NumberFormatException.
     */
    public double getPointBackAmount() {
        if (!TextUtils.isEmpty(pointBackAmount)) {
            return Double.parseDouble(pointBackAmount);
        }
        return 0.0;
    }

    /**
     * Raw flag string; isMamemonEvent turns it into a boolean.
     */
    public String getMamemonEventYn() {
        return mamemonEventYn;
    }

    public boolean isMamemonEvent() {
        return "Y".equalsIgnoreCase(mamemonEventYn);
    }

}
