/*
 * Builds a RecyclerView list of keyword search results that mixes many kinds of rows in one
 * GridLayoutManager list. changeItems, addMoreItems, openSellerShop, changeViewType and the
 * Observer callback each change the AdapterDataHelper or the list mode, then call refreshIndexMap.
 * refreshIndexMap rebuilds the ordered list of row types through the parent's addViewType, and
 * most of these callers then call notifyDataSetChanged. onCreateViewHolder maps each type constant
 * to a holder, and onBindViewHolder fills it from mDataHelper and mCurrentSearch. For repeated
 * rows it turns an adapter position into a list index by subtracting the first position of that
 * type.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BestSeller10;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.SearchTotalDataHelper;
import net.sytador.common.shopping.search.keyword.holder.BestSellerHeaderViewHolder;
import net.sytador.common.shopping.search.keyword.holder.BestSellerItemViewHolder;
import net.sytador.common.shopping.search.keyword.holder.BrandViewHolder;
import net.sytador.common.shopping.search.keyword.holder.CategoryHolder;
import net.sytador.common.shopping.search.keyword.holder.FeaturedShopBannerViewHolder;
import net.sytador.common.shopping.search.keyword.holder.FeaturedShopGoodsViewHolder;
import net.sytador.common.shopping.search.keyword.holder.FeaturedShopInfoViewHolder;
import net.sytador.common.shopping.search.keyword.holder.FilterViewHolder;
import net.sytador.common.shopping.search.keyword.holder.GalleryTypeViewHolder;
import net.sytador.common.shopping.search.keyword.holder.GlobalTabHolder;
import net.sytador.common.shopping.search.keyword.holder.HistoryTagHolder;
import net.sytador.common.shopping.search.keyword.holder.ImagesForKeywordHolder;
import net.sytador.common.shopping.search.keyword.holder.ListTypeViewHolder;
import net.sytador.common.shopping.search.keyword.holder.NoResultHolder;
import net.sytador.common.shopping.search.keyword.holder.PlusItemGalleryHolder;
import net.sytador.common.shopping.search.keyword.holder.PlusItemHolder;
import net.sytador.common.shopping.search.keyword.holder.PriceFilterViewHolder;
import net.sytador.common.shopping.search.keyword.holder.QplayHolder;
import net.sytador.common.shopping.search.keyword.holder.QspecialPlusHolder;
import net.sytador.common.shopping.search.keyword.holder.RelatedKeywordHolder;
import net.sytador.common.shopping.search.keyword.holder.SearchBannerViewHolder;
import net.sytador.common.shopping.search.keyword.holder.SearchMoreButtonHolder;
import net.sytador.common.shopping.search.keyword.holder.SellerShopHolder;
import net.sytador.common.shopping.search.keyword.holder.ShopPlusHolder;
import net.sytador.common.shopping.search.keyword.holder.TitleHolder;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchDividerViewHolder;
import net.sytador.common.shopping.search.searchholders.ShippingFilterViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.VariousViewRecyclerViewAdapter;
import net.sytador.common.views.ShipToToolTipView;

/**
 * Also observes SearchTotalDataHelper, so best-seller data that arrives after the main search
 * result can be merged into the list and redrawn.
 */
public class SearchKeywordAdapter extends VariousViewRecyclerViewAdapter implements Observer {
    private Context mContext;
    private SearchInfo mCurrentSearch;
    /**
     * Starts in one-column mode. setNextViewType cycles it, and it picks the row type used for
     * goods and plus items on every rebuild.
     */
    private Searches.ListType mCurrentListType = Searches.ListType.oneList;
    private SearchListener mListener;
    /**
     * Wraps the latest SearchResultData. It is null until the first changeItems call, and
     * refreshIndexMap returns early while it is null.
     */
    private AdapterDataHelper mDataHelper;

    /**
     * Ship-to value passed into isFilterApplied, so a ship-to that is unchanged from this value is
     * not treated as a changed filter.
     */
    private String initiallyShipTo;
    private boolean mIsResearch;
    /**
     * Adapter position of the first goods row, captured during the last rebuild that had goods.
     * Rebuilds without goods leave it unchanged.
     */
    private int startItemPosition = 0;
    /**
     * Stays true only until the second changeItems call. After that, promotional and featured-shop
     * rows appear only while no filter or category has changed.
     */
    private boolean isFirstAPICall = true;

    /**
     * Handed to shipping-filter holders at creation and notified at the end of each rebuild. A
     * holder created before setViewListener is called does not receive it.
     */
    private ShipToToolTipView.ViewListener viewListener;

