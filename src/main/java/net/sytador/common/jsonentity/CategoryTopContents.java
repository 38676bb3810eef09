/*
 * Holds the top sections of a category page, parsed by Gson from one JSON object whose keys, such
 * as "DealPlus", "BrandZone" and "GroupHotKeyword", are mapped onto typed lists by the
 * annotations. Product sections hold search results, brand zone holds data items, keyword sections
 * hold plain strings or keyword data, and special sections hold banners. The class only stores
 * these lists, and each getter hands one list back to the caller.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryTopContents extends JsonBaseObject {

    @SerializedName("DealPlus")
    private List<SytadorSearchAPIResult> dealPlusList;

    @SerializedName("DailyDeal")
    private List<SytadorSearchAPIResult> dailyDealList;

    @SerializedName("GroupBuy")
    private List<SytadorSearchAPIResult> groupBuyList;

    @SerializedName("BrandZone")
    private List<DataList.DataItem> brandZoneList;

    @SerializedName("BrandKeyword")
    private List<String> brandKeywordList;

    @SerializedName("PopularKeyword")
    private List<String> popularKeywordList;

    @SerializedName("CategorySpecial")
    private List<BannerDataItem> categorySpecialList;

    @SerializedName("GroupCategoryQcashContents")
    private List<GroupCategoryQcashContents> groupCategoryQcashList;

    @SerializedName("GroupHotKeyword")
    private List<KeywordData> groupKeywordList;

    @SerializedName("GroupSpecial")
    private List<BannerDataItem> groupSpecialList;

    @SerializedName("ImageClassficationList")
    private List<ImageClassfication> imageClassList;

    /**
     * Each getter returns the stored list reference itself, so callers share it. A section missing
     * from the JSON leaves its field null, and the getter then returns null.
     */
    public List<SytadorSearchAPIResult> getDealPlusList() {
        return dealPlusList;
    }

    public List<SytadorSearchAPIResult> getDailyDealList() {
        return dailyDealList;
    }

    public List<SytadorSearchAPIResult> getGroupBuyList() {
        return groupBuyList;
    }

    public List<DataList.DataItem> getBrandZoneList() {
        return brandZoneList;
    }

    public List<String> getBrandKeywordList() {
        return brandKeywordList;
    }

    public List<String> getPopularKeywordList() {
        return popularKeywordList;
    }

    public List<BannerDataItem> getCategorySpecialList() {
        return categorySpecialList;
    }

    public List<ImageClassfication> getImageClassList() {
        return imageClassList;
    }

    public List<GroupCategoryQcashContents> getGroupCategoryQcashList() {
        return groupCategoryQcashList;
    }

    public List<KeywordData> getGroupKeywordList() {
        return groupKeywordList;
    }

    public List<BannerDataItem> getGroupSpecialList() {
        return groupSpecialList;
    }
}
