/*
 * Drives a two-column grid of group-buy deals, rebuilding a flat list of typed rows whenever the
 * observed GroupBuyDataHelper reports new data. Row holders call back into the helper to request
 * data: search, ship-to change, category change and more pages. The helper answers through
 * update() with a GroupBuyInfo for a full rebuild, a List for an appended page, a String to
 * refresh the more buttons, or null. getItemCount, getItemViewType, binding and the span lookup
 * all read the same mGroupItems list, so every change to it is followed by a notify call.
 * Subclasses supply completeMoreItem, drawMoreBtn and moveScrollTop.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.GroupBuyInfo;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.curation.holder.EmptyHolder;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.TimeSale.TimeSaleItemMoreViewHolder;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.shopping.main.dailydeal.CTGViewHolder;
import net.sytador.common.shopping.main.dailydeal.ItemMoreViewHolder;
import net.sytador.common.shopping.main.holders.EmptyViewHolder;
import net.sytador.common.shopping.main.holders.RecommendItems1ViewHolder;
import net.sytador.common.shopping.main.holders.RecommendItems2ViewHolder;
import net.sytador.common.shopping.main.holders.RecommendItems3ViewHolder;
import net.sytador.common.shopping.search.RecyclerItems;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ShipToComparator;
import net.sytador.common.utils.ShipToDataHelper;
import net.sytador.common.utils.managers.PreferenceLoginManager;

/**
 * Abstract adapter that is also an Observer; it only reacts to notifications whose source is a
 * GroupBuyDataHelper.
 */
public abstract class GroupBuyAdapter extends RecyclerView.Adapter<MainBaseRecyclerViewAdapter> implements Observer {
    /**
     * Passed to the top banner holder; setCTGContents filters categories with the same literal
     * value.
     */
    public static final String GROUP_BUY_TYPE = "G";

    private GroupBuyDataHelper mDataHelper;

    /**
     * Every row on screen, each holding a view type and a payload; row positions are indexes into
     * this list.
     */
    private List<RecyclerItems<?>> mGroupItems = new ArrayList<RecyclerItems<?>>();

    private Context mContext;
    private ItemMoreViewHolder mItemMoreViewHolder;
    /**
     * Sorted around the current ship-to at construction, re-sorted in place by sortShipToList and
     * handed to the search holder on each bind.
     */
    private ArrayList<SideMenuDataList.SecondDepthData> mShipToList;
    /**
     * Last search holder created, kept so resetKeywordText can clear its field; null until the
     * search row is first created.
     */
    private SearchViewHolder searchViewHolder;
    /**
     * Goods number to highlight; kept across rebuilds so setList can restore the highlight on the
     * new rows.
     */
    private String mSelectedGdNo;
    private String currentCtg;
    private String currentSearchKeyword;
    private String localFilePath;

    private String currentGender;
    private List<DataList.DataItem> mCtgList;
    /**
     * First normal deal of the latest full load, or null when that load had none.
     */
    private MobileAppDealItem mFirstItem;

    /**
     * Adapter position of the highlighted deal cell; -1 means no highlight.
     */
    private int selectedGdNoPosition = -1;
    private boolean isMoreVisible = false;       // 일반상품 더보기
    private boolean isPlusMoreVisible = false;   // 플러스 상품 더보기
    private boolean isSearchType = false;        // 상품 검색 결과

