/*
 * Is itself an ArrayList of wish items, so Gson can parse a top-level JSON array straight into it.
 * Each item keeps the strings exactly as received. Its Y/N flags and the side-menu view count are
 * converted to booleans and an int on every call.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.utils.QMathUtils;

public class TodayWishData extends ArrayList<TodayWishData.TodaysWishItem>{
    public static class TodaysWishItem{
        @SerializedName("gd_no")
        private String gd_no;

        @SerializedName("img_content_no")
        private String img_content_no;

        @SerializedName("sell_price")
        private String sell_price;

        @SerializedName("gd_image")
        private String gd_image;

        @SerializedName("adult_yn")
        private String isAdult;

        @SerializedName("auction_yn")
        private String isAuction;

        @SerializedName("auction_no")
        private String auctionNo;

        @SerializedName("side_menu_view_count")
        private String sideMenuViewCount;

        /**
         * True only for an exact upper-case "Y". "y" or null give false.
         */
        public boolean isAuction(){
            return ( "Y".equals( isAuction ) );
        }

        public boolean isAdult(){
            return ( "Y".equals( isAdult ) );
        }

        public String getAuctionNo() {
            return auctionNo;
        }

        /**
         * Parsed on each call through QMathUtils, so the stored value stays a string.
         */
        public int getSideMenuViewCount() {
            return QMathUtils.parseInt( sideMenuViewCount );
        }

        public String getGd_no() {
            return gd_no;
        }

        public String getImg_content_no() {
            return img_content_no;
        }

        public String getSell_price() {
            return sell_price;
        }

        public String getGd_image() {
            return gd_image;
        }

        /**
         * Equality rests on gd_no alone, so the auction number, price and view count do not affect
         * it.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof TodaysWishItem) {
                TodaysWishItem item = (TodaysWishItem) o;
                if (gd_no.equals(item.getGd_no()))
                    return true;
            }
            return false;
        }
    }
}
