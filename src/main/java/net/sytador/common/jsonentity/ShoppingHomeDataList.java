/*
 * Gathers the content of a shopping home screen into one mutable holder and derives display-ready
 * lists from the raw feeds. Banners are split by display target, sorted and limited through
 * BannerSortHelper, and kept with a reversed copy. The middle-banner sort is cached until a
 * different list is set. News and tweets come from one ShoppingNewsShopLiveData: news is filtered,
 * sorted by date, capped and shuffled, while tweets are ordered by tweet type and paged out twenty
 * at a time. In several places, test mode from DefaultDataManager makes getters or setters use the
 * unprocessed lists instead.
 */
package net.sytador.common.jsonentity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.shopping.main.MainCategoryDataHelper;
import net.sytador.common.shopping.main.data.MenuData;
import net.sytador.common.shopping.main.data.TopContentsMenuList;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.BannerSortHelper;

public class ShoppingHomeDataList {

    private ArrayList<DummyCategory> categoryList;
    private HotPopularKeyword hotPopularKeyword;

    private BannerDataList bannerDataItems;
    private BannerDataList bannerReversedDataItems;

    private BannerDataList midBannerDataList;
    private BannerDataList sortedMiddleBannerDataList;
    /**
     * Number of middle banners passed to the sorter; it stays 1 until setMidBannerDataList reads
     * the section value.
     */
    private int midBannerDisplayCount = 1;

    private List<SytadorSearchAPIResult> timeSaleItems;
    private MobileAppDealItems dailyDealItems;
    private GroupBuyInfo groupBuyItems;
    private List<SytadorSearchAPIResult> bestSellerItems;
    private List<SytadorSearchAPIResult> bestSellerMaleItems;
    private List<SytadorSearchAPIResult> bestSellerFemaleItems;

    private List<ShoppingNewsData> newsData; // max 10
    private List<ShoppingNewsData> newsReversedData;
    private List<ShoppingNewsData> tweetsData;
    private List<ShoppingNewsData> tweetsTotalData;
    /**
     * Set by loadMoreTweetsData: true when more than twenty tweets were still pending before the
     * last page was taken.
     */
    public boolean isTweetsMoreData = false;

    private QooboRecommendResult qooboRecommendResult;
    private List<BrandAvenueInfo> brandAvenueInfoList;
    private List<SytadorSearchAPIResult> expressMartItemList;
    private QprimeShopItemList qprimeShopItemList;

    private ShoppingNewsShopLiveData mShoppingNewsShopLiveData;
    private ShopLiveDataList shopLiveItems;

    private ArrayList<MenuData> topMenuList;

    private String topMenuDirPath;

    /**
     * The argument must be non-null, because getSection is called on it. The cached sorted list is
     * dropped only when a different instance arrives; passing the same instance again keeps the
     * earlier sort.
     */
    public void setMidBannerDataList(MiddleBannerDataList midBannerDataList) {
        if (this.midBannerDataList != midBannerDataList) {
            this.sortedMiddleBannerDataList = null;
        }

        this.midBannerDisplayCount = midBannerDataList.getSection();
        this.midBannerDataList = midBannerDataList;
    }

    /**
     * Sorts lazily on the first call after a change and reuses the result afterwards. An empty or
     * null source leaves the cache null, so null is returned outside test mode. Test mode returns
     * the unsorted source, but the sort is still computed and cached.
     */
    public BannerDataList getMidBannerDataList() {
        if (sortedMiddleBannerDataList == null && midBannerDataList != null && midBannerDataList.size() > 0) {
            BannerSortHelper<BannerDataItem> sortHelper = new BannerSortHelper<>(CommApplication.sAppContext, midBannerDataList);
            sortedMiddleBannerDataList = new BannerDataList();
            sortedMiddleBannerDataList.addAll(sortHelper.getSortedList(midBannerDisplayCount));
        }
        if (DefaultDataManager.getInstance(CommApplication.sAppContext).isTestModeEnabled()) {
            return midBannerDataList;
        }
        return sortedMiddleBannerDataList;
    }

    public BannerDataList getMidBannerDataListWithoutConditions() {
        return midBannerDataList;
    }

