/*
 * Builds and fills the rows of a category search screen in a grid RecyclerView, as one adapter
 * that mixes many row kinds. Each time new data arrives, refreshIndexMap rebuilds an ordered list
 * of view types through the base adapter. That list covers a top spacer, the category header,
 * optional sub-category and top-content rows, then either the goods list with its filter rows or
 * the image-search result list, and finally store rows and a bottom spacer. The inner
 * AdapterDataHelper holds all fetched data; goods and image items pile up across pages until
 * reset. Binding turns an adapter position into an item index by subtracting the first position of
 * that row's type.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.CategoryClassification;
import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.CategoryImageResultInfo;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.ImageClassfication;
import net.sytador.common.jsonentity.QstorePlusDataList;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.contentsview.CategoryQSpecialBannerSlide;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.keyword.holder.BestSellerHeaderViewHolder;
import net.sytador.common.shopping.search.keyword.holder.BestSellerItemViewHolder;
import net.sytador.common.shopping.search.keyword.holder.FilterViewHolder;
import net.sytador.common.shopping.search.keyword.holder.GalleryTypeViewHolder;
import net.sytador.common.shopping.search.keyword.holder.HistoryTagHolder;
import net.sytador.common.shopping.search.keyword.holder.NoResultHolder;
import net.sytador.common.shopping.search.keyword.holder.PriceFilterViewHolder;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;
import net.sytador.common.shopping.search.searchholders.CategoryClassificationViewHolder;
import net.sytador.common.shopping.search.searchholders.ImageResultClassHeaderViewHolder;
import net.sytador.common.shopping.search.searchholders.ImageResultClassListViewHolder;
import net.sytador.common.shopping.search.searchholders.ImageResultNoItemViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchBrandViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchHistoryViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchImageClassHeaderViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchImageClassViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchItemListTypeViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchMoreButtonViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchPlusItemViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchQPlayListTypeViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchQspecialViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchQstorPlusViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchSubViewHolder;
import net.sytador.common.shopping.search.searchholders.ShippingFilterViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.VariousViewRecyclerViewAdapter;
import net.sytador.common.views.QplaySearchView;
import net.sytador.common.views.ShipToToolTipView;
import net.sytador.common.views.search.CategorySubView;
import net.sytador.common.views.search.PlusItemView;
import net.sytador.common.views.search.SearchHistoryView;

/**
 * Row kinds are chosen by the int constants below; their numeric order is not the display order,
 * which refreshIndexMap alone decides. onCreateViewHolder and onBindViewHolder must handle each
 * constant that refreshIndexMap adds.
 */
public class SearchCategoryAdapter extends VariousViewRecyclerViewAdapter {
    private final int HEADER_VIEW = 0;  //sub category Header
    private final int SUB_CATEGORY_VIEW = 1;    //sub category
    public final int PLUS_ITEM_VIEW = 2;
    private final int THEME_VIEW = 3;
    private final int BRAND_VIEW = 4;
    private final int IMAGE_CLASS_HEADER_VIEW = 5;
    private final int IMAGE_CLASS_RECYCLER_VIEW = 6;

    public static final int ITEMS = 8;
    public static final int ITEMS_GALLERY = 9;
    public static final int ITEMS_CARD = 10;
    private final int HISTORY_TAG = 7;
    public final int LIST_MORE_VIEW = 11;

    private final int QSTORE_PLUS_VIEW = 12;
    public final int IMAGE_CLASS_RESULT_HEADER = 13;
    private final int IMAGE_CLASS_RESULT_LIST_VIEW = 14;
    private final int IMAGE_CLASS_RESULT_NO_ITEM_VIEW = 15;
    public static final int FILTER = 16;
    public static final int PRICE_BAR = 17;
    private final int BEST_SELLER_HEADER = 18;
    public static final int BEST_SELLER_ITEM = 19;
    private final int NO_RESULT = 20;
    private final int EMPTY_HEADER = 21; //toolBar by pass
    private final int EMPTY_FOOTER = 22;
    private final int CATEGORY_CLASS_ITEM_VIEW = 23; //category class list
    private final int SHIPPING_FILTER = 24;

    /**
     * Used for inflating and building views; the header row's up-category click casts it to
     * Searches, so it must be that activity.
     */
    private Context mContext;
    /**
     * Handed to each image-class holder when it is created, so it must be set before that row is
     * first built.
     */
    private ImageClassRecyclerAdapter.ItemListChangeListener listChangeListener;

    /**
     * The header holder created last; getTitleString and refreshTitleView go through it, so both
     * depend on a header row having been created.
     */
    private SearchHistoryViewHolder mTitleholder;
    /**
     * Kept so that a tab click in the image-class header (see mListener) can switch the images
     * shown in this separate row.
     */
    private SearchImageClassViewHolder mImageClassHolder;
    /**
     * Current query state (filters, ship-to, category, price range). refreshIndexMap calls it
     * without a null check whenever the goods-list mode is on, so it must be set before any
     * contents arrive.
     */
    private SearchInfo mCurrentSearch;

    /**
     * mainContents : refresh / goodsItem : add / clear
     */
    private AdapterDataHelper mDataHelper;
    /**
     * Set to true the first time goods are present and not set back to false in this class, so
     * later empty results still show the filter rows.
     */
    private boolean mIsFilterApplied;

    /**
     * True shows the goods list with filter rows; false shows the image-search result list
     * instead.
     */
    private boolean listItemTypeDefault = true;
    /**
     * Picks the goods row type: oneList → ITEMS, twoList → ITEMS_GALLERY, any other (such as
     * qPlayList) → ITEMS_CARD.
     */
    private Searches.ListType mCurrentListType = Searches.ListType.twoList;
    /**
     * While true, the top-content rows (plus items, theme, image classes) are shown even with
     * filters applied. The helper clears it when a second main result replaces an earlier one.
     */
    private boolean isFirstAPICall = true;
    /**
     * When true, setSearchItems7Contents skips refreshing the sub-category row.
     */
    private boolean refreshFlag = false;

