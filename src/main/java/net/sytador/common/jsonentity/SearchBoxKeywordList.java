/*
 * Groups the premium and regular search-box keyword lists read from JSON. It can merge them,
 * premium entries first, into one list for banner sorting.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.utils.BannerSortable;

public class SearchBoxKeywordList {

    @SerializedName("ADSearchBanner")
    private ArrayList<SearchBoxKeyword> adSearchBannerList;

    @SerializedName("PremiumADSearchBanner")
    private ArrayList<SearchBoxKeyword> premiumADList;

    private ArrayList<SearchBoxKeyword> keywordBannerList;

    /**
     * Builds a new list on each call, with premium entries first and then regular ones; null or
     * empty source lists add nothing, so the result can be empty but never null.
     */
    public ArrayList<BannerSortable> getTotalList() {
        ArrayList<BannerSortable> resultList = new ArrayList<BannerSortable>();
        if(premiumADList != null && premiumADList.size() > 0) resultList.addAll(premiumADList);
        if(adSearchBannerList != null && adSearchBannerList.size() > 0) resultList.addAll(adSearchBannerList);
        return resultList;
    }

    /**
     * Replaces any earlier contents with a fresh merge, so calling it twice does not duplicate
     * entries.
     */
    public void initTotalList() {
        keywordBannerList = new ArrayList<SearchBoxKeyword>();
        if(premiumADList != null && premiumADList.size() > 0) keywordBannerList.addAll(premiumADList);
        if(adSearchBannerList != null && adSearchBannerList.size() > 0) keywordBannerList.addAll(adSearchBannerList);
    }
}
