/*
 * Builds the scrolling home screen as one RecyclerView adapter whose rows are described by a flat
 * list of RecyclerItems kept by the inner AdapterMap. Every change follows the same order: update
 * the shared ShoppingHomeDataList or an expand flag, rebuild the row list with refreshIndex, then
 * send a RecyclerView notify call whose positions are read from the rebuilt or previous list.
 * onCreateViewHolder picks a holder class per view type, and onBindViewHolder binds it either from
 * a section of data or from the item stored in that row's RecyclerItems. Two sections, the main
 * banner and the news, fold open and closed from callbacks in their header and footer holders,
 * which insert or remove item rows in place. A Handler-based minute timer repaints only the
 * timestamp rows of the deal section through a payload bind.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.MainBannerDataList;
import net.sytador.common.jsonentity.MainIntegrationContentsData;
import net.sytador.common.jsonentity.MiddleBannerDataList;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.jsonentity.QprimeShopItemList;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.main.data.TopContentsMenuList;
import net.sytador.common.shopping.main.holders.BannerFooterViewHolder;
import net.sytador.common.shopping.main.holders.BannerHeaderViewHolder;
import net.sytador.common.shopping.main.holders.BannerViewHolder;
import net.sytador.common.shopping.main.holders.BrandAvenueViewHolder;
import net.sytador.common.shopping.main.holders.DailyDealItemViewHolder;
import net.sytador.common.shopping.main.holders.EmptyViewHolder;
import net.sytador.common.shopping.main.holders.ExpressMartViewHolder;
import net.sytador.common.shopping.main.holders.GroupBuyBracketViewHolder;
import net.sytador.common.shopping.main.holders.GroupBuyDetailViewHolder;
import net.sytador.common.shopping.main.holders.GroupBuySimpleViewHolder;
import net.sytador.common.shopping.main.holders.GroupCategoryViewHolder;
import net.sytador.common.shopping.main.holders.HeaderViewHolder;
import net.sytador.common.shopping.main.holders.KeywordViewHolder;
import net.sytador.common.shopping.main.holders.MainBestSellerViewHolder;
import net.sytador.common.shopping.main.holders.MainDealTitleViewHolder;
import net.sytador.common.shopping.main.holders.MidBannerViewHolder;
import net.sytador.common.shopping.main.holders.QprimeShopViewHolder;
import net.sytador.common.shopping.main.holders.RecommendQooboBestViewHolder;
import net.sytador.common.shopping.main.holders.RecommendQooboRecommendViewHolder;
import net.sytador.common.shopping.main.holders.RecommendQooboViewHolder;
import net.sytador.common.shopping.main.holders.ShoppingNewsFooterViewHolder;
import net.sytador.common.shopping.main.holders.ShoppingNewsHeaderViewHolder;
import net.sytador.common.shopping.main.holders.ShoppingNewsViewHolder;
import net.sytador.common.shopping.main.holders.ShoppingTweetsItemViewHolder;
import net.sytador.common.shopping.main.holders.ShoppingTweetsMoreViewHolder;
import net.sytador.common.shopping.main.holders.ShoppingTweetsViewHolder;
import net.sytador.common.shopping.main.holders.TimeSaleItemViewHolder;
import net.sytador.common.shopping.main.holders.TopMenuHolder;
import net.sytador.common.shopping.search.RecyclerItems;
import net.sytador.common.shopping.todaysmenu.FooterViewHolder;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;

/**
 * Subclasses supply only scrollToPosition, which the fold callbacks and the news refresh use to
 * move the list to a section header.
 */