    /**
     * Null input or an empty list resets both banner lists to empty. Otherwise items are grouped
     * by display target: "QP" items and "AD" items are sorted separately, each with its own size
     * from mainBannerDataList. The two results are joined, QP first, and sorted once more without
     * a size. Items with any other target are dropped, except in test mode, where the raw list
     * replaces the computed one.
     */
    public void setMainBannerDataList(MainBannerDataList mainBannerDataList) {
        if (mainBannerDataList != null) {
            BannerDataList list = mainBannerDataList.getDataList();
            int qspecialPremiumBannerSize = mainBannerDataList.getQspecialPremiumBannerSize();
            int adminBannerSize = mainBannerDataList.getAdminBannerSize();

            if (list != null && list.size() > 0) {
                ArrayList<BannerDataItem> qpList = new ArrayList<>();
                ArrayList<BannerDataItem> adList = new ArrayList<>();
                for (BannerDataItem bannerDataItem : list) {
                    if ("QP".equalsIgnoreCase(bannerDataItem.getDisplayTarget())) {
                        qpList.add(bannerDataItem);
                    } else if ("AD".equalsIgnoreCase(bannerDataItem.getDisplayTarget())) {
                        adList.add(bannerDataItem);
                    }
                }
                BannerDataList CalculatedAdminBannerList = new BannerDataList();
                if (qpList != null && qpList.size() > 0) {
                    BannerSortHelper<BannerDataItem> sortHelper = new BannerSortHelper<>(CommApplication.sAppContext, qpList);
                    List<BannerDataItem> limitSortedList = sortHelper.getSortedList(qspecialPremiumBannerSize);
                    CalculatedAdminBannerList.addAll(limitSortedList);
                }
                if (adList != null && adList.size() > 0) {
                    BannerSortHelper<BannerDataItem> sortHelper = new BannerSortHelper<>(CommApplication.sAppContext, adList);
                    List<BannerDataItem> limitSortedList = sortHelper.getSortedList(adminBannerSize);
                    CalculatedAdminBannerList.addAll(limitSortedList);
                }

                this.bannerDataItems = new BannerDataList();
                if (CalculatedAdminBannerList.size() > 0) {
                    BannerSortHelper<BannerDataItem> sortHelper = new BannerSortHelper<>(CommApplication.sAppContext, CalculatedAdminBannerList);
                    this.bannerDataItems.addAll(sortHelper.getSortedList());
                }
                if (DefaultDataManager.getInstance(CommApplication.sAppContext).isTestModeEnabled()) {
                    this.bannerDataItems = list;
                }
                this.bannerReversedDataItems = new BannerDataList();
                // Builds the reversed copy from a separate list, so reversing it leaves
                // bannerDataItems in its sorted order.
                if (this.bannerDataItems != null) {
                    this.bannerReversedDataItems.addAll(this.bannerDataItems);
                }
                Collections.reverse(this.bannerReversedDataItems);
            } else {
                this.bannerDataItems = new BannerDataList();
                this.bannerReversedDataItems = new BannerDataList();
            }
        } else {
            this.bannerDataItems = new BannerDataList();
            this.bannerReversedDataItems = new BannerDataList();
        }
    }

    /**
     * Lazily creates an empty list, so callers never get null even before setMainBannerDataList
     * has run.
     */
    public BannerDataList getReversedBannerDataItems() {
        if (bannerReversedDataItems == null) {
            bannerReversedDataItems = new BannerDataList();
        }
        return bannerReversedDataItems;
    }

    public BannerDataList getBannerDataItems() {
        if (bannerDataItems == null) {
            bannerDataItems = new BannerDataList();
        }

        return bannerDataItems;
    }

    public void setTimeSaleItems(List<SytadorSearchAPIResult> timeSaleItems) {
        this.timeSaleItems = timeSaleItems;
    }

    public List<SytadorSearchAPIResult> getTimeSaleItems() {
        if (timeSaleItems == null) {
            timeSaleItems = new ArrayList<>();
        }
        return timeSaleItems;
    }

    /**
     * Returns at most the first four items. When there are more than four, the result is a subList
     * view backed by timeSaleItems, so changes through either one show in the other; with four or
     * fewer, the stored list itself is returned.
     */
    public List<SytadorSearchAPIResult> getTimeSaleFourItems() {
        if (timeSaleItems == null) {
            timeSaleItems = new ArrayList<>();
        }
        List<SytadorSearchAPIResult> fourTimeSaleDataList = null;
        if (timeSaleItems.size() > 4) {
            fourTimeSaleDataList = timeSaleItems.subList(0, 4);
        } else {
            fourTimeSaleDataList = timeSaleItems;
        }
        return fourTimeSaleDataList;
    }

    public void setDailyDealItems(MobileAppDealItems dailyDealItems) {
        this.dailyDealItems = dailyDealItems;
    }

    public MobileAppDealItems getDailyDealItems() {
        return dailyDealItems;
    }

