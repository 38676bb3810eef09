package net.sytador.common.shopping.search;

/**
 * 검색 히스토리 tag 종류별 Map key 값
 * - Tag 값들의 경우, Map 중복 가능성 확인 후 사용
 */
public class HistoryTagType {
    /**
     * Singleton tags use 0 and 2 to 12. New singleton keys must stay below 100 so they don't fall
     * into the ranged blocks.
     */
    public static final int CATEGORY = 0;
    public static final int KEYWORD = 100;
    public static final int BRAND = 200;
    public static final int CLASSIFICATION = 300;   // Max 1000
    /**
     * Exclusive upper bound of classification keys.
     */
    public static final int RESET = 1000;

    public static final int PRICE = 2;
    public static final int COUPON = 3;
    public static final int DEAL = 4;
    public static final int E_TICKET = 5;
    public static final int DELEVERY_FREE = 6;
    public static final int QS = 7;
    public static final int QPRIME = 8;
    public static final int STORE_PICKUP = 9;
    public static final int SHIP_TO = 10;
    public static final int SHIPPING_FROM = 11;
    public static final int QX = 12;
}
