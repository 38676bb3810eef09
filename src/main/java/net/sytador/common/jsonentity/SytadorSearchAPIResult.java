package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * One goods item of a search API result. Like MobileAppDealItem, the numbers arrive as Strings;
 * numeric getters treat null or "" as 0.
 */
public class SytadorSearchAPIResult {
    /**
     * Identity and display text of the item; each is returned as stored, null when the key was
     * absent.
     */
    @SerializedName("GD_NO")
    private String gdNo;
    @SerializedName("GD_NM")
    private String gdNm;
    @SerializedName("GD_TYPE")
    private String gdType;
    @SerializedName("NAME")
    private String name;
    @SerializedName("TITLE")
    private String title;
    @SerializedName("TITLE_STR")
    private String titleStr;
    @SerializedName("TEXT")
    private String text;
    @SerializedName("CTG")
    private String ctg;

    /**
     * Link targets for the item, its mini shop and its seller shop, kept as given.
     */
    @SerializedName("LINK_URL")
    private String linkUrl;
    @SerializedName("REDIRECT_URL")
    private String redirectUrl;
    @SerializedName("MINISHOP_URL")
    private String minishopUrl;
    @SerializedName("SELLER_SHOP_URL")
    private String sellerShopUrl;
    @SerializedName("IMAGE_BANNER3")
    private String imageBanner3;

    /**
     * Two thumbnail image addresses, passed through unchanged by their getters.
     */
    @SerializedName("M_S_IMG_URL")
    private String mSImageUrl;
    @SerializedName("M4_S_IMG_URL")
    private String m4sImageUrl;

    @SerializedName("RETAIL_PRICE")
    private String retailPrice;
    @SerializedName("SELL_PRICE")
    private String sellPrice;
    @SerializedName("DISCOUNT_PRICE")
    private String discountPrice;
    @SerializedName("FINAL_PRICE")
    private String finalPrice;
    @SerializedName("TIME_SALE_DISCOUNT_PRICE")
    private String timeSaleDiscountPrice;
    @SerializedName("CAL_DEAL_PRICE")
    private String calDealPrice;
    @SerializedName("CAL_SELL_PRICE")
    private String calSellPrice;
    @SerializedName("CAL_DISCOUNT_PRICE")
    private String calDiscountPrice;
    @SerializedName("CAL_NORMAL_DISCOUNT")
    private String calNormalDiscount;

    /**
     * Of the delivery fields only DELIVERY_FEE is parsed; the rest are returned as text or read by
     * hasShipToTarget and the Y/N getters.
     */
    @SerializedName("DELIVERY_FEE")
    private String deliveryFee;
    @SerializedName("DELIVERY_FLAG")
    private String deliveryFlag;
    @SerializedName("SHIP_FROM_NATION_CODE")
    private String shipFromNationCode;
    /**
     * Space-separated nation codes the item ships to, e.g. "SG MY JP".
     */
    @SerializedName("SVC_NATION_CDS")
    private String svcNationsString;
    @SerializedName("QUICK_DELIVERY_YN")
    private String quickDeliveryYn;
    @SerializedName("GLOBAL_YN")
    private String globalYn;

    /**
     * Auction fields: the number, bid count and blind time go through toInt, and the
     * successful-bid price is offered both parsed and raw.
     */
    @SerializedName("AUCTION_NO")
    private String auctionNo;
    @SerializedName("AUCTION_KIND")
    private String auctionKind;
    @SerializedName("AUCTION_BENEFIT")
    private String auctionBenefit;
    @SerializedName("AUCTION_END_DT")
    private String auctionEndDate;
    @SerializedName("BASIS_TYPE")
    private String basisType;
    @SerializedName("BIDDING_CNT")
    private String biddingCount;
    /**
     * Seconds left before an auction's price is revealed; a negative value means none.
     */
    @SerializedName("BLIND_TIME")
    private String blindTime;
    @SerializedName("SUCC_BID_POSS_PRICE")
    private String succBidPossPrice;
    @SerializedName("MAX_SUCC_BID_POSS_PRICE")
    private String maxSuccBidPossPrice;

    /**
     * Time sale window and remaining count, all returned as raw text, so any date or count parsing
     * is left to the caller.
     */
    @SerializedName("TIME_SALE_START_DT")
    private String timeSaleStartDt;
    @SerializedName("TIME_SALE_END_DT")
    private String timeSaleEndDt;
    @SerializedName("TIME_SALE_TIME_ZONE")
    private String timeSaleZone;
    @SerializedName("TIME_SALE_LIMIT_REMAIN_CNT")
    private String timeSaleLimitRemainCnt;