    /**
     * MobileAppDealItems is treated as a list here. A null value is replaced by an empty instance,
     * and the first four entries come back as a subList view when more than four exist.
     */
    public List<MobileAppDealItem> getDailyDealFourItems() {
        if (this.dailyDealItems == null) {
            this.dailyDealItems = new MobileAppDealItems();
        }

        List<MobileAppDealItem> fourDailyDealDataList = null;
        if (this.dailyDealItems.size() > 4) {
            fourDailyDealDataList = this.dailyDealItems.subList(0, 4);
        } else {
            fourDailyDealDataList = this.dailyDealItems;
        }
        return fourDailyDealDataList;
    }

    public void setGroupBuyItems(GroupBuyInfo groupBuyItems) {
        this.groupBuyItems = groupBuyItems;
    }

    public GroupBuyInfo getGroupBuyItems() {
        return groupBuyItems;
    }

    public List<SytadorSearchAPIResult> getBestSellerItems() {
        return bestSellerItems;
    }

    /**
     * "A" selects all best sellers, "M" the male list and "F" the female list, ignoring case. Any
     * other type, including null, also returns the female list. The result may be null when the
     * matching list was never set.
     */
    public List<SytadorSearchAPIResult> getBestSellerItems(String type) {
        List<SytadorSearchAPIResult> bestSellers = null;
        if ("A".equalsIgnoreCase(type)) {
            bestSellers = getBestSellerItems();
        } else if ("M".equalsIgnoreCase(type)) {
            bestSellers = getBestSellerMaleItems();
        } else if ("F".equalsIgnoreCase(type)) {
            bestSellers = getBestSellerFemaleItems();
        } else {
            bestSellers = getBestSellerFemaleItems();
        }
        return bestSellers;
    }

    public List<SytadorSearchAPIResult> getBestSellerMaleItems() {
        return bestSellerMaleItems;
    }

    public List<SytadorSearchAPIResult> getBestSellerFemaleItems() {
        return bestSellerFemaleItems;
    }

    public void setNewsData(List<ShoppingNewsData> newsData) {
        this.newsData = newsData;
    }

    public List<ShoppingNewsData> getNewsData() {
        return newsData;
    }

    /**
     * Returns the news list from the live data unfiltered, or a new empty list when no live data
     * has been set.
     */
    public List<ShoppingNewsData> getNewsDataWithoutConditions() {
        if (this.mShoppingNewsShopLiveData != null) {
            return this.mShoppingNewsShopLiveData.getShopping_news_list();
        } else {
            return new ArrayList<>();
        }
    }

    public void setTweetsData(List<ShoppingNewsData> tweetsData) {
        this.tweetsData = tweetsData;
    }

    public List<ShoppingNewsData> getTweetsData() {
        return tweetsData;
    }

    public void setShopLiveItems(ShopLiveDataList shopLiveItems) {
        this.shopLiveItems = shopLiveItems;
    }

    public ShopLiveDataList getShopLiveItems() {
        return shopLiveItems;
    }

    public QooboRecommendResult getQooboRecommendResult() {
        return qooboRecommendResult;
    }

    public List<BrandAvenueInfo> getBrandAvenueInfoList() {
        return brandAvenueInfoList;
    }

    public List<SytadorSearchAPIResult> getExpressMartItemsList() {
        return expressMartItemList;
    }

    public ArrayList<MenuData> getTopMenuList() {
        return topMenuList;
    }

    /**
     * The argument must be non-null. Both the menu list and the directory path are replaced from
     * it.
     */
    public void setTopMenuContents(TopContentsMenuList contentsMenuList) {
        this.topMenuList = contentsMenuList.getMenuList();
        this.topMenuDirPath = contentsMenuList.getDirPath();
    }

    public String getTopMenuDirPath() {
        return topMenuDirPath;
    }

    public void setTopMenuDirPath(String topMenuDirPath) {
        this.topMenuDirPath = topMenuDirPath;
    }

    public HotPopularKeyword getHotPopularItems() {
        if (hotPopularKeyword == null) {
            hotPopularKeyword = new HotPopularKeyword();
        }

        return hotPopularKeyword;
    }

    /**
     * Shuffles the stored list in place on every call, so repeated calls return the same object in
     * a new order. A null list is first replaced by an empty one.
     */
    public QprimeShopItemList getQprimeShopItemList() {
        if (qprimeShopItemList == null) {
            qprimeShopItemList = new QprimeShopItemList();
        }

        qprimeShopItemList.shuffle();

        return qprimeShopItemList;
    }

