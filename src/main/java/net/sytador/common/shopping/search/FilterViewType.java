/*
 * Integer codes naming the kinds of rows in a search filter list, such as brand, price, coupon,
 * shipping and classification.
 */
package net.sytador.common.shopping.search;

public class FilterViewType {
    public static final int BRAND = 0;
    public static final int SEARCH_RESULT = 1;
    public static final int PRICE = 2;
    public static final int COUPON = 3;
    public static final int SHIPPING_FROM = 4;
    public static final int SHIPPING_TYPE = 5;
    public static final int EMPTY = 6;
    public static final int Filter = 7;
    public static final int SHIPPING_TO = 8;
    public static final int CLASSIFICATION = 10;
}