    /**
     * Group buy quantities; both getters read a missing value as 0.
     */
    @SerializedName("GROUP_PRICE_MAX_QTY")
    private String groupPriceMaxQty;
    @SerializedName("GROUP_PRICE_NOW_QTY")
    private String groupPriceNowQty;

    /**
     * Counters shown on the item, each parsed with toInt, so an absent key reads as 0.
     */
    @SerializedName("SOLD_CNT")
    private String soldCount;
    @SerializedName("MONTH_CONTR_CNT")
    private String monthContrCount;
    @SerializedName("REVIEW_CNT")
    private String reviewCount;
    @SerializedName("PRE_REVIEW_CNT")
    private String preReviewCount;
    @SerializedName("GOODS_AVG_POINT")
    private String goodsAvgPoint;
    @SerializedName("FOLLOW_CNT")
    private String followCount;

    @SerializedName("NICKNAME")
    private String nickName;
    @SerializedName("SELLER_SHOP_NICKNAME")
    private String sellerShopNickName;
    @SerializedName("SIMPLE_ADDR")
    private String simpleAddr;

    /**
     * Y/N flags. Each getter compares with "Y" ignoring case, so "y" counts as true and null, "N"
     * or any other text as false.
     */
    @SerializedName("SELLER_COUPON_YN")
    private String sellerCouponYn;
    @SerializedName("ADULT_GOODS_YN")
    private String adultGoodsYn;
    @SerializedName("ALCOHOL_AGE_CHECK_YN")
    private String alcoholAgeCheckYn;
    @SerializedName("LIVE_FORUM_YN")
    private String liveForumYn;
    @SerializedName("PREMIER_YN")
    private String premierYn;
    @SerializedName("QPRIME_YN")
    private String qprimeYn;
    @SerializedName("CAL_SOLD_OUT_YN")
    private String soldOutYn;

    /**
     * Rank shown on best seller lists. Not sent by the server; the list sets it.
     */
    private int bestSellerNumbering;

    /**
     * Cache of svcNationsString split on single spaces; null until the first hasShipToTarget call
     * with a non-empty string, then reused.
     */
    private String[] svcNations;

    /**
     * Null or "" gives 0; otherwise the trimmed text is parsed, so " 12 " gives 12, while text
     * that is not a whole number within int range, such as "12.5", throws NumberFormatException.
     */
    private static int toInt(String value) {
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
    }