    /**
     * Sums the two item counts without creating a list or shuffling; a null list counts as 0.
     */
    public int getQprimeShopItemSize() {
        if (qprimeShopItemList == null) {
            return 0;
        }

        return qprimeShopItemList.getQprimeItemSize() + qprimeShopItemList.getQcashItemSize();
    }

    /**
     * Builds a new list on each call holding only categories whose type is "G", ignoring case. It
     * is empty when nothing matches or no categories were set.
     */
    public ArrayList<DummyCategory> getCategoryList() {
        ArrayList<DummyCategory> returnList = new ArrayList<>();
        if (categoryList != null && categoryList.size() > 0) {
            for (DummyCategory category : categoryList) {
                if ("G".equalsIgnoreCase(category.getType())) {
                    returnList.add(category);
                }
            }
        }
        return returnList;
    }

    /**
     * The argument must be non-null. Categories are replaced only when present, and then also
     * handed to the MainCategoryDataHelper singleton. A null hot keyword leaves the earlier
     * keyword in place.
     */
    public void setMainIntegrationContents(MainIntegrationContentsData integrationContentsData) {
        if (integrationContentsData.getCategories() != null) {
            categoryList = integrationContentsData.getCategories();
            MainCategoryDataHelper.getInstance().setCategoryList(integrationContentsData.getCategories());
        }

        if (integrationContentsData.getHotPopularKeyword() == null) {
            return;
        }
        hotPopularKeyword = integrationContentsData.getHotPopularKeyword();
    }

    /**
     * Null time-sale data skips the whole update, so every deal field keeps its earlier value.
     * Otherwise each field is overwritten, even with null, except daily deals, which change only
     * when a daily deal object is present.
     */
    public void setMainDealContents(MainItemDataList mainIndexData) {
        if (mainIndexData.getTimeSaleData() == null) {
            return;
        }
        timeSaleItems = mainIndexData.getTimeSaleData();
        groupBuyItems = mainIndexData.getGroupBuy();
        if (mainIndexData.getDailyDeal() != null) {
            dailyDealItems = mainIndexData.getDailyDeal().getDealItemsList();
        }
        bestSellerItems = mainIndexData.getBestSellerItems();
        bestSellerMaleItems = mainIndexData.getBestSellerMaleItems();
        bestSellerFemaleItems = mainIndexData.getBestSellerFemaleItems();

        qooboRecommendResult = mainIndexData.getQooboRecommendItems();
        qprimeShopItemList = mainIndexData.getQprimeShopItemList();
        brandAvenueInfoList = mainIndexData.getBrandAvenueItems();

        expressMartItemList = mainIndexData.getExpressMartItems();
    }

    /**
     * Runs the news derivation before the tweet derivation. Both read the same ShoppingNewsData
     * objects and change them in place: news sets dates, and tweets fill in a blank tweet type.
     */
    public void setNewsShopLiveData(ShoppingNewsShopLiveData shoppingNewsShopLiveData) {
        this.mShoppingNewsShopLiveData = shoppingNewsShopLiveData;

        setNewsData(this.mShoppingNewsShopLiveData);
        setTweetsData(this.mShoppingNewsShopLiveData);
    }

