/*
 * Models one deal or product entry from a Gson-parsed JSON response, keyed by the upper-case names
 * in the @SerializedName annotations. All wire values arrive as strings. Numeric getters turn them
 * into int or double and treat null or empty text as 0, flag getters turn Y/N text into booleans,
 * and the remaining getters hand back the raw string. The one piece of state beyond the JSON
 * fields is svcNations, a token array that hasShipToTarget builds from svcNationsString on first
 * use and reuses afterwards.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MobileAppDealItem {
    @SerializedName("GD_NO")
    private String gdNo;
    @SerializedName("GD_NM")
    private String gdNm;
    @SerializedName("GD_TYPE")
    private String gdType;

    @SerializedName("GDLC_CD")
    private String gdlcCd;
    @SerializedName("GDMC_CD")
    private String gdmcCd;
    @SerializedName("GDSC_CD")
    private String gdscCd;

    @SerializedName("REDIRECT_URL")
    private String redirectUrl;
    @SerializedName("LINK_URL")
    private String linkUrl;

    @SerializedName("RETAIL_PRICE")
    private String retailPrice;
    @SerializedName("SELL_PRICE")
    private String sellPrice;
    @SerializedName("DISCOUNT_PRICE")
    private String discountPrice;
    @SerializedName("DISCOUNT_RATE")
    private String discountRate;
    @SerializedName("FINAL_PRICE")
    private String finalPrice;

    @SerializedName("S_IMG_URL")
    private String sImageUrl;       // 120 x 120
    @SerializedName("M_IMG_URL")
    private String mImageUrl;       // 120 x 120
    @SerializedName("L_IMG_URL")
    private String lImageUrl;       // 300 x 300
    @SerializedName("M_S_IMG_URL")
    private String msImageUrl;      // 103 x 72
    @SerializedName("L_S_IMG_URL")
    private String lsImageUrl;
    @SerializedName("S_S_IMG_URL")
    private String ssImageUrl;
    @SerializedName("M2_IMG_URL")
    private String m2ImageUrl;      // group price 이미지. Hero 160 x 160    Normal 120 x 120
    @SerializedName("M3_IMG_URL")
    private String m3ImageUrl;      // Hero888
    @SerializedName("M4_IMG_URL")
    private String m4ImageUrl;      // image contents 1 x 82
    @SerializedName("M2_S_IMG_URL")
    private String m2sImageUrl;
    @SerializedName("M3_S_IMG_URL")
    private String m3sImageUrl;
    @SerializedName("M4_S_IMG_URL")
    private String m4sImageUrl;     // image contents 500 x 328

    @SerializedName("DELIVERY_FEE")
    private String deliveryFee;
    @SerializedName("DELIVERY_FLAG")
    private String deliveryFlag;        // 0: free delivery  1: preorder and delivery fee, 2: orde and delivery fee

    @SerializedName("SOLD_CNT")
    private String soldCount;

    @SerializedName("REVIEW_CNT")
    private String reviewCount;

    @SerializedName("PRE_REVIEW_CNT")
    private String preReviewCount;

    @SerializedName("PROMOTION_TYPE")
    private String promotionType;   // "G" : Group Price,  "T" : Time Sale


    @SerializedName("GROUP_PRICE")
    private String groupPrice;

    @SerializedName("TIME_SALE_DISCOUNT_PRICE")
    private String timeSaledicountPrice;

    @SerializedName("TIME_SALE_END_DT")
    private String timeSaleEndDate;

    /*
     * 구매 가능 갯수
     * */
    @SerializedName("TIME_SALE_LIMIT_CNT")
    private String timeSaleLimitCount;
    /*
     *  남은 구매가능 갯수
     * */
    @SerializedName("TIME_SALE_LIMIT_REMAIN_CNT")
    private String timeSaleLimitRemainCount;

    /*
     * 카테고리 Code
     * */
    @SerializedName("CTG")
    private String ctg;

    @SerializedName("DAILY_DEAL_END_DT")
    private String dailyDealEndDate;

    @SerializedName("PRIORITY")
    private String priority;

    /*
     * Review gado
     * */
    @SerializedName("GOODS_AVG_POINT")
    private String goodsAvgPoint;

    /*
     * Premier goods. "Y/N"
     */
    @SerializedName("PREMIER_YN")
    private String premierYn;

    @SerializedName("CAL_DEAL_PRICE")
    private String calDealPrice;

    @SerializedName("CAL_SELL_PRICE")
    private String calSellPrice;

    @SerializedName("CAL_DISCOUNT_PRICE")
    private String calDiscountPrice;

    @SerializedName("CAL_DISCOUNT_RATE")
    private String calDiscountRate;

    /*
     * 재고 소진 Y/N
     * */
    @SerializedName("CAL_SOLD_OUT_YN")
    private String calSoldOutYn;


    @SerializedName("GROUP_PRICE_MAX_QTY")
    private String groupPriceMaxQty;        // group 최대 인원

    @SerializedName("GROUP_PRICE_NOW_QTY")
    private String groupPriceNowQty;

    @SerializedName("GROUP_PRICE_MIN_QTY")
    private String groupPriceMinQty;        // group 최소 인원

    @SerializedName("TOTAL_CNT")
    private String totalCount;

    @SerializedName("TOTAL_PAGE")
    private String totalPage;


    // member 가 해당 국가의 구매가 가능한지 여부 체크.
    // 구매 가능하다면 해당 국가 코드.
    @SerializedName("SVC_NATION_CDS")
    private String svcNationsString;
    /**
     * Has no annotation; hasShipToTarget fills it from svcNationsString and then reuses it as a
     * cache, so later calls skip the split once it holds any token.
     */
    private String[] svcNations;


    @SerializedName("ADULT_GOODS_YN")
    private String adultGoodsYN;

    @SerializedName("CAL_NORMAL_DISCOUNT")
    private String calNormalDiscount;

    /**
     * Reports whether targetNationCode appears among the space-separated codes in SVC_NATION_CDS,
     * matching case-sensitively through equals. For example, with "KR US SG" and target "US", the
     * list splits into three tokens and the second matches, so the result is true; with target
     * "us" the result is false. Null or empty list text returns false without splitting. The
     * target must be non-null whenever the list is non-empty, because equals is called on it.
     */
    public boolean hasShipToTarget(String targetNationCode) {
        if (!TextUtils.isEmpty(svcNationsString)) {
            // Splitting on a single space turns doubled spaces into empty tokens, which never
            // equal a real code. A list made only of spaces splits to a zero-length array, so in
            // that case the split runs again on every call.
            if (svcNations == null || svcNations.length == 0) {
                svcNations = svcNationsString.split(" ");
            }

            for (String nationCode : svcNations) {
                if (targetNationCode.equals(nationCode)) {
                    return true;
                }
            }
        }

        return false;
    }

    public String getGdNo() {
        return gdNo;
    }

    public String getGdNm() {
        return gdNm;
    }

    @SerializedName("QPRIME_YN")
    private String isQprime;

    @SerializedName("RECOMMEND_CNT")
    private String recommendCount;

    @SerializedName("RECOMMEND_RATE")
    private String recommendRate;

    @SerializedName("GROUP_LIMITED_OFFER_YN")
    private String groupLimitedOfferYN;

    @SerializedName("SHIP_FROM_NATION_CODE")
    private String shipFromNationCode;      // 원산지 ko:한국산, ChinaOnly:중국 판매용, cn:중국산

    /**
     * 판매자 스티커 이미지 URL
     */
    @SerializedName("MOBILE_STICKER_IMG_URL")
    private String mobileStickerImgUrl;

    @SerializedName("TIME_SALE_START_DT")
    private String timeSaleStartDate;

    /**
     * Each price getter converts its string with Double.parseDouble and returns 0 for null or
     * empty text; for example, "19.90" gives 19.9. Text that is not a number, such as "N/A",
     * throws NumberFormatException instead of defaulting, and a 0 result cannot be told apart from
     * a missing value.
     */
    public double getRetailPrice() {
        return TextUtils.isEmpty(retailPrice) ? 0 : Double.parseDouble(retailPrice);
    }

    public double getSellPrice() {
        return TextUtils.isEmpty(sellPrice) ? 0 : Double.parseDouble(sellPrice);
    }

    public double getDiscountPrice() {
        return TextUtils.isEmpty(discountPrice) ? 0 : Double.parseDouble(discountPrice);
    }

    public double getFinalPrice() {
        return TextUtils.isEmpty(finalPrice) ? 0 : Double.parseDouble(finalPrice);
    }

    public double getDeliveryFee() {
        return TextUtils.isEmpty(deliveryFee) ? 0 : Double.parseDouble(deliveryFee);
    }

    /**
     * Returned as the raw code string rather than a number, so callers compare against the text
     * codes listed on the field.
     */
    public String getDeliveryFlag() {
        return deliveryFlag;
    }

    public String getM3ImageUrl() {
        return m3ImageUrl;
    }

    public String getMsImageUrl() {
        return msImageUrl;
    }

    public String getM4ImageUrl() {
        return m4ImageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * Count getters use Integer.parseInt, which is stricter than the price getters. "12" gives 12,
     * but a decimal such as "12.0", surrounding spaces or a value beyond int range throws
     * NumberFormatException. Null or empty text gives 0.
     */
    public int getSoldCount() {
        return TextUtils.isEmpty(soldCount) ? 0 : Integer.parseInt(soldCount);
    }

    public String getGdType() {
        return gdType;
    }

    public int getReviewCount() {
        return TextUtils.isEmpty(reviewCount) ? 0 : Integer.parseInt(reviewCount);
    }

    public int getPreReviewCount() {
        return TextUtils.isEmpty(preReviewCount) ? 0 : Integer.parseInt(preReviewCount);
    }

    public String getTimeSaleEndDate() {
        return timeSaleEndDate;
    }

    public double getTimeSaledicountPrice() {
        return TextUtils.isEmpty(timeSaledicountPrice) ? 0 : Double.parseDouble(timeSaledicountPrice);
    }

    /**
     * Both time sale limits default to 0 when absent, so a 0 here can mean either that none remain
     * or that no count was sent.
     */
    public int getTimeSaleLimitRemainCount() {
        return TextUtils.isEmpty(timeSaleLimitRemainCount) ? 0 : Integer.parseInt(timeSaleLimitRemainCount);
    }

    public int getTimeSaleLimitCnt() {
        return TextUtils.isEmpty(timeSaleLimitCount) ? 0 : Integer.parseInt(timeSaleLimitCount);
    }

    public String getDailyDealEndDate() {
        return dailyDealEndDate;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * Only the exact upper-case "Y" gives true; "y", "N", null or any other text gives false.
     * isQprime below differs by ignoring case.
     */
    public boolean getPremierYn() {
        return "Y".equals(premierYn);
    }

    public int getPriority() {
        return TextUtils.isEmpty(priority) ? 0 : Integer.parseInt(priority);
    }

    /**
     * The CAL_ price fields are returned unparsed, unlike the double getters above, so any
     * formatting in the JSON text reaches the caller unchanged.
     */
    public String getCalDealPrice() {
        return calDealPrice;
    }
    public String getCalSellPrice() {
        return calSellPrice;
    }
    public String getCalDiscountPrice() {
        return calDiscountPrice;
    }

    /**
     * True only for an exact "Y" in CAL_SOLD_OUT_YN, so a missing flag counts as not sold out.
     */
    public boolean isSoldOut() {
        return "Y".equals(calSoldOutYn);
    }

    public boolean getAdultGoodsYN() {
        return "Y".equals(adultGoodsYN);
    }

    /**
     * Group price quantities follow the same empty-to-0 rule, so with no GROUP_PRICE_MAX_QTY the
     * maximum reads as 0.
     */
    public int getGroupPriceMaxQty() {
        return TextUtils.isEmpty(groupPriceMaxQty) ? 0 : Integer.parseInt(groupPriceMaxQty);
    }

    public int getGroupPriceNowQty() {
        return TextUtils.isEmpty(groupPriceNowQty) ? 0 : Integer.parseInt(groupPriceNowQty);
    }

    public int getGroupPriceMinQty() {
        return TextUtils.isEmpty(groupPriceMinQty) ? 0 : Integer.parseInt(groupPriceMinQty);
    }

    public String getShipFromNationCode() {
        return shipFromNationCode;
    }

    public String getMobileStickerImgUrl() {
        return mobileStickerImgUrl;
    }

    public String getCalNormalDiscount() {
        return calNormalDiscount;
    }

    /**
     * Uses equalsIgnoreCase, so both "Y" and "y" give true, while null gives false.
     */
    public boolean isQprime() {
        return "Y".equalsIgnoreCase(isQprime);
    }

    @SerializedName("NICKNAME")
    private String nickName;
    /**
     * Never returns null: a missing or empty NICKNAME becomes the empty string.
     */
    public String getNickName() {
        return !TextUtils.isEmpty(nickName) ? nickName : "";
    }

    @SerializedName("SIMPLE_ADDR")
    private String simpleAddr;
    public String getSimpleAddr() {
        return simpleAddr;
    }

    @SerializedName("DISPLAY_EDATE")
    private String displayEDate;                        //  전시 종료 날짜

    @SerializedName("BASIS_TYPE")
    private String basisType;                       // 기기준 타입 "C:국가별"

    @SerializedName("DAY_CONTR_CNT")
    private String dayCount;                        // 1DAY 기간내에 몇명이 신청했는지 카운트 정보

    @SerializedName("WEEK_CONTR_CNT")
    private String weekCount;                       // 1WEEK 기간내에 몇명이 신청했는지 카운트 정보

    @SerializedName("MONTH_CONTR_CNT")
    private String monthCount;                      // 1MONTH 기간내에 몇명이 신청했는지 카운트 정보

    @SerializedName("GROUP_DEALS_ON_YN")
    private String groupDealsOnYN;                    // GROUP DEALS상품 여부


    @SerializedName("DISPLAY_SDATE")
    private String displaySDate;                    // 전시 시작 날짜

    @SerializedName("BASIS_MONEY")
    private String basisMoney;                      // 기준금액

    @SerializedName("SELLER_COUPON_YN")
    private String sellerCouponYN;

    @SerializedName("IMG_CONTENTS_NO")
    private String imageContentsNo;

    @SerializedName("MAKER_NM")
    private String makerName;

    @SerializedName("BRAND_NM")
    private String brandName;

    @SerializedName("TIME_SALE_TIME_ZONE_START_DT")
    private String timeSaleTimeZoneStart;   // 타임딜 시작일

    @SerializedName("TIME_SALE_TIME_ZONE_END_DT")
    private String timeSaleTimeZoneEnd;     // 타임딜 종료일

    @SerializedName("TIME_SALE_TIME_ZONE")
    private String timeSaleTimeZone;    // 타임딜 여부


}