    /**
     * Passed to the sub-category holder on each bind.
     */
    private String mGdscCode;
    /**
     * Tab and item selection for the image-class rows, stored by setSelectedPosition and applied
     * on the next bind of those rows.
     */
    private int imageSelectedTab;
    private int imageSelectedPosition;

    /**
     * Ship-to value the search started with; the top contents stay visible after the first call
     * only while isFilterApplied(0, initiallyShipTo) reports no filter against it.
     */
    private String initiallyShipTo;

    /**
     * The span lookup is installed on the given manager, so the manager and this adapter must be
     * used together.
     */
    public SearchCategoryAdapter(Context context, GridLayoutManager manager, SearchListener searchListener) {
        mContext = context;
        mDataHelper = new AdapterDataHelper();
        mIsFilterApplied = false;
        mSearchListener = searchListener;

        // Image results take 2 spans, gallery goods and best-seller items 3, and every other row
        // 6. On a six-span grid that puts three image results or two gallery cells in a row, while
        // all other rows span the full width.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = getItemViewType(position);
                if (viewType == IMAGE_CLASS_RESULT_LIST_VIEW) {
                    return 2;
                } else if (viewType == ITEMS_GALLERY || viewType == BEST_SELLER_ITEM) {
                    return 3;
                } else {
                    return 6;
                }
            }
        });
    }

    /**
     * Receives keyword searches from the header and is handed to goods and more-button holders
     * when they are created.
     */
    private SearchListener mSearchListener;

    /**
     * Rebuilds the whole row layout from the helper's data, then tells the view listener and
     * notifies a full data change. The helper calls this after each data update. Item rows are
     * added as one contiguous run, so the bind code can find an item by subtracting the run's
     * first position.
     */
    private void refreshIndexMap() {
        if (mDataHelper != null) {
            clearViewTypeList();
            // A 44dp spacer always comes first, followed by the category header, so those two
            // always take positions 0 and 1.
            addViewType(EMPTY_HEADER);
            addViewType(HEADER_VIEW);
            if (mDataHelper.hasCategoryContents()) {
                addViewType(SUB_CATEGORY_VIEW);
            }
            // Top contents show on the first call. After that they show only while no filter is
            // applied relative to the initial ship-to, so narrowing a search hides them.
            if (isFirstAPICall) {
                if (mDataHelper.hasPlusItemContents()) {
                    addViewType(PLUS_ITEM_VIEW);
                }
                if (mDataHelper.hasThemeContents()) {
                    addViewType(THEME_VIEW);
                }
                if (mDataHelper.hasImageClassContents()) {
                    // The image-class header and its recycler row always come as a pair; mListener
                    // links them.
                    addViewType(IMAGE_CLASS_HEADER_VIEW);
                    addViewType(IMAGE_CLASS_RECYCLER_VIEW);
                }
            } else if (!mCurrentSearch.isFilterApplied(0, initiallyShipTo)) {
                if (mDataHelper.hasPlusItemContents()) {
                    addViewType(PLUS_ITEM_VIEW);
                }
                if (mDataHelper.hasThemeContents()) {
                    addViewType(THEME_VIEW);
                }
                if (mDataHelper.hasImageClassContents()) {
                    addViewType(IMAGE_CLASS_HEADER_VIEW);
                    addViewType(IMAGE_CLASS_RECYCLER_VIEW);
                }
            }

            // In SG or US the shipping filter has its own row, so the history tag row there
            // ignores ship-to. Elsewhere any applied filter counts.
            if (listItemTypeDefault) {
                boolean isFilterExceptShipTo;
                if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US)) {
                    isFilterExceptShipTo = mCurrentSearch.isFilterAppliedWithoutShipTo(0);
                } else {
                    isFilterExceptShipTo = mCurrentSearch.isFilterApplied(0);
                }

                // With goods present the layout is: filter bar, then the class list or else the
                // brand row, then the price bar, an optional shipping filter and history tags, one
                // row per goods item, and a more button while the server total exceeds the loaded
                // count.
                if (mDataHelper.hasGoodsListContents()) {
                    mIsFilterApplied = true;
                    addViewType(FILTER);
                    if (mDataHelper.hasCategoryClassContents()) {
                        addViewType(CATEGORY_CLASS_ITEM_VIEW);
                    } else if (mDataHelper.hasBrandContents()) {
                        addViewType(BRAND_VIEW);
                    }
                    addViewType(PRICE_BAR);
                    if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US)) {
                        addViewType(SHIPPING_FILTER);
                    }
                    if (isFilterExceptShipTo) {
                        addViewType(HISTORY_TAG);
                    }
                    // Adds one row per loaded item of the current display type. For example, 40
                    // loaded items in twoList mode add 40 ITEMS_GALLERY rows.
                    addViewType(getDisplayItemViewType(), mDataHelper.getGoodsItemListSize());
                    if (mDataHelper.hasMoreItems()) {
                        addViewType(LIST_MORE_VIEW);
                    }
                } else {
                    // With no goods, the filter rows stay only if goods were shown before. That
                    // lets the user loosen the filters that emptied the list.
                    if (mIsFilterApplied) {
                        addViewType(FILTER);
                        if (mDataHelper.hasCategoryClassContents()) {
                            addViewType(CATEGORY_CLASS_ITEM_VIEW);
                        } else if (mDataHelper.hasBrandContents()) {
                            addViewType(BRAND_VIEW);
                        }
                        addViewType(PRICE_BAR);
                        if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US)) {
                            addViewType(SHIPPING_FILTER);
                        }
                        if (isFilterExceptShipTo) {
                            addViewType(HISTORY_TAG);
                        }
                    }
                    // NO_RESULT only appears once a main result has actually been received, so
                    // nothing says "no result" before the first response.
                    if (mDataHelper.isContentsBinded) {
                        addViewType(NO_RESULT);
                    }
                    // The best-seller list is added only on the empty-goods path, as fill for an
                    // empty result.
                    if (mDataHelper.hasBestSellerContents()) {
                        addViewType(BEST_SELLER_HEADER);
                        addViewType(BEST_SELLER_ITEM, mDataHelper.getBestSellerSize());
                    }
                }
            } else {
                // Image mode always shows the result header. It is followed either by the image
                // rows and an optional more button, or by a single no-item row.
                if (mDataHelper.hasImageListContents()) {
                    addViewType(IMAGE_CLASS_RESULT_HEADER);
                    addViewType(IMAGE_CLASS_RESULT_LIST_VIEW, mDataHelper.getImageItemListSize());
                    if (mDataHelper.hasMoreImageItems()) {
                        addViewType(LIST_MORE_VIEW);
                    }
                } else {
                    addViewType(IMAGE_CLASS_RESULT_HEADER);
                    addViewType(IMAGE_CLASS_RESULT_NO_ITEM_VIEW);
                }
            }

            if (mDataHelper.hasStorePlusContents()) {
                addViewType(QSTORE_PLUS_VIEW);
            }
            addViewType(EMPTY_FOOTER);
            // The listener hears of each rebuild before the change is announced.
            if (viewListener != null) {
                viewListener.onUpdate();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Maps the current list type to the goods row type. The span lookup and the bind code both
     * rely on this same mapping.
     */
    public int getDisplayItemViewType() {
        if (mCurrentListType == Searches.ListType.oneList) {
            return ITEMS;
        } else if (mCurrentListType == Searches.ListType.twoList) {
            return ITEMS_GALLERY;
        } else {
            return ITEMS_CARD;
        }
    }

    /**
     * Only stores the list; the rows appear at the next refreshIndexMap, which any later content
     * update triggers.
     */
    public void setBestSellerContents(ArrayList<SytadorSearchAPIResult> list) {
        if (mDataHelper != null) {
            mDataHelper.setmBestSellerContents(list);
        }
    }

    private int getCurrentGoodsItemType() {
        if (mCurrentListType == Searches.ListType.twoList) {
            return ITEMS_GALLERY;
        } else if (mCurrentListType == Searches.ListType.qPlayList) {
            return ITEMS_CARD;
        } else {
            return ITEMS;
        }
    }

    /**
     * Returns the position that getIndexOfType reports for the brand row.
     */
    public int getItemStartPosition() {
        return getIndexOfType(BRAND_VIEW);
    }

    /**
     * Returns the small image URL of the first loaded goods item, or an empty string when no goods
     * are loaded.
     */
    public String getFirstItemImageUrl() {
        if (mDataHelper != null && mDataHelper.hasGoodsListContents()
                && mDataHelper.getGoodsItem(0) != null) {
            return mDataHelper.getGoodsItem(0).getmSImageUrl();
        }
        return "";
    }

    public void setCurrentSearch(SearchInfo currentSearch) {
        mCurrentSearch = currentSearch;
    }

    public void setItemChangeListener(ImageClassRecyclerAdapter.ItemListChangeListener listener) {
        this.listChangeListener = listener;
    }

    /**
     * The helper already rebuilds and notifies; the extra full notify here is a second refresh of
     * the same data.
     */
    public void setSearchItemsFilterContents(SearchResultData searchResultData) {
        if (mDataHelper != null) {
            mDataHelper.setSearchItems9Contents(searchResultData);
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the result (which rebuilds the rows), then asks for the store-plus row and, unless
     * refreshFlag is set, the sub-category row to be redrawn. The code is recorded first so that
     * the sub-category bind sees it.
     */
    public void setSearchItems7Contents(String gdscCode, SearchResultData searchResultData) {
        if (mDataHelper != null) {
            mGdscCode = gdscCode;
            mDataHelper.setSearchItems9Contents(searchResultData);
            notifyItemChanged(getIndexOfType(QSTORE_PLUS_VIEW));
            if (!refreshFlag) {
                notifyItemChanged(getIndexOfType(SUB_CATEGORY_VIEW));
            }
        }
    }

    /**
     * Replaces the top contents and rebuilds, then redraws the rows fed by them. There is no null
     * check on the helper here, unlike the other setters.
     */
    public void setTopCategoryContents(CategoryTopContents topCategoryContents) {
        mDataHelper.addTopCategoryContents(topCategoryContents);
        notifyItemChanged(getIndexOfType(PLUS_ITEM_VIEW));
        notifyItemChanged(getIndexOfType(THEME_VIEW));
        notifyItemChanged(getIndexOfType(BRAND_VIEW));
        notifyItemChanged(getIndexOfType(IMAGE_CLASS_HEADER_VIEW));
    }

    /**
     * Returns an empty string until a header holder exists.
     */
    public String getTitleString() {
        if (mTitleholder != null)
            return mTitleholder.getTitleString();
        return "";
    }

    /**
     * Only the row rebuild happens here; neither argument is stored by the helper.
     */
    public void setGroupCategory4Contents(GroupDataList groupDataList, String categoryCode) {
        if (mDataHelper != null) {
            mDataHelper.setGroupCategory4Contents(groupDataList);
        }
    }

    /**
     * The first new row is computed before appending. For example, if goods rows start at 7 and 20
     * items are loaded, position is 27, and a page of 20 more marks rows 27 to 46 as changed. The
     * result and its goods list must be non-null, since its size is read after the append.
     */
    public void setSearchItems7MoreContents(SearchResultData searchResultData) {
        if (mDataHelper != null) {
            int position = getIndexOfType(getDisplayItemViewType()) + mDataHelper.getGoodsItemListSize();
            mDataHelper.setSearchItems9Contents(searchResultData);
            notifyItemRangeChanged(position, searchResultData.getGoodsList().size());
        }
    }

    /**
     * Switches to image mode before storing, so the rebuild that the helper triggers already lays
     * out image rows.
     */
    public void setCategoryImageSearchAllContents(CategoryImageResult categoryImageResult) {
        listItemTypeDefault = false;
        mDataHelper.setCategoryImageSearchAllContents(categoryImageResult);
        notifyDataSetChanged();
    }

    /**
     * Empty or null pages are ignored. Otherwise it works like setSearchItems7MoreContents: 30
     * loaded image rows starting at 5 mean new rows begin at 35. getImageResult must be non-null
     * when the result is.
     */
    public void setCategoryImageSearchAllMoreContents(CategoryImageResult categoryImageResult) {
        if (categoryImageResult != null && categoryImageResult.getImageResult().size() > 0) {
            int position = getIndexOfType(IMAGE_CLASS_RESULT_LIST_VIEW) + mDataHelper.getImageItemListSize();
            mDataHelper.setCategoryImageSearchAllContents(categoryImageResult);
            notifyItemRangeChanged(position, categoryImageResult.getImageResult().size());
        }
    }

    /**
     * These two switch between the goods list and the image result list; stored data is kept, only
     * the layout is rebuilt.
     */
    public void setDefaultItemListContents() {
        listItemTypeDefault = true;
        refreshIndexMap();
    }

    public void setPreImageItemListContents() {
        listItemTypeDefault = false;
        refreshIndexMap();
    }

    public void setInitiallyShipTo(String initiallyShipTo) {
        this.initiallyShipTo = initiallyShipTo;
    }

    /**
     * Builds the holder for each row kind. Some branches return at once and others assign holder.
     * A type that no branch handles returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == HEADER_VIEW) {
            // The header's view is subclassed inline so that its clicks reach the activity and the
            // listener.
            mTitleholder = new SearchHistoryViewHolder(new SearchHistoryView(mContext) {
                @Override
                public void onClickUpCategory() {
                    ((Searches) SearchCategoryAdapter.this.mContext).moveUpCategory();
                }

                // A null or empty keyword becomes "", and any other keyword is trimmed. It is
                // stored as the refine keyword before the search is started, so the search reads
                // the new value. Nothing happens while no search is set.
                @Override
                public void onCategoryKeyword(String keyword) {
                    if (mCurrentSearch != null) {
                        if (!TextUtils.isEmpty(keyword)) {
                            keyword = keyword.trim();
                        } else {
                            keyword = "";
                        }

                        mCurrentSearch.setRefineKeyword(keyword);
                        mSearchListener.onSearchKeyword(keyword);
                    }
                }
            });
            holder = mTitleholder;
            // Names are filled at creation too, because the header's bind path writes through
            // mTitleholder rather than the bound holder.
            if (mCurrentSearch != null) {
                mTitleholder.setNames(mCurrentSearch.getCategoryCode(), mCurrentSearch.getCategoryName());
            }
        } else if (viewType == SUB_CATEGORY_VIEW) {
            holder = new SearchSubViewHolder(new CategorySubView(mContext));
        } else if (viewType == PLUS_ITEM_VIEW) {
            holder = new SearchPlusItemViewHolder(new PlusItemView(mContext));
        } else if (viewType == THEME_VIEW) {
            holder = new SearchQspecialViewHolder(new CategoryQSpecialBannerSlide(mContext));
        } else if (viewType == BRAND_VIEW) {
            View view = getInflatedView(R.layout.view_brand_keyword, parent);
            holder = new SearchBrandViewHolder(view);
        } else if (viewType == IMAGE_CLASS_HEADER_VIEW) {
            View view = getInflatedView(R.layout.category_image_classification_header, parent);
            holder = new SearchImageClassHeaderViewHolder(view);
        } else if (viewType == IMAGE_CLASS_RECYCLER_VIEW) {
            View view = getInflatedView(R.layout.category_image_classification, parent);
            // Kept in a field for mListener. The change listener must already be set, since it is
            // copied in only here.
            mImageClassHolder = new SearchImageClassViewHolder(view);
            mImageClassHolder.setItemListChangeListener(listChangeListener);
            return mImageClassHolder;
        } else if (viewType == FILTER) {
            return FilterViewHolder.newInstance(parent, viewType);
        } else if (viewType == CATEGORY_CLASS_ITEM_VIEW) {
            View view = getInflatedView(R.layout.category_classification_view, parent);
            holder = new CategoryClassificationViewHolder(view);
        } else if (viewType == ITEMS) {
            holder = new SearchItemListTypeViewHolder(getInflatedView(R.layout.search_item_list, parent), viewType, mSearchListener);
        } else if (viewType == ITEMS_GALLERY) {
            return GalleryTypeViewHolder.newInstance(parent, viewType, mSearchListener);
        } else if (viewType == ITEMS_CARD) {
            // Card rows use a custom view with a fixed layout and a red theme color, rather than
            // inflating from the parent.
            QplaySearchView view = new QplaySearchView(mContext, R.layout.search_item_qplay, R.color.shopping_theme_color_red);
            return new SearchQPlayListTypeViewHolder(view, viewType, mSearchListener);
        } else if (viewType == LIST_MORE_VIEW) {
            View view = getInflatedView(R.layout.category_search_more_button_layout, parent);
            holder = new SearchMoreButtonViewHolder(view, mSearchListener);
        } else if (viewType == QSTORE_PLUS_VIEW) {
            View view = getInflatedView(R.layout.category_search_qstore_plus, parent);
            holder = new SearchQstorPlusViewHolder(view);
        } else if (viewType == IMAGE_CLASS_RESULT_HEADER) {
            View view = getInflatedView(R.layout.category_image_result_header, parent);
            holder = new ImageResultClassHeaderViewHolder(view);
        } else if (viewType == IMAGE_CLASS_RESULT_LIST_VIEW) {
            View view = getInflatedView(R.layout.category_image_result_view, parent);
            holder = new ImageResultClassListViewHolder(view);
        } else if (viewType == IMAGE_CLASS_RESULT_NO_ITEM_VIEW) {
            View view = getInflatedView(R.layout.category_image_no_item_view, parent);
            holder = new ImageResultNoItemViewHolder(view);
        } else if (viewType == PRICE_BAR) {
            return PriceFilterViewHolder.newInstance(parent, viewType);
        } else if (viewType == BEST_SELLER_HEADER) {
            return BestSellerHeaderViewHolder.newInstance(parent, viewType);
        } else if (viewType == BEST_SELLER_ITEM) {
            return BestSellerItemViewHolder.newInstance(parent, viewType);
        } else if (viewType == NO_RESULT) {
            return NoResultHolder.newInstance(parent, viewType);
        } else if (viewType == HISTORY_TAG) {
            return HistoryTagHolder.newInstance(parent, viewType, 0);
        } else if (viewType == EMPTY_HEADER) {
            // Both spacers are plain 44dp views of full width with no data to bind, which keeps
            // the first and last rows clear of overlapping bars.
            View view = new View(mContext);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    AppUtils.dipToPx(mContext, 44));
            view.setLayoutParams(layoutParams);
            return new ViewHolder(view);
        } else if (viewType == EMPTY_FOOTER) {
            View view = new View(mContext);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    AppUtils.dipToPx(mContext, 44));
            view.setLayoutParams(layoutParams);
            return new ViewHolder(view);
        } else if (viewType == SHIPPING_FILTER) {
            // The view listener is attached only if set before this holder is built; a later
            // setViewListener does not reach existing holders.
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_shipping_filter, parent, false);
            ShippingFilterViewHolder shippingFilterViewHolder = new ShippingFilterViewHolder(view);
            if (viewListener != null) {
                shippingFilterViewHolder.setViewListener(viewListener);
            }
            return shippingFilterViewHolder;
        }

        return holder;
    }

    /**
     * Lets the caller mark whether the next layout counts as the first call, which decides whether
     * top contents show despite filters.
     */
    public void setFirstAPICall(boolean firstAPICall) {
        isFirstAPICall = firstAPICall;
    }

    /**
     * Dispatches on the row type. Each item row finds its data by subtracting the first position
     * of its own type from the adapter position.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder != null) {
            if (getItemViewType(position) == SUB_CATEGORY_VIEW) {
                SearchSubViewHolder subViewHolder = (SearchSubViewHolder) holder;
                subViewHolder.setGdscCode(mGdscCode);
                subViewHolder.bindData(mDataHelper.getSubCategoryContents());
            } else if (getItemViewType(position) == HEADER_VIEW) {
                // Refreshes through mTitleholder, so it has effect only after a header holder was
                // created and a search is set.
                refreshTitleView();
            } else if (getItemViewType(position) == PLUS_ITEM_VIEW) {
                SearchPlusItemViewHolder subViewHolder = (SearchPlusItemViewHolder) holder;
                subViewHolder.bindData(mDataHelper.getPlusItemContents());
            } else if (getItemViewType(position) == THEME_VIEW) {
                SearchQspecialViewHolder subViewHolder = (SearchQspecialViewHolder) holder;
                subViewHolder.bindData(mDataHelper.getQspecailContents());
            } else if (getItemViewType(position) == BRAND_VIEW) {
                SearchBrandViewHolder brandViewHolder = (SearchBrandViewHolder) holder;
                brandViewHolder.bindData(mDataHelper.getSearchBrandList(), mCurrentSearch.getBrandList());
            } else if (getItemViewType(position) == IMAGE_CLASS_HEADER_VIEW) {
                SearchImageClassHeaderViewHolder headerViewHolder = (SearchImageClassHeaderViewHolder) holder;
                headerViewHolder.setSelectedTab(imageSelectedTab);
                headerViewHolder.bindData(mDataHelper.getImageClassContents());
                headerViewHolder.setImageHeaderListener(mListener);
            } else if (getItemViewType(position) == IMAGE_CLASS_RECYCLER_VIEW) {
                SearchImageClassViewHolder imageClassViewHolder = (SearchImageClassViewHolder) holder;
                imageClassViewHolder.setSelectedPosition(imageSelectedTab, imageSelectedPosition);
                imageClassViewHolder.bindData(mDataHelper.getImageClassContents());
            } else if (getItemViewType(position) == ITEMS) {
                SearchItemListTypeViewHolder itemsHolder = (SearchItemListTypeViewHolder) holder;
                itemsHolder.setLastDeliveryNationCode(mDataHelper.getLastDeliverNationCode());
                // For example, if the first ITEMS row is at 6, position 8 binds goods item 2.
                int goodsPosition = position - getIndexOfType(ITEMS);
                itemsHolder.bindData(position, mDataHelper.getGoodsItem(goodsPosition), mCurrentSearch.getShipTo());
            } else if (getItemViewType(position) == ITEMS_GALLERY) {
                int goodsPosition = position - getIndexOfType(ITEMS_GALLERY);
                SytadorSearchAPIResult result = mDataHelper.getGoodsItem(goodsPosition);
                // Gallery rows skip binding when the stored item is null. They get the live
                // adapter position and the search's global flag as well.
                if (result != null) {
                    GalleryTypeViewHolder galleryHolder = (GalleryTypeViewHolder) holder;
                    galleryHolder.bindData(result, mDataHelper.getLastDeliverNationCode(),
                            mCurrentSearch.getGlobalYN(), holder.getAdapterPosition(), mCurrentSearch.getShipTo());
                }
            } else if (getItemViewType(position) == ITEMS_CARD) {
                int goodsPosition = position - getIndexOfType(ITEMS_CARD);
                SearchQPlayListTypeViewHolder qPlayListTypeViewHolder = (SearchQPlayListTypeViewHolder) holder;
                qPlayListTypeViewHolder.bindData(position, mDataHelper.getGoodsItem(goodsPosition), mCurrentSearch.getShipTo());
            } else if (getItemViewType(position) == LIST_MORE_VIEW) {
                SearchMoreButtonViewHolder moreButtonViewHolder = (SearchMoreButtonViewHolder) holder;
                // The more button serves both modes: it takes the goods flag when more goods
                // remain, otherwise the image flag. loadMoreItems is given the mode (true for
                // goods, false for image results).
                if (mDataHelper.hasMoreItems()) {
                    moreButtonViewHolder.bindData(mDataHelper.hasMoreItems(), false);
                } else if (mDataHelper.hasMoreImageItems()) {
                    moreButtonViewHolder.bindData(mDataHelper.hasMoreImageItems(), false);
                }
                moreButtonViewHolder.loadMoreItems(listItemTypeDefault);
            } else if (getItemViewType(position) == QSTORE_PLUS_VIEW) {
                SearchQstorPlusViewHolder qstorPlusViewHolder = (SearchQstorPlusViewHolder) holder;
                qstorPlusViewHolder.bindData(mDataHelper.getQstoreContents());
            } else if (getItemViewType(position) == IMAGE_CLASS_RESULT_HEADER) {
                ImageResultClassHeaderViewHolder headerViewHolder = (ImageResultClassHeaderViewHolder) holder;
                headerViewHolder.setCount(mDataHelper.getImageClassPageContents());
            } else if (getItemViewType(position) == IMAGE_CLASS_RESULT_LIST_VIEW) {
                ImageResultClassListViewHolder resultClassListViewHolder = (ImageResultClassListViewHolder) holder;
                int imagePosition = position - getIndexOfType(IMAGE_CLASS_RESULT_LIST_VIEW);
                resultClassListViewHolder.bindData(mDataHelper.getImageItem(imagePosition));
                // Padding depends on the item's index in the image list, not on its adapter
                // position.
                resultClassListViewHolder.setPadding(imagePosition);
            } else if (holder.getItemViewType() == FILTER) {
                refreshFilterView((FilterViewHolder) holder);
            } else if (holder.getItemViewType() == CATEGORY_CLASS_ITEM_VIEW) {
                CategoryClassificationViewHolder categoryClassificationViewHolder = (CategoryClassificationViewHolder) holder;
                categoryClassificationViewHolder.bindData(mDataHelper.getCategoryClassContents(), mCurrentSearch.getClassPropertyNoList());
            } else if (holder.getItemViewType() == PRICE_BAR) {
                PriceFilterViewHolder priceFilterViewHolder = (PriceFilterViewHolder) holder;
                // The price bar is left unbound when no price ranges came with the result.
                // Otherwise it gets the ranges and the current minimum and maximum price.
                if (mDataHelper.hasPriceRangeInfo()) {
                    priceFilterViewHolder.setPriceRange(mDataHelper.getPriceRangeInfoList(), mCurrentSearch.getMinPrice(), mCurrentSearch.getMaxPrice());
                }
            } else if (holder.getItemViewType() == BEST_SELLER_ITEM) {
                BestSellerItemViewHolder bestSellerItemViewHolder = (BestSellerItemViewHolder) holder;
                int bestSellerPosition = position - getIndexOfType(BEST_SELLER_ITEM);
                // Rank is shown from 1: the first best-seller row gets index 0 and rank 1.
                bestSellerItemViewHolder.bindData(mDataHelper.getBestSellerItem(bestSellerPosition), (bestSellerPosition + 1));
            } else if (holder.getItemViewType() == HISTORY_TAG) {
                HistoryTagHolder historyTagHolder = (HistoryTagHolder) holder;
                historyTagHolder.bindData(mCurrentSearch);
            } else if (holder.getItemViewType() == SHIPPING_FILTER) {
                ShippingFilterViewHolder shippingFilterViewHolder = (ShippingFilterViewHolder) holder;
                // Looks up the current ship-from and ship-to codes in the helper's nation lists;
                // either lookup may give null when no entry matches.
                shippingFilterViewHolder.bind(mDataHelper.getShipFromItem(mCurrentSearch.getShipFromNationCode()), mDataHelper.getShipToItem(mCurrentSearch.getShipTo()));
            }
        }
    }

    /**
     * The list type is written into the search first, so the filter state read right after
     * reflects the current layout.
     */
    private void refreshFilterView(FilterViewHolder viewHolder) {
        mCurrentSearch.setItemViewType(getCurrentItemViewType());
        viewHolder.bindData(mCurrentSearch.getFilerViewStateData(mContext), mDataHelper.hasCategoryClassContents(), mDataHelper.hasBrandContents());
    }

    /**
     * Tab clicks in the image-class header switch the images in the recycler row below it, if that
     * row has been created.
     */
    private SearchImageClassHeaderViewHolder.ImageHeaderClickListener mListener = new SearchImageClassHeaderViewHolder.ImageHeaderClickListener() {
        @Override
        public void onTabSelect(int position) {
            if (mImageClassHolder != null) {
                mImageClassHolder.setChangeImage(position);
            }
        }
    };

    private View getInflatedView(int resource, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(resource, parent, false);
    }

    /**
     * Clears loaded goods without rebuilding; the next result then starts a fresh list instead of
     * appending to old pages.
     */
    public void filterChangeReset() {
        mDataHelper.itemListReset();
    }

    /**
     * Clears loaded image results the same way, without rebuilding.
     */
    public void imageItemListReset() {
        mDataHelper.imageItemListReset();
    }

    public void setRefreshFlag(boolean refreshFlag) {
        this.refreshFlag = refreshFlag;
    }

    public boolean isListItemTypeDefault() {
        return listItemTypeDefault;
    }

    /**
     * Stored only; applied the next time the image-class rows are bound.
     */
    public void setSelectedPosition(int selectedTab, int selectedPosition) {
        imageSelectedTab = selectedTab;
        imageSelectedPosition = selectedPosition;
    }

    /**
     * Cycles oneList → twoList → qPlayList → oneList. For example, from twoList a tap gives card
     * rows. The rebuild replaces every goods row type, and with it the span of each goods row.
     */
    public void changeViewType() {
        if (mCurrentListType == Searches.ListType.oneList) {
            mCurrentListType = Searches.ListType.twoList;
        } else if (mCurrentListType == Searches.ListType.twoList) {
            mCurrentListType = Searches.ListType.qPlayList;
        } else {
            mCurrentListType = Searches.ListType.oneList;
        }
        refreshIndexMap();
    }

    public Searches.ListType getCurrentItemViewType() {
        return mCurrentListType;
    }

    /**
     * Updates only the names. mTitleholder must exist whenever a search is set, or this throws.
     */
    public void refreshTitleView() {
        if (mCurrentSearch != null)
            mTitleholder.setNames(mCurrentSearch.getCategoryCode(), mCurrentSearch.getCategoryName());
    }

    /**
     * Ids equal positions, so an item's id changes whenever rows before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * These delegate to the helper's comparison of the server total with the loaded count.
     */
    public boolean hasMoreItem() {
        return mDataHelper.hasMoreItems();
    }

    public boolean hasMoreImageItem() {
        return mDataHelper.hasMoreImageItems();
    }

    private ShipToToolTipView.ViewListener viewListener;

    public void setViewListener(ShipToToolTipView.ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * Holds every fetched data set for the adapter. Main and top contents are replaced on each
     * update, while goods and image items are appended to their lists until reset. Each setter
     * that changes layout ends by calling refreshIndexMap.
     */
    private class AdapterDataHelper {

        private SearchResultData mMainContents;
        private CategoryTopContents mTopContents;
        private CategoryImageResult mImageClassContents;
        private ArrayList<SytadorSearchAPIResult> mBestSellerContents;
        private SearchResultData.ExpendData mExpandData;
        /**
         * Accumulates goods across pages; only itemListReset empties it.
         */
        private ArrayList<SytadorSearchAPIResult> mGoodsItemList = new ArrayList<>();
        /**
         * Accumulates image results across pages; only imageItemListReset empties it.
         */
        private ArrayList<SytadorSearchAPIResult> mImageItemList = new ArrayList<>();
        private List<SearchResultData.SearchDetailPriceRangeInfo> mPriceRangeList;
        private List<SearchResultData.SearchBrand> mSearchBrandList;
        private ArrayList<CategoryClassification> mCategoryClassList = new ArrayList<>();
        private List<CategorySearchResult> mShipFromList = new ArrayList<>();
        private List<CategorySearchResult> mShipToList = new ArrayList<>();

        /**
         * Becomes true with the first main result and then stays true; it gates the no-result row.
         */
        private boolean isContentsBinded = false;

        private boolean hasExpandData() {
            return mMainContents != null && mMainContents.getExpandData() != null;
        }

        public boolean hasCategoryContents() {
            return mMainContents != null && mMainContents.getArrayOfCategorySearchResult() != null && mMainContents.getArrayOfCategorySearchResult().size() > 0;
        }

        public boolean hasPlusItemContents() {
            return mTopContents != null && mTopContents.getDealPlusList() != null && mTopContents.getDealPlusList().size() > 0;
        }

        public boolean hasThemeContents() {
            return mTopContents != null && mTopContents.getCategorySpecialList() != null && mTopContents.getCategorySpecialList().size() > 0;
        }

        public boolean hasBrandContents() {
            return hasExpandData() && mMainContents.getExpandData().getSearchBrandList() != null &&
                    mMainContents.getExpandData().getSearchBrandList().size() > 0;
        }

        public boolean hasImageClassContents() {
            return mTopContents != null && mTopContents.getImageClassList() != null && mTopContents.getImageClassList().size() > 0;
        }

        public boolean hasGoodsListContents() {
            return mGoodsItemList != null && mGoodsItemList.size() > 0;
        }

        public boolean hasImageListContents() {
            return mImageItemList != null && mImageItemList.size() > 0;
        }

        public boolean hasCategoryClassContents() {
            return mCategoryClassList != null && mCategoryClassList.size() > 0;
        }

        /**
         * Compares the server's total with what has been loaded. For example, a total of 45 with
         * 40 loaded gives true; with 45 loaded it gives false.
         */
        public boolean hasMoreItems() {
            return mMainContents != null && mMainContents.getPageInfo() != null &&
                    mMainContents.getPageInfo().getTotalSize() > getGoodsItemListSize();
        }

        public boolean hasMoreImageItems() {
            return mImageClassContents != null && mImageClassContents.getPageInfo() != null && mImageClassContents.getPageInfo().getTotalSizeInt() > getImageItemListSize();
        }

        public int getGoodsItemListSize() {
            return mGoodsItemList.size();
        }

        public int getImageItemListSize() {
            return mImageItemList.size();
        }

        public boolean hasStorePlusContents() {
            return hasExpandData() && mMainContents.getExpandData().getSearchQstorPlustList() != null &&
                    mMainContents.getExpandData().getSearchQstorPlustList().size() > 0;
        }

        /**
         * Returns only the first group of sub-category results; callers check hasCategoryContents
         * first.
         */
        public List<CategorySearchResult> getSubCategoryContents() {
            return mMainContents.getArrayOfCategorySearchResult().get(0);
        }

        public List<SytadorSearchAPIResult> getPlusItemContents() {
            return mTopContents.getDealPlusList();
        }

        public List<BannerDataItem> getQspecailContents() {
            return mTopContents.getCategorySpecialList();
        }

        public List<String> getBrandContents() {
            return mTopContents.getBrandKeywordList();
        }

        public List<ImageClassfication> getImageClassContents() {
            return mTopContents.getImageClassList();
        }

        public boolean hasPriceRangeInfo() {
            return mPriceRangeList != null && mPriceRangeList.size() > 0;
        }

        /**
         * Reads the current main contents and gives null when they carry no expand data.
         */
        public String getLastDeliverNationCode() {
            if (hasExpandData()) {
                return mMainContents.getExpandData().getLastDeliveryNationCode();
            }
            return null;
        }

        public SytadorSearchAPIResult getGoodsItem(int position) {
            return mGoodsItemList.get(position);
        }

        public List<QstorePlusDataList.QstorePlusItem> getQstoreContents() {
            if (hasStorePlusContents()) {
                return mMainContents.getExpandData().getSearchQstorPlustList();
            }
            return null;
        }

        public CategoryImageResultInfo getImageClassPageContents() {
            if (mImageClassContents != null) {
                if (mImageClassContents.getPageInfo() != null) {
                    return mImageClassContents.getPageInfo();
                }
            }
            return null;
        }

        public ArrayList<CategoryClassification> getCategoryClassContents() {
            if (hasCategoryClassContents()) {
                return mCategoryClassList;
            }
            return null;
        }

        public SytadorSearchAPIResult getImageItem(int position) {
            return mImageItemList.get(position);
        }

        public void itemListReset() {
            if (mGoodsItemList != null) {
                mGoodsItemList.clear();
            }
        }

        public void imageItemListReset() {
            if (mImageItemList != null) {
                mImageItemList.clear();
            }
        }

        /**
         * Stores a main result. When an earlier result exists, the first-call flag is cleared, so
         * the top contents then follow the filter rule. A null result still marks contents as
         * received.
         */
        public void setSearchItems9Contents(SearchResultData searchItems9Contents) {
            if (mMainContents != null) {
                isFirstAPICall = false;
            }
            mMainContents = searchItems9Contents;
            isContentsBinded = true;

            // Goods are appended, not replaced. Paging relies on this, so a new search must call
            // itemListReset first or its goods join the old list.
            if (mMainContents != null && mMainContents.getGoodsList() != null)
                mGoodsItemList.addAll(mMainContents.getGoodsList());

            // The filter data below is taken only when expand data is present; otherwise the
            // values from the previous result stay in place.
            if (mMainContents != null && mMainContents.getExpandData() != null) {
                mPriceRangeList = mMainContents.getExpandData().getSearchPriceRangeInfoList();
            }

            if (mMainContents != null && mMainContents.getExpandData() != null) {
                mSearchBrandList = mMainContents.getExpandData().getSearchBrandList();
            }

            if (mMainContents != null && mMainContents.getExpandData() != null) {
                mExpandData = mMainContents.getExpandData();
            }

            if (mMainContents != null && mMainContents.getExpandData() != null) {
                // Ship-from and ship-to lists are built from the expand data using the context and
                // feed the shipping filter lookups.
                mCategoryClassList = mMainContents.getExpandData().getClassificationList();
                mShipFromList = mMainContents.getExpandData().getShipFromNationList(mContext);
                mShipToList = mMainContents.getExpandData().getAvailableNationList(mContext);
            }

            // Every main result update ends with a full row rebuild and notify.
            refreshIndexMap();
        }

        public List<SearchResultData.SearchDetailPriceRangeInfo> getPriceRangeInfoList() {
            return mPriceRangeList;
        }

        public List<SearchResultData.SearchBrand> getSearchBrandList() {
            return mSearchBrandList;
        }

        public String getLastDeliveryNationCode() {
            return mExpandData != null ? mExpandData.getLastDeliveryNationCode() : "";
        }

        /**
         * Replaces the page info used by hasMoreImageItems and appends the page's images, then
         * rebuilds.
         */
        public void setCategoryImageSearchAllContents(CategoryImageResult categoryImageResult) {
            mImageClassContents = categoryImageResult;
            if (mImageClassContents != null && mImageClassContents.getImageResult() != null) {
                mImageItemList.addAll(mImageClassContents.getImageResult());
            }
            refreshIndexMap();
        }

        public void setGroupCategory4Contents(GroupDataList groupDataList) {
            refreshIndexMap();
        }

        /**
         * Top contents are replaced whole, and the rebuild decides again which top rows to show.
         */
        public void addTopCategoryContents(CategoryTopContents topCategoryContents) {
            mTopContents = topCategoryContents;
            refreshIndexMap();
        }

        /**
         * No rebuild here; the list is picked up at the next refreshIndexMap.
         */
        public void setmBestSellerContents(ArrayList<SytadorSearchAPIResult> bestSellerContents) {
            mBestSellerContents = bestSellerContents;
        }

        /**
         * A null list counts as zero rows.
         */
        public int getBestSellerSize() {
            if (mBestSellerContents == null)
                return 0;
            return mBestSellerContents.size();
        }

        public SytadorSearchAPIResult getBestSellerItem(int position) {
            return mBestSellerContents.get(position);
        }

        public boolean hasBestSellerContents() {
            return mBestSellerContents != null && mBestSellerContents.size() > 0;
        }

        public SearchResultData.PageInfo getPageInfo() {
            return mMainContents.getPageInfo();
        }

        /**
         * "ALL", in any case, is turned into an empty code so it matches the entry for all
         * nations. The first case-insensitive match wins, and null is returned when none matches.
         * A null code throws once the list is non-empty.
         */
        public CategorySearchResult getShipFromItem(String code) {
            CategorySearchResult item = null;
            if ("ALL".equalsIgnoreCase(code)) {
                code = "";
            }
            if (mShipFromList != null && mShipFromList.size() > 0) {
                for (CategorySearchResult categorySearchResult : mShipFromList) {
                    if (code.equalsIgnoreCase(categorySearchResult.getCategoryCode())) {
                        item = categorySearchResult;
                        break;
                    }
                }
            }
            return item;
        }

        /**
         * Same lookup as getShipFromItem, run over the available ship-to nations, with "ALL"
         * likewise mapped to the empty code.
         */
        public CategorySearchResult getShipToItem(String code) {
            CategorySearchResult item = null;
            if ("ALL".equalsIgnoreCase(code)) {
                code = "";
            }
            if (mShipToList != null && mShipToList.size() > 0) {
                for (CategorySearchResult categorySearchResult : mShipToList) {
                    if (code.equalsIgnoreCase(categorySearchResult.getCategoryCode())) {
                        item = categorySearchResult;
                        break;
                    }
                }
            }
            return item;
        }
    }
}