    /**
     * Takes entries of type "P", then entries of type "T" whose tweet type is "P". Each gets a
     * date from QDateUtil based on getSend_dt, and the list is sorted newest first. Example: with
     * 12 matches, the newest 10 are kept and then shuffled, so display order is random. With no
     * matches, newsData stays null. In test mode the raw list from getNewsDataWithoutConditions
     * replaces the result.
     */
    public void setNewsData(ShoppingNewsShopLiveData shoppingNewsShopLiveData) {
        if (shoppingNewsShopLiveData.getShopping_news_list() != null && shoppingNewsShopLiveData.getShopping_news_list().size() > 0) {
            List<ShoppingNewsData> newsList = new ArrayList<>();

            for (ShoppingNewsData data : shoppingNewsShopLiveData.getShopping_news_list()) {
                if (data.getType() != null && data.getType().equals("P")) {
                    data.setDate(QDateUtil.getDateByDeviceDefaultTimeZone(data.getSend_dt()));
                    newsList.add(data);
                }
            }

            for (ShoppingNewsData data : shoppingNewsShopLiveData.getShopping_news_list()) {
                if (data.getType() != null && data.getType().equals("T") && data.getTweet_type() != null && data.getTweet_type().equals("P")) {
                    data.setDate(QDateUtil.getDateByDeviceDefaultTimeZone(data.getSend_dt()));
                    newsList.add(data);
                }
            }

            if (newsList.size() > 0) {
                Collections.sort(newsList, new Comparator<ShoppingNewsData>() {
                    @Override
                    public int compare(ShoppingNewsData o1, ShoppingNewsData o2) {
                        if (o1.getDate() > o2.getDate()) {
                            return -1;
                        }
                        if (o1.getDate() < o2.getDate()) {
                            return 1;
                        }
                        return 0;
                    }
                });
            }

            List<ShoppingNewsData> latestNews = null;
            if (newsList.size() > 10) {
                latestNews = newsList.subList(0, 10);
            } else if (newsList.size() > 0) {
                latestNews = newsList;
            }
            if (latestNews != null) {
                // When there were more than ten matches, this shuffles a subList view, which
                // reorders only the first ten positions of newsList.
                Collections.shuffle(latestNews);
            }
            this.newsData = latestNews;
            if (DefaultDataManager.getInstance(CommApplication.sAppContext).isTestModeEnabled()) {
                newsData = getNewsDataWithoutConditions();
            }
            newsReversedData = new ArrayList<>();
            if (this.newsData != null) {
                newsReversedData.addAll(this.newsData);
            }
            Collections.reverse(newsReversedData);
        } else {
            this.newsData = null;
            this.newsReversedData = new ArrayList<>();
        }
    }

    public List<ShoppingNewsData> getReversedNewsData() {
        if (newsReversedData == null) {
            newsReversedData = new ArrayList<>();
        }
        return newsReversedData;
    }

    /**
     * Keeps only type "T" entries. A null or empty tweet type is set to "B" on the shared object,
     * so the later sort never meets null. Types are sorted in descending order ignoring case, so
     * "P" comes before "B". Collections.sort is stable, so entries with equal types keep their
     * source order. The visible list is then reset, and the first page is loaded.
     */
    public void setTweetsData(ShoppingNewsShopLiveData shoppingNewsShopLiveData) {
        List<ShoppingNewsData> tweetsData = new ArrayList<>();

        if (shoppingNewsShopLiveData.getShopping_news_list() != null && shoppingNewsShopLiveData.getShopping_news_list().size() > 0) {
            for (ShoppingNewsData data : shoppingNewsShopLiveData.getShopping_news_list()) {
                if ("T".equals(data.getType())) {
                    if (data.getTweet_type() == null || data.getTweet_type().length() == 0) {
                        data.setTweet_type("B");
                    }
                    tweetsData.add(data);
                }
            }
        }
        if (tweetsData.size() > 0) {
            Collections.sort(tweetsData, new Comparator<ShoppingNewsData>() {
                @Override
                public int compare(ShoppingNewsData o1, ShoppingNewsData o2) {
                    return o2.getTweet_type().compareToIgnoreCase(o1.getTweet_type());
                }
            });
        }

        this.tweetsData = new ArrayList<>();
        this.tweetsTotalData = tweetsData;

        loadMoreTweetsData();
    }

    /**
     * Moves up to twenty pending tweets onto the end of tweetsData; the pending list becomes the
     * remainder as a subList view. Example with 45 tweets: the first call shows 20, leaves 25 and
     * sets the flag true. The second shows 40, leaves 5 and keeps the flag true. The third appends
     * the last 5 and sets the flag false. tweetsData must already exist, which setTweetsData
     * ensures. When nothing is pending, the flag keeps its earlier value.
     */
    public void loadMoreTweetsData() {
        if (tweetsTotalData != null && tweetsTotalData.size() > 0) {
            if (tweetsTotalData.size() > 20) {
                this.isTweetsMoreData = true;
                this.tweetsData.addAll(this.tweetsData.size(), tweetsTotalData.subList(0, 20));
                this.tweetsTotalData = tweetsTotalData.subList(20, tweetsTotalData.size());
            } else {
                this.isTweetsMoreData = false;
                this.tweetsData.addAll(this.tweetsData.size(), tweetsTotalData);
            }
        }
    }

    /**
     * Shuffles the three stored lists in place, so any other holder of the same list objects sees
     * the new order too. Null lists are skipped.
     */
    public void shuffleBestSellerItems() {
        if (bestSellerItems != null) {
            Collections.shuffle(bestSellerItems);
        }
        if (bestSellerMaleItems != null) {
            Collections.shuffle(bestSellerMaleItems);
        }
        if (bestSellerFemaleItems != null) {
            Collections.shuffle(bestSellerFemaleItems);
        }
    }
}
