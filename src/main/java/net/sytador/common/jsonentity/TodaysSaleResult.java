/*
 * Gson maps each of the four deal-list keys to a list of the same goods type, plus one banner
 * list. Any key the response lacks leaves its getter returning null rather than an empty list, so
 * each list needs its own null check before use.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Today's sale page (GetTodaysSaleItemLists): one goods list per deal kind and the Q special
 * banners.
 */
public class TodaysSaleResult extends JsonBaseObject {

    @SerializedName("TimeSaleList")
    private ArrayList<SytadorSearchAPIResult> timeSaleList;
    @SerializedName("DailyDealList")
    private ArrayList<SytadorSearchAPIResult> dailyDealList;
    @SerializedName("GroupBuyList")
    private ArrayList<SytadorSearchAPIResult> groupBuyList;
    @SerializedName("DealPlusList")
    private ArrayList<SytadorSearchAPIResult> dealPlusList;
    @SerializedName("CategorySpecialList")
    private BannerDataList categorySpecialList;

    /**
     * Returns the parsed list itself, so changes a caller makes are seen by later getter calls.
     */
    public ArrayList<SytadorSearchAPIResult> getTimeSaleList() {
        return timeSaleList;
    }

    public ArrayList<SytadorSearchAPIResult> getDailyDealList() {
        return dailyDealList;
    }

    public ArrayList<SytadorSearchAPIResult> getGroupBuyList() {
        return groupBuyList;
    }

    public ArrayList<SytadorSearchAPIResult> getDealPlusList() {
        return dealPlusList;
    }

    public BannerDataList getCategorySpecialList() {
        return categorySpecialList;
    }
}
