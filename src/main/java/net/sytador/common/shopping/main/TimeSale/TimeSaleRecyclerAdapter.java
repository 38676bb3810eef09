/*
 * Keeps the time sale page's rows in step with TimeSaleDataHelper. Each helper notification
 * reaches update, which stores the TimeSaleInfo, rebuilds mItems in setItems and redraws the whole
 * list; setCTGContents rebuilds the same way with the last stored info when categories arrive.
 * Every row is a RecyclerItems holding a view type and, for some types, a payload, so
 * getItemViewType, onCreateViewHolder and onBindViewHolder all work from mItems by position. Tab
 * and category holders call back into the shared helper, whose next notification comes back
 * through update.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.GroupBuyInfo;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.TimeSaleInfo;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.dailydeal.CTGViewHolder;
import net.sytador.common.shopping.main.dailydeal.ItemViewHolder;
import net.sytador.common.shopping.main.dailydeal.NoItemViewHolder;
import net.sytador.common.shopping.main.groupbuy.TopBannerViewHolder;
import net.sytador.common.shopping.main.holders.EmptyViewHolder;
import net.sytador.common.shopping.main.holders.RecommendItems1ViewHolder;
import net.sytador.common.shopping.main.holders.RecommendItems2ViewHolder;
import net.sytador.common.shopping.main.holders.RecommendItems3ViewHolder;
import net.sytador.common.shopping.main.holders.SelectTabViewHolder;
import net.sytador.common.shopping.search.RecyclerItems;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.ShipToComparator;
import net.sytador.common.utils.ShipToDataHelper;
import net.sytador.common.views.MainTimeSaleTimerView;

import org.jetbrains.annotations.NotNull;

/**
 * Time sale page list. It observes TimeSaleDataHelper and rebuilds its rows from each
 * TimeSaleInfo: spacer, recommendations, top banner, gender (or gender and ship-to) tab,
 * categories, the ongoing deals under a countdown title, the upcoming deals under their start
 * times, spacer. Subclasses supply moveScrollTop.
 */
public abstract class TimeSaleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Observer {
    /**
     * Type code handed to the banner holder and used in setCTGContents to filter the category
     * list.
     */
    public static final String TIME_SALE_TYPE = "T";

    private static final int TOP_BANNER = 1;
    private static final int CTG_GROUP = 2;
    private static final int ONGOING_TITLE = 3;
    private static final int ONGOING_ITEM = 5;
    private static final int UPCOMING_TITLE = 7;
    private static final int UPCOMING_ITEM = 9;
    private static final int NO_ITEM = 10;
    private static final int GENDER_SHIP_SELECTOR = 12;
    private static final int GENDER_SELECTOR = 13;
    private static final int EMPTY_HEADER = 14;
    private static final int EMPTY_FOOTER = 15;
    private static final int RECOMMEND_ITEMS_T1 = 21;
    private static final int RECOMMEND_ITEMS_T2 = 22;
    private static final int RECOMMEND_ITEMS_T3 = 23;

    private Context mContext;
    private TimeSaleDataHelper mDataHelper;
    /**
     * Rows in display order. setItems swaps in a new list instead of editing this one, and every
     * position lookup reads it, so it is replaced only together with notifyDataSetChanged.
     */
    private List<RecyclerItems<?>> mItems = new ArrayList<>();

    private TimeSaleInfo mTimeSaleInfo;
    /**
     * Filtered category list from setCTGContents; null or empty leaves out the CTG_GROUP row.
     */
    private List<DataList.DataItem> mCtgList;
    /**
     * Category the rows were built for: update copies it from the helper, setCTGContents sets it
     * directly, and the banner, category and item binds and the combined tab's requests use it.
     */
    private String currentCtg = "0";
    private String localFilePath;
    /**
     * Ship-to choices for the combined tab, sorted by ShipToComparator around the current ship-to
     * and re-sorted in place after a change.
     */
    private ArrayList<SideMenuDataList.SecondDepthData> mShipToList;

