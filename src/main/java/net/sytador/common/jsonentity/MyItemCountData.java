/*
 * Holds a member's item and activity counters parsed by Gson from JSON, with every counter stored
 * as a string. Most getters pass the string through the private toInt helper, which maps null or
 * empty text to 0, while a few return the raw string. Two methods pack several counters into one
 * comma-separated string for badges, reading the fields directly through toInt, so the append
 * order fixes the position of each value.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 내 아이템 카운트 정보.
 */
public class MyItemCountData extends JsonBaseObject {

    /*
     * 나의 위시 카운트
     */
    @SerializedName("WishListCount")
    private String wishListCount;
    /**
     * Unlike most counters, this one is returned as the raw string, so it may be null or empty.
     */
    public String getWishListCount(){
        return wishListCount;
    }

    /*
     * 나의 옥션 카운트
     */
    @SerializedName("AuctionCount")
    private String auctionCount;
    public int getAuctionCount() { return toInt(auctionCount); }

    /*
     * 나의 쇼핑 카운트
     */
    @SerializedName("ShoppingCount")
    private String shoppingCount;
    public int getShoppingCount() { return toInt(shoppingCount); }

    /*
     * 나의 환불 카운트
     */
    @SerializedName("CompletedRefundCount")
    private String completedRefundCount;
    public int getRefundCount() { return toInt(completedRefundCount); }

    /*
     * 나의 대쉬 카운트
     */
    @SerializedName("DashListCount")
    private String dashListCount;
    public String getDashListCount() { return dashListCount; }

    /*
     * 나의 오늘 본 카운트
     */
    @SerializedName("TodaysViewCount")
    private String todaysViewCount;
    public int getTodaysViewCount(){
        return toInt(todaysViewCount);
    }

    /*
     * 나의 장바구니 카운트
     */
    @SerializedName("CartCount")
    private String cartCount;
    public int getCartCount(){
        return toInt(cartCount);
    }

    /*
     * 메세지 카운트
     */
    @SerializedName("MessageCount")
    private String messageCount;
    public int getMessageCount(){
        return toInt(messageCount);
    }

    @SerializedName("QsquareMyItemsCount")
    private String qSquareMyItemsCount;
    public int getSquareItemsCount(){ return toInt(qSquareMyItemsCount); }

    @SerializedName("QsquareSoldCount")
    private String qSquareSoldCount;
    public int getSquareSoldCount() { return toInt(qSquareSoldCount); }

    @SerializedName("QsquareBuyListCount")
    private String qSquareBuyListCount;
    public int getSquareBuyCount(){ return toInt(qSquareBuyListCount); }


    @SerializedName("QPointCount")
    private String qPointCount;
    public int getQPointCount(){
        return toInt(qPointCount);
    }

    @SerializedName("QStampCount")
    private String qStampCount;
    public int getQStampCount(){ return toInt(qStampCount); }


    @SerializedName("CouponCount")
    private String couponCount;
    public int getCouponCount(){
        return toInt(couponCount);
    }

    @SerializedName("QmoneyAmount")
    private String qMoneyAmount;
    public String getQMoneyAmount(){
        return qMoneyAmount;
    }

    @SerializedName("ExistBalance")
    private String existBalance;
    public String getExistBalance(){
        return existBalance;
    }


    /*
     * 내 문의 카운트
     * */
    @SerializedName("MyInquiryCount")
    private String myInquiryCount;
    public int getMyInquiryCount(){
        return toInt(myInquiryCount);
    }

    /**
     * Null or empty text gives 0. Other text goes to Integer.parseInt, so "5" gives 5, while "5.0"
     * or "abc" throws NumberFormatException, which is not caught here.
     */
    private int toInt(String value){
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }
    /**
     * Builds nine comma-separated integers in a fixed order: messages, shopping, completed
     * refunds, today's views, Qsquare items, Qsquare sold, Qsquare buy list, auctions, then
     * available tickets. For example, with 2 messages, 1 shopping item and every other field
     * missing, the result is "2,1,0,0,0,0,0,0,0". A reader must split on commas and rely on this
     * position order.
     */
    public String getQboxItemBadgeCount() {
        StringBuilder badgeCount = new StringBuilder();

        badgeCount.append(toInt(messageCount)).append(",");
        badgeCount.append(toInt(shoppingCount)).append(",");

        badgeCount.append(toInt(completedRefundCount)).append(",");
        badgeCount.append(toInt(todaysViewCount)).append(",");
        badgeCount.append(toInt(qSquareMyItemsCount)).append(",");

        badgeCount.append(toInt(qSquareSoldCount)).append(",");
        badgeCount.append(toInt(qSquareBuyListCount)).append(",");
        badgeCount.append(toInt(auctionCount)).append(",");
        // The field is declared further down the class, which Java allows inside a method body.
        badgeCount.append(toInt(ticketAvailableCnt));
        return badgeCount.toString();
    }

    /**
     * Builds four values: inquiries, coupons, points, then the money amount. The first three go
     * through toInt, but qMoneyAmount is appended as raw text, so a decimal amount keeps its form
     * and a null amount appears as the word null.
     */
    public String getQboxProfileBadgeCount() {
        StringBuilder badgeCount = new StringBuilder();

        badgeCount.append(toInt(myInquiryCount)).append(",");
        badgeCount.append(toInt(couponCount)).append(",");
        badgeCount.append(toInt(qPointCount)).append(",");
        badgeCount.append(qMoneyAmount);

        return badgeCount.toString();
    }


    /*
     * 사물함 받지 않은 건
     * */
    @SerializedName("DeliveredCount")
    private String UnConfirmedCount;

    /**
     * The JSON key DeliveredCount fills this field, so the key name and the field name differ.
     */
    public int getUnConfirmedCount() { return toInt(UnConfirmedCount); }


    /*
     * 사물함 배송 중 건
     * */
    @SerializedName("OnDeliveryCount")
    private String OnDeliveryCount;

    public int getOnDeliveryCount() { return toInt(OnDeliveryCount); }

    /*
     * 사물함 배송준비 완료 건
     * */
    @SerializedName("DeliveryRequestCount")
    private String DeliveryRequestCount;

    public int getDeliveryRequestCount() { return toInt(DeliveryRequestCount); }

    /*
     * 사물함 결제 완료 건
     * */
    @SerializedName("WaitingForCount")
    private String WaitingForCount;

    public int getWaitingForCount() { return toInt(WaitingForCount); }

    @SerializedName("TicketAvailableCnt")
    private String ticketAvailableCnt;
    public int getTicketAvailableCnt() { return toInt(ticketAvailableCnt); }

    /*
     * 라키드롭 바탕화면 업데이트 된 카운트
     * */
    @SerializedName("SumUpdateLogCount")
    private String sumUpdateLogCount;

}
