/*
 * Feeds a RecyclerView for a daily-deal screen from a flat list of view-type integers, one per
 * row, that is rebuilt from the stored data sections. The adapter observes a DailyDealDataHelper:
 * update receives either a full DailyDealInfo, a grown deal list after a load-more, a stop signal
 * or a Volley error, stores what it got, rebuilds the row list and notifies the view.
 * onCreateViewHolder builds a holder per type, and onBindViewHolder maps an adapter position back
 * to a section index by subtracting the first row of that type. User actions in the category,
 * gender and ship-to holders call back into the data helper, whose answers come back through
 * update. setViewTypeList must run after the data fields change and before any notify call,
 * because getItemCount and getItemViewType read only the row list.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.main.TimeSale.GenderSelectViewHolder;
import net.sytador.common.shopping.main.groupbuy.TopBannerViewHolder;
import net.sytador.common.shopping.main.holders.RecommendItems1ViewHolder;
import net.sytador.common.shopping.main.holders.RecommendItems2ViewHolder;
import net.sytador.common.shopping.main.holders.RecommendItems3ViewHolder;
import net.sytador.common.shopping.main.holders.SelectTabViewHolder;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.ShipToComparator;
import net.sytador.common.utils.ShipToDataHelper;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract so the hosting screen supplies the scroll and load-more reactions; update acts only on
 * notifications whose source is a DailyDealDataHelper.
 */
public abstract class DailyDealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Observer {

    /**
     * Row order for the whole list, one entry per row; repeated entries (one per deal or fit item)
     * are how rows map back to list indexes. setViewTypeList replaces it wholesale rather than
     * editing it.
     */
    private ArrayList<Integer> viewTypeList = new ArrayList<>();
    private Context mContext;
    private DailyDealDataHelper mDataHelper;
    private MobileAppDealItems mDailyDealList;
    private List<DailyDealInfo.Banner> mTopBannerList;
    private List<DailyDealInfo.Banner> mBottomBannerList;
    private MobileAppDealItems mRecommendList;
    private List<SytadorSearchAPIResult> mDealPlusList;
    private List<SytadorSearchAPIResult> mRecommendItems;
    /**
     * Holders kept so later calls such as startPopTextView and showLoadingIconView can reach the
     * row currently on screen; they are set on creation and, for the gender holder, again on bind.
     */
    private GenderSelectViewHolder mGenderSelectHolder;
    private SelectTabViewHolder mSelectTabViewHolder;
    private ItemMoreViewHolder mItemMoreViewHolder;

    private List<DataList.DataItem> mCtgList;
    /**
     * Type code handed to the banner holder and used to filter the category list in
     * setCTGContents.
     */
    public static final String DAILY_DEAL_TYPE = "D";
    /**
     * Selected category; starts at "0" and is taken from the data helper on each full update, or
     * set by setCTGContents.
     */
    private String currentCtg;
    private String localFilePath;
    private RemoveViewListener removeListener;
    /**
     * Destinations ordered around the current ship-to; the same list object is sorted in place and
     * handed to the selector on every bind.
     */
    private ArrayList<SideMenuDataList.SecondDepthData> mShipToList;