    /**
     * Set through setTimeSaleRequestListener and called when the ongoing countdown runs out.
     */
    private MainTimeSaleTimerView.requestTimeSaleApiListener mTimeSaleRequestListener;
    /**
     * Last created ongoing title holder, kept so its timer can be stopped on detach.
     */
    private TimerTitleViewHolder mTimerHolder;
    /**
     * True once the countdown has run out, until the next TimeSaleInfo arrives. While it is set, a
     * rebind does not restart the expired countdown.
     */
    private boolean mRemainTimeZero = false;

    public TimeSaleRecyclerAdapter(Context context, TimeSaleDataHelper dataHelper) {
        mContext = context;
        mDataHelper = dataHelper;
        // The list is sorted once here around the helper's ship-to; later changes go through
        // sortShipToList.
        mShipToList = ShipToDataHelper.getInstance().getSortedShipToList(mDataHelper.getCurrentShipTo());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TOP_BANNER) {
            return new TopBannerViewHolder(getInflatedView(R.layout.time_sale_recycler_banner, parent, viewType), TIME_SALE_TYPE);
        } else if (viewType == CTG_GROUP) {
            return new CTGViewHolder(getInflatedView(R.layout.view_best_seller_header, parent, viewType)) {
                @Override
                public void changeCTG(String ctgNo) {
                    // Only the category is passed, so the helper keeps its current gender and
                    // serves a cached page if one under a minute old exists.
                    mDataHelper.requestItemAPI(ctgNo);
                }
            };
        } else if (viewType == ONGOING_TITLE || viewType == UPCOMING_TITLE) {
            TimerTitleViewHolder holder = new TimerTitleViewHolder(getInflatedView(R.layout.time_sale_recycler_title, parent, viewType));
            if (viewType == ONGOING_TITLE) {
                // Only the ongoing title counts down. Its expiry goes to the listener that the
                // activity set.
                mTimerHolder = holder;
                // The field is read when the timer fires, so a listener set after this holder was
                // created still takes effect, and with none set the expiry is ignored.
                holder.mTimerView.setRequestTimeSaleApiListener(() -> {
                    if (mTimeSaleRequestListener != null) {
                        mTimeSaleRequestListener.request();
                    }
                });
            }
            return holder;
        } else if (viewType == ONGOING_ITEM || viewType == UPCOMING_ITEM) {
            return new ItemViewHolder(getInflatedView(R.layout.daily_deal_recycler_item, parent, viewType));
        } else if (viewType == NO_ITEM) {
            return new NoItemViewHolder(getInflatedView(R.layout.view_daily_deal_no_item, parent, viewType));
        } else if (viewType == GENDER_SHIP_SELECTOR) {
            return new SelectTabViewHolder(getInflatedView(R.layout.view_select_tab, parent, viewType)) {
                @Override
                public void onChangedGender(@NotNull String genderCode) {
                    // The helper's gender is stored before the request, so requestItemAPI sees no
                    // gender change here and only a category difference updates its tracking
                    // values.
                    mDataHelper.setCurrentGender(genderCode);
                    mDataHelper.requestItemAPI(currentCtg, genderCode);
                }

                @Override
                public void onChangedShipTo(@NotNull String shipToCode) {
                    // The ship-to is stored first because the request parameters and the cache key
                    // both read the helper's current ship-to.
                    mDataHelper.setCurrentShipTo(shipToCode);
                    mDataHelper.requestItemAPI(currentCtg, mDataHelper.getCurrentGender());
                    // Re-sorts the same list object the tab holder is bound with, so its next bind
                    // shows the new order.
                    sortShipToList();
                }
            };
        } else if (viewType == GENDER_SELECTOR) {
            return new GenderSelectViewHolder(getInflatedView(R.layout.main_time_sale_gender_tab, parent, viewType)) {
                @Override
                public void genderSelected(String gender) {
                    // Unlike the combined tab, the gender is not stored first, so requestItemAPI
                    // sees the change, records it for tracking and stores the new gender itself.
                    mDataHelper.requestItemAPI(mDataHelper.getCurrentCTG(), gender);
                }
            };
        } else if (viewType == RECOMMEND_ITEMS_T1) {
            return new RecommendItems1ViewHolder(getInflatedView(R.layout.item_deal_recommand_type1, parent, viewType));
        } else if (viewType == RECOMMEND_ITEMS_T2) {
            return new RecommendItems2ViewHolder(getInflatedView(R.layout.item_deal_recommand_type2, parent, viewType));
        } else if (viewType == RECOMMEND_ITEMS_T3) {
            return new RecommendItems3ViewHolder(getInflatedView(R.layout.item_deal_recommand_type3, parent, viewType));
        }
        // The spacer rows, and any unknown type, get an empty 44dp row.
        View view = new View(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44)));
        return new EmptyViewHolder(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type comes from the holder and the payload from mItems at the same position; each
        // cast below relies on setItems storing the matching payload for that type.
        int viewType = holder.getItemViewType();
        Object item = mItems.get(position).getItem();
        if (viewType == TOP_BANNER) {
            ((TopBannerViewHolder) holder).bindData((List<GroupBuyInfo.GroupBuyBanner>) item, currentCtg);
        } else if (viewType == CTG_GROUP) {
            ((CTGViewHolder) holder).bindData(mCtgList, currentCtg, localFilePath);
        } else if (viewType == ONGOING_TITLE) {
            TimerTitleViewHolder titleHolder = (TimerTitleViewHolder) holder;
            // The title is the fixed time sale label and the payload is the end time, so this is
            // the only title that can show its timer.
            titleHolder.bindTimer(mContext.getString(R.string.menu_time_sale), (String) item, !mRemainTimeZero);
        } else if (viewType == UPCOMING_TITLE) {
            ((TimerTitleViewHolder) holder).bindTimer((String) item, null, false);
        } else if (viewType == ONGOING_ITEM || viewType == UPCOMING_ITEM) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.setCurrentCTG(currentCtg);
            itemHolder.bindData((MobileAppDealItem) item, mDataHelper.getCurrentShipTo());
            itemHolder.setLine(false, position, getItemCount() - 1);
            // Only the selected ongoing deal is highlighted; recycled rows are reset.
            if (viewType == ONGOING_ITEM && position == getSelectedGdNoPosition()) {
                itemHolder.setSelectedItem();
            } else {
                itemHolder.setUnselectedItem();
            }
        } else if (viewType == GENDER_SHIP_SELECTOR) {
            ((SelectTabViewHolder) holder).bind(mDataHelper.getCurrentGender(), mDataHelper.getCurrentShipTo(), mShipToList);
        } else if (viewType == GENDER_SELECTOR) {
            ((GenderSelectViewHolder) holder).bindData(mDataHelper.getCurrentGender());
        } else if (viewType == RECOMMEND_ITEMS_T1) {
            ((RecommendItems1ViewHolder) holder).bindData((SytadorSearchAPIResult) item);
        } else if (viewType == RECOMMEND_ITEMS_T2) {
            ((RecommendItems2ViewHolder) holder).bindData(item);
        } else if (viewType == RECOMMEND_ITEMS_T3) {
            ((RecommendItems3ViewHolder) holder).bindData(item);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getItemViewType();
    }

    /**
     * The countdown must not keep ticking for a list that is gone.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Null when no ongoing title was ever created, for example while the page shows only the
        // no-item row.
        if (mTimerHolder != null) {
            mTimerHolder.mTimerView.stopTimer();
        }
    }

    /**
     * A TimeSaleInfo, or null after a failed load, rebuilds every row. A VolleyError leaves the
     * rows as they are.
     */
    @Override
    public void update(Observable o, Object arg) {
        // String notifications from the helper, such as "requestTimeSaleAPI" and
        // "showNoResultToast", match neither branch and change nothing here.
        if (o instanceof TimeSaleDataHelper) {
            if (arg instanceof TimeSaleInfo || arg == null) {
                // Casting null is allowed, so a failed load clears mTimeSaleInfo and setItems
                // builds only spacer, tab, categories if any, the no-item row and spacer.
                mTimeSaleInfo = (TimeSaleInfo) arg;
                // The helper stores a new category before it sends the request, so this is the
                // category the data was asked for.
                currentCtg = mDataHelper.getCurrentCTG();
                // New data clears the expiry flag so the next ongoing title bind may start the
                // countdown again.
                mRemainTimeZero = false;
                setItems();
                notifyDataSetChanged();
            } else if (arg instanceof VolleyError) {
                notifyDataSetChanged();
            }
        }
    }

    private void setItems() {
        mItems = new ArrayList<>();
        // A fresh list is built on every call, always opening with the top spacer, so row 0 is
        // never a deal.
        mItems.add(RecyclerItems.create(EMPTY_HEADER));

        TimeSaleInfo info = mTimeSaleInfo;
        List<SytadorSearchAPIResult> recommendItems = info != null ? info.getRecommendItems() : null;
        if (recommendItems != null) {
            // Only one to three recommendations have a layout.
            switch (recommendItems.size()) {
                case 1:
                    // One result is passed alone; two or three go as the whole list.
                    mItems.add(RecyclerItems.create(RECOMMEND_ITEMS_T1, recommendItems.get(0)));
                    break;
                case 2:
                    mItems.add(RecyclerItems.create(RECOMMEND_ITEMS_T2, recommendItems));
                    break;
                case 3:
                    mItems.add(RecyclerItems.create(RECOMMEND_ITEMS_T3, recommendItems));
                    break;
            }
        }

        // The page has one banner, shown to every gender.
        if (info != null && !TextUtils.isEmpty(info.getBannerImage())) {
            // The single banner is wrapped in a GroupBuyBanner list because TopBannerViewHolder
            // binds a list of those.
            GroupBuyInfo.GroupBuyBanner banner = new GroupBuyInfo.GroupBuyBanner();
            banner.setmBannerImage(info.getBannerImage());
            banner.setmBannerImageUrl(info.getBannerImageLinkUrl());
            banner.setmTargetGender("ALL");
            List<GroupBuyInfo.GroupBuyBanner> bannerList = new ArrayList<>();
            bannerList.add(banner);
            mItems.add(RecyclerItems.create(TOP_BANNER, bannerList));
        }

        // SG and US use the combined gender and ship-to tab, other nations the gender tab.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US)) {
            mItems.add(RecyclerItems.create(GENDER_SHIP_SELECTOR));
        } else {
            mItems.add(RecyclerItems.create(GENDER_SELECTOR));
        }
        if (mCtgList != null && mCtgList.size() > 0) {
            mItems.add(RecyclerItems.create(CTG_GROUP));
        }

        MobileAppDealItems onGoing = info != null ? info.getOnGoing() : null;
        if (onGoing != null && onGoing.size() > 0) {
            // The countdown runs to the end of the first ongoing deal.
            mItems.add(RecyclerItems.create(ONGOING_TITLE, onGoing.get(0).getTimeSaleEndDate()));
            // Ongoing rows follow their title directly, which getSelectedGdNoPosition relies on.
            // Example: spacer, one recommendation, gender tab and title put the first deal at row
            // 4, so list index 2 is row 6.
            for (MobileAppDealItem item : onGoing) {
                mItems.add(RecyclerItems.create(ONGOING_ITEM, item));
            }
        } else {
            // With no ongoing deals this row stands in and no countdown title is added.
            mItems.add(RecyclerItems.create(NO_ITEM));
        }

        if (info != null) {
            // Upcoming groups follow in fixed order; an empty or missing group adds neither title
            // nor rows.
            addUpcoming(info.getUpComing1(), info.getUpComing1Time());
            addUpcoming(info.getUpComing2(), info.getUpComing2Time());
        }

        mItems.add(RecyclerItems.create(EMPTY_FOOTER));
    }

    private void addUpcoming(MobileAppDealItems items, String startTime) {
        if (items == null || items.size() == 0) {
            return;
        }
        // A null start time is passed as an empty string, so the title's format placeholder is
        // still filled.
        String title = String.format(mContext.getString(R.string.time_sale_upcoming_from), startTime == null ? "" : startTime);
        mItems.add(RecyclerItems.create(UPCOMING_TITLE, title));
        for (MobileAppDealItem item : items) {
            mItems.add(RecyclerItems.create(UPCOMING_ITEM, item));
        }
    }

    private View getInflatedView(int layoutId, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        view.setTag(viewType);
        return view;
    }

    public abstract void moveScrollTop();

    public void setTimeSaleRequestListener(MainTimeSaleTimerView.requestTimeSaleApiListener listener) {
        mTimeSaleRequestListener = listener;
    }

    /**
     * Set to true when the countdown ran out and new data was asked for.
     */
    public void setRemainTimeFlag(boolean remainTimeZero) {
        mRemainTimeZero = remainTimeZero;
    }

    public void setCTGContents(String currentCtg, String localFilePath, List<DataList.DataItem> ctgList) {
        this.currentCtg = currentCtg;
        this.localFilePath = localFilePath;
        this.mCtgList = AppUtils.typeCheckCtgList(ctgList, TIME_SALE_TYPE);
        // The fields are set first because setItems reads mCtgList and the category row binds with
        // all three; the deals come from the last stored TimeSaleInfo.
        setItems();
        notifyDataSetChanged();
    }

    public void selectedTimeSaleItem(String gdNo) {
        // Positions here are adapter rows and 0 means no selection, so only values above 0 are
        // refreshed. Example: moving from row 6 to row 4 refreshes both; picking a goods number
        // not in the list gives 0 and refreshes only row 6.
        int previous = getSelectedGdNoPosition();
        mDataHelper.selectedTimeSaleItem(gdNo);
        int position = getSelectedGdNoPosition();
        if (previous > 0 && previous != position) {
            notifyItemChanged(previous);
        }
        if (position > 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Adapter position of the selected ongoing deal: its list index plus the first ongoing row, or
     * 0 when nothing is selected.
     */
    public int getSelectedGdNoPosition() {
        int index = mDataHelper.getSelectedGdNoPosition();
        // The first ongoing row is searched on each call and is -1 when only the no-item row is
        // present.
        int firstRow = getItemPosition(ONGOING_ITEM);
        if (index > -1 && firstRow > -1) {
            return firstRow + index;
        }
        // 0 also covers a goods number missing from the list, which never clashes with a deal
        // because row 0 is the top spacer.
        return 0;
    }

    private int getItemPosition(int viewType) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getItemViewType() == viewType) {
                return i;
            }
        }
        return -1;
    }

    public MobileAppDealItem getFirstItem() {
        // The same first ongoing deal whose end time the countdown title uses; null when there is
        // no data or no ongoing deal.
        if (mTimeSaleInfo != null && mTimeSaleInfo.getOnGoing() != null && mTimeSaleInfo.getOnGoing().size() > 0) {
            return mTimeSaleInfo.getOnGoing().get(0);
        }
        return null;
    }

    public void sortShipToList() {
        Collections.sort(mShipToList, new ShipToComparator(mDataHelper.getCurrentShipTo()));
    }

    /**
     * Section title; the ongoing one also counts down to its end time.
     */
    private static class TimerTitleViewHolder extends MainBaseRecyclerViewAdapter<String> {
        private TextView mTitle;
        private MainTimeSaleTimerView mTimerView;

        TimerTitleViewHolder(View itemView) {
            super(itemView);
            mTitle = findViewById(R.id.title);
            mTimerView = findViewById(R.id.time_sale_timer);
        }

        /**
         * @param endTime    end of the countdown, or null for a title without one
         * @param startTimer false keeps an expired countdown from starting again
         */
        void bindTimer(String title, String endTime, boolean startTimer) {
            mTitle.setText(title);
            // Upcoming titles pass null, so their timer view stays hidden and stopped.
            if (TextUtils.isEmpty(endTime)) {
                mTimerView.stopTimer();
                mTimerView.setVisibility(View.GONE);
                return;
            }
            mTimerView.setVisibility(View.VISIBLE);
            // The end time is set on every bind before any start, so a new page's end time reaches
            // the view even when the timer is not restarted.
            mTimerView.setEndTime(endTime);
            if (startTimer && !mTimerView.getExecuteHandler()) {
                mTimerView.startTimer();
            }
        }
    }
}