    /**
     * Same rule as toInt but for decimals: " 9.90 " gives 9.9, null or "" gives 0.0, and text such
     * as "1,200" throws NumberFormatException.
     */
    private static double toDouble(String value) {
        return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value.trim());
    }

    public String getGdNo() {
        return gdNo;
    }

    public String getGdNm() {
        return gdNm;
    }

    public String getGdType() {
        return gdType;
    }

    public String getName() {
        return name;
    }

    /**
     * Only section rows carry a numeric title; a goods item gives 0.
     */
    public int getTitle() {
        return toInt(title);
    }

    public String getTitleStr() {
        return titleStr;
    }

    public String getText() {
        return text;
    }

    public String getCtg() {
        return ctg;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getMinishopUrl() {
        return minishopUrl;
    }

    public String getSellerShopURL() {
        return sellerShopUrl;
    }

    public String getImageBanner3() {
        return imageBanner3;
    }

    public String getmSImageUrl() {
        return mSImageUrl;
    }

    public String getM4SImageUrl() {
        return m4sImageUrl;
    }

    /**
     * Each price getter reparses the text on every call; a missing price reads as 0, which callers
     * cannot tell apart from a real zero.
     */
    public double getRetailPrice() {
        return toDouble(retailPrice);
    }

    public double getSellPrice() {
        return toDouble(sellPrice);
    }

    public double getDiscountPrice() {
        return toDouble(discountPrice);
    }

    public double getFinalPrice() {
        return toDouble(finalPrice);
    }

    public double getTimeSaleDiscountPrice() {
        return toDouble(timeSaleDiscountPrice);
    }

    /**
     * The CAL_ values are returned as text; PriceUtils parses them.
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

    public String getCalNormalDiscount() {
        return calNormalDiscount;
    }

    public Double getDeleveryFee() {
        return toDouble(deliveryFee);
    }

    public String getDeliveryFlag() {
        return deliveryFlag;
    }

    public String getShipFromNationCode() {
        return shipFromNationCode;
    }

    /**
     * True when targetNationCode equals one of the space-separated SVC_NATION_CDS codes.
     */
    public boolean hasShipToTarget(String targetNationCode) {
        // A null or empty code string means no target can match, so the answer is false without
        // building the cache.
        if (!TextUtils.isEmpty(svcNationsString)) {
            // The split is done once and kept; for example "SG MY JP" becomes {"SG", "MY", "JP"},
            // and a target of "MY" matches on the second entry.
            if (svcNations == null) {
                svcNations = svcNationsString.split(" ");
            }
            for (String nationCode : svcNations) {
                // Exact, case-sensitive match: a null target never equals a code, and "my" does
                // not match "MY".
                if (nationCode.equals(targetNationCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isQuickDelivery() {
        return "Y".equalsIgnoreCase(quickDeliveryYn);
    }

    public boolean isGlobal() {
        return "Y".equalsIgnoreCase(globalYn);
    }

    /**
     * Parsed as int, so an auction number beyond int range throws rather than wrapping.
     */
    public int getAuctionNo() {
        return toInt(auctionNo);
    }

    public String getAuctionKind() {
        return auctionKind;
    }

    public String getAuctionBenefit() {
        return auctionBenefit;
    }

    public String getAuctionEndDate() {
        return auctionEndDate;
    }

    public String getBasisType() {
        return basisType;
    }

    public int getBinndingCnt() {
        return toInt(biddingCount);
    }

    /**
     * Integer.parseInt accepts a leading minus, so "-1" comes back as -1 and the negative case
     * stays detectable.
     */
    public int getBlindTime() {
        return toInt(blindTime);
    }

    /**
     * Numeric view of SUCC_BID_POSS_PRICE; the String getter below returns the same field
     * unparsed, null when absent, where this one gives 0.
     */
    public double getSuccBidPossPrice() {
        return toDouble(succBidPossPrice);
    }

    public String getSuccBidPossPriceString() {
        return succBidPossPrice;
    }

    public String getMaxSuccBidPossPriceString() {
        return maxSuccBidPossPrice;
    }

    public String getTimeSaleStartDt() {
        return timeSaleStartDt;
    }

    public String getTimeSaleEndDt() {
        return timeSaleEndDt;
    }

    public String getTimeSaleZone() {
        return timeSaleZone;
    }

    public String getTimeSaleLimitRemainCnt() {
        return timeSaleLimitRemainCnt;
    }

    public int getGroupPriceMaxQty() {
        return toInt(groupPriceMaxQty);
    }

    public int getGroupPriceNowQty() {
        return toInt(groupPriceNowQty);
    }

    public int getSoldCnt() {
        return toInt(soldCount);
    }

    public int getMonthContrCnt() {
        return toInt(monthContrCount);
    }

    public int getReviewCnt() {
        return toInt(reviewCount);
    }

    public int getPreReviewCnt() {
        return toInt(preReviewCount);
    }

    public int getGoodsAvgPoint() {
        return toInt(goodsAvgPoint);
    }

    public int getFollowCnt() {
        return toInt(followCount);
    }

    /**
     * Never null: a missing nickname gives "".
     */
    public String getNickName() {
        return !TextUtils.isEmpty(nickName) ? nickName : "";
    }

    /**
     * Unlike getNickName, this returns the raw value, which can be null.
     */
    public String getSellerpShopNickName() {
        return sellerShopNickName;
    }

    public String getSimpleAddr() {
        return simpleAddr;
    }

    /**
     * True only for "Y" or "y" in SELLER_COUPON_YN.
     */
    public boolean getSeller_coupon() {
        return "Y".equalsIgnoreCase(sellerCouponYn);
    }

    public boolean isAdultGoods() {
        return "Y".equalsIgnoreCase(adultGoodsYn);
    }

    public boolean isAlcoholAgeCheck() {
        return "Y".equalsIgnoreCase(alcoholAgeCheckYn);
    }

    public boolean isLiveForumOnOff() {
        return "Y".equalsIgnoreCase(liveForumYn);
    }

    public boolean isPremium() {
        return "Y".equalsIgnoreCase(premierYn);
    }

    public boolean isQprime() {
        return "Y".equalsIgnoreCase(qprimeYn);
    }

    public boolean isSoldOut() {
        return "Y".equalsIgnoreCase(soldOutYn);
    }

    /**
     * 0 until setBestSellerNumbering is called, since int fields default to 0.
     */
    public int getBestSellerNumbering() {
        return bestSellerNumbering;
    }

    public void setBestSellerNumbering(int bestSellerNumbering) {
        this.bestSellerNumbering = bestSellerNumbering;
    }
}