    public DailyDealAdapter(Context context, DailyDealDataHelper dataHelper) {
        this.mContext = context;
        this.mDataHelper = dataHelper;
        this.currentCtg = "0";
        mShipToList = ShipToDataHelper.getInstance().getSortedShipToList(mDataHelper.getCurrentShipTo());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch inflates one layout and returns its holder; the category, selector and
        // gender branches wire holder callbacks to the data helper, whose results return through
        // update.
        if (viewType == ViewType.TOP_BANNER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.time_sale_recycler_banner, parent, false);
            view.setTag(viewType);
            return new TopBannerViewHolder(view, DAILY_DEAL_TYPE);
        } else if (viewType == ViewType.CTG_GROUP) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_best_seller_header, parent, false);
            view.setTag(viewType);
            // A category change only requests items; the rows are rebuilt when the reply arrives
            // in update.
            return new CTGViewHolder(view) {
                @Override
                public void changeCTG(String ctgNo) {
                    if (mDataHelper != null)
                        mDataHelper.requestItemAPI(ctgNo);
                }
            };
        } else if (viewType == ViewType.DEAL_PLUS) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_deal_plus, parent, false);
            view.setTag(viewType);
            return new DealPlusViewHolder(view);
        } else if (viewType == ViewType.RECOMMEND_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_daily_deal_recomm_header, parent, false);
            view.setTag(viewType);
            return new RecommendHeaderViewHolder(view);
        } else if (viewType == ViewType.DAILY_DEAL || viewType == ViewType.RECOMMEND_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.daily_deal_recycler_item, parent, false);
            view.setTag(viewType);
            return new ItemViewHolder(view);
        } else if (viewType == ViewType.MORE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.time_sale_recycler_more, parent, false);
            view.setTag(viewType);
            // Stored so showLoadingIconView can reach the load-more row; each newly created MORE
            // holder replaces the reference.
            mItemMoreViewHolder = new ItemMoreViewHolder(view);
            return mItemMoreViewHolder;
        } else if (viewType == ViewType.NO_ITEM_DAILY_DEAL) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_daily_deal_no_item, parent, false);
            view.setTag(viewType);
            return new NoItemViewHolder(view);
        }else if (viewType == ViewType.GENDER_SHIP_SELECTOR) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_select_tab, parent, false);
            // A gender change records the gender and requests with the current category; a ship-to
            // change records it, requests with the stored gender, then re-sorts mShipToList, which
            // the selector receives on its next bind.
            mSelectTabViewHolder = new SelectTabViewHolder(view) {
                @Override
                public void onChangedGender(@NotNull String genderCode) {
                    mDataHelper.setCurrentGender(genderCode);
                    mDataHelper.requestItemAPI(currentCtg, genderCode);
                }

                @Override
                public void onChangedShipTo(@NotNull String shipToCode) {
                    mDataHelper.setCurrentShipTo(shipToCode);
                    mDataHelper.requestItemAPI(currentCtg, mDataHelper.getCurrentGender());
                    sortShipToList();
                }
            };

            return mSelectTabViewHolder;
        } else if (viewType == ViewType.GENDER_SELECTOR) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.main_time_sale_gender_tab, parent, false);
            view.setTag(viewType);
            // Requests with the data helper's category rather than currentCtg, unlike the selector
            // branch.
            mGenderSelectHolder = new GenderSelectViewHolder(view) {
                @Override
                public void genderSelected(String gender) {
                    if (mDataHelper != null) {
                        mDataHelper.requestItemAPI(mDataHelper.getCurrentCTG(), gender);
                    }
                }
            };
            return mGenderSelectHolder;
        } else if (viewType == ViewType.EMPTY_HEADER || viewType == ViewType.EMPTY_FOOTER) {
            // EMPTY_HEADER and EMPTY_FOOTER are empty 44dp spacer rows that onBindViewHolder never binds.
            View view = new View(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44)));
            return new ViewHolder(view);
        } else if (viewType == 21) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_deal_recommand_type1, parent, false);

            return new RecommendItems1ViewHolder(view);
        } else if (viewType == 22) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_deal_recommand_type2, parent, false);

            return new RecommendItems2ViewHolder(view);
        } else if (viewType == 23) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_deal_recommand_type3, parent, false);

            return new RecommendItems3ViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (holder.getItemViewType() == ViewType.TOP_BANNER) {
            ((TopBannerViewHolder) holder).bindData(mTopBannerList, currentCtg);
        } else if (holder.getItemViewType() == ViewType.CTG_GROUP) {
            ((CTGViewHolder) holder).bindData(mCtgList, currentCtg, localFilePath);
        } else if (holder.getItemViewType() == ViewType.RECOMMEND_ITEM) {
            // These rows are contiguous, so subtracting the first row of this type gives the list
            // index. Example: header at row 3, fit items at rows 4 to 6; position 5 minus 4 gives
            // fit item 1.
            int listPosition = position - viewTypeList.indexOf(Integer.valueOf(viewType));
            ItemViewHolder itemHolder = ((ItemViewHolder) holder);
            itemHolder.setCurrentCTG(currentCtg);
            itemHolder.bindData(mRecommendList.get(listPosition), mDataHelper.getCurrentShipTo());
            // The holder receives index and count so it can style the line according to where the
            // item sits in the block.
            itemHolder.setRecommendLine(listPosition, mRecommendList.size());
        } else if (holder.getItemViewType() == ViewType.DAILY_DEAL) {
            int listPosition = position - viewTypeList.indexOf(Integer.valueOf(viewType));
            ItemViewHolder itemHolder = ((ItemViewHolder) holder);
            itemHolder.setCurrentCTG(currentCtg);
            itemHolder.bindData(mDailyDealList.get(listPosition), mDataHelper.getCurrentShipTo());
            // Line style depends on the premier flag, this index and the helper's last premier
            // position.
            itemHolder.setLine(mDailyDealList.get(listPosition).getPremierYn(), listPosition, mDataHelper.getLastPrimerItemPosition());
            // Only the deal whose index equals the helper's selected position is highlighted;
            // every other bound deal is explicitly reset, since holders are reused.
            if (listPosition == mDataHelper.getSelectedGdNoPosition())
                itemHolder.setSelectedItem();
            else
                itemHolder.setUnselectedItem();
        } else if (holder.getItemViewType() == ViewType.MORE) {
            ItemMoreViewHolder itemHolder = ((ItemMoreViewHolder) holder);
            // Visibility follows the helper on every bind; drawMoreBtn lets the subclass react
            // only while more pages remain.
            itemHolder.moreBtnVisible(mDataHelper.isMoreVisible());
            itemHolder.finishLoading();
            if (mDataHelper.isMoreVisible()) drawMoreBtn();
        } else if (holder.getItemViewType() == ViewType.DEAL_PLUS) {
            ((DealPlusViewHolder) holder).bindData(mDealPlusList);
        } else if (holder.getItemViewType() == ViewType.GENDER_SHIP_SELECTOR) {
            SelectTabViewHolder selectTabViewHolder = ((SelectTabViewHolder) holder);
            selectTabViewHolder.bind(mDataHelper.getCurrentGender(), mDataHelper.getCurrentShipTo(), mShipToList);
        } else if (holder.getItemViewType() == ViewType.GENDER_SELECTOR) {
            // Reassigned on bind so startPopTextView targets the holder currently showing the
            // gender row.
            mGenderSelectHolder = ((GenderSelectViewHolder) holder);
            mGenderSelectHolder.bindData(mDataHelper.getCurrentGender());
        } else if (holder.getItemViewType() == 21) {
            ((RecommendItems1ViewHolder) holder).bindData(mRecommendItems.get(0));
        } else if (holder.getItemViewType() == 22) {
            ((RecommendItems2ViewHolder) holder).bindData(mRecommendItems);
        } else if (holder.getItemViewType() == 23) {
            ((RecommendItems3ViewHolder) holder).bindData(mRecommendItems);
        }
    }

    @Override
    public int getItemCount() {
        return viewTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypeList.get(position);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Four payloads: a DailyDealInfo replaces every section; a List whose first element is a
        // MobileAppDealItem is the deal list after a load-more; the String "StopMoreButton"
        // refreshes from the load-more row onward; a VolleyError refreshes only the load-more row.
        if (o instanceof DailyDealDataHelper) {
            if (arg instanceof DailyDealInfo) {
                DailyDealInfo dailyDealInfo = (DailyDealInfo) arg;
                mDailyDealList = dailyDealInfo.getDealItemsList();
                mTopBannerList = dailyDealInfo.getTopBannerList();
                mBottomBannerList = dailyDealInfo.getBottomBannerList();
                mRecommendList = dailyDealInfo.getFitItemList();
                mDealPlusList = dailyDealInfo.getDealPlusItems();
                mRecommendItems = dailyDealInfo.getRecommendItems();
                // The category comes from the helper so banner, category and item rows bind with
                // the category these results were requested for.
                currentCtg = mDataHelper.getCurrentCTG();
                if (removeListener != null) {
                    // The listener gets the deal-plus position from the old row list, before it is
                    // rebuilt, or -1 when there was no deal-plus row.
                    removeListener.removeView(getDealPlusPosition());
                }
                setViewTypeList();
                notifyDataSetChanged();
            } else if (arg instanceof List) {
                Object firstElement = ((List) arg).get(0);
                if (firstElement instanceof MobileAppDealItem) {
                    mDailyDealList = (MobileAppDealItems) arg;
                    // The load-more index is read before rebuilding, so the refresh starts where
                    // the old load-more row sat, which is where the appended deals begin.
                    int moreViewListPosition = viewTypeList.indexOf(ViewType.MORE);
                    setViewTypeList();
                    notifyItemRangeChanged(moreViewListPosition, viewTypeList.size());
                    // completeMoreItemRequest runs after every load-more result; completeMoreItem
                    // only while further pages remain.
                    completeMoreItemRequest();
                    if (mDataHelper.isMoreVisible()) completeMoreItem();
                }
            } else if (arg instanceof String) {
                String msg = (String) arg;
                if (msg.equals("StopMoreButton"))
                    notifyItemRangeChanged(viewTypeList.indexOf(ViewType.MORE), viewTypeList.size());

            } else if (arg instanceof VolleyError) {
                notifyItemChanged(viewTypeList.indexOf(ViewType.MORE));
            }
        }
    }

    /**
     * Builds rows in this order: spacer, recommend block, top banner, one selector, category row,
     * deal plus, fit header with one row per fit item, one row per deal or a no-item row,
     * load-more while more pages remain, spacer. Example: two recommend items, no banner,
     * categories or deal plus, three fit items, five deals and more visible give 1+1+1+4+5+1+1 =
     * 14 rows.
     */
    private void setViewTypeList() {
        viewTypeList = new ArrayList<>();
        viewTypeList.add(ViewType.EMPTY_HEADER); // 구분선.

        if (mRecommendItems != null && mRecommendItems.size() > 0) {
            // The switch has no default, so more than three recommend items add no recommend row.
            switch (mRecommendItems.size()) {
                case 1:
                    viewTypeList.add(21);
                    break;
                case 2:
                    viewTypeList.add(22);
                    break;
                case 3:
                    viewTypeList.add(23);
                    break;
            }
        }

        if (mTopBannerList != null && mTopBannerList.size() > 0)
            viewTypeList.add(ViewType.TOP_BANNER);

        // Exactly one selector row is added: the combined gender and ship-to tab for SG or US
        // service, the gender-only tab otherwise.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US)) {
            viewTypeList.add(ViewType.GENDER_SHIP_SELECTOR);
        } else {
            viewTypeList.add(ViewType.GENDER_SELECTOR);
        }
        if (mCtgList != null && mCtgList.size() > 0)
            viewTypeList.add(ViewType.CTG_GROUP);

        if (mDealPlusList != null && mDealPlusList.size() > 0)
            viewTypeList.add(ViewType.DEAL_PLUS);

        if (mRecommendList != null && mRecommendList.size() > 0) {
            viewTypeList.add(ViewType.RECOMMEND_HEADER);
            for (MobileAppDealItem item : mRecommendList) {
                viewTypeList.add(ViewType.RECOMMEND_ITEM);
            }
        }

        if (mDailyDealList != null && mDailyDealList.size() > 0) {
            for (MobileAppDealItem item : mDailyDealList) {
                viewTypeList.add(ViewType.DAILY_DEAL);
            }
        } else {
            viewTypeList.add(ViewType.NO_ITEM_DAILY_DEAL);
        }
        if (mDataHelper.isMoreVisible())
            viewTypeList.add(ViewType.MORE);

        viewTypeList.add(ViewType.EMPTY_FOOTER); // 구분선.
    }

    /**
     * Selection is recorded by the data helper; this adapter only reads the resulting index when
     * binding.
     */
    public void selectedDailyDealItem(String goodsNo) {
        if (mDataHelper != null)
            mDataHelper.selectedMainDailyDealItem(goodsNo);
    }

    /**
     * Adapter position of the selected deal: its list index plus the first deal row. Example:
     * index 2 with deals starting at row 6 gives 8. Returns 0 with no helper or when the index is
     * below 0.
     */
    public int getSelectedGdNoPosition() {
        if (mDataHelper != null && mDataHelper.getSelectedGdNoPosition() > -1)
            return mDataHelper.getSelectedGdNoPosition() + viewTypeList.indexOf(ViewType.DAILY_DEAL);
        else
            return 0;
    }

    /**
     * Has an effect only once a load-more row has been created.
     */
    public void showLoadingIconView() {
        if (mItemMoreViewHolder != null) mItemMoreViewHolder.showLoadingIconView();
    }

    public abstract void moveScrollTop();

    public abstract void completeMoreItem();

    public abstract void drawMoreBtn();

    public abstract void completeMoreItemRequest();

    /**
     * Stores the category state, keeps only categories that pass the daily-deal type check, then
     * rebuilds rows.
     */
    public void setCTGContents(String currentCtg, String localFilePath, List<DataList.DataItem> ctgList) {
        this.currentCtg = currentCtg;
        this.localFilePath = localFilePath;
        this.mCtgList = AppUtils.typeCheckCtgList(ctgList, DAILY_DEAL_TYPE);
        // Read before the rebuild so the old and new row lists can be compared.
        boolean hadCtgRow = viewTypeList.contains(ViewType.CTG_GROUP);
        setViewTypeList();
        // When the category row existed before and still exists, only it is refreshed, at its
        // position in the rebuilt list. Otherwise rows shifted, so everything is refreshed.
        if (hadCtgRow && viewTypeList.contains(ViewType.CTG_GROUP))
            notifyItemChanged(viewTypeList.indexOf(ViewType.CTG_GROUP));
        else
            notifyDataSetChanged();
    }

    /**
     * Returns -1 when the row list has no deal-plus row.
     */
    public int getDealPlusPosition() {
        if (viewTypeList.contains(ViewType.DEAL_PLUS))
            return viewTypeList.indexOf(ViewType.DEAL_PLUS);
        else
            return -1;
    }

    /**
     * Has an effect only once a gender selector holder exists, and shows the helper's current
     * gender.
     */
    public void startPopTextView() {
        if (mGenderSelectHolder != null)
            mGenderSelectHolder.startPopUp(mDataHelper.getCurrentGender());
    }

    public void requestMoreItems() {
        if (mDataHelper != null)
            mDataHelper.requestItemMoreAPI();
    }

    /**
     * Reports false when there is no data helper.
     */
    public boolean isLoadMoreItem() {
        if (mDataHelper != null)
            return mDataHelper.isMoreVisible();
        return false;
    }

    /**
     * Returns null when the deal list is missing, empty or starts with a null entry.
     */
    public MobileAppDealItem getFirstItem() {
        if (mDailyDealList != null && mDailyDealList.size() > 0 && mDailyDealList.get(0) != null)
            return mDailyDealList.get(0);
        return null;
    }

    /**
     * Told the old deal-plus position just before a full update rebuilds the rows.
     */
    public interface RemoveViewListener {
        void removeView(int position);
    }

    public void setRemoveListener(RemoveViewListener listener) {
        this.removeListener = listener;
    }

    /**
     * True once any of the deal-plus, fit or deal lists has been set, even if it is empty.
     */
    public boolean hasWholeData() {
        return !(mDealPlusList == null && mRecommendList == null && mDailyDealList == null);
    }

    /**
     * Sorts in place with a comparator built around the current ship-to; the selector sees the new
     * order on its next bind.
     */
    public void sortShipToList() {
        Collections.sort(mShipToList, new ShipToComparator(mDataHelper.getCurrentShipTo()));
    }
}
