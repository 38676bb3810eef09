package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The shopping talk tab menu.
 */
public class TopMenuData {

    @SerializedName("TabList")
    private ArrayList<TabData> tabList;

    public ArrayList<TabData> getTabList() {
        return tabList;
    }

    /**
     * One tab: its title, and the type of page (or url) it shows.
     */
    public static class TabData {
        @SerializedName("Title")
        private String title;
        @SerializedName("Type")
        private String type;
        @SerializedName("Url")
        private String url;
        /**
         * Part of a shopping talk uri that selects this tab.
         */
        @SerializedName("TabUri")
        private String tabUri;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getTabUri() {
            return tabUri;
        }
    }
}