    /**
     * Reads the login gender so bannerChange can detect a later change, and installs a span lookup
     * on the supplied grid manager.
     */
    public GroupBuyAdapter(Context context, GroupBuyDataHelper dataManager, GridLayoutManager gridLayoutManager) {
        mContext = context;
        mDataHelper = dataManager;

        currentGender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();
        mShipToList = ShipToDataHelper.getInstance().getSortedShipToList(dataManager.getCurrentShipTo());

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Item cells span 1 and all other rows span 2, so with a two-span grid deals pair
                // up side by side and headers, lines and buttons fill a row.
                int type = getItemViewType(position);
                // item cells take one column, everything else the full width
                switch (type) {
                    case GroupBuyViewType.PLUS_ITEM:
                    case GroupBuyViewType.NORMAL_ITEM:
                        return 1;
                    default:
                        return 2;
                }
            }
        });
    }

    /**
     * Maps each view type to its holder, and unknown types to a blank EmptyViewHolder; several
     * holders are anonymous subclasses whose callbacks route back into mDataHelper.
     */
    @Override
    public MainBaseRecyclerViewAdapter onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == GroupBuyViewType.TOP_BANNER) {
            return new TopBannerViewHolder(getInflatedView(R.layout.time_sale_recycler_banner, parent, viewType), GROUP_BUY_TYPE);
        } else if (viewType == GroupBuyViewType.SEARCH) {
            // A search does not filter this list; it clears the field and opens a new
            // GroupBuyActivity carrying the keyword and the current ship-to.
            searchViewHolder = new SearchViewHolder(getInflatedView(R.layout.group_buy_recycler_search, parent, viewType), currentSearchKeyword) {
                @Override
                public void searchKeyword(String keyword) {
                    if (mDataHelper != null) {
                        searchViewHolder.resetKeyword();
                        Intent intent = new Intent(mContext, GroupBuyActivity.class);
                        intent.putExtra("keyword", keyword);
                        intent.putExtra("shipTo", mDataHelper.getCurrentShipTo());
                        mContext.startActivity(intent);
                    }
                }

                @Override
                public void onChangedShipTo(String shipToValue) {
                    // The new ship-to is stored before the request so the request and the re-sort
                    // both use it; new rows arrive later through update().
                    mDataHelper.setCurrentShipTo(shipToValue);
                    mDataHelper.requestGroupBuyAPI();
                    sortShipToList();
                }
            };
            return searchViewHolder;
        } else if (viewType == GroupBuyViewType.CTG_GROUP) {
            // Picking a category asks the helper for that category's items, which come back as a
            // full GroupBuyInfo rebuild.
            return new CTGViewHolder(getInflatedView(R.layout.view_best_seller_header, parent, viewType)) {
                @Override
                public void changeCTG(String ctg) {
                    if (mDataHelper != null) {
                        mDataHelper.requestItemAPI(ctg);
                    }
                }
            };
        } else if (viewType == GroupBuyViewType.PLUS_TOP_LINE) {
            return new GroupBuyPlusLineHolder(getInflatedView(R.layout.group_buy_recycler_line_view, parent, viewType));
        } else if (viewType == GroupBuyViewType.PLUS_ITEM) {
            return new GroupBuyItemHolder(getInflatedView(R.layout.group_buy_recycler_item, parent, viewType));
        } else if (viewType == GroupBuyViewType.PLUS_BOTTOM_LINE) {
            return new GroupBuyPlusLineHolder(getInflatedView(R.layout.group_buy_recycler_line_view, parent, viewType));
        } else if (viewType == GroupBuyViewType.NORMAL_ITEM) {
            return new GroupBuyItemHolder(getInflatedView(R.layout.group_buy_recycler_item, parent, viewType));
        } else if (viewType == GroupBuyViewType.PLUS_MORE) {
            // The plus-section more button fetches the next plus page; the result is inserted by
            // the List branch of update().
            return new TimeSaleItemMoreViewHolder(getInflatedView(R.layout.time_sale_recycler_more, parent, viewType)) {

                @Override
                public void moreItem(int click_position) {
                    if (mDataHelper != null) {
                        mDataHelper.requestPlusItemMoreAPI();
                    }
                }
            };
        } else if (viewType == GroupBuyViewType.MORE) {
            // Kept so showLoadingIconView can reach the normal more button.
            mItemMoreViewHolder = new ItemMoreViewHolder(getInflatedView(R.layout.time_sale_recycler_more, parent, viewType));
            return mItemMoreViewHolder;
        } else if (viewType == GroupBuyViewType.SEARCH_RESULT) {
            return new SearchResultViewHolder(getInflatedView(R.layout.group_buy_recycler_search_result, parent, viewType));
        } else if (viewType == GroupBuyViewType.NO_ITEM_VIEW) {
            return new GroupBuyNoItemViewHolder(getInflatedView(R.layout.view_group_buy_no_item, parent, viewType));
        } else if (viewType == GroupBuyViewType.EMPTY_HEADER || viewType == GroupBuyViewType.EMPTY_FOOTER) {
            // Header and footer are blank 44dp spacers, with no layout inflated.
            View view = new View(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44)));
            return new EmptyHolder(view);
        }else if (viewType == GroupBuyViewType.RECOMMEND_ITEMS_T1){
            View mView = LayoutInflater.from(mContext).inflate(R.layout.item_deal_recommand_type1, parent, false);
            return new RecommendItems1ViewHolder(mView);
        }else if (viewType == GroupBuyViewType.RECOMMEND_ITEMS_T2){
            View mView = LayoutInflater.from(mContext).inflate(R.layout.item_deal_recommand_type2, parent, false);
            return new RecommendItems2ViewHolder(mView);
        }else if (viewType == GroupBuyViewType.RECOMMEND_ITEMS_T3){
            View mView = LayoutInflater.from(mContext).inflate(R.layout.item_deal_recommand_type3, parent, false);
            return new RecommendItems3ViewHolder(mView);
        }
        else {
            return new EmptyViewHolder(new View(mContext));
        }
    }

    /**
     * Dispatches on the holder's view type and takes the payload from mGroupItems at the same
     * position; category, keyword and more flags come from adapter fields set in update().
     */
    @Override
    public void onBindViewHolder(MainBaseRecyclerViewAdapter mainBaseRecyclerViewAdapter, int position) {
        int type = mainBaseRecyclerViewAdapter.getItemViewType();

        if(type == GroupBuyViewType.TOP_BANNER || type == GroupBuyViewType.NO_ITEM_VIEW) {
            mainBaseRecyclerViewAdapter.bindData(mGroupItems.get(position).getItem(), currentCtg);
        } else if(type == GroupBuyViewType.SEARCH){
            SearchViewHolder holder = (SearchViewHolder) mainBaseRecyclerViewAdapter;
            // Ship-to data is bound on every bind, so a re-sorted mShipToList shows on the next
            // rebind.
            holder.bindShipToData(mDataHelper.getCurrentShipTo(), mShipToList);
            holder.bindData((SearchViewHolder.SearchData) mGroupItems.get(position).getItem(), currentCtg);
        } else if(type == GroupBuyViewType.PLUS_ITEM){
            GroupBuyItemHolder holder = (GroupBuyItemHolder) mainBaseRecyclerViewAdapter;
            holder.bindData((MobileAppDealItem) mGroupItems.get(position).getItem(), currentCtg);
            // Highlight is position-based, so any insert above the selection shifts rows while
            // selectedGdNoPosition stays the same.
            holder.setSelectedState(position == selectedGdNoPosition);
        } else if(type == GroupBuyViewType.CTG_GROUP){
            CTGViewHolder holder = (CTGViewHolder) mainBaseRecyclerViewAdapter;

            // The underline shows in search mode or when the plus section does not follow
            // directly; setList always adds at least one row after the category row, so position +
            // 1 exists.
            if(isSearchType || getItemViewType(position + 1) != GroupBuyViewType.PLUS_TOP_LINE){
                holder.setGroupBuyUnderLine();
            }else{
                holder.setUnderLineGone();
            }

            holder.bindData(mCtgList, currentCtg, localFilePath);
        } else if(type == GroupBuyViewType.MORE){
            ItemMoreViewHolder holder = (ItemMoreViewHolder) mainBaseRecyclerViewAdapter;
            // Rebinding stops the loading spinner, and the button shows only while more pages
            // remain, in which case the drawMoreBtn hook runs too.
            holder.finishLoading();
            holder.moreBtnVisible(isMoreVisible);

            if(isMoreVisible){
                drawMoreBtn();
            }
        } else if(type == GroupBuyViewType.PLUS_BOTTOM_LINE) {
            GroupBuyPlusLineHolder holder = (GroupBuyPlusLineHolder) mainBaseRecyclerViewAdapter;
            // Plus top and bottom lines share one holder class; only the bottom one is switched to
            // its bottom layout here.
            holder.setBottomLineLayout();
        } else if(type == GroupBuyViewType.NORMAL_ITEM) {
            GroupBuyItemHolder holder = (GroupBuyItemHolder) mainBaseRecyclerViewAdapter;
            mainBaseRecyclerViewAdapter.bindData(mGroupItems.get(position).getItem(), currentCtg);
            holder.setSelectedState(position == selectedGdNoPosition);
        } else if(type == GroupBuyViewType.SEARCH_RESULT){
            SearchResultViewHolder holder = (SearchResultViewHolder) mainBaseRecyclerViewAdapter;
            // The count shown is read again from the helper, not taken from the row's stored
            // payload.
            holder.setKeywordResult(currentSearchKeyword, mDataHelper.getWholeItemCount());
        }else if(type == GroupBuyViewType.PLUS_MORE){
            // Same spinner reset as the normal more row, but visibility follows isPlusMoreVisible
            // and no hook is called.
            ItemMoreViewHolder holder = (ItemMoreViewHolder) mainBaseRecyclerViewAdapter;
            holder.finishLoading();
            holder.moreBtnVisible(isPlusMoreVisible);
        }else if (mainBaseRecyclerViewAdapter.getItemViewType() == GroupBuyViewType.RECOMMEND_ITEMS_T1){
            ((RecommendItems1ViewHolder)mainBaseRecyclerViewAdapter).bindData((SytadorSearchAPIResult) mGroupItems.get(position).getItem());
        }else if (mainBaseRecyclerViewAdapter.getItemViewType() == GroupBuyViewType.RECOMMEND_ITEMS_T2){
            ((RecommendItems2ViewHolder)mainBaseRecyclerViewAdapter).bindData(mGroupItems.get(position).getItem());
        }else if (mainBaseRecyclerViewAdapter.getItemViewType() == GroupBuyViewType.RECOMMEND_ITEMS_T3){
            ((RecommendItems3ViewHolder)mainBaseRecyclerViewAdapter).bindData(mGroupItems.get(position).getItem());
        }
    }

    /**
     * Inflates without attaching to the parent, as RecyclerView requires, and tags the view with
     * its view type.
     */
    private View getInflatedView(int layoutId, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        view.setTag(viewType);
        return view;
    }

    @Override
    public int getItemCount() {
        return mGroupItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Used both by RecyclerView and by the span lookup, so spans follow the row list directly.
        return mGroupItems.get(position).getItemViewType();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof GroupBuyDataHelper) {
            if (arg instanceof GroupBuyInfo) {
                // These fields are refreshed before setList because setList reads isSearchType,
                // isMoreVisible and isPlusMoreVisible while building rows.
                currentSearchKeyword = mDataHelper.getCurrentKeyword();
                currentCtg = mDataHelper.getCurrentCTG();
                isSearchType = !TextUtils.isEmpty(currentSearchKeyword);
                isMoreVisible = mDataHelper.isMoreVisible();
                isPlusMoreVisible = mDataHelper.isPlusMoreVisible();

                setList((GroupBuyInfo) arg);
            } else if(arg instanceof List){
                // A page of extra deal rows; the type of its first entry decides which section it
                // extends.
                List<RecyclerItems<?>> moreItemList = (List<RecyclerItems<?>>) arg;
                isMoreVisible = mDataHelper.isMoreVisible();
                isPlusMoreVisible = mDataHelper.isPlusMoreVisible();

                int moreItemType;

                // plus items are inserted before the plus "more" row, normal items before the normal one
                if (moreItemList.get(0).getItemViewType() == GroupBuyViewType.PLUS_ITEM){
                    moreItemType = GroupBuyViewType.PLUS_MORE;
                } else {
                    moreItemType = GroupBuyViewType.MORE;
                }

                // An odd plus page gets an empty plus cell appended, so 3 items become 4 entries
                // and the two-column pairing stays aligned; the passed list itself is changed.
                if (moreItemType == GroupBuyViewType.PLUS_MORE && moreItemList.size() % 2 != 0) {
                    RecyclerItems emptyItem = RecyclerItems.create(GroupBuyViewType.PLUS_ITEM, null);
                    moreItemList.add(moreItemList.size(), emptyItem);
                }

                int moreItemSize = moreItemList.size();
                // Rows go in at the more row's old index, pushing it down: with the more row at 12
                // and 6 new rows, they fill 12 to 17 and the more row moves to 18, which is then
                // rebound to update its button.
                int lastPos = getItemPosition(moreItemType);

                if(moreItemSize > 0) {
                    mGroupItems.addAll(lastPos, moreItemList);
                    notifyItemRangeInserted(lastPos, moreItemSize);
                }
                notifyItemChanged(lastPos + moreItemSize);

                // The completeMoreItem hook runs only for normal-section pages and only while more
                // pages remain.
                if(moreItemType == GroupBuyViewType.MORE && isMoreVisible){
                    completeMoreItem();
                }
            } else if(arg instanceof String){
                // Rebinds both more rows without reading new flags from the helper; each rebind
                // runs finishLoading and reapplies the stored visibility.
                if(arg.equals("StopMoreButton")){
                    int moreViewPos = getItemPosition(GroupBuyViewType.MORE);
                    int moreBuyViewPos = getItemPosition(GroupBuyViewType.PLUS_MORE);

                    notifyItemChanged(moreViewPos);
                    notifyItemChanged(moreBuyViewPos);
                }

            } else {
                // A null notification rebuilds the skeleton layout with no banners, search data or
                // deals.
                if (arg == null) {
                    setList(null);
                }
            }
        }
    }

    /**
     * Rebuilds every row in this order: header, an optional recommendation row, banner, search,
     * category, then either search results or the plus and normal sections, then footer. It then
     * restores the highlight and notifies a full data change.
     */
    private void setList(GroupBuyInfo groupBuyInfo) {
        List<GroupBuyInfo.GroupBuyBanner> topBannerList = null;
        MobileAppDealItems mobileAppDealItems = null;
        MobileAppDealItems plusMobileAppDealItems = null;
        SearchViewHolder.SearchData searchData = null;
        List<SytadorSearchAPIResult> recommandItems = null;
        mFirstItem = null;

        if(groupBuyInfo != null) {
            topBannerList = groupBuyInfo.getTopBannerList();
            groupBuyInfo.getBottomBannerList();
            mobileAppDealItems = groupBuyInfo.getItemList();
            plusMobileAppDealItems = groupBuyInfo.getPlusItemList();

            searchData = new SearchViewHolder.SearchData();
            searchData.keyBanner = groupBuyInfo.getKeywordBanner();
            searchData.keyBannerUrl = groupBuyInfo.getKeywordBannerUrl();
            // Tells the search holder which mode the screen is in.
            searchData.isSearchType = isSearchType;
            recommandItems = groupBuyInfo.getRecommendItems();

            if (mobileAppDealItems != null && mobileAppDealItems.size() > 0 && mobileAppDealItems.get(0) != null) {
                mFirstItem = mobileAppDealItems.get(0);
            }else {
                mFirstItem = null;
            }
        }
        // The old position is cleared before the rebuild because positions from the previous list
        // no longer apply.
        selectedGdNoPosition = -1;

        mGroupItems.clear();

        mGroupItems.add(RecyclerItems.create(GroupBuyViewType.EMPTY_HEADER, null));

        if (recommandItems != null && recommandItems.size() > 0){

            // One recommendation uses the T1 layout with the single result; two or three use T2 or
            // T3 with the whole list; any other count adds no row.
            switch(recommandItems.size()){
                case 1 :
                    mGroupItems.add(RecyclerItems.create(GroupBuyViewType.RECOMMEND_ITEMS_T1,recommandItems.get(0)));
                    break;
                case 2 :
                    mGroupItems.add(RecyclerItems.create(GroupBuyViewType.RECOMMEND_ITEMS_T2, recommandItems));
                    break;
                case 3 :
                    mGroupItems.add(RecyclerItems.create(GroupBuyViewType.RECOMMEND_ITEMS_T3, recommandItems));
                    break;
            }
        }

        mGroupItems.add(RecyclerItems.create(GroupBuyViewType.TOP_BANNER, topBannerList));
        mGroupItems.add(RecyclerItems.create(GroupBuyViewType.SEARCH, searchData));
        mGroupItems.add(RecyclerItems.create(GroupBuyViewType.CTG_GROUP, mCtgList));

        if(isSearchType){
            // In search mode the plus section is skipped and a result-count row comes before the
            // deals.
            mGroupItems.add(RecyclerItems.create(GroupBuyViewType.SEARCH_RESULT, mDataHelper.getWholeItemCount()));

            if(mobileAppDealItems != null && mobileAppDealItems.size() > 0){
                for (MobileAppDealItem mobileAppDealItem : mobileAppDealItems) {
                    mGroupItems.add(RecyclerItems.create(GroupBuyViewType.NORMAL_ITEM, mobileAppDealItem));
                }

                mGroupItems.add(RecyclerItems.create(GroupBuyViewType.MORE, isMoreVisible));
            } else {
                // An empty search shows the no-result message, while an empty non-search load
                // shows a different message below.
                mGroupItems.add(RecyclerItems.create(GroupBuyViewType.NO_ITEM_VIEW, mContext.getResources().getString(R.string.no_result_message)));
            }

        } else {

            if(plusMobileAppDealItems != null && plusMobileAppDealItems.size() > 0){
                // The plus section is a top line, the deals padded to an even count, its more row
                // and a bottom line; 5 deals become 6 cells, filling three grid rows.
                mGroupItems.add(RecyclerItems.create(GroupBuyViewType.PLUS_TOP_LINE, null));

                for (MobileAppDealItem mobileAppDealItem : plusMobileAppDealItems) {
                    mGroupItems.add(RecyclerItems.create(GroupBuyViewType.PLUS_ITEM, mobileAppDealItem));
                }

                if (plusMobileAppDealItems.size() % 2 != 0 ){
                    mGroupItems.add(RecyclerItems.create(GroupBuyViewType.PLUS_ITEM, null));
                }

                mGroupItems.add(RecyclerItems.create(GroupBuyViewType.PLUS_MORE, isPlusMoreVisible));
                mGroupItems.add(RecyclerItems.create(GroupBuyViewType.PLUS_BOTTOM_LINE, null));
            }

            if(mobileAppDealItems != null && mobileAppDealItems.size() > 0){
                for (MobileAppDealItem mobileAppDealItem : mobileAppDealItems) {
                    mGroupItems.add(RecyclerItems.create(GroupBuyViewType.NORMAL_ITEM, mobileAppDealItem));
                }

                mGroupItems.add(RecyclerItems.create(GroupBuyViewType.MORE, isMoreVisible));
            } else {
                mGroupItems.add(RecyclerItems.create(GroupBuyViewType.NO_ITEM_VIEW, mContext.getResources().getString(R.string.main_group_buy_no_item)));
            }
        }

        mGroupItems.add(RecyclerItems.create(GroupBuyViewType.EMPTY_FOOTER, null));

        // The highlight is looked up again by goods number because the deal's position may differ
        // in the rebuilt list.
        if(!TextUtils.isEmpty(mSelectedGdNo)){
            int position = getSelectedGdNoPosition(mSelectedGdNo);
            if(position > 0){
                changeSelectedPosition(position);
            }
        }

        // A single full refresh follows the rebuild, since both positions and types may have
        // changed.
        notifyDataSetChanged();
    }

    /**
     * Called after a normal-section page is inserted while more pages remain.
     */
    public abstract void completeMoreItem();

    /**
     * Called when the normal more row is bound while its button is visible.
     */
    public abstract void drawMoreBtn();

    /**
     * Asks for the next normal page; rows arrive through the List branch of update().
     */
    public void requestMoreItems() {
        if (mDataHelper != null) {
            mDataHelper.requestItemMoreAPI();
        }
    }

    /**
     * Linear scan for the first row of the given type, returning -1 when none exists.
     */
    private int getItemPosition(int type){
        for(int i = 0, size = getItemCount(); i < size; i++){
            if(type == mGroupItems.get(i).getItemViewType()){
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches from the first plus cell, or from the first normal cell when there is no plus
     * section, up to but not including the MORE row. Padding cells have a null payload and lines
     * or buttons hold other types, so the instanceof check skips them. Returns -1 on no match, or
     * when there is no MORE row, as in the no-item layout.
     */
    public int getSelectedGdNoPosition(String selectedGdNo){
        int start_pos;
        int end_pos;

        start_pos = getItemPosition(GroupBuyViewType.PLUS_ITEM);


        if(start_pos == -1){
            start_pos = getItemPosition(GroupBuyViewType.NORMAL_ITEM);
        }

        end_pos = getItemPosition(GroupBuyViewType.MORE);

        if(start_pos > -1 && end_pos > -1){
            for(int i = start_pos; i < end_pos; i++){
                if(mGroupItems.get(i).getItem() instanceof MobileAppDealItem){
                    MobileAppDealItem mobileAppDealItem = (MobileAppDealItem) mGroupItems.get(i).getItem();
                    if(!TextUtils.isEmpty(selectedGdNo) && selectedGdNo.equals(mobileAppDealItem.getGdNo())){
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Stores the goods number first, so a call made before any rows exist still takes effect on
     * the next setList.
     */
    public void setSelectedGdNoPosition(String gdNo){
        mSelectedGdNo = gdNo;

        if (mGroupItems != null && mGroupItems.size() > 0) {
            int position = getSelectedGdNoPosition(mSelectedGdNo);
            // Positions above 0 only; row 0 is always the header, so this excludes nothing a deal
            // could occupy.
            if(position > 0){
                changeSelectedPosition(position);
            }
        }
    }

    /**
     * Stores the new position and rebinds that row so it draws as selected.
     */
    public void changeSelectedPosition(int position){
        selectedGdNoPosition = position;
        if (selectedGdNoPosition > -1){
            notifyItemChanged(selectedGdNoPosition);
        }
    }

    /**
     * Stores the selected category and local path, keeps only the group-buy categories, and
     * rebinds just the category row.
     */
    public void setCTGContents(String selectedCtg, String localPath, List<DataList.DataItem> ctgList) {
        currentCtg = selectedCtg;
        localFilePath = localPath;
        mCtgList = AppUtils.typeCheckCtgList(ctgList, "G");

        notifyItemChanged(getItemPosition(GroupBuyViewType.CTG_GROUP));
    }

    /**
     * Rebinds the banner only when the login gender differs from the stored one and a banner row
     * exists; the stored gender is updated only in that case, so a change made while the banner
     * row is absent is caught on a later call.
     */
    public void bannerChange(){
        String gender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();

        if(!currentGender.equals(gender)){
            int bannerPosition = getItemPosition(GroupBuyViewType.TOP_BANNER);

            if(bannerPosition > -1){
                currentGender = gender;
                notifyItemChanged(bannerPosition);
            }
        }
    }

    public abstract void moveScrollTop();

    public void resetKeywordText() {
        if (searchViewHolder != null) {
            searchViewHolder.resetKeyword();
        }
    }

    /**
     * True while the helper last reported more normal pages.
     */
    public boolean isLoadMoreItem() {
        return isMoreVisible;
    }

    /**
     * Acts on the most recently created normal more holder; a call before one exists does nothing.
     */
    public void showLoadingIconView() {
        if (mItemMoreViewHolder != null) {
            mItemMoreViewHolder.showLoadingIconView();
        }
    }

    /**
     * Null until a full load with at least one normal deal arrives.
     */
    public MobileAppDealItem getFirstItem(){
        return mFirstItem;
    }

    /**
     * Sorts in place the same list instance bound to the search holder, so the new order shows on
     * its next bind.
     */
    public void sortShipToList() {
        Collections.sort(mShipToList, new ShipToComparator(mDataHelper.getCurrentShipTo()));
    }
}
