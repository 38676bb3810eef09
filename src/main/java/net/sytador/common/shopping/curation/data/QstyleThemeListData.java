/*
 * Holds a shopping talk category list answer as Gson maps it. The theme and banner lists are
 * created empty on first read when absent. The hot topic and curator lists are returned as parsed
 * and may be null. QstyleData entries carry a category index that is set after parsing, not read
 * from JSON.
 */
package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.jsonentity.JsonBaseObject;

/**
 * Shopping talk category list (GetQStyleCategoryList2): banners, themes and the category's hot
 * topics, curator lounge and popular curators.
 */
public class QstyleThemeListData extends JsonBaseObject {

    /**
     * Read as the server gives it; it is not derived from the size of themeList.
     */
    @SerializedName("ThemeTotalCount")
    private int themeTotalCount;
    @SerializedName("ThemeList")
    private ArrayList<QstyleData> themeList;
    @SerializedName("BannerList")
    private ArrayList<QstyleData> bannerList;
    @SerializedName("HotTopicsList")
    private ArrayList<HotTopic> hotTopicsList;
    /**
     * Uses the same Curator shape as the popular curators: a name, an image url and a link.
     */
    @SerializedName("SellerAffiliateItemList")
    private ArrayList<Curator> sellerAffiliateItemList;
    @SerializedName("PopularCuratorList")
    private ArrayList<Curator> popularCuratorList;

    public int getThemeTotalCount() {
        return themeTotalCount;
    }

    /**
     * Never null: a missing list gives an empty one.
     */
    public ArrayList<QstyleData> getThemeList() {
        // The new list is stored, so later calls return the same instance.
        if (themeList == null) {
            themeList = new ArrayList<>();
        }
        return themeList;
    }

    /**
     * Never null: a missing list gives an empty one.
     */
    public ArrayList<QstyleData> getBannerList() {
        // The new list is stored, so later calls return the same instance.
        if (bannerList == null) {
            bannerList = new ArrayList<>();
        }
        return bannerList;
    }

    /**
     * Null when the answer has no "HotTopicsList".
     */
    public ArrayList<HotTopic> getHotTopicsList() {
        return hotTopicsList;
    }

    /**
     * Null when the answer has no "SellerAffiliateItemList".
     */
    public ArrayList<Curator> getSellerAffiliateItemList() {
        return sellerAffiliateItemList;
    }

    /**
     * Null when the answer has no "PopularCuratorList".
     */
    public ArrayList<Curator> getPopularCuratorList() {
        return popularCuratorList;
    }

    /**
     * A hot topic keyword; with no url it is searched for.
     */
    public static class HotTopic {
        @SerializedName("Topic")
        private String topic;
        @SerializedName("Url")
        private String url;

        public String getTopic() {
            return topic;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Curator {
        @SerializedName("Name")
        private String name;
        @SerializedName("ImageUrl")
        private String imageUrl;
        @SerializedName("Url")
        private String url;

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }
    }
}
