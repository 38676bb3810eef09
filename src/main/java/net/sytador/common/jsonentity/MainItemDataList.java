/*
 * Holds the item sections of the main screen response as Gson reads them: special contents, prime
 * shop items, live shows, news, daily deal, time sale, brand items, best sellers, express items,
 * group buy and recommendations. Getters return the stored references, which are null when a key
 * is absent. The only derived value is the time-sale flag.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.shopping.main.MainDataPresenter;

public class MainItemDataList extends JsonBaseObject implements MainDataPresenter.MainDatable {

    @SerializedName("QSpecialPlus")
    private  List<MobileAppContents> qSpecialData;
    @SerializedName("QprimeShopItems")                      private QprimeShopItemList qprimeShopItemList;
    @SerializedName("shop_live_list")                       private ShopLiveDataList shop_live_list;
    @SerializedName("shopping_news_list")                   private List<ShoppingNewsData> shopping_news_list;
    /**
     * isTimeSaleOn is true only for an exact "Y", case-sensitive, unlike
     * GroupBuyInfo.isResearchedAll, which ignores case.
     */
    @SerializedName("OnTimeSaleYN")                         private String isTimeSaleOn;
    @SerializedName("DailyDeal")                            private DailyDealInfo dailyDeal;
    @SerializedName("TimeSale")                             private List<SytadorSearchAPIResult> timeSaleData;
    /**
     * Kept as raw text; nothing here parses it into a time.
     */
    @SerializedName("TimeSaleFinishTime")                   private String timeSaleFinishTime;
    @SerializedName("TimeSaleTitle")                        private String timeSaleTitle;
    @SerializedName(value="BrandAvenueItems")               private List<BrandAvenueInfo>  brandAvenueItems;
    @SerializedName(value="BestSellerItems")                private ArrayList<SytadorSearchAPIResult> bestSellerItems;
    /**
     * The same "ExpressMart" key maps to ExpressMartItem elements in MainIntegrationContentsData,
     * so each response shape must be read into its own class.
     */
    @SerializedName(value = "ExpressMart")                  private List<SytadorSearchAPIResult> expressMartItems;
    @SerializedName(value="BestSellerMaleItems")            private ArrayList<SytadorSearchAPIResult> bestSellerMaleItems;
    @SerializedName(value="BestSellerFemaleItems")          private ArrayList<SytadorSearchAPIResult> BestSellerFemaleItems;

    /**
     * The nested GroupBuyInfo keeps its own merge state, so getMainPlusItemList on it changes the
     * plus list returned here.
     */
    @SerializedName("GroupBuy")                             private GroupBuyInfo groupBuy;

    @SerializedName("QooBoRecommendItems")                  private QooboRecommendResult   qooboRecommendItems;

    public List<ShoppingNewsData> getShopping_news_list() {
        return shopping_news_list;
    }

    public ShopLiveDataList getShop_live_list() {
        return shop_live_list;
    }

    public  boolean isTimeSaleOn() {return "Y".equals(isTimeSaleOn); }

    public List<SytadorSearchAPIResult> getTimeSaleData() {
        return timeSaleData;
    }
    public GroupBuyInfo getGroupBuy() { return groupBuy; }

    public List<MobileAppContents> getqSpecialData() { return qSpecialData; }

    public String getTimeSaleFinishTime() { return timeSaleFinishTime; }

    public String getTimeSaleTitle() { return timeSaleTitle; }

    public ArrayList<SytadorSearchAPIResult> getBestSellerItems() { return bestSellerItems; }

    public ArrayList<SytadorSearchAPIResult> getBestSellerMaleItems() {
        return bestSellerMaleItems;
    }

    public ArrayList<SytadorSearchAPIResult> getBestSellerFemaleItems() {
        return BestSellerFemaleItems;
    }

    /**
     * The only setter, so the news list is the one section that can be replaced after parsing.
     */
    public void setShopping_news_list(List<ShoppingNewsData> shopping_news_list) { this.shopping_news_list = shopping_news_list; }

    public QooboRecommendResult getQooboRecommendItems(){ return qooboRecommendItems; }

    public DailyDealInfo getDailyDeal() {
        return dailyDeal;
    }

    public QprimeShopItemList getQprimeShopItemList() {
        return qprimeShopItemList;
    }

    public List<BrandAvenueInfo> getBrandAvenueItems() {return brandAvenueItems; }

    public List<SytadorSearchAPIResult> getExpressMartItems() {
        return expressMartItems;
    }
}
