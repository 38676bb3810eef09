package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Daily deal page data (GetShoppingAppDailyDealAPI): the deal items, banners, deal plus and
 * recommended items, and paging values.
 */
public class DailyDealInfo extends JsonBaseObject {

    @SerializedName("DealItemList")
    private MobileAppDealItems dealItemsList;
    @SerializedName("FitItemList")
    private MobileAppDealItems fitItemList;
    @SerializedName("DealPlusItems")
    private List<SytadorSearchAPIResult> dealPlusItems;
    @SerializedName("RecommendItems")
    private List<SytadorSearchAPIResult> recommendItems;
    @SerializedName("TopBannerList")
    private List<Banner> topBannerList;
    @SerializedName("BottomBannerList")
    private List<Banner> bottomBannerList;
    @SerializedName("PageSize")
    private String pageSize;
    @SerializedName("is_all_re_search")
    private String researchAllYN;

    private long createdTimeMs;

    public MobileAppDealItems getDealItemsList() {
        return dealItemsList;
    }

    public void setDealItemsList(MobileAppDealItems dealItemsList) {
        this.dealItemsList = dealItemsList;
    }

    public MobileAppDealItems getFitItemList() {
        return fitItemList;
    }

    public List<SytadorSearchAPIResult> getDealPlusItems() {
        return dealPlusItems;
    }

    public List<SytadorSearchAPIResult> getRecommendItems() {
        return recommendItems;
    }

    public List<Banner> getTopBannerList() {
        return topBannerList;
    }

    public List<Banner> getBottomBannerList() {
        return bottomBannerList;
    }

    /**
     * A missing or empty PageSize falls back to 150, as in TimeSaleInfo.
     */
    public int getPageSize() {
        return TextUtils.isEmpty(pageSize) ? 150 : Integer.parseInt(pageSize);
    }

    /**
     * "Y" in any case: the server widened the search to every ship-to nation.
     */
    public boolean isResearchedAll() {
        return "Y".equalsIgnoreCase(researchAllYN);
    }

    /**
     * Stamps wall-clock milliseconds so the cache can judge how old this data is.
     */
    public void writeCreateTime() {
        createdTimeMs = System.currentTimeMillis();
    }

    public long getCreatedTimeMs() {
        return createdTimeMs;
    }

    /**
     * A deal page banner, shown to its target gender ("ALL" for everyone). It has the fields of
     * the group buy banner, so the same top banner holder shows both.
     */
    public static class Banner extends GroupBuyInfo.GroupBuyBanner {
    }
}
