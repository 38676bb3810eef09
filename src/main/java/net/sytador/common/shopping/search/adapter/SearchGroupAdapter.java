/*
 * Builds the scrolling page of a product group as one grid list of mixed rows. The public setters
 * pass each data block to the inner AdapterDataHelper, and every such call rebuilds the full
 * ordered list of row types in refreshIndexMap. onCreateViewHolder then turns each type into its
 * holder, and onBindViewHolder feeds each holder its slice of data from the helper. Best-seller
 * and best-value items take one grid span each, and every other row takes the full width. Header
 * clicks go through one shared listener, which opens either the best-seller screen or a best-value
 * web page for the current group code.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.DummyCategory;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.GroupCategoryQcashContents;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.KeywordData;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.contentsview.CategoryBestView;
import net.sytador.common.shopping.contentsview.CategoryFeaturedBrand;
import net.sytador.common.shopping.contentsview.CategoryGroupBuy;
import net.sytador.common.shopping.contentsview.CategoryKeywordView;
import net.sytador.common.shopping.contentsview.CategoryMajorItemView;
import net.sytador.common.shopping.contentsview.CategoryQSpecialBanner;
import net.sytador.common.shopping.contentsview.GroupDealPlusView;
import net.sytador.common.shopping.main.MainCategoryDataHelper;
import net.sytador.common.shopping.main.holders.EmptyViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupBestItemViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupBestTitleViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupBottomSubViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupBrandViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupButtonIconHolder;
import net.sytador.common.shopping.search.groupholders.GroupBuyViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupDealPlusViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupIconViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupItemMoreHolder;
import net.sytador.common.shopping.search.groupholders.GroupKeywordViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupMajorCategoryViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupQspecialViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupSubViewHolder;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.VariousViewRecyclerViewAdapter;
import net.sytador.common.views.search.CategorySubView;

public class SearchGroupAdapter extends VariousViewRecyclerViewAdapter {

    /**
     * View-type ids handed to addViewType and matched in the span lookup and both holder methods;
     * the order of rows on screen comes from refreshIndexMap, not from these numeric values.
     */
    final int HEADER = 0;
    final int SUB_CATEGORY = 1;
    final int THEME = 2;
    final int DEAL_PLUS = 3;
    final int GROUP_BUY = 4;
    final int BEST_SELLER_HEADER = 5;
    final int BEST_SELLER_ITEM = 6;
    final int BEST_SELLER_MORE = 7;
    final int BEST_VALUE_HEADER = 8;
    final int BEST_VALUE_ITEM = 9;
    final int FEATURED_BRAND = 10;
    final int MAJOR_CATEGORY_ITEM = 11;
    final int KEYWORD = 12;
    final int BOTTOM_SUB_CATEGORY = 13;
    final int BOTTOM_ICON = 14;
    final int EMPTY_HEADER = 15;
    final int EMPTY_FOOTER = 16;

    /**
     * Used to build views, start activities and size the spacer rows.
     */
    private Context mContext;
    /**
     * The most recently created deal-plus holder, kept so that refreshDealPlusView can reach it
     * after creation; an earlier holder is replaced when a new one is created.
     */
    private GroupDealPlusViewHolder groupDealPlusViewHolder;
    /**
     * Created once in the constructor before any setter can run, so the null checks in the setters
     * and in refreshIndexMap do not fail after construction.
     */
    private AdapterDataHelper mDataHelper;

    /**
     * Read when the group-code-aware holders are created and when launching the best-seller and
     * best-value screens. Holders already made keep the code they were given, so set it before the
     * list first lays out.
     */
    private String mGroupCode;


    public SearchGroupAdapter(Context context, GridLayoutManager layoutManager) {
        this.mContext = context;
        mDataHelper = new AdapterDataHelper();

        // Best-seller and best-value items return span 1 and every other row returns 2, so two
        // best items sit side by side when the grid has two spans, while headers, banners and
        // spacers fill the row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (getItemViewType(position) == BEST_SELLER_ITEM || getItemViewType(position) == BEST_VALUE_ITEM)
                    return 1;
                else
                    return 2;
            }
        });
    }


    /**
     * Each setter only forwards to the helper, which stores the data and rebuilds the row list at
     * once. The order of calls therefore does not matter, but each call redraws the whole list.
     */
    public void setBestSellerContents(ContentsBestSellerGoodsList mBestSellerContents) {
        if (mDataHelper != null) {
            mDataHelper.setBestSellerContents(mBestSellerContents);
        }
    }

    public void setBestValueContents(ContentsBestSellerGoodsList mBestValueContents) {
        if (mDataHelper != null) {
            mDataHelper.setBestValueContents(mBestValueContents);
        }
    }

    public void setGroupContents(ContentsMainCategoryDataList mGroupContents) {
        if (mDataHelper != null) {
            mDataHelper.setGroupContents(mGroupContents);
        }
    }

    /**
     * Besides the icons, this call also loads the header category list from
     * MainCategoryDataHelper, so the HEADER row cannot appear until this setter has been called at
     * least once.
     */
    public void setBottomIconContents(GroupDataList mIconContents, String mCategoryIconDir) {
        if (mDataHelper != null) {
            mDataHelper.setBottomIconContents(mIconContents, mCategoryIconDir);
        }
    }

    public void setTopContents(CategoryTopContents mTopContents) {
        if (mDataHelper != null) {
            mDataHelper.setTopContents(mTopContents);
        }
    }

    // 데이터 를 매핑하고 있다.
    private class AdapterDataHelper {
        /**
         * Shared by the SUB_CATEGORY row and the BOTTOM_SUB_CATEGORY row, so one non-empty list
         * produces both rows.
         */
        private ContentsMainCategoryDataList mGroupContents;
        private GroupDataList mIconContents;
        /**
         * Source for the theme, deal-plus, group-buy, brand, major-category and keyword rows; each
         * has its own has* check that tests for null and an empty list.
         */
        private CategoryTopContents mTopContents;
        private ContentsBestSellerGoodsList mBestSellerContents;
        private ContentsBestSellerGoodsList mBestValueContents;
        private String mCategoryIconDir;

        /**
         * Read from the MainCategoryDataHelper singleton at the moment setBottomIconContents runs,
         * not passed in by the caller.
         */
        private ArrayList<DummyCategory> mHeaderGroup;

        public void setGroupContents(ContentsMainCategoryDataList mContents) {
            this.mGroupContents = mContents;
            refreshIndexMap();
        }

        public void setTopContents(CategoryTopContents mTopContents) {
            this.mTopContents = mTopContents;
            refreshIndexMap();
        }

        public void setBestSellerContents(ContentsBestSellerGoodsList mContents) {
            this.mBestSellerContents = mContents;
            refreshIndexMap();
        }


        public void setBestValueContents(ContentsBestSellerGoodsList mContents) {
            this.mBestValueContents = mContents;
            refreshIndexMap();
        }

        public void setBottomIconContents(GroupDataList mIconContents, String mCategoryIconDir) {
            this.mIconContents = mIconContents;
            this.mCategoryIconDir = mCategoryIconDir;

            // Reloaded on every icon update, so changes in the shared category list show up only
            // on the next call here.
            mHeaderGroup = MainCategoryDataHelper.getInstance().getCategoryList();

            refreshIndexMap();
        }

        public boolean hasCategoryContents() {
            return mGroupContents != null && (mGroupContents.size() > 0) ;
        }

        public boolean hasThemeContents() {
            return mTopContents != null && mTopContents.getGroupSpecialList() != null && mTopContents.getGroupSpecialList().size() > 0;
        }

        public boolean hasDealPlusContents() {
            return mTopContents != null && mTopContents.getDealPlusList() != null && mTopContents.getDealPlusList().size() > 0;
        }


        public boolean hasGroupBuyContents() {
            return mTopContents != null && mTopContents.getGroupBuyList() != null && mTopContents.getGroupBuyList().size() > 0;
        }

        public boolean hasBestSellerContents() {
            return mBestSellerContents != null && mBestSellerContents.size() > 0;
        }

        /**
         * No null check here: call it only after hasBestSellerContents is true, as refreshIndexMap
         * does.
         */
        public int getBestSellerItemSize() {
            return mBestSellerContents.size();
        }

        public boolean hasBestValueContents() {
            return mBestValueContents != null && mBestValueContents.size() > 0;
        }

        /**
         * Like getBestSellerItemSize, this needs hasBestValueContents to be true first.
         */
        public int getBestValueItemSize() {
            return mBestValueContents.size();
        }

        public boolean hasBrandZoneContents() {
            return mTopContents != null && mTopContents.getBrandZoneList() != null && mTopContents.getBrandZoneList().size() > 0;
        }

        public boolean hasMajorCategoryItemContents() {
            return mTopContents != null && mTopContents.getGroupCategoryQcashList() != null && mTopContents.getGroupCategoryQcashList().size() > 0;
        }


        /**
         * Dereferences mTopContents directly; refreshIndexMap calls it only inside the
         * hasMajorCategoryItemContents branch.
         */
        public int getMajorCategoryItemCounts() {
            return mTopContents.getGroupCategoryQcashList().size();
        }

        public boolean hasGroupKeywordContents() {
            return mTopContents != null && mTopContents.getGroupKeywordList() != null && mTopContents.getGroupKeywordList().size() > 0;
        }

        public boolean hasCategoryIconContents() {
            return mIconContents != null && mIconContents.size() > 0;
        }

        public boolean hasHeaderGroupContents() {
            return mHeaderGroup != null && mHeaderGroup.size() > 0;
        }




        public ContentsMainCategoryDataList getSubCategoryContents() {
            return mGroupContents;
        }

        /**
         * This getter and the other mTopContents getters below do not check for null; they are
         * reached only for rows that refreshIndexMap added after the matching has* check passed.
         */
        public List<BannerDataItem> getSpecialBannerContents() {
            return mTopContents.getGroupSpecialList();
        }

        public List<SytadorSearchAPIResult> getDealPlusList() {
            return mTopContents.getDealPlusList();
        }

        public List<SytadorSearchAPIResult> getGroupBuyList() {
            return mTopContents.getGroupBuyList();
        }

        public SytadorSearchAPIResult getBestSellerItem(int index) {
            return mBestSellerContents.get(index);
        }

        public SytadorSearchAPIResult getBestValueItem(int index) {
            return mBestValueContents.get(index);
        }

        public List<DataList.DataItem> getFeaturedBrandContents() {
            return mTopContents.getBrandZoneList();
        }

        public GroupCategoryQcashContents getMajorCategoryItem(int index) {
            return mTopContents.getGroupCategoryQcashList().get(index);
        }

        public List<KeywordData> getKeywordList() {
            return mTopContents.getGroupKeywordList();
        }

        public ContentsMainCategoryDataList getBottomSubCategorytContents() {
            return mGroupContents;
        }

        public String getCategoryIconDir() {
            return mCategoryIconDir;
        }

        public GroupDataList getCategoryIconContents() {
            return mIconContents;
        }

        public ArrayList<DummyCategory> getHeaderGroupContents() {
            return mHeaderGroup;
        }

    }





    /**
     * Rebuilds the row order from scratch: clear, then append types in a fixed sequence, skipping
     * any section whose data is missing or empty, then notify. For example, with only best-seller
     * data of 80 items, the list becomes EMPTY_HEADER, BEST_SELLER_HEADER, 50 BEST_SELLER_ITEM
     * rows, BEST_SELLER_MORE and EMPTY_FOOTER, which is 54 rows.
     */
    private void refreshIndexMap() {
        if (mDataHelper == null)
            return;

        clearViewTypeList();

        // Default
        addViewType(EMPTY_HEADER);


        if(mDataHelper.hasHeaderGroupContents())
            addViewType(HEADER);

        if (mDataHelper.hasCategoryContents())
            addViewType(SUB_CATEGORY);

        if (mDataHelper.hasThemeContents())
            addViewType(THEME);

        if (mDataHelper.hasDealPlusContents())
            addViewType(DEAL_PLUS);

        if (mDataHelper.hasGroupBuyContents())
            addViewType(GROUP_BUY);


        // Best Contents
        if (mDataHelper.hasBestSellerContents()) {
            addViewType(BEST_SELLER_HEADER);
            // Best-seller rows are capped at 50, while best-value rows below are not capped.
            addViewType(BEST_SELLER_ITEM, Math.min(50, mDataHelper.getBestSellerItemSize()));
            addViewType(BEST_SELLER_MORE);
        }

        if (mDataHelper.hasBestValueContents()) {
            addViewType(BEST_VALUE_HEADER);
            addViewType(BEST_VALUE_ITEM, mDataHelper.getBestValueItemSize());
        }

        if (mDataHelper.hasBrandZoneContents()) {
            addViewType(FEATURED_BRAND);
        }



        if (mDataHelper.hasMajorCategoryItemContents()) {
            addViewType(MAJOR_CATEGORY_ITEM, mDataHelper.getMajorCategoryItemCounts());
        }

        if (mDataHelper.hasGroupKeywordContents()) {
            addViewType(KEYWORD);
        }


        // The same category data checked for SUB_CATEGORY near the top also gives a second
        // sub-category row near the end.
        if (mDataHelper.hasCategoryContents()) {
            addViewType(BOTTOM_SUB_CATEGORY);
        }
        if (mDataHelper.hasCategoryIconContents()) {
            addViewType(BOTTOM_ICON);
        }

        addViewType(EMPTY_FOOTER);

        // The whole set is reported as changed, since positions of every later section can shift
        // when any one section appears or disappears.
        notifyDataSetChanged();
    }


    /**
     * Returns the small image URL of the first best-seller item, or an empty string when no
     * best-seller data is loaded or the first entry is null.
     */
    public String getFirstItemImageUrl() {
        if (mDataHelper != null && mDataHelper.hasBestSellerContents() && mDataHelper.getBestSellerItem(0) != null)
            return mDataHelper.getBestSellerItem(0).getmSImageUrl();
        return "";
    }




    public void setGroupCode(String mGroupCode) { this.mGroupCode = mGroupCode; }





    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        // Each branch builds one holder type. Some take an inflated layout and some take a custom
        // view built in code. Holders that need the group code or the click listener get them
        // here, at creation time.
        if (viewType == HEADER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_view_group_category, viewGroup, false);
            GroupIconViewHolder holder = new GroupIconViewHolder(view);
            holder.setGroupCode(mGroupCode);
            return holder;
        }


        if (viewType == SUB_CATEGORY) {
            GroupSubViewHolder holder = new GroupSubViewHolder(new CategorySubView(mContext));
            holder.setGroupCode(mGroupCode);
            return holder;
        }

        if (viewType == THEME) {
            return new GroupQspecialViewHolder(new CategoryQSpecialBanner(viewGroup, mContext));
        }

        if (viewType == DEAL_PLUS) {
            // The reference is stored so that refreshDealPlusView can refresh this holder later.
            groupDealPlusViewHolder = new GroupDealPlusViewHolder(new GroupDealPlusView(mContext));
            return groupDealPlusViewHolder;
        }

        if (viewType == GROUP_BUY) {
            return new GroupBuyViewHolder(new CategoryGroupBuy(mContext));
        }


        if (viewType == BEST_SELLER_HEADER) {
            // BESTSELLER_TITLE marks the best-seller header. It is passed back to onHeaderClick, which
            // routes it to BestSellerActivity; the best value header passes BESTVALUE_TITLE.
            GroupBestTitleViewHolder holder = new GroupBestTitleViewHolder(getInflatedView(R.layout.group_category_best_header), GroupBestTitleViewHolder.BESTSELLER_TITLE);
            // The same listener serves both header kinds; the title constant passed in the line
            // above tells onHeaderClick which screen to open.
            holder.setBestHeaderClickListener(mListener);
            return  holder;

        }

        if (viewType == BEST_SELLER_ITEM) {
            return new GroupBestItemViewHolder(new CategoryBestView(mContext));
        }

        if (viewType == BEST_SELLER_MORE) {
            GroupItemMoreHolder holder = new GroupItemMoreHolder(getInflatedView(R.layout.group_category_more_view));
            // The more row is handed the same header listener as the two best headers.
            holder.setOnClickListener(mListener);
            return holder;
        }

        if (viewType == BEST_VALUE_HEADER) {
            GroupBestTitleViewHolder holder = new GroupBestTitleViewHolder(getInflatedView(R.layout.group_category_best_header), GroupBestTitleViewHolder.BESTVALUE_TITLE);
            holder.setBestHeaderClickListener(mListener);
            return  holder;
        }

        if (viewType == BEST_VALUE_ITEM) {
            return new GroupBestItemViewHolder(new CategoryBestView(mContext));
        }


        if (viewType == FEATURED_BRAND) {
            return new GroupBrandViewHolder(new CategoryFeaturedBrand(mContext, mGroupCode));
        }

        if (viewType == MAJOR_CATEGORY_ITEM) {
            return new GroupMajorCategoryViewHolder(new CategoryMajorItemView(mContext));
        }

        if (viewType == KEYWORD) {
            return new GroupKeywordViewHolder(new CategoryKeywordView(mContext));
        }

        if (viewType == BOTTOM_SUB_CATEGORY) {
            GroupBottomSubViewHolder holder = new GroupBottomSubViewHolder(getInflatedView(R.layout.category_bottom_sub_layout));
            holder.setGroupCode(mGroupCode);
            return holder;
        }

        if (viewType == BOTTOM_ICON) {
            return new GroupButtonIconHolder(getInflatedView(R.layout.category_group_icon_layout));
        }

        // Both spacer types become a blank full-width view 44 dp tall, converted to pixels for the
        // current screen density.
        if(viewType == EMPTY_HEADER || viewType == EMPTY_FOOTER) {
            View view = new View(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44)));
            return new ViewHolder(view);
        }



        // Fallback for any view type not matched above: a blank view with no layout params set
        // here.
        return new EmptyViewHolder(new View(mContext));
    }




    // 데이터 를 바인딩 한다.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // EMPTY_HEADER, EMPTY_FOOTER, both best headers and the more row have no branch here, so
        // they show whatever their holders set up at creation.
        if(holder != null) {


            if (getItemViewType(position) == HEADER) {
                ((GroupIconViewHolder)holder).bindData(mDataHelper.getHeaderGroupContents());
            } else if (getItemViewType(position) == SUB_CATEGORY) {
                ((GroupSubViewHolder)holder).bindData(mDataHelper.getSubCategoryContents());
            } else if (getItemViewType(position) == THEME) {  // 특별한 제품
                ((GroupQspecialViewHolder)holder).bindData(mDataHelper.getSpecialBannerContents());
            } else if (getItemViewType(position) == DEAL_PLUS) {
                ((GroupDealPlusViewHolder)holder).bindData(mDataHelper.getDealPlusList());
            } else if (getItemViewType(position) == GROUP_BUY) {
                ((GroupBuyViewHolder)holder).bindData(mDataHelper.getGroupBuyList());
            } else if (getItemViewType(position) == BEST_SELLER_ITEM) {
                // Turns the adapter position into an index in the best-seller list by subtracting
                // the position that getIndexOfType gives for this type. For example, if
                // best-seller items start at position 4, position 6 binds item 2.
                int dataIndex = position - getIndexOfType(BEST_SELLER_ITEM);
                ((GroupBestItemViewHolder)holder).bindData(mDataHelper.getBestSellerItem(dataIndex), dataIndex);
            } else if (getItemViewType(position) == BEST_VALUE_ITEM) {
                // Same offset rule as for best sellers. The value list is not capped, so every
                // value item has a row.
                int dataIndex = position - getIndexOfType(BEST_VALUE_ITEM);
                ((GroupBestItemViewHolder)holder).bindData(mDataHelper.getBestValueItem(dataIndex), dataIndex);
            } else if (getItemViewType(position) == FEATURED_BRAND) {
                ((GroupBrandViewHolder)holder).bindData(mDataHelper.getFeaturedBrandContents());
            } else if (getItemViewType(position) == MAJOR_CATEGORY_ITEM) {
                // The major-category rows are one row per list entry, so the offset from the first
                // such row selects the entry.
                int dataIndex = position - getIndexOfType(MAJOR_CATEGORY_ITEM);
                ((GroupMajorCategoryViewHolder)holder).bindData(mDataHelper.getMajorCategoryItem(dataIndex), dataIndex);
            } else if (getItemViewType(position) == KEYWORD) {
                ((GroupKeywordViewHolder)holder).bindData(mDataHelper.getKeywordList());
            }  else if (getItemViewType(position) == BOTTOM_SUB_CATEGORY) {
                ((GroupBottomSubViewHolder)holder).bindData(mDataHelper.getBottomSubCategorytContents());
            } else if (getItemViewType(position) == BOTTOM_ICON) {
                // The icon directory is set before bindData so the holder can resolve icon files
                // during binding.
                GroupButtonIconHolder buttonHolder = (GroupButtonIconHolder)holder;
                buttonHolder.setLocalFilePath(mDataHelper.getCategoryIconDir());
                buttonHolder.bindData(mDataHelper.getCategoryIconContents());
            }
        }
    }

    /**
     * Ids are the positions, so an id changes whenever refreshIndexMap shifts rows and does not
     * follow a given item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }



    /**
     * Inflates with no parent, so the layout_ attributes on the layout's root are not applied
     * against a parent at inflate time.
     */
    private View getInflatedView(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }


    /**
     * Instance field initialized at construction, so it is set before onCreateViewHolder can hand
     * it to any holder. Any type other than BESTSELLER_TITLE falls through to the best-value page.
     */
    private GroupBestTitleViewHolder.BestHeaderClickListener mListener = new GroupBestTitleViewHolder.BestHeaderClickListener() {
        @Override
        public void onHeaderClick(int type) {
            if(type == GroupBestTitleViewHolder.BESTSELLER_TITLE)
                startBestSellerActivity();
            else
                startBestValueWebActivity();
        }
    };


    /**
     * Adds the group code as the "groupThirtyNo" extra only when it is non-empty, so the activity
     * gets no extra when no group is set.
     */
    private void startBestSellerActivity() {
        Intent bestSellerActivity = new Intent(mContext, BestSellerActivity.class);
        if (!TextUtils.isEmpty(mGroupCode))
            bestSellerActivity.putExtra("groupThirtyNo", mGroupCode);
        mContext.startActivity(bestSellerActivity);
    }

    /**
     * Joins the site base URL from the application info with a fixed path whose group_code query
     * parameter is the current group code, then opens it through AppUtils.
     */
    private void startBestValueWebActivity() {
        String localeUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
        String url = String.format("/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx?group_code=%s", mGroupCode);

        AppUtils.startActivityWithUrl(mContext, localeUrl + url);
    }







    /**
     * Does nothing until a deal-plus holder has been created, for example when the list has no
     * deal-plus data or that row has not yet been laid out.
     */
    public void refreshDealPlusView() {
        if(groupDealPlusViewHolder != null)
            groupDealPlusViewHolder.refresh();
    }




}