    // 검색 시 보여지는 아이템 타입
    public static final int RELATIVE_KEYWORD = 1;
    /**
     * Each constant is a distinct view type id. It is shared by refreshIndexMap, which orders the
     * rows, and by onCreateViewHolder and onBindViewHolder, which build and fill them. A new type
     * needs a branch in all three.
     */
    public static final int NO_RESULT = 2;
    public static final int PLUS_ITEM_TITLE = 3;
    public static final int PLUS_ITEM = 4;
    public static final int QSPECIAL_PLUS = 5;
    public static final int SHOP_PLUS = 6;
    public static final int BANNER = 7;
    public static final int SELLER_SHOP_TITLE = 9;
    public static final int SELLER_SHOP = 10;
    public static final int SELLER_SHOP_MORE = 11;
    public static final int NATION_TAB = 12;
    public static final int CATEGORY_SUB = 13;
    public static final int PRICE_BAR = 14;
    public static final int ITEMS_NO_RESULT = 15;
    public static final int ITEMS = 16;
    public static final int ITEMS_GALLERY = 17;
    public static final int ITEMS_CARD = 18;
    public static final int ITEMS_MORE = 19;
    public static final int HISTORY_TAG = 20;
    public static final int EMPTY = 21;
    public static final int BEST_SELLER_HEADER = 22;
    public static final int BEST_SELLER_ITEM = 23;
    public static final int FILTER = 24;
    public static final int PLUS_ITEM_GALLERY = 25;
    public static final int PLUS_ITEM_CARD = 26;
    public static final int IMAGE_FOR_KEYWORD = 27;
    public static final int EMPTY_HEADER = 28;
    public static final int EMPTY_FOOTER = 29;
    public static final int FEATURED_SHOP_INFO = 30;
    public static final int FEATURED_SHOP_GOODS = 31;
    public static final int FEATURED_SHOP_BANNER = 32;
    public static final int SHIPTO_NO_RESULT = 33;
    public static final int BRAND = 34;
    public static final int SHIPPING_FILTER = 35;
    public static final int DIVIDER = 36;