public abstract class HomeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each points to the most recently created holder of its type; onCreateViewHolder overwrites
     * them on every creation.
     */
    private TimeSaleItemViewHolder todaysSaleTimeViewHolder;
    private DailyDealItemViewHolder todaysSaleDailyViewHolder;
    private MainBestSellerViewHolder bestSellerViewHolder;
    /**
     * The single data source for both row building and binding; while null, the row list holds
     * only the header and footer rows and onBindViewHolder returns at once.
     */
    private ShoppingHomeDataList data;
    private Context mContext;
    /**
     * Owns the row list and the two expand flags; created after mContext is set because its
     * constructor already runs refreshIndex.
     */
    private AdapterMap mAdapterMap;
    private ShoppingNewsHeaderViewHolder shoppingNewsHeaderViewHolder;
    private BannerHeaderViewHolder bannerHeaderViewHolder;
    /**
     * Set by refreshIndex to the RecyclerItems of the news and banner header rows, so the fold
     * callbacks can find the header's current position; they remain null until a section has been
     * built once.
     */
    private RecyclerItems newsHeaderRi;
    private RecyclerItems bannerHeaderRi;

    /**
     * A freshly built CountTimer is disabled, so the constructor always starts it, and the first
     * timestamp refresh comes at the next whole minute.
     */
    public HomeRecyclerAdapter(Context context){
        mContext = context;
        mAdapterMap = new AdapterMap();
        mTimer = new CountTimer(this);
        if (!mTimer.getEnable()) {
            mTimer.start();
        }
    }

    /**
     * Chooses one holder class per view type value from AdapterMap; two types reuse a single
     * cached header holder, and several holders are anonymous subclasses whose callbacks change
     * the row list.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == mAdapterMap.VIEW_TYPE_HEADER) {
            return new HeaderViewHolder(getInflatedView(R.layout.recycler_view_header));
        }else if(viewType == mAdapterMap.VIEW_TYPE_GROUP_CATEGORY) {
             return new GroupCategoryViewHolder(getInflatedView(R.layout.view_main_category,parent));
        }else if(viewType == mAdapterMap.VIEW_TYPE_BANNER_ITEM) {
            return new BannerViewHolder(getInflatedView(R.layout.item_main_banner));
        }else if(viewType == mAdapterMap.VIEW_TYPE_BANNER_HEADER) {
            if (bannerHeaderViewHolder == null || bannerHeaderViewHolder.itemView.getParent() != null) {
                // Built once and reused while detached. A new one is built when the current one is
                // still attached, as when a change animation asks for a second holder.
                bannerHeaderViewHolder = new BannerHeaderViewHolder(getInflatedView(R.layout.main_banner_header, parent)) {
                    @Override
                    public void bannerOpenClose() {
                        // Collapse: the start of the removed range is read from the old list
                        // before refreshIndex replaces it; the flag is cleared first so the
                        // rebuilt list leaves out the item rows. With n banners (n > 1) and a
                        // current item in the header, the expanded block held n - 1 item rows plus
                        // a footer, which is the n rows removed here; for example, 4 banners give
                        // 3 item rows and a footer.
                        if (mAdapterMap.isMainBannerExpanded) {
                            if (bannerHeaderRi != null) {
                                mAdapterMap.isMainBannerExpanded = false;
                                int removedStart = mAdapterMap.getPosition(bannerHeaderRi) + 1;
                                mAdapterMap.refreshIndex();
                                notifyItemRangeRemoved(removedStart, data.getBannerDataItems().size());
                            }
                        } else {
                            // Expand: the flag is set before refreshIndex so the item rows are
                            // built, and the inserted range begins just below the header, whose
                            // position does not change when rows below it are added.
                            if (bannerHeaderRi != null) {
                                mAdapterMap.isMainBannerExpanded = true;
                                int position = mAdapterMap.getPosition(bannerHeaderRi);
                                scrollToPosition(position);
                                mAdapterMap.refreshIndex();
                                notifyItemRangeInserted(position + 1, data.getBannerDataItems().size());
                            }
                        }
                    }
                };
            }
            return bannerHeaderViewHolder;
        }else if(viewType == mAdapterMap.VIEW_TYPE_BANNER_FOOTER) {
            // Each footer is a new holder; its fold callback collapses the banner block the same
            // way the header does.
            return new BannerFooterViewHolder(getInflatedView(R.layout.item_main_banner_footer, parent)) {
                @Override
                public void bannerFold() {
                    if (bannerHeaderRi != null) {
                        mAdapterMap.isMainBannerExpanded = false;
                        // The header row lies outside the removed range, so RecyclerView does not
                        // rebind it; its fold state is pushed here so the header shows the
                        // collapsed state.
                        if(bannerHeaderViewHolder != null){
                            bannerHeaderViewHolder.bindFoldState(mAdapterMap.isMainBannerExpanded);
                        }
                        int position = mAdapterMap.getPosition(bannerHeaderRi);
                        scrollToPosition(position);
                        mAdapterMap.refreshIndex();
                        notifyItemRangeRemoved(position + 1, data.getBannerDataItems().size());
                    }
                }
            };
        }
        else if (viewType == mAdapterMap.VIEW_TYPE_TOP_MENU) {
            return new TopMenuHolder(getInflatedView(R.layout.view_main_top_menu, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_MIDDLE_BANNER) {
            return new MidBannerViewHolder(getInflatedView(R.layout.main_mid_banner, parent));
        } else if (viewType == mAdapterMap.VIEW_TYPE_ALL_KEYWORD) {
            return new KeywordViewHolder(getInflatedView(R.layout.recycler_view_keyword));
        } else if (viewType == mAdapterMap.VIEW_TYPE_FOOTER) {
            return new FooterViewHolder(getInflatedView(R.layout.recycler_view_footer));
        } else if (viewType == mAdapterMap.VIEW_TYPE_BEST_SELLER) {
            // Creation only; the best seller list is bound in onBindViewHolder from data.
            bestSellerViewHolder =  new MainBestSellerViewHolder(getInflatedView(R.layout.view_main_best_seller, parent));

            return bestSellerViewHolder;
        }else if(viewType == mAdapterMap.VIEW_TYPE_TODAY_SALE_TITLE){
            // The same title holder class serves the group buy title below, which passes 1 here
            // instead of 0.
            return new MainDealTitleViewHolder(getInflatedView(R.layout.view_main_deal_title,parent),0);
        }else if(viewType == mAdapterMap.VIEW_TYPE_TODAY_SALE_TIME){
            todaysSaleTimeViewHolder = new TimeSaleItemViewHolder(getInflatedView(R.layout.item_main_todays_deal, parent));
            return todaysSaleTimeViewHolder;
        }else if(viewType == mAdapterMap.VIEW_TYPE_TODAY_SALE_DAILY) {
            todaysSaleDailyViewHolder = new DailyDealItemViewHolder(getInflatedView(R.layout.item_main_todays_deal, parent));
            return todaysSaleDailyViewHolder;
        } else if (viewType == mAdapterMap.VIEW_TYPE_QPRIME_SHOP) {
            return new QprimeShopViewHolder(getInflatedView(R.layout.view_qprime_shop, parent));
        }
        else if (viewType == mAdapterMap.VIEW_TYPE_TWEETS) {
            return new ShoppingTweetsViewHolder(getInflatedView(R.layout.recycler_view_tweets));
        }
        else if (viewType == mAdapterMap.VIEW_TYPE_TWEETS_ITEM) {
            return new ShoppingTweetsItemViewHolder(getInflatedView(R.layout.recycler_view_tweets_item));
        }
        else if (viewType == mAdapterMap.VIEW_TYPE_TWEETS_MORE) {
            // Asks AdapterMap to extend the tweets data and rebuild the whole list with a full
            // refresh.
            return new ShoppingTweetsMoreViewHolder(getInflatedView(R.layout.recycler_view_tweets_more)) {
                @Override
                public void loadMore() {
                    mAdapterMap.loadMoreTweets();
                }
            };
        }else if(viewType == mAdapterMap.VIEW_TYPE_NEWS_ITEM){
            return new ShoppingNewsViewHolder(getInflatedView(R.layout.recycler_view_news_item_cardview));
        }else if(viewType == mAdapterMap.VIEW_TYPE_NEWS_HEADER) {
            if (shoppingNewsHeaderViewHolder == null) {
                // Built once and returned for every request of this type. Its callback uses
                // newsHeaderRi and isNewsExpanded in the same order of steps as the banner header.
                shoppingNewsHeaderViewHolder = new ShoppingNewsHeaderViewHolder(getInflatedView(R.layout.recycler_view_news_header, parent)) {
                    @Override
                    public void bannerOpenClose() {
                        if (mAdapterMap.isNewsExpanded) {
                            if (newsHeaderRi != null) {
                                mAdapterMap.isNewsExpanded = false;
                                int removedStart = mAdapterMap.getPosition(newsHeaderRi) + 1;
                                mAdapterMap.refreshIndex();
                                notifyItemRangeRemoved(removedStart, data.getNewsData().size());
                            }
                        } else {
                            if (newsHeaderRi != null) {
                                mAdapterMap.isNewsExpanded = true;
                                int position = mAdapterMap.getPosition(newsHeaderRi);
                                scrollToPosition(position);
                                mAdapterMap.refreshIndex();
                                notifyItemRangeInserted(position + 1, data.getNewsData().size());
                            }
                        }
                    }
                };
            }
            return shoppingNewsHeaderViewHolder;
        }else if(viewType == mAdapterMap.VIEW_TYPE_NEWS_FOOTER) {
            // Mirrors the banner footer but works on the news block, its flag and the cached news
            // header holder.
            return new ShoppingNewsFooterViewHolder(getInflatedView(R.layout.recycler_view_news_footer, parent)){
                @Override
                public void bannerFold() {
                    if (newsHeaderRi != null) {
                        mAdapterMap.isNewsExpanded = false;
                        if(shoppingNewsHeaderViewHolder != null){
                            shoppingNewsHeaderViewHolder.bindFoldState(mAdapterMap.isNewsExpanded);
                        }
                        int position = mAdapterMap.getPosition(newsHeaderRi);
                        scrollToPosition(position);
                        mAdapterMap.refreshIndex();
                        notifyItemRangeRemoved(position + 1, data.getNewsData().size());
                    }
                }
            };
        }
        else if(viewType == mAdapterMap.VIEW_TYPE_EXPRESS_MART){
            return new ExpressMartViewHolder(getInflatedView(R.layout.view_main_express_mart, parent));
        } else if(viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_TITLE) {
            // Inflated without a parent, unlike the today sale title that shares this layout and
            // holder class.
            return new MainDealTitleViewHolder(getInflatedView(R.layout.view_main_deal_title),1);
        } else if(viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_TOP_BRACKET) {
            return new GroupBuyBracketViewHolder(getInflatedView(R.layout.item_main_groupbuy_top_bracket, parent));
        } else if(viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_MIDDLE) {
            // MIDDLE and MIDDLE_LAST share one layout and holder class; onBindViewHolder tells
            // them apart by the boolean it passes to bind.
            return new GroupBuyDetailViewHolder(getInflatedView(R.layout.item_main_groupbuy_middle, parent));
        } else if(viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_MIDDLE_LAST) {
            return new GroupBuyDetailViewHolder(getInflatedView(R.layout.item_main_groupbuy_middle, parent));
        }else if(viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_BOTTOM) {
            return new GroupBuySimpleViewHolder(getInflatedView(R.layout.item_main_groupbuy_simple, parent));
        }else if(viewType == mAdapterMap.VIEW_TYPE_GROUP_BUY_BOTTOM_BRACKET) {
            return new GroupBuyBracketViewHolder(getInflatedView(R.layout.item_main_groupbuy_bottom_bracket, parent));
        }else if(viewType == mAdapterMap.VIEW_TYPE_QOOBO_TITLE) {
            return new RecommendQooboViewHolder(getInflatedView(R.layout.view_main_qoobo_title));
        }else if(viewType == mAdapterMap.VIEW_TYPE_QOOBO_RECOMMEND) {
            return new RecommendQooboRecommendViewHolder(getInflatedView(R.layout.view_main_qoobo_recommend));
        }else if(viewType == mAdapterMap.VIEW_TYPE_QOOBO_BEST_TOP) {
            return new RecommendQooboBestViewHolder(getInflatedView(R.layout.item_main_qoobo_bestseller_top));
        }else if(viewType == mAdapterMap.VIEW_TYPE_QOOBO_BEST_MIDDLE) {
            return new RecommendQooboBestViewHolder(getInflatedView(R.layout.item_main_qoobo_bestseller_middle));
        }else if(viewType == mAdapterMap.VIEW_TYPE_QOOBO_BEST_BOTTOM) {
            return new RecommendQooboBestViewHolder(getInflatedView(R.layout.item_main_qoobo_bestseller_bottom));
        }else if (viewType == mAdapterMap.VIEW_TYPE_BRAND_AVENUE) {
            return new BrandAvenueViewHolder(getInflatedView(R.layout.view_main_brand_avenue));
        }
        else{
            // Any view type not listed above gets an empty View, so an unknown type produces a
            // blank row rather than an exception here.
            return new EmptyViewHolder(new View(mContext));
        }
    }

    /**
     * A non-empty payload, such as the 0 sent by updateTimeStamp, repaints only the timestamp of
     * holders that implement TimeStamper and leaves every other holder as it was; an empty payload
     * list means a full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if(payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else if(holder instanceof TimeStamper){
            ((TimeStamper) holder).refreshTimeStamp();
        }
    }

    /**
     * Each branch casts the holder to the class created for that view type in onCreateViewHolder;
     * row-specific items are read from mAdapterMap.get(position), while whole sections are read
     * directly from data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(data == null){
            return;
        }
        // The bound header holder becomes the cached one, so refreshIndex later reads the current
        // item from the holder that is actually on screen.
        if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_BANNER_HEADER) {
            BannerHeaderViewHolder headerViewHolder = (BannerHeaderViewHolder)holder;
            bannerHeaderViewHolder = headerViewHolder;
            BannerDataList items = (BannerDataList)mAdapterMap.get(position).getItem();
            headerViewHolder.bindFoldState(mAdapterMap.isMainBannerExpanded);
            headerViewHolder.bindData(items);
        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_TOP_MENU) {
            TopMenuHolder topMenuHolder = (TopMenuHolder) holder;
            topMenuHolder.setContentsDirPath(data.getTopMenuDirPath());
            topMenuHolder.bindData(data.getTopMenuList());
        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_MIDDLE_BANNER) {
            MidBannerViewHolder midBannerViewHolder = (MidBannerViewHolder) holder;
            // Uses the same test-mode choice as refreshIndex, so the list that is bound is the one
            // whose size decided whether this row exists.
            if(DefaultDataManager.getInstance(mContext).isTestModeEnabled()){
                midBannerViewHolder.bindData(data.getMidBannerDataListWithoutConditions());
            }else{
                midBannerViewHolder.bindData(data.getMidBannerDataList());
            }
        } else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_BEST_SELLER) {
            MainBestSellerViewHolder bestSellerViewHolder = (MainBestSellerViewHolder) holder;
            bestSellerViewHolder.bind(data.getBestSellerItems());
        }else if(holder.getItemViewType() == mAdapterMap.VIEW_TYPE_TODAY_SALE_TITLE) {
            MainDealTitleViewHolder todaysSaleViewHolder = (MainDealTitleViewHolder) holder;
            // The Integer stored with the title row is 0 when the time sale list is present and 1
            // when only daily deals are.
            todaysSaleViewHolder.bind((Integer)mAdapterMap.get(position).getItem());
        }else if(holder.getItemViewType() == mAdapterMap.VIEW_TYPE_TODAY_SALE_TIME) {
            TimeSaleItemViewHolder todaySalesTimeViewHolder =(TimeSaleItemViewHolder) holder;
            todaySalesTimeViewHolder.bind((SytadorSearchAPIResult)mAdapterMap.get(position).getItem());
        }else if(holder.getItemViewType() == mAdapterMap.VIEW_TYPE_TODAY_SALE_DAILY) {
            DailyDealItemViewHolder todaysSalesDailyViewHolder  = (DailyDealItemViewHolder) holder;
            todaysSalesDailyViewHolder.bind((MobileAppDealItem) mAdapterMap.get(position).getItem());
        }else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_TWEETS) {
            ShoppingTweetsViewHolder tweetsViewHolder = (ShoppingTweetsViewHolder) holder;
            tweetsViewHolder.bindData(data.getTweetsData());
        }
        else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_ALL_KEYWORD) {
            KeywordViewHolder keywordViewHolder = (KeywordViewHolder) holder;
            keywordViewHolder.bindData(data.getHotPopularItems());
        }else if(holder.getItemViewType() == mAdapterMap.VIEW_TYPE_QPRIME_SHOP){
            QprimeShopViewHolder qprimeShopViewHolder = (QprimeShopViewHolder) holder;
            qprimeShopViewHolder.bind((QprimeShopItemList)mAdapterMap.get(position).getItem());
        }
        else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_TWEETS_ITEM) {
            ShoppingTweetsItemViewHolder tweetsItemViewHolder = (ShoppingTweetsItemViewHolder) holder;
            tweetsItemViewHolder.bindData((ShoppingNewsData)mAdapterMap.get(position).getItem());
        }
        else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_NEWS_HEADER) {
            ShoppingNewsHeaderViewHolder headerViewHolder = (ShoppingNewsHeaderViewHolder)holder;
            List<ShoppingNewsData>dataArr = (List<ShoppingNewsData>)mAdapterMap.get(position).getItem();
            headerViewHolder.bindFoldState(mAdapterMap.isNewsExpanded);
            headerViewHolder.bindData(dataArr);
        }
        else if(holder.getItemViewType() == mAdapterMap.VIEW_TYPE_EXPRESS_MART){
            ExpressMartViewHolder expressMartViewHolder = (ExpressMartViewHolder) holder;
            expressMartViewHolder.bindData(data.getExpressMartItemsList());
        }else if(holder.getItemViewType() == mAdapterMap.VIEW_TYPE_GROUP_BUY_TITLE) {
            MainDealTitleViewHolder groupBuyViewHolder = (MainDealTitleViewHolder) holder;
            groupBuyViewHolder.bind();
        } else if(holder.getItemViewType() == mAdapterMap.VIEW_TYPE_GROUP_BUY_MIDDLE) {
            GroupBuyDetailViewHolder groupBuyMiddleViewHolder = (GroupBuyDetailViewHolder) holder;
            // true for rows followed by more group buy rows, false for the MIDDLE_LAST row that
            // closes the block.
            groupBuyMiddleViewHolder.bind((MobileAppDealItem)mAdapterMap.get(position).getItem(),true);
        } else if(holder.getItemViewType() == mAdapterMap.VIEW_TYPE_GROUP_BUY_MIDDLE_LAST) {
            GroupBuyDetailViewHolder groupBuyMiddleViewHolder = (GroupBuyDetailViewHolder) holder;
            groupBuyMiddleViewHolder.bind((MobileAppDealItem)mAdapterMap.get(position).getItem(),false);
        } else if(holder.getItemViewType() == mAdapterMap.VIEW_TYPE_GROUP_BUY_BOTTOM) {
            GroupBuySimpleViewHolder groupBuySimpleViewHolder  = (GroupBuySimpleViewHolder) holder;
            // The bottom row carries the whole bottom item list in its RecyclerItems, not a single
            // item.
            groupBuySimpleViewHolder.bind((MobileAppDealItems)mAdapterMap.get(position).getItem());
        } else if(holder.getItemViewType() == mAdapterMap.VIEW_TYPE_QOOBO_TITLE) {
            RecommendQooboViewHolder topHolder = (RecommendQooboViewHolder) holder;
            topHolder.bind();
        } else if(holder.getItemViewType() == mAdapterMap.VIEW_TYPE_QOOBO_RECOMMEND) {
            RecommendQooboRecommendViewHolder recommendHolder = (RecommendQooboRecommendViewHolder) holder;
            // Only reached when refreshIndex found the personal recommend list non-empty, and that
            // same list is bound here.
            recommendHolder.bind(data.getQooboRecommendResult().getPersonalRecommend());
        } else if(holder.getItemViewType() == mAdapterMap.VIEW_TYPE_QOOBO_BEST_TOP) {
            RecommendQooboBestViewHolder topHolder = (RecommendQooboBestViewHolder) holder;
            topHolder.bind((SytadorSearchAPIResult)mAdapterMap.get(position).getItem());
        } else if(holder.getItemViewType() == mAdapterMap.VIEW_TYPE_QOOBO_BEST_MIDDLE) {
            RecommendQooboBestViewHolder middleHolder = (RecommendQooboBestViewHolder) holder;
            middleHolder.bind((SytadorSearchAPIResult)mAdapterMap.get(position).getItem());
        } else if(holder.getItemViewType() == mAdapterMap.VIEW_TYPE_QOOBO_BEST_BOTTOM) {
            RecommendQooboBestViewHolder bottomHolder = (RecommendQooboBestViewHolder) holder;
            bottomHolder.bind((SytadorSearchAPIResult)mAdapterMap.get(position).getItem());
        }  else if (holder.getItemViewType() == mAdapterMap.VIEW_TYPE_BRAND_AVENUE) {
            BrandAvenueViewHolder brandAvenueViewHolder = (BrandAvenueViewHolder) holder;
            brandAvenueViewHolder.bind(data.getBrandAvenueInfoList());
        } else if(holder.getItemViewType() == mAdapterMap.VIEW_TYPE_BANNER_ITEM){
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            // The banner's position in the forward and reversed lists is found with indexOf, which
            // compares with equals and gives -1 for an item that is in neither list.
            BannerDataItem dataItem =(BannerDataItem)mAdapterMap.get(position).getItem();
            bannerViewHolder.bindData(dataItem);
            bannerViewHolder.setBannerIndex(data.getBannerDataItems().indexOf(dataItem));
            bannerViewHolder.setBannerReverseIndex(data.getReversedBannerDataItems().indexOf(dataItem));
        }
        else if(holder.getItemViewType() == mAdapterMap.VIEW_TYPE_NEWS_ITEM){
            ShoppingNewsViewHolder newsViewHolder = (ShoppingNewsViewHolder) holder;
            ShoppingNewsData dataItem = (ShoppingNewsData)mAdapterMap.get(position).getItem();
            newsViewHolder.bindData(dataItem);
            // Same index lookups as for banner items, using the news list and its reversed copy.
            newsViewHolder.setBannerIndex(data.getNewsData().indexOf(dataItem));
            newsViewHolder.setBannerReverseIndex(data.getReversedNewsData().indexOf(dataItem));
        }
        else if(holder.getItemViewType() == mAdapterMap.VIEW_TYPE_GROUP_CATEGORY){
            GroupCategoryViewHolder categoryViewHolder = (GroupCategoryViewHolder) holder;
            categoryViewHolder.bindData(data.getCategoryList());
        }
    }

    /**
     * The count always includes the header and footer rows, so it is at least 2, even before data
     * is set.
     */
    @Override
    public int getItemCount() {
        return mAdapterMap.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapterMap.getViewType(position);
    }
    /**
     * Ids are positions, so a row's id changes whenever rows above it are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates with no parent, so the layout's own root layout parameters are not applied; the
     * overload below inflates against the parent without attaching.
     */
    private View getInflatedView(int layoutResId){
        return LayoutInflater.from(mContext).inflate(layoutResId, null);
    }

    private View getInflatedView(int layoutRedId,ViewGroup parent){
        return LayoutInflater.from(mContext).inflate(layoutRedId, parent,false);
    }

    /**
     * Rebuilds the row list but sends no notify call, so one of the notify methods must follow
     * before RecyclerView shows the new rows.
     */
    public void setData(ShoppingHomeDataList data) {
        this.data = data;
        mAdapterMap.refreshIndex();
    }

    public ShoppingHomeDataList getData(){
        return data;
    }

    /**
     * Repaints the rows from timeStampStart for timeStampSize rows with payload 0, which routes
     * them to the TimeStamper path of the payload bind.
     */
    public void updateTimeStamp() {
        notifyItemRangeChanged(mAdapterMap.timeStampStart, mAdapterMap.timeStampSize, 0);
    }

    /**
     * Created in the constructor, so the null checks in startTimer and stopTimer always find a
     * timer.
     */
    private CountTimer mTimer;

    /**
     * Restarting clears any pending tick first, so calling this twice does not double the ticks.
     */
    public void startTimer() {
        if (mTimer != null) {
            mTimer.start();
        }
    }

    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Only clears the expand flags and the header holders' adapters; the row list keeps any
     * expanded rows until the next refreshIndex, so a rebuild and a notify call should follow.
     */
    public void resetFlags(){
        if(mAdapterMap != null) {
            mAdapterMap.isMainBannerExpanded = false;
            mAdapterMap.isNewsExpanded =false;
        }
        if(bannerHeaderViewHolder != null){
            bannerHeaderViewHolder.resetAdapter();
        }
        if(shoppingNewsHeaderViewHolder != null){
            shoppingNewsHeaderViewHolder.resetAdapter();
        }

    }

    /**
     * A Handler on the looper of the thread that built the adapter, which sends itself one message
     * per minute while enabled and asks the adapter to repaint its timestamp rows.
     */
    private static class CountTimer extends Handler {

        private final static int MSG = 1;
        private HomeRecyclerAdapter adapter;
        /**
         * One minute in milliseconds, used both as the tick period and to align the first tick to
         * a whole minute.
         */
        private int delay = 60 * 1000;
        private boolean enable = false;

        public CountTimer(HomeRecyclerAdapter adapter) {
            this.adapter = adapter;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean getEnable() {
            return this.enable;
        }

        /**
         * Clearing the flag also stops a message that has already been taken from the queue, since
         * handleMessage checks it before doing anything.
         */
        public void cancel() {
            setEnable(false);
            removeMessages(MSG);
        }

        /**
         * Pending messages are removed before the flag is set, so at most one tick chain runs at a
         * time.
         */
        public void start() {
            removeMessages(MSG);
            setEnable(true);

            // first tick fires at the start of the next full minute
            long time = System.currentTimeMillis();
            // Worked example: at time 125000 ms, 125000 / 60000 is 2, so the target is 3 * 60000 =
            // 180000 and the delay is 55000 ms.
            sendEmptyMessageDelayed(MSG, ((time / delay) + 1) * delay - time);
        }

        /**
         * Each tick schedules the next one exactly one delay later, so later ticks keep roughly
         * the alignment of the first.
         */
        @Override
        public void handleMessage(Message msg) {
            if (!enable) {
                return;
            }

            if (adapter != null) {
                adapter.updateTimeStamp();
            }

            sendEmptyMessageDelayed(MSG, delay);
        }
    }


    /**
     * Repaints the rows above the deal section together with the category and keyword rows after
     * the top content changes, without a full data set refresh.
     */
    public void notifyDataSetChangedContents() {
        mAdapterMap.refreshIndex();

        int midBannerPosition = mAdapterMap.getPosition(mAdapterMap.VIEW_TYPE_MIDDLE_BANNER);
        int mainBannerPosition = mAdapterMap.getPosition(mAdapterMap.VIEW_TYPE_BANNER_HEADER);
        int menuPosition = mAdapterMap.getPosition(mAdapterMap.VIEW_TYPE_GROUP_CATEGORY);
        int keywordPosition = mAdapterMap.getPosition(mAdapterMap.VIEW_TYPE_ALL_KEYWORD);

        // Rows from 1 through the banner header. The middle banner, when present, sits at 1, above
        // the header; with no header the range ends at the middle banner.
        notifyItemRangeChanged(1, Math.max(midBannerPosition, mainBannerPosition));
        // getPosition returns the first row of each type, and the keyword row is present whenever
        // data is set.
        notifyItemChanged(menuPosition);
        notifyItemChanged(keywordPosition);
    }

    /**
     * Full rebuild and full refresh, used when the whole row list may have changed shape.
     */
    public void notifyDataSetChangedApi(){
        mAdapterMap.refreshIndex();
        notifyDataSetChanged();
    }

    /**
     * Collapses the news block before the rebuild, then optionally scrolls to the tweets header,
     * or to row 0 when no tweets header exists.
     */
    public void notifyDataSetChangeNewsApi(boolean isNotifyScroll){
        mAdapterMap.isNewsExpanded = false;
        mAdapterMap.refreshIndex();
        notifyDataSetChanged();
        if(isNotifyScroll){
            int position = mAdapterMap.getPosition(mAdapterMap.VIEW_TYPE_TWEETS);
            if(position == -1){
                position = 0;
            }
            scrollToPosition(position);
        }
    }
    /**
     * Each update method swaps one part of data, rebuilds the rows and repaints only the first row
     * of the matching type; nothing happens while data is null.
     */
    public void updateMainBannerContents(MainBannerDataList mainBannerDataList){
        if(data != null) {
            data.setMainBannerDataList(mainBannerDataList);
            mAdapterMap.refreshIndex();
            notifyItemChanged(mAdapterMap.getPosition(mAdapterMap.VIEW_TYPE_BANNER_HEADER));
        }
    }

    public void updateMidBannerContents(MiddleBannerDataList middleBannerDataList){
        if(data != null) {
            data.setMidBannerDataList(middleBannerDataList);
            mAdapterMap.refreshIndex();
            notifyItemChanged(mAdapterMap.getPosition(mAdapterMap.VIEW_TYPE_MIDDLE_BANNER));
        }
    }

    public void updateTopMenuContents(TopContentsMenuList topContentsMenuList){
        if(data != null) {
            data.setTopMenuContents(topContentsMenuList);
            mAdapterMap.refreshIndex();
            notifyItemChanged(mAdapterMap.getPosition(mAdapterMap.VIEW_TYPE_TOP_MENU));
        }
    }

    public void updateMainContents(MainIntegrationContentsData mainIntegrationContentsData){
        if(data != null) {
            data.setMainIntegrationContents(mainIntegrationContentsData);
            mAdapterMap.refreshIndex();
            notifyItemChanged(mAdapterMap.getPosition(mAdapterMap.VIEW_TYPE_ALL_KEYWORD));
        }
    }

    /**
     * Called by the fold callbacks and the news refresh with a row position taken from AdapterMap.
     */
    public abstract void scrollToPosition(int position);

    /**
     * An inner class, so refreshIndex reads the outer data, mContext and cached header holders,
     * and writes bannerHeaderRi and newsHeaderRi.
     */
    private class AdapterMap {

        /**
         * View type values must stay distinct because onCreateViewHolder and onBindViewHolder tell
         * rows apart only by these numbers; the header row is created in refreshIndex with the
         * literal 0, which matches this constant.
         */
        private final int VIEW_TYPE_HEADER = 0;
        private final int VIEW_TYPE_TOP_MENU = 3;
        private final int VIEW_TYPE_BEST_SELLER = 4;
        private final int VIEW_TYPE_EXPRESS_MART = 5;
        private final int VIEW_TYPE_ALL_KEYWORD = 9;
        private final int VIEW_TYPE_FOOTER = 11;
        private final int VIEW_TYPE_MIDDLE_BANNER = 15;
        private final int VIEW_TYPE_QPRIME_SHOP = 16;
        private final int VIEW_TYPE_GROUP_BUY_TITLE = 17;
        private final int VIEW_TYPE_TODAY_SALE_TITLE = 18;
        private final int VIEW_TYPE_TODAY_SALE_TIME = 19;
        private final int VIEW_TYPE_TODAY_SALE_DAILY = 20;
        private final int VIEW_TYPE_TWEETS = 22;
        private final int VIEW_TYPE_TWEETS_ITEM = 23;
        private final int VIEW_TYPE_TWEETS_MORE = 24;
        private final int VIEW_TYPE_GROUP_BUY_TOP_BRACKET = 25;
        private final int VIEW_TYPE_GROUP_BUY_MIDDLE = 26;
        private final int VIEW_TYPE_GROUP_BUY_MIDDLE_LAST = 27;
        private final int VIEW_TYPE_GROUP_BUY_BOTTOM = 28;
        private final int VIEW_TYPE_GROUP_BUY_BOTTOM_BRACKET = 29;
        private final int VIEW_TYPE_BRAND_AVENUE = 30;
        private final int VIEW_TYPE_QOOBO_TITLE = 31;
        private final int VIEW_TYPE_QOOBO_RECOMMEND = 32;
        private final int VIEW_TYPE_QOOBO_BEST_TOP = 33;
        private final int VIEW_TYPE_QOOBO_BEST_MIDDLE = 34;
        private final int VIEW_TYPE_QOOBO_BEST_BOTTOM = 35;
        private final int VIEW_TYPE_BANNER_HEADER = 200;
        private final int VIEW_TYPE_BANNER_ITEM = 201;
        private final int VIEW_TYPE_BANNER_FOOTER = 202;
        private final int VIEW_TYPE_NEWS_HEADER = 210;
        private final int VIEW_TYPE_NEWS_ITEM = 211;
        private final int VIEW_TYPE_NEWS_FOOTER = 212;
        private final int VIEW_TYPE_GROUP_CATEGORY = 36;

        /**
         * Replaced by a new list on every refreshIndex, so positions read before a rebuild
         * describe the old list.
         */
        private ArrayList<RecyclerItems> indexMap;
        /**
         * The range of rows repainted by updateTimeStamp; refreshIndex only changes these values
         * when the time sale or daily deal rows are built.
         */
        private int timeStampStart = 0;
        private int timeStampSize = 0;
        /**
         * Decide whether refreshIndex adds the item rows and footer below the banner header and
         * the news header.
         */
        private boolean isMainBannerExpanded = false;
        private boolean isNewsExpanded = false;
        /**
         * Runs while the outer constructor is still assigning fields, with data still null, so the
         * first list is only the header and footer.
         */
        public AdapterMap(){
            refreshIndex();
        }

        /**
         * Rebuilds the full row list in a fixed order: header, middle banner, top menu, banner
         * block, deal section, news block, best seller, category, group buy block,
         * nation-dependent rows, tweets, recommendation block, keyword, footer. Each section is
         * added only when its data is present and, for most, non-empty.
         */
        private void refreshIndex(){
            indexMap = new ArrayList<>();
            indexMap.add(RecyclerItems.create(0));

            if(data != null) {

                // In test mode the middle banner row depends on the list without conditions, which
                // is also the list onBindViewHolder binds in that mode.
                if(DefaultDataManager.getInstance(mContext).isTestModeEnabled()){
                    if(data.getMidBannerDataListWithoutConditions() != null && data.getMidBannerDataListWithoutConditions().size() > 0) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_MIDDLE_BANNER));
                    }
                }else{
                    if(data.getMidBannerDataList() != null && data.getMidBannerDataList().size() > 0) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_MIDDLE_BANNER));
                    }
                }

                if (data.getTopMenuList() != null && data.getTopMenuList().size() > 0) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_TOP_MENU));
                }

                // A new header RecyclerItems is created on each rebuild and stored in
                // bannerHeaderRi, so the fold callbacks look up the current object.
                if(data.getBannerDataItems() != null && data.getBannerDataItems().size() > 0) {
                    bannerHeaderRi =  RecyclerItems.create(VIEW_TYPE_BANNER_HEADER,data.getBannerDataItems());
                    indexMap.add(bannerHeaderRi);
                    // When expanded, every banner except the one currently shown by the header
                    // gets its own row, and a footer follows; with a single banner only the header
                    // is added. For example, banners A, B, C with B shown give rows A, C and a
                    // footer.
                    if(isMainBannerExpanded && bannerHeaderViewHolder != null){
                        BannerDataItem hiddenItem = bannerHeaderViewHolder.getCurrentItem();
                        if(data.getBannerDataItems().size() > 1) {
                            for (BannerDataItem dataItem : data.getBannerDataItems()) {
                                if (hiddenItem == null || hiddenItem == dataItem) {
                                    continue;
                                }
                                indexMap.add(RecyclerItems.create(VIEW_TYPE_BANNER_ITEM, dataItem));
                            }
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_BANNER_FOOTER));
                        }
                    }
                }

                ServiceNationType serviceNationType = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext);

                boolean isTitleAdded = false;
                // timeStampStart is the row right after the title; with a title at row 3 and four
                // time sale rows, start is 4 and size is 4.
                if(data.getTimeSaleItems() != null && data.getTimeSaleItems().size() > 0) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_TITLE,0));
                    isTitleAdded = true;
                    timeStampStart = indexMap.size();
                    for(SytadorSearchAPIResult dataItem :data.getTimeSaleFourItems()){
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_TIME,dataItem));
                    }
                    timeStampSize = indexMap.size() - timeStampStart;
                }


                // The daily deal rows extend the same timestamp range; continuing the example,
                // four daily rows make the size 8, covering rows 4 through 11. With no time sale
                // rows, the title carries 1 and timeStampStart keeps its earlier value, which is 0
                // until a time sale pass has run.
                if(data.getDailyDealItems() != null && data.getDailyDealItems().size() > 0) {
                    if(!isTitleAdded){
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_TITLE,1));
                    }
                    for(MobileAppDealItem dataItem :data.getDailyDealFourItems()) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TODAY_SALE_DAILY, dataItem));
                    }
                    timeStampSize = indexMap.size() - timeStampStart;
                }

                // Unlike the other sections, the news header is added whenever the news list is
                // non-null, even if it is empty; its expanded rows follow the same rule as the
                // banner block.
                if(data.getNewsData() != null) {
                    newsHeaderRi = RecyclerItems.create(VIEW_TYPE_NEWS_HEADER, data.getNewsData());
                    indexMap.add(newsHeaderRi);
                    if(isNewsExpanded && shoppingNewsHeaderViewHolder != null){
                        ShoppingNewsData hiddenItem = shoppingNewsHeaderViewHolder.getCurrentItem();
                        if(data.getNewsData().size() > 1) {
                            for (ShoppingNewsData dataItem : data.getNewsData()) {
                                if (hiddenItem == null || hiddenItem == dataItem) {
                                    continue;
                                }
                                indexMap.add(RecyclerItems.create(VIEW_TYPE_NEWS_ITEM, dataItem));
                            }
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_NEWS_FOOTER));
                        }
                    }
                }

                if(data.getBestSellerItems() != null && data.getBestSellerItems().size() > 0) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_BEST_SELLER));
                }

                if(data.getCategoryList() != null && data.getCategoryList().size() > 0) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_CATEGORY));
                }

                // The block appears when either the plus list or the bottom list has items, and it
                // always opens with a title and top bracket and closes with a bottom bracket.
                if(data.getGroupBuyItems() != null) {
                    MobileAppDealItems plusItems = data.getGroupBuyItems().getPlusItemList();
                    MobileAppDealItems bottomItems = data.getGroupBuyItems().getMainGroupBuyBottomList();
                    if((plusItems != null && plusItems.size() > 0) || (bottomItems != null && bottomItems.size() > 0)) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_BUY_TITLE));
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_BUY_TOP_BRACKET));
                        if (plusItems != null && plusItems.size() > 0) {
                            int index = 0;
                            for (MobileAppDealItem dataItem : plusItems) {
                                // With a bottom list present, every row is MIDDLE and the loop
                                // stops after three. Without one, the row at index 2 or at the
                                // list's last index, whichever comes first, becomes MIDDLE_LAST
                                // and closes the block. For example, 5 items give MIDDLE, MIDDLE,
                                // MIDDLE_LAST, and 2 items give MIDDLE, MIDDLE_LAST.
                                if ((bottomItems != null && bottomItems.size() != 0)||(index != 2 && index != plusItems.size()-1))
                                {
                                    if (index >= 3) {
                                        break;
                                    }
                                    indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_BUY_MIDDLE, dataItem));
                                }else if (index < 3) {
                                    indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_BUY_MIDDLE_LAST, dataItem));
                                }
                                index++;
                            }
                        }

                        // For example, with a non-empty bottom list and 5 plus items the block is
                        // title, top bracket, three MIDDLE rows, BOTTOM, bottom bracket.
                        if (bottomItems != null && bottomItems.size() > 0) {
                            indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_BUY_BOTTOM, bottomItems));
                        }
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_GROUP_BUY_BOTTOM_BRACKET));
                    }
                }

                // The shop row checks ServiceNationType.containsTargetNation rather than the
                // current nation, while the two rows below compare serviceNationType directly.
                if(ServiceNationType.containsTargetNation(ServiceNationType.SG)){
                    if(data.getQprimeShopItemSize() > 0){
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_QPRIME_SHOP,data.getQprimeShopItemList()));
                    }
                }
                if(serviceNationType == ServiceNationType.SG){
                    if(data.getExpressMartItemsList() != null && data.getExpressMartItemsList().size() > 0){
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_EXPRESS_MART));
                    }
                }
                if(serviceNationType == ServiceNationType.SG || serviceNationType == ServiceNationType.US) {
                    if (data.getBrandAvenueInfoList() != null && data.getBrandAvenueInfoList().size() > 0) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_BRAND_AVENUE));
                    }
                }

                // One tweets header row, then one row per tweet item, each carrying its
                // ShoppingNewsData.
                if(data.getTweetsData() != null && data.getTweetsData().size() > 0) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_TWEETS));
                    for(ShoppingNewsData dataItem :data.getTweetsData()){
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_TWEETS_ITEM,dataItem));
                    }

                }

                // The load-more row depends only on the flag in data, so it can appear even when
                // there are no tweet rows.
                if(data.isTweetsMoreData) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_TWEETS_MORE));
                }

                // Needs at least three best items and uses only the first three; with a personal
                // recommend list the rows are RECOMMEND, MIDDLE, MIDDLE, BOTTOM, otherwise TOP,
                // MIDDLE, BOTTOM.
                if(data.getQooboRecommendResult() != null && data.getQooboRecommendResult().getBestList() != null
                        && data.getQooboRecommendResult().getBestList().size() >= 3) {
                    indexMap.add(RecyclerItems.create(VIEW_TYPE_QOOBO_TITLE));
                    if(data.getQooboRecommendResult().getPersonalRecommend() != null &&
                            data.getQooboRecommendResult().getPersonalRecommend().size() > 0) {
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_QOOBO_RECOMMEND));
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_QOOBO_BEST_MIDDLE, data.getQooboRecommendResult().getBestList().get(0)));
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_QOOBO_BEST_MIDDLE, data.getQooboRecommendResult().getBestList().get(1)));
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_QOOBO_BEST_BOTTOM, data.getQooboRecommendResult().getBestList().get(2)));
                    }else{
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_QOOBO_BEST_TOP, data.getQooboRecommendResult().getBestList().get(0)));
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_QOOBO_BEST_MIDDLE, data.getQooboRecommendResult().getBestList().get(1)));
                        indexMap.add(RecyclerItems.create(VIEW_TYPE_QOOBO_BEST_BOTTOM, data.getQooboRecommendResult().getBestList().get(2)));
                    }
                }

                // Added whenever data is set, which is why notifyDataSetChangedContents and
                // updateMainContents can rely on finding this row.
                indexMap.add(RecyclerItems.create(VIEW_TYPE_ALL_KEYWORD));
            }

            // Added even when data is null, so the list always ends with the footer row.
            indexMap.add(RecyclerItems.create(VIEW_TYPE_FOOTER));
        }

        public int getViewType(int position) {
            return indexMap.get(position).getItemViewType();
        }

        /**
         * Linear scan that returns the first row of the type, or -1 when there is none.
         */
        public int getPosition(int viewType) {
            for (int i = 0; i < indexMap.size(); i++) {
                if (viewType == indexMap.get(i).getItemViewType()) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Uses the list's indexOf, so it returns -1 for a RecyclerItems that is not in the current
         * list.
         */
        public int getPosition(RecyclerItems recyclerItems) {
            return indexMap.indexOf(recyclerItems);
        }

        public int getCount() {
            return indexMap.size();
        }

        public RecyclerItems get(int position) {
            return indexMap.get(position);
        }

        /**
         * The extra tweets change the shape of the list, so the rows are rebuilt and RecyclerView
         * gets a full refresh rather than a range insert.
         */
        public void loadMoreTweets() {
            data.loadMoreTweetsData();
            refreshIndex();
            notifyDataSetChanged();
        }
    }

}
