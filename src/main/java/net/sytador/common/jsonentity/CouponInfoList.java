/*
 * Holds the coupons of a search as a list that Gson fills straight from a bare JSON array, one
 * CouponInfo per element. Through Noticeable it can be checked for a server notice like other
 * responses, but it always reports no notice and a null info.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Coupons offered for a search. The JSON root is a bare array; it carries no notice of its own.
 */
public class CouponInfoList extends ArrayList<CouponInfoList.CouponInfo> implements Noticeable {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean isExistNotice() {
        return false;
    }

    @Override
    public SytadorShoppingAppInformation getAppInfo() {
        return null;
    }

    /**
     * All values stay as the strings sent, and any absent key leaves its field null.
     */
    public static class CouponInfo {
        @SerializedName("CouponNo")
        private String couponNo;
        @SerializedName("CouponName")
        private String couponName;
        /**
         * Discount amount or rate, read with CostUnit ("%" or a currency).
         */
        @SerializedName("CostResult")
        private String costResult;
        @SerializedName("CostUnit")
        private String costUnit;
        @SerializedName("ShopTitle")
        private String shopTitle;
        @SerializedName("SellerCouponYN")
        private String sellerCouponYn;

        public String getCouponNo() {
            return couponNo;
        }

        public String getCouponName() {
            return couponName;
        }

        public String getCostResult() {
            return costResult;
        }

        public String getCostUnit() {
            return costUnit;
        }

        public String getShopTitle() {
            return shopTitle;
        }

        /**
         * True only for "Y" or "y". A missing field (null) or any other value reads as false,
         * because equalsIgnoreCase returns false for a null argument.
         */
        public boolean isSellerCouponYn() {
            return "Y".equalsIgnoreCase(sellerCouponYn);
        }
    }
}
