/*
 * Wraps a count string and a list of viewed-goods items parsed by Gson. getItemList replaces a
 * missing list with an empty one stored in the field, so getItemSize always has a list to measure.
 * getFirstItem reads the field directly and returns null when the list is absent or empty. Items
 * compare equal by goods number, and their hash uses the same field.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TodayGoodsData {
    @SerializedName("item_count")
    private String item_count;

    @SerializedName("item_list")
    private ArrayList<TodayViewItem> item_list;

    /**
     * Returned as received and never checked against the actual list size.
     */
    public String getItemCountString() {
        return item_count;
    }

    public int getItemSize() {
        return getItemList().size();
    }

    /**
     * Once the empty list is created it is kept, so later additions to the returned list persist
     * in this object.
     */
    public ArrayList<TodayViewItem> getItemList(){
        if (null == item_list) {
            item_list = new ArrayList<TodayViewItem>();
        }
        return item_list;
    }

    public TodayViewItem getFirstItem() {
        if (item_list == null || item_list.size() == 0)
            return null;

        return item_list.get(0);
    }

    public static class TodayViewItem {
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

        /**
         * Selection flag with no annotation. It is changed only through setSelected, and equals
         * and hashCode ignore it.
         */
        private boolean isSelected;

        public boolean isAuction(){
            return ( "Y".equals( isAuction ) );
        }

        public boolean isAdult(){
            return ( "Y".equals( isAdult ) );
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
         * Equality rests on gd_no alone, so two entries for the same goods with different prices
         * or selection count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof TodayViewItem) {
                TodayViewItem item = (TodayViewItem) o;
                if (gd_no.equals(item.gd_no))
                    return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Consistent with equals: the hash comes from gd_no only, and null hashes to 0.
            return gd_no == null ? 0 : gd_no.hashCode();
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }
}
