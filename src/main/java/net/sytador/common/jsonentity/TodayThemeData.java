/*
 * Wraps a count string and a list of theme banners parsed by Gson. getItemList creates and stores
 * an empty list when none was parsed, so getItemSize always measures a real list. item_count is
 * kept separately and can be replaced through its setter. Banner entries compare equal by their
 * sid.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TodayThemeData {
    @SerializedName("item_count")
    private String item_count;

    @SerializedName("item_list")
    private ArrayList<TodaySpecialData> item_list;

    public int getItemSize() {
        return getItemList().size();
    }

    public String getItem_count() {
        return item_count;
    }

    public ArrayList<TodaySpecialData> getItemList(){
        if (null == item_list) {
            item_list = new ArrayList<TodaySpecialData>();
        }
        return item_list;
    }

    /**
     * Replaces the stored count without touching item_list, so the two can disagree.
     */
    public void setItem_count( String item_count ) {
        this.item_count = item_count;
    }

    /**
     * Single theme banner. Its adult flag is returned as the raw string rather than turned into a
     * boolean.
     */
    public static class TodaySpecialData {

        @SerializedName("sid")
        private String sid;

        @SerializedName("title")
        private String title;

        @SerializedName("connect_url")
        private String connect_url;

        @SerializedName("banner_img")
        private String banner_img;

        @SerializedName("adult_yn")
        private String adultYn;

        /**
         * Selection flag with no annotation. It changes only through setSelected and is ignored by
         * equals.
         */
        private boolean isSelected;

        public String getSid() {
            return sid;
        }

        public String getTitle() {
            return title;
        }

        public String getConnectUrl() {
            return connect_url;
        }

        public String getBannerImg() {
            return banner_img;
        }

        public String getAdultYn() {
            return adultYn;
        }

        /**
         * Equality rests on sid alone. The title, URLs and selection state do not affect it.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof TodaySpecialData) {
                TodaySpecialData item = (TodaySpecialData) o;
                if (sid.equals(item.sid))
                    return true;
            }
            return false;
        }

        public void setSelected( boolean isSelected ) {
            this.isSelected = isSelected;
        }

        public boolean isSelected() {
            return isSelected;
        }
    }
}