    /**
     * The GridLayoutManager passed in gets its span lookup set here, so this adapter must be the
     * one that manager lays out.
     */
    public SearchKeywordAdapter(Context context, GridLayoutManager manager, SearchListener listener) {
        mContext = context;
        mListener = listener;
        mIsResearch = false;

        // Span size is looked up from the row's view type, so it follows the type list built by
        // refreshIndexMap.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = getItemViewType(position);
                // Gallery goods, best-seller items and gallery plus items take one span each. With
                // a two-span manager, two of them sit side by side.
                if (type == SearchKeywordAdapter.ITEMS_GALLERY
                        || type == SearchKeywordAdapter.BEST_SELLER_ITEM
                        || type == SearchKeywordAdapter.PLUS_ITEM_GALLERY) {
                    return 1;
                }

                // Every other type, including card and one-column goods, returns 2 spans.
                return 2;
            }
        });
    }

    /**
     * 아이템 보여지는 타입을 변경한다.
     * 현재는 1단 -> 2단 -> QPlay 순으로 변경한다.
     */
    public void setNextViewType() {
        // Only changes the mode. The caller has to rebuild rows and notify, as changeViewType
        // does.
        if (mCurrentListType == Searches.ListType.oneList) {
            mCurrentListType = Searches.ListType.twoList;
        } else if (mCurrentListType == Searches.ListType.twoList) {
            mCurrentListType = Searches.ListType.qPlayList;
        } else {
            mCurrentListType = Searches.ListType.oneList;
        }
    }

    /**
     * 변경된 ViewType에 의해서 노출되어야 하는 View을 갱신한다.
     */
    private void refreshIndexMap() {
        // Without result data there is nothing to lay out, and the previous type list is kept.
        if (mDataHelper == null) {
            return;
        }

        // The row list is rebuilt from empty on every call, so the order of the addViewType calls
        // below is the order on screen.
        clearViewTypeList();

        // True when a filter other than an unchanged ship-to, or the category, differs from its
        // default. It hides featured-shop and promotional rows after the first search.
        boolean isFilterChagned = mCurrentSearch.isFilterApplied(1, initiallyShipTo) ||
                mCurrentSearch.isCategoryChanged();
        // In SG and US, ship-to has its own shipping filter row, so ship-to is left out when
        // deciding whether to show the filter history tags.
        boolean isFilterHistoryShown = ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US)
                ? mCurrentSearch.isFilterAppliedWithoutShipTo(1) || mCurrentSearch.isCategoryChanged()
                : mCurrentSearch.isFilterApplied(1) || mCurrentSearch.isCategoryChanged();

        // A 44dp blank row always comes first, and EMPTY_FOOTER always comes last.
        addViewType(EMPTY_HEADER);

        // Goods branch: optional promotional rows, then filters, then the goods rows and an
        // optional load-more row.
        if (mDataHelper.hasGoodsList()) {
            // items가 있는 경우
            mIsResearch = true;

            // relative keyword
            if (mDataHelper.hasRelativeKeyword()) { // 연관검색어
                addViewType(RELATIVE_KEYWORD);
            }

            // featured shop
            if (mDataHelper.hasFeaturedShopInfo()) {
                // Featured-shop rows are allowed on the first result. On later results they show
                // only while isFilterChagned is false.
                if (isFirstAPICall == true) {
                    addViewType(FEATURED_SHOP_INFO);

                    if (mDataHelper.hasFeaturedShopGoods()) {
                        addViewType(FEATURED_SHOP_GOODS);
                    }

                    if (mDataHelper.hasFeaturedBanner()) {
                        addViewType(FEATURED_SHOP_BANNER);
                    }
                } else {
                    if (isFilterChagned == false) {
                        addViewType(FEATURED_SHOP_INFO);

                        if (mDataHelper.hasFeaturedShopGoods()) {
                            addViewType(FEATURED_SHOP_GOODS);
                        }

                        if (mDataHelper.hasFeaturedBanner()) {
                            addViewType(FEATURED_SHOP_BANNER);
                        }
                    }
                }
            }

            // filter
            addViewType(FILTER);
            // Filter rows are added in both branches, in the order filter, category, price,
            // shipping filter, history tags.
            if (mDataHelper.hasCategorySearchResult()) {
                addViewType(CATEGORY_SUB);
            }
            if (mDataHelper.hasPriceRangeInfo()) { // price filter
                addViewType(PRICE_BAR);
            }

            // Only SG and US get a shipping filter row. These are also the nations that get
            // DIVIDER instead of NATION_TAB.
            if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US)) {
                addViewType(SHIPPING_FILTER);
            }

            if (isFilterHistoryShown == true) {
                addViewType(HISTORY_TAG);
            }

            // The promotional block below is the same as the else-if block that follows. It is
            // shown on the first result, or on later results while no filter or category has
            // changed.
            if (isFirstAPICall == true) {
                if (mDataHelper.hasImageForKeywordList()) {
                    addViewType(IMAGE_FOR_KEYWORD);
                }

                if (mDataHelper.hasSearchBrandShopList()) {
                    addViewType(BRAND);
                }

                if (mDataHelper.hasPlusItemsList()) { // plus items
                    addViewType(PLUS_ITEM_TITLE);
                    // Adds one row per plus item, using the row type for the current list mode.
                    addViewType(getCurrentPlusItemType(), mDataHelper.getPlusItemSize());
                }

                if (mDataHelper.hasQspecialList()) {
                    addViewType(QSPECIAL_PLUS);
                }

                if (mDataHelper.hasShopPlusList()) {
                    addViewType(SHOP_PLUS);
                }

                if (mDataHelper.hasBannerData()) { // 배너
                    addViewType(BANNER);
                }

                // Example with the seller-shop list closed and 3 shops: title, 1 shop row, then a
                // more row, because 3 > 1. Opened with 4 shops: title, 4 rows and no more row,
                // since 4 < 10.
                if (mDataHelper.hasSellerShopList()) { // As Seller shop
                    addViewType(SELLER_SHOP_TITLE);
                    // isSellerShopOpened is set by openSellerShop. Closed shows one shop row and
                    // opened shows every shop.
                    if (mDataHelper.isSellerShopOpened) {
                        addViewType(SELLER_SHOP, mDataHelper.getSellerShopListSize());
                    } else {
                        addViewType(SELLER_SHOP);
                    }


                    // Opened with 10 or more shops, the more row stays. Its click handler in
                    // onCreateViewHolder then opens the full seller-shop web page instead.
                    if ((mDataHelper.isSellerShopOpened == true && mDataHelper.getSellerShopListSize() >= 10) ||
                            (mDataHelper.isSellerShopOpened == false && mDataHelper.getSellerShopListSize() > 1)) {
                        addViewType(SELLER_SHOP_MORE);
                    }
                }
            } else if (isFilterChagned == false) {

                // Repeats the first-call block for later results whose filters and category are
                // unchanged.
                if (mDataHelper.hasImageForKeywordList()) {
                    addViewType(IMAGE_FOR_KEYWORD);
                }

                if (mDataHelper.hasSearchBrandShopList()) {
                    addViewType(BRAND);
                }

                if (mDataHelper.hasPlusItemsList()) { // plus items
                    addViewType(PLUS_ITEM_TITLE);
                    addViewType(getCurrentPlusItemType(), mDataHelper.getPlusItemSize());
                }

                if (mDataHelper.hasQspecialList()) {
                    addViewType(QSPECIAL_PLUS);
                }

                if (mDataHelper.hasShopPlusList()) {
                    addViewType(SHOP_PLUS);
                }

                if (mDataHelper.hasBannerData()) { // 배너
                    addViewType(BANNER);
                }

                if (mDataHelper.hasSellerShopList()) { // As Seller shop
                    addViewType(SELLER_SHOP_TITLE);
                    if (mDataHelper.isSellerShopOpened) {
                        addViewType(SELLER_SHOP, mDataHelper.getSellerShopListSize());
                    } else {
                        addViewType(SELLER_SHOP);
                    }

                    if ((mDataHelper.isSellerShopOpened == true && mDataHelper.getSellerShopListSize() >= 10) ||
                            (mDataHelper.isSellerShopOpened == false && mDataHelper.getSellerShopListSize() > 1)) {
                        addViewType(SELLER_SHOP_MORE);
                    }
                }
            }

            // global tab
            // SG, US 서비스국가에선 global tab 대신 일정한 간격을 위한 DIVIDER를 보여준다
            if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US) == false) {
                addViewType(NATION_TAB);
            } else {
                addViewType(DIVIDER);
            }

            // 상품 리스트 시작 위치
            startItemPosition = getItemCount();

            // goodsList
            addViewType(getCurrentGoodsItemType(), mDataHelper.getGoodsListSize());

            // items more search button
            if (mDataHelper.isGoodsItemsFull() == false) {
                addViewType(ITEMS_MORE);
            }

        } else { // items가 없는 경우

            // relative keyword
            if (mDataHelper.hasRelativeKeyword()) { // 연관검색어
                addViewType(RELATIVE_KEYWORD);
            }

            // filter
            addViewType(FILTER);
            if (mDataHelper.hasCategorySearchResult()) {
                addViewType(CATEGORY_SUB);
            }
            if (mDataHelper.hasPriceRangeInfo()) { // price filter
                addViewType(PRICE_BAR);
            }

            if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US)) {
                addViewType(SHIPPING_FILTER);
            }

            if (isFilterHistoryShown == true) {
                addViewType(HISTORY_TAG);
            }

            // The checks go in order. If only ship-to changed, SHIPTO_NO_RESULT shows the ship-to
            // value. Otherwise a full search with no hits shows NO_RESULT with the keyword, and a
            // partial search shows ITEMS_NO_RESULT.
            if (mCurrentSearch.isOnlyShipToChanged(mContext, 1)) {
                addViewType(SHIPTO_NO_RESULT);
                // bestseller
                if (mDataHelper.hasBestSellerContents()) { // 베스트셀러
                    addViewType(BEST_SELLER_HEADER);
                    // One row per best-seller entry. Its holder receives a rank from
                    // onBindViewHolder.
                    addViewType(BEST_SELLER_ITEM, mDataHelper.getBestSellerSize());
                }
            } else if (mCurrentSearch.isPartialSearch(mContext) == false) {
                addViewType(NO_RESULT);
                // bestseller
                if (mDataHelper.hasBestSellerContents()) { // 베스트셀러
                    addViewType(BEST_SELLER_HEADER);
                    addViewType(BEST_SELLER_ITEM, mDataHelper.getBestSellerSize());
                }
            } else { // 부분 검색 결과
                addViewType(ITEMS_NO_RESULT);
                // bestseller
                if (mDataHelper.hasBestSellerContents()) { // 베스트셀러
                    addViewType(BEST_SELLER_HEADER);
                    addViewType(BEST_SELLER_ITEM, mDataHelper.getBestSellerSize());
                }
            }
        }

        // The listener is notified on every rebuild that passes the null check, after all content
        // rows and just before the footer is added.
        if (viewListener != null) {
            viewListener.onUpdate();
        }

        addViewType(EMPTY_FOOTER);
    }

    /**
     * 현재 상품 리스트 형태에 맞는 view type을 반환한다.
     * @return 현재 상품 리스트 view type
     */
    private int getCurrentGoodsItemType() {
        // Maps the list mode to the goods row type. Any mode other than twoList or qPlayList falls
        // back to ITEMS.
        if (mCurrentListType == Searches.ListType.twoList) {
            return ITEMS_GALLERY;
        } else if (mCurrentListType == Searches.ListType.qPlayList) {
            return ITEMS_CARD;
        }

        return ITEMS;
    }

    private int getCurrentPlusItemType() {
        // Mirrors getCurrentGoodsItemType for plus items, so both lists switch layout together.
        if (mCurrentListType == Searches.ListType.twoList) {
            return PLUS_ITEM_GALLERY;
        } else if (mCurrentListType == Searches.ListType.qPlayList) {
            return PLUS_ITEM_CARD;
        }

        return PLUS_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Chooses a holder by view type. A type with no branch here reaches the final return null,
        // so every type added in refreshIndexMap needs a branch.
        if (viewType == FILTER) { // filter
            return FilterViewHolder.newInstance(parent, viewType);
        } else if (viewType == RELATIVE_KEYWORD) { // relative keyword
            return RelatedKeywordHolder.newInstance(parent, viewType);
        } else if (viewType == NO_RESULT) { // no result
            // NO_RESULT and SHIPTO_NO_RESULT share a holder class but get different text: the
            // keyword for one and the ship-to value for the other.
            return NoResultHolder.newInstance(parent, viewType, mCurrentSearch.getKeyword());
        }  else if (viewType == SHIPTO_NO_RESULT) { // shipTo no result
            return NoResultHolder.newInstance(parent, viewType, mCurrentSearch.getShipTo());
        } else if (viewType == IMAGE_FOR_KEYWORD) { // image for keyword
            return ImagesForKeywordHolder.newInstance(parent, viewType, mListener);
        } else if (viewType == BRAND) { //  brand
            return BrandViewHolder.newInstance(parent, viewType);
        } else if (viewType == PLUS_ITEM) { // plus item
            return PlusItemHolder.newInstance(parent, viewType, mListener);
        } else if (viewType == PLUS_ITEM_GALLERY || viewType == PLUS_ITEM_CARD) { // plus item
            return PlusItemGalleryHolder.newInstance(parent, viewType, mListener);
        } else if (viewType == SHOP_PLUS) { // shop plus
            return ShopPlusHolder.newInstance(parent, viewType);
        } else if (viewType == QSPECIAL_PLUS) { // Q Special Plus
            return QspecialPlusHolder.newInstance(parent, viewType);
        } else if (viewType == BANNER) { // banner
            // The banner image and link URLs are passed when the holder is created, not when it is
            // bound.
            return SearchBannerViewHolder.newInstance(parent, viewType, mDataHelper.getBannerImageUrl(),
                    mDataHelper.getBannerConnectUrl());
        } else if (viewType == SELLER_SHOP) { // seller shop
            return SellerShopHolder.newInstance(parent, viewType);
        } else if (viewType == SELLER_SHOP_MORE) { // seller shop more
            // The seller-shop more row gets its own listener instead of mListener. This keeps the
            // click inside the adapter.
            return SearchMoreButtonHolder.newInstance(parent, viewType, new SearchListener() {
                @Override
                public void onMoreClick(View view, int viewType) {
                    // The first click expands the list in place. Once expanded, a click opens the
                    // seller-shop web page for the keyword.
                    if (mDataHelper.isSellerShopOpened == false) {
                        openSellerShop();
                    } else {
                        // The keyword is run through Uri.encode before it goes into the query
                        // string. This keeps spaces and reserved characters from breaking the URL.
                        String sellerShopUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() +
                                String.format("/gmkt.inc/store/storeplus.aspx?keyword=%s&from=search#anchor_detail_top", Uri.encode(mCurrentSearch.getKeyword()));
                        startWebActivity(sellerShopUrl);
                    }
                }
            });
        } else if (viewType == NATION_TAB) { // global tab
            return GlobalTabHolder.newInstance(parent, viewType, mListener);
        } else if (viewType == CATEGORY_SUB) { // category sub
            return CategoryHolder.newInstance(parent, viewType);
        } else if (viewType == PRICE_BAR) { // price bar
            return PriceFilterViewHolder.newInstance(parent, viewType);
        } else if (viewType == HISTORY_TAG) { //  history tag
            // Passes the same 1 that refreshIndexMap passes to the filter checks.
            return HistoryTagHolder.newInstance(parent, viewType, 1);
        } else if (viewType == ITEMS_NO_RESULT) { // no result
            return NoResultHolder.newInstance(parent, viewType);
        } else if (viewType == ITEMS) { // items
            return ListTypeViewHolder.newInstance(parent, viewType, mListener);
        } else if (viewType == ITEMS_GALLERY) { // gallery item
            return GalleryTypeViewHolder.newInstance(parent, viewType, mListener);
        } else if (viewType == ITEMS_CARD) { // card item
            return QplayHolder.newInstance(parent, viewType, mListener);
        } else if (viewType == PLUS_ITEM_TITLE  || viewType == SELLER_SHOP_TITLE) { // title
            return TitleHolder.newInstance(parent, viewType);
        } else if (viewType == ITEMS_MORE) { // search more button
            // The goods load-more row uses the shared mListener, unlike the seller-shop more row
            // above.
            return SearchMoreButtonHolder.newInstance(parent, viewType, mListener);
        } else if (viewType == EMPTY) { // empty view
            // Blank 60dp row. The view type is stored as the view's tag so other code can
            // recognise the row from the view alone.
            View emptyView = new View(mContext);
            emptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    AppUtils.dipToPx(mContext, 60)));
            // tag에 type value를 저장한다.
            emptyView.setTag(viewType);

            return new ViewHolder(emptyView);
        } else if (viewType == BEST_SELLER_HEADER) { // best seller title
            return BestSellerHeaderViewHolder.newInstance(parent, viewType);
        } else if (viewType == BEST_SELLER_ITEM) { // best seller item
            // Best-seller, divider and shipping-filter rows inflate their layouts here with
            // attachToRoot false, so RecyclerView adds the view itself.
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_bestseller, parent, false);
            // tag에 type value를 저장한다.
            view.setTag(viewType);

            return new BestSellerItemViewHolder(view, viewType);
        } else if (viewType == DIVIDER) {
            View divider = LayoutInflater.from(mContext).inflate(R.layout.view_search_divider, parent, false);
            // tag에 type value를 저장한다.
            divider.setTag(viewType);
            return new SearchDividerViewHolder(divider);
        } else if (viewType == EMPTY_HEADER || viewType == EMPTY_FOOTER) { // empty view
            // Header and footer spacers are 44dp blank views.
            View emptyView = new View(mContext);
            emptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    AppUtils.dipToPx(mContext, 44)));
            // tag에 type value를 저장한다.
            emptyView.setTag(viewType);

            return new ViewHolder(emptyView);
        } else if (viewType == FEATURED_SHOP_INFO) {
            return FeaturedShopInfoViewHolder.newInstance(parent, viewType);
        } else if (viewType == FEATURED_SHOP_GOODS) {
            return FeaturedShopGoodsViewHolder.newInstance(parent, viewType);
        } else if (viewType == FEATURED_SHOP_BANNER) {
            return FeaturedShopBannerViewHolder.newInstance(parent, viewType);
        } else if (viewType == SHIPPING_FILTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_shipping_filter, parent, false);
            ShippingFilterViewHolder holder = new ShippingFilterViewHolder(view);
            // The listener is attached only if setViewListener was called before this row was
            // created.
            if (viewListener != null) {
                holder.setViewListener(viewListener);
            }
            return holder;
        }

        // Reached only for a type with no branch above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every branch dispatches on the holder's view type, and each cast below relies on
        // onCreateViewHolder having built the matching class for that type.
        int type = holder.getItemViewType();

        if (type == RELATIVE_KEYWORD) {
            RelatedKeywordHolder relatedKeywordHolder = (RelatedKeywordHolder) holder;
            List<String> keywordList = mDataHelper.getRelatedKeywordList();
            // A missing or empty keyword list leaves the holder unbound.
            if (keywordList != null && keywordList.size() > 0) { // 연관 검색어
                relatedKeywordHolder.bindData(keywordList);
            }
        } else if (holder.getItemViewType() == QSPECIAL_PLUS) { // Q 스페셜 플러스
            if (mDataHelper.hasQspecialList()) { // 큐스페셜 플러스
                ((QspecialPlusHolder) holder).bindData(mDataHelper.getQspecialPlusList());
            }
        } else if (holder.getItemViewType() == IMAGE_FOR_KEYWORD) { // image for keyword
            ((ImagesForKeywordHolder) holder).bindData(mDataHelper.getImageForKeywordList(), mCurrentSearch.getKeyword());
        } else if (holder.getItemViewType() == PLUS_ITEM_TITLE) {
            ((TitleHolder) holder).bindData(R.string.plus_items);
        } else if (holder.getItemViewType() == BRAND) { // brand
            ((BrandViewHolder) holder).bindData(mDataHelper.getSearchBrandShopList());
        } else if (holder.getItemViewType() == PLUS_ITEM) { // plus item
                if (mDataHelper.hasPlusItemsList()) {
                    // Plus-item rows are contiguous, so position minus the first plus-item
                    // position is the item index. Example: first plus row at 5 and position 7
                    // gives item 2.
                    int offset = getIndexOfType(PLUS_ITEM);
                    int plusItemPosition = position - offset;
                    ((PlusItemHolder) holder).bindData(mDataHelper.getPlusItem(plusItemPosition),
                            mCurrentSearch.getGlobalYN(), mDataHelper.getLastDeliveryNationCode(), mCurrentSearch.getShipTo());
                }
        } else if (holder.getItemViewType() == PLUS_ITEM_GALLERY || holder.getItemViewType() == PLUS_ITEM_CARD) { // plus item
            if (mDataHelper.hasPlusItemsList()) {
                int curType = holder.getItemViewType();
                // Gallery and card plus items share this branch. The offset uses the holder's own
                // type, so it stays correct in either mode.
                int offset = getIndexOfType(curType);
                int plusItemPosition = position - offset;
                ((PlusItemGalleryHolder) holder).bindData(mDataHelper.getPlusItem(plusItemPosition),
                        mCurrentSearch.getGlobalYN(), curType);
            }
        } else if (holder.getItemViewType() == SHOP_PLUS) { // shop plus
            if (mDataHelper.hasShopPlusList()) { // Shop Plus
                ((ShopPlusHolder) holder).bindData(mDataHelper.getShopPlusList());
            }
        } else if (holder.getItemViewType() == SELLER_SHOP_TITLE) { // AS Seller title
            ((TitleHolder) holder).bindData(R.string.seller_shop, mDataHelper.getSellerShopTotalCount(), true);
        } else if (holder.getItemViewType() == SELLER_SHOP) { // Bind Data
            if (mDataHelper.hasSellerShopList()) {
                SellerShopHolder sellerShopHolder = (SellerShopHolder) holder;
                int offset = getIndexOfType(SELLER_SHOP);
                // Same offset method for seller-shop rows. When the list is closed only one row
                // exists, so the index is always 0.
                sellerShopHolder.bindData(mDataHelper.getSellerShopItem(position - offset));
            }
        } else if (holder.getItemViewType() == SELLER_SHOP_MORE) { // more
            int sellerShopItemSize = mDataHelper.getSellerShopListSize();
            boolean isShowButton = true;

            // With at most one shop, the more button is hidden even though the row exists.
            if (sellerShopItemSize <= 1) {
                isShowButton = false;
            }

            ((SearchMoreButtonHolder) holder).bindData(isShowButton, mDataHelper.isSellerShopOpened);
        } else if (holder.getItemViewType() == NATION_TAB) { // global tab
            ((GlobalTabHolder) holder).bindData(mDataHelper.getShippingList(), mCurrentSearch.getFilterDelivery(),
                    mDataHelper.getPageInfo().getAllItemCount());
        } else if (holder.getItemViewType() == CATEGORY_SUB) { // category sub
            if (mDataHelper.hasCategorySearchResult()) {
                ((CategoryHolder) holder).sortCategoryResult(mDataHelper.getCategorySearchResult(), mCurrentSearch.getGdscCode());
            }
        } else if (holder.getItemViewType() == PRICE_BAR) { // price filter
            PriceFilterViewHolder priceFilterHolder = (PriceFilterViewHolder) holder;
            if (mDataHelper.hasPriceRangeInfo()) {
                priceFilterHolder.setPriceRange(mDataHelper.getPriceRangeInfoList(),
                        mCurrentSearch.getMinPrice(), mCurrentSearch.getMaxPrice());
            }
        } else if (holder.getItemViewType() == HISTORY_TAG) { // history tag
            ((HistoryTagHolder)holder).bindData(mCurrentSearch);
        } else if (holder.getItemViewType() == ITEMS) { // items
            if (mDataHelper.hasGoodsList()) {
                String nationCode = mDataHelper.getLastDeliveryNationCode();
                // Position minus the first goods row gives the index into the loaded goods list.
                // The raw adapter position is also passed to the holder.
                int offset = getIndexOfType(ITEMS);
                int listIndex = position - offset;
                ((ListTypeViewHolder) holder).bindData(position, mDataHelper.getGoodsItem(listIndex), nationCode,
                        mCurrentSearch.getGlobalYN(), mCurrentSearch.getShipTo());
            }
        } else if (holder.getItemViewType() == ITEMS_GALLERY) { // gallery
            if (mDataHelper.hasGoodsList()) {
                String nationCode = mDataHelper.getLastDeliveryNationCode();
                int offset = getIndexOfType(ITEMS_GALLERY);
                int listIndex = position - offset;
                ((GalleryTypeViewHolder) holder).bindData(mDataHelper.getGoodsItem(listIndex), nationCode,
                        mCurrentSearch.getGlobalYN(), holder.getAdapterPosition(), mCurrentSearch.getShipTo());
            }
        } else if (holder.getItemViewType() == ITEMS_CARD) { // card
            if (mDataHelper.hasGoodsList()) {
                String nationCode = mDataHelper.getLastDeliveryNationCode();
                int offset = getIndexOfType(ITEMS_CARD);
                int listIndex = position - offset;
                SytadorSearchAPIResult data = mDataHelper.getGoodsItem(listIndex);
                ((QplayHolder) holder).bindData(position, data, nationCode, mCurrentSearch.getGlobalYN(), mCurrentSearch.getShipTo());
            }
        } else if (holder.getItemViewType() == ITEMS_MORE) { // items more
            SearchMoreButtonHolder moreButtonHolder = (SearchMoreButtonHolder) holder;
            boolean isShowButton = true;
            int listSize = mDataHelper.getGoodsListSize();
            // The button shows only while the server total exceeds the loaded count. Example:
            // total 120 with 60 loaded shows it, and total 60 with 60 loaded hides it.
            if (mDataHelper.getGoodsItemTotalCount() <= listSize) {
                isShowButton = false;
            }
            moreButtonHolder.bindData(isShowButton, false);
            // Called each time this row is bound, so reaching the row while scrolling triggers the
            // holder's load action.
            moreButtonHolder.loadMoreItems();
        } else if (holder.getItemViewType() == BEST_SELLER_ITEM) { // BestSellerItem
            BestSellerItemViewHolder bestSellerItemViewHolder = (BestSellerItemViewHolder) holder;
            int offset = getIndexOfType(BEST_SELLER_ITEM);
            int itemIndex = position - offset;

            // The display rank is one-based. Example: the third best-seller row has index 2 and is
            // shown as rank 3.
            bestSellerItemViewHolder.bindData(mDataHelper.getBestSellerItem(itemIndex), itemIndex + 1);
        } else if (holder.getItemViewType() == FILTER) { // filter
            // Filter state comes from mCurrentSearch, so rebinding after a search change redraws
            // the filter row.
            refreshFilterView((FilterViewHolder) holder);
        } else if (holder.getItemViewType() == FEATURED_SHOP_INFO) {
            FeaturedShopInfoViewHolder featuredShopItemViewHolder = (FeaturedShopInfoViewHolder) holder;

            // The three featured-shop rows all read the same featured-shop info object.
            featuredShopItemViewHolder.bindData(mDataHelper.getFeaturedShopInfo());
        } else if (holder.getItemViewType() == FEATURED_SHOP_GOODS) {
            FeaturedShopGoodsViewHolder featuredShopGoodsViewHolder = (FeaturedShopGoodsViewHolder) holder;

            featuredShopGoodsViewHolder.bindData(mDataHelper.getFeaturedShopInfo());
        } else if (holder.getItemViewType() == FEATURED_SHOP_BANNER) {
            FeaturedShopBannerViewHolder featuredShopBannerViewHolder = (FeaturedShopBannerViewHolder) holder;

            featuredShopBannerViewHolder.bindData(mDataHelper.getFeaturedShopInfo());
        } else if (holder.getItemViewType() == SHIPPING_FILTER) {
            ShippingFilterViewHolder shippingFilterViewHolder = (ShippingFilterViewHolder) holder;

            // Looks up ship-from and ship-to entries by the nation codes stored in the current
            // search.
            shippingFilterViewHolder.bind(mDataHelper.getShipFromItem(mCurrentSearch.getShipFromNationCode()),
                    mDataHelper.getShipToItem(mCurrentSearch.getShipTo()));
        }
    }

    private void refreshFilterView(FilterViewHolder holder) {
        // The last argument tells the filter row whether category results exist, which keeps it in
        // step with the CATEGORY_SUB row.
        holder.bindData(mCurrentSearch.getFilerViewStateData(mContext), false, mDataHelper.hasCategorySearchResult());
    }

    /**
     * Must be set before results arrive to affect isFilterChagned in refreshIndexMap.
     */
    public void setInitiallyShipTo(String shipTo) {
        initiallyShipTo = shipTo;
    }

    private void openSellerShop() {
        // The flag lives on the data helper, so changeItems, which creates a new helper, decides
        // its state for the next result.
        mDataHelper.isSellerShopOpened = true;

        refreshIndexMap();

        // Refreshes the whole list, since seller shop rows were inserted and the more row may
        // have been removed.
        notifyDataSetChanged();
    }

    /**
     * Cycles the mode, records it in the search info, rebuilds the rows, then redraws only if
     * goods rows of the new type exist. getIndexOfType returns -1 when there are none.
     */
    public void changeViewType() {
        setNextViewType();
        mCurrentSearch.setItemViewType(getCurrentItemViewType());
        refreshIndexMap();

        if (getIndexOfType(getCurrentGoodsItemType()) != -1) {
            notifyDataSetChanged();
        }
    }

    /**
     * 추가로 받아온 상품 리스트를 기존 리스트에 붙이고 상품 뷰를 갱신한다.
     * @param result 추가 검색 결과
     */
    public void addMoreItems(SearchResultData result) {
        // Nothing changes for a null result or a result without a goods list.
        if (null == result || null == result.getGoodsList()) {
            //보낼게 없으니
            return;
        }

        // 기존 리스트를 지우지않고 새로 받아온 것만 넣어줌
        mDataHelper.addMoreGoodsList(result.getGoodsList());
        // 페이징 정보 넣어주기
        mDataHelper.setPageInfo(result.getPageInfo());

        // 뷰 타입 목록 갱신
        refreshIndexMap();

        // 아이템 갯수가 변경되었으므로 전체 뷰를 갱신한다
        notifyDataSetChanged();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Reacts only to SearchTotalDataHelper notifications whose argument is a BestSeller10. It
        // relies on changeItems having already created mDataHelper.
        if (o instanceof SearchTotalDataHelper) {
            if (arg instanceof BestSeller10 && arg != null) {
                mDataHelper.setBestSeller10List((BestSeller10)arg);

                refreshIndexMap();
                notifyDataSetChanged();
            }
        }
    }

    public void changeItems(SearchResultData resultData, SearchInfo currentSearch) {
        // Each new result replaces the helper entirely, so state held on it, such as whether the
        // seller-shop list is open, does not carry over from the previous helper.
        mDataHelper = new AdapterDataHelper(resultData);
        // mCurrentSearch is still null only on the first call. The check must run before the
        // assignment below, or the flag would clear on the first call.
        if (mCurrentSearch != null) {
            isFirstAPICall = false;
        }

        mCurrentSearch = currentSearch;
        // Copies the adapter's current list mode into the new search info, so a mode picked
        // earlier carries over to new searches.
        mCurrentSearch.setItemViewType(getCurrentItemViewType());

        refreshIndexMap();
        notifyDataSetChanged();
    }

    private void startWebActivity(String url) {
        AppUtils.startActivityWithUrl(mContext, url);
    }

    public Searches.ListType getCurrentItemViewType() {
        return mCurrentListType;
    }

    public int getItemStartPosition() {
        // In SG and US there is no nation tab, so the captured first-goods position is returned.
        // Elsewhere it returns the nation tab's position, which can be -1 when there is no tab.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US)) {
            return startItemPosition;
        }

        return getIndexOfType(NATION_TAB);
    }

    public boolean isLastItem() {
        // True when the last rebuild added no load-more row, because the goods list was full or
        // there were no goods.
        return !hasIndexType(ITEMS_MORE);
    }

    public String getFirstItemImageUrl() {
        // Returns an empty string when there is no data, no goods, or a null first item.
        if (mDataHelper != null && mDataHelper.hasGoodsList() && mDataHelper.getGoodsItem(0) != null) {
            return mDataHelper.getGoodsItem(0).getmSImageUrl();
        }

        return "";
    }

    /**
     * Affects shipping-filter holders created afterwards and the onUpdate call at the end of later
     * rebuilds.
     */
    public void setViewListener(ShipToToolTipView.ViewListener viewListener) {
        this.viewListener = viewListener;
    }
}
