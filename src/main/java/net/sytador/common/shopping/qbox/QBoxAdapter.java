/*
 * Drives a RecyclerView of account menu sections in which an ordered list of view-type codes
 * decides which section sits at each position, and each code maps to its own layout and holder.
 * The list is rebuilt from login state, seller data and banner data, and the whole adapter is then
 * notified. Badge and delivery counts are saved to preferences so a new adapter can show the last
 * known values before fresh data arrives. Count updates refresh only the affected rows by looking
 * up their positions in the list, and subclasses supply what runs after sign-out.
 */
package net.sytador.common.shopping.qbox;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.MyItemCountData;
import net.sytador.common.jsonentity.SellerSiteInfo;
import net.sytador.common.shopping.qbox.data.BadgeCountInfo;
import net.sytador.common.shopping.qbox.holder.BannerViewHolder;
import net.sytador.common.shopping.qbox.holder.QboxCustomerCenterHolder;
import net.sytador.common.shopping.qbox.holder.QboxDeliveryHolder;
import net.sytador.common.shopping.qbox.holder.QboxInfoHolder;
import net.sytador.common.shopping.qbox.holder.QboxMyMenuListHolder;
import net.sytador.common.shopping.qbox.holder.QboxOrderMenuListHolder;
import net.sytador.common.shopping.qbox.holder.QboxProfileHolder;
import net.sytador.common.shopping.qbox.holder.QboxSellerMenuListHolder;
import net.sytador.common.shopping.qbox.holder.QboxViewHolder;
import net.sytador.common.shopping.qbox.holder.SignOutHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;

public abstract class QBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // view types of the QBox list
    private static final int CODE_PROFILE_VIEW = 0;
    private static final int CODE_BANNER_VIEW = 5;
    private static final int CODE_INFO_VIEW = 6;
    /**
     * Used for several positions, so every divider row shares one view type and one holder pool.
     */
    private static final int CODE_DIVIDE_VIEW = 7;
    private static final int CODE_SAFE_MARK_VIEW = 11;
    private static final int CODE_DELIVERY_STATUS_VIEW = 12;
    private static final int CODE_SIGN_OUT_VIEW = 13;
    private static final int CODE_TOP_MARGIN_VIEW = 14;
    private static final int CODE_BOTTOM_MARGIN_VIEW = 15;
    private static final int CODE_ORDER_MENU_LIST_VIEW = 16;
    private static final int CODE_MY_MENU_LIST_VIEW = 17;
    private static final int CODE_CUSTOMER_CENTER_VIEW = 18;
    private static final int CODE_SELLER_MENU_LIST_VIEW = 19;

    private Context mContext;
    /**
     * Maps adapter position to view-type code; its size is the item count, and codes other than
     * the divider appear at most once, so indexOf finds a section's row.
     */
    private ArrayList<Integer> mIndexMap;

    private BadgeCountInfo mBadgeInfo;
    /**
     * Four comma-separated counts in the order built by setDeliveryChanged: waiting, delivery
     * request, on delivery, unconfirmed.
     */
    private String deliveryCount = "0,0,0,0";
    private BannerDataList bannerList;
    /**
     * Kept from onCreateViewHolder so setBannerRandomPage can reach the banner holder; stays null
     * until a banner row has been created.
     */
    private BannerViewHolder mBannerViewHolder;

    private boolean mIsLogin;

    /**
     * Null until updateSellerData runs, and the seller row is added only while this is non-null
     * and non-empty.
     */
    private SellerSiteInfo mSellerSiteInfo;

    /**
     * The order matters: the context is needed for the login lookup, mBadgeInfo must exist before
     * setBeforeCount writes into it, and the index map is built last because it reads mIsLogin.
     */
    QBoxAdapter(Context context) {
        this.mContext = context;
        mIsLogin = PreferenceLoginManager.getInstance(mContext).isLogin();
        mBadgeInfo = new BadgeCountInfo();
        setBeforeCount();
        refreshIndexMap();
    }

    /**
     * Example: logged out, not a seller and no banners gives 10 rows (top margin, profile,
     * divider, order menu, divider, my menu, divider, customer center, info, bottom margin).
     * Logging in adds delivery plus a divider after the first divider and sign-out before info,
     * giving 13, and a banner list makes 14.
     */
    private void refreshIndexMap() {
        if (mIndexMap == null) {
            mIndexMap = new ArrayList<>();
        }
        // The list is cleared and rebuilt from scratch each time, so callers must notify the
        // adapter afterwards because rows may be inserted or removed anywhere.
        mIndexMap.clear();
        mIndexMap.add(CODE_TOP_MARGIN_VIEW);

        mIndexMap.add(CODE_PROFILE_VIEW);
        mIndexMap.add(CODE_DIVIDE_VIEW);

        if (mIsLogin) {
            mIndexMap.add(CODE_DELIVERY_STATUS_VIEW);
            mIndexMap.add(CODE_DIVIDE_VIEW);
        }

        mIndexMap.add(CODE_ORDER_MENU_LIST_VIEW);
        mIndexMap.add(CODE_DIVIDE_VIEW);

        mIndexMap.add(CODE_MY_MENU_LIST_VIEW);
        mIndexMap.add(CODE_DIVIDE_VIEW);

        // The seller flag is read from the login manager on every rebuild rather than cached.
        if (PreferenceLoginManager.getInstance(mContext).isSellerUser() && mSellerSiteInfo != null && !mSellerSiteInfo.isEmpty()) {
            mIndexMap.add(CODE_SELLER_MENU_LIST_VIEW);
            mIndexMap.add(CODE_DIVIDE_VIEW);
        }

        mIndexMap.add(CODE_CUSTOMER_CENTER_VIEW);

        if (bannerList != null && bannerList.size() > 0)
            mIndexMap.add(CODE_BANNER_VIEW);

        if (mIsLogin)
            mIndexMap.add(CODE_SIGN_OUT_VIEW);

        mIndexMap.add(CODE_INFO_VIEW);

        mIndexMap.add(CODE_BOTTOM_MARGIN_VIEW);
    }

    /**
     * Takes the login state from the caller instead of preferences, then does a full rebuild
     * because the delivery and sign-out rows appear or disappear.
     */
    public void setViewInfoData(boolean isLogin) {
        mIsLogin = isLogin;

        refreshIndexMap();
        notifyDataSetChanged();
    }

    /**
     * Runs only when preferences say the user is logged in; a missing or empty saved string leaves
     * the current badge and delivery values untouched.
     */
    public void setBeforeCount() {
        if (PreferenceLoginManager.getInstance(mContext).isLogin()) {
            String savedBadgeCount = PreferenceManager.getInstance(mContext).getString("QboxBadgeCount");
            if (!TextUtils.isEmpty(savedBadgeCount)) {
                mBadgeInfo.setBadgeCountInfo(savedBadgeCount);
            }

            String savedDeliveryCount = PreferenceManager.getInstance(mContext).getString("QboxDeliveryCount");
            if (!TextUtils.isEmpty(savedDeliveryCount)) {
                deliveryCount = savedDeliveryCount;
            }
        }
    }

    /**
     * The view type is stored as the view's tag. Unknown types fall back to the divider layout,
     * and the three menu holders share one layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        if (viewType == CODE_PROFILE_VIEW) {
            view = LayoutInflater.from(mContext).inflate(R.layout.qbox_profile_view, parent, false);
            view.setTag(viewType);

            holder = new QboxProfileHolder(view, mContext);

        } else if (viewType == CODE_BANNER_VIEW) {
            view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_banner, parent, false);
            view.setTag(viewType);

            // Each new banner holder replaces the stored reference, so only the latest one is
            // reachable.
            holder = mBannerViewHolder = new BannerViewHolder(view);

        } else if (viewType == CODE_SAFE_MARK_VIEW) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_safe_mark, parent, false);
            view.setTag(viewType);

            holder = new QboxViewHolder(view);

        } else if (viewType == CODE_DELIVERY_STATUS_VIEW) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_qbox_delivery, parent, false);
            view.setTag(viewType);

            holder = new QboxDeliveryHolder(view);

        } else if (viewType == CODE_ORDER_MENU_LIST_VIEW) {
            view = LayoutInflater.from(mContext).inflate(R.layout.qbox_menu_list_view, parent, false);
            view.setTag(viewType);

            holder = new QboxOrderMenuListHolder(view);

        } else if (viewType == CODE_MY_MENU_LIST_VIEW) {
            view = LayoutInflater.from(mContext).inflate(R.layout.qbox_menu_list_view, parent, false);
            view.setTag(viewType);

            holder = new QboxMyMenuListHolder(view);

        } else if (viewType == CODE_CUSTOMER_CENTER_VIEW) {
            view = LayoutInflater.from(mContext).inflate(R.layout.qbox_customer_center_view, parent, false);
            view.setTag(viewType);

            holder = new QboxCustomerCenterHolder(view);
        } else if (viewType == CODE_SIGN_OUT_VIEW) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_qbox_signout, parent, false);
            view.setTag(viewType);

            // After logout the list is rebuilt without the delivery and sign-out rows before the
            // subclass hook runs with false.
            holder = new SignOutHolder(view) {
                @Override
                public void finishedLogOut() {
                    setViewInfoData(false);
                    setFinishedLogout(false);
                }
            };
        } else if (viewType == CODE_TOP_MARGIN_VIEW || viewType == CODE_BOTTOM_MARGIN_VIEW) {
            // Margin rows are built in code as plain 44dp-high views with a fixed background, with
            // no layout file.
            view = new View(mContext);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44.0f));
            view.setLayoutParams(params);
            view.setBackgroundColor(Color.parseColor("#f4f4f4"));
            view.setTag(viewType);

            holder = new QboxViewHolder(view);

        } else if (viewType == CODE_INFO_VIEW) {
            view = LayoutInflater.from(mContext).inflate(R.layout.qbox_info_view, parent, false);
            view.setTag(viewType);

            holder = new QboxInfoHolder(view);

        } else if (viewType == CODE_DIVIDE_VIEW) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_divider, parent, false);
            view.setTag(viewType);

            holder = new QboxViewHolder(view);

        } else if (viewType == CODE_SELLER_MENU_LIST_VIEW) {
            view = LayoutInflater.from(mContext).inflate(R.layout.qbox_menu_list_view, parent, false);
            view.setTag(viewType);

            holder = new QboxSellerMenuListHolder(view);

        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_divider, parent, false);
            view.setTag(viewType);

            holder = new QboxViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The code stored at the position is the view type, so the index map alone drives which
        // holder RecyclerView creates.
        return mIndexMap.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Margins, dividers, info, sign-out and customer-center rows are not bound here and show
        // whatever their holders set up at creation.
        int viewType = holder.getItemViewType();
        if (viewType == CODE_PROFILE_VIEW) {
            QboxProfileHolder profileHolder = (QboxProfileHolder) holder;
            profileHolder.bindData();

        } else if (viewType == CODE_DELIVERY_STATUS_VIEW) {
            QboxDeliveryHolder deliveryHolder = (QboxDeliveryHolder) holder;
            // The login flag is passed along with the four delivery counts.
            deliveryHolder.bindData(deliveryCount, mIsLogin);

        } else if (viewType == CODE_ORDER_MENU_LIST_VIEW) {
            QboxOrderMenuListHolder orderMenuListHolder = (QboxOrderMenuListHolder) holder;
            orderMenuListHolder.bindData(mBadgeInfo);

        } else if (viewType == CODE_MY_MENU_LIST_VIEW) {
            QboxMyMenuListHolder myMenuListHolder = (QboxMyMenuListHolder) holder;
            myMenuListHolder.bindData(mBadgeInfo);

        } else if (viewType == CODE_BANNER_VIEW) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            bannerViewHolder.bindData(bannerList);

        } else if (viewType == CODE_SELLER_MENU_LIST_VIEW) {
            QboxSellerMenuListHolder qboxSellerMenuListHolder = (QboxSellerMenuListHolder) holder;
            qboxSellerMenuListHolder.bindMenuData(mSellerSiteInfo);
        }
    }

    /**
     * A null or empty list is ignored, so an earlier banner list stays in place; sorting happens
     * before the rebuild so the bind sees the sorted order.
     */
    void setBannerView(BannerDataList qBoxBannerList) {
        if (qBoxBannerList == null || qBoxBannerList.size() <= 0) {
            return;
        }

        this.bannerList = qBoxBannerList;

        bannerListPrioritySort(bannerList);

        refreshIndexMap();
        notifyDataSetChanged();
    }

    /**
     * Sorts ascending by priority only when the first entry's priority is non-zero. Example:
     * priorities 2,0,1 become 0,1,2, but 0,3,1 stay as received. Collections.sort is stable, so
     * equal priorities keep their order; the caller guarantees the list is non-empty.
     */
    private void bannerListPrioritySort(BannerDataList qBoxBannerList) {
        int priority = qBoxBannerList.get(0).getPriority();
        if (priority != 0) {
            Collections.sort(qBoxBannerList, (o1, o2) -> {
                int priority1 = o1.getPriority();
                int priority2 = o2.getPriority();
                return priority1 < priority2 ? -1 : (priority1 == priority2 ? 0 : 1);
            });
        }
    }

    /**
     * badgeCount starts as eight zero fields, and isRefreshNeed starts as the current login flag
     * for the case where no data is passed.
     */
    void setBadgeChanged(MyItemCountData myItemCountDataInfo) {
        String badgeCount = "0,0,0,0,0,0,0,0";
        boolean isRefreshNeed = mIsLogin;

        if (myItemCountDataInfo != null) {
            String existBalance = myItemCountDataInfo.getExistBalance();
            PreferenceManager.getInstance(mContext).setString("QboxExistBalace", existBalance);

            boolean makeRefreshTrue = false;
            badgeCount = myItemCountDataInfo.getQboxItemBadgeCount();
            String prevBadgeCount = PreferenceManager.getInstance(mContext).getString("QboxBadgeCount");
            if (!badgeCount.equals(prevBadgeCount)) {
                makeRefreshTrue = true;
            }

            PreferenceManager.getInstance(mContext).setString("QboxBadgeCount", badgeCount);

            String profileBadgeCount = myItemCountDataInfo.getQboxProfileBadgeCount();
            String prevProfileBadgeCount = PreferenceManager.getInstance(mContext).getString("QboxProfileCount");
            if (!profileBadgeCount.equals(prevProfileBadgeCount)) {
                makeRefreshTrue = true;
            }

            PreferenceManager.getInstance(mContext).setString("QboxProfileCount", profileBadgeCount);

            // logged-in users are always refreshed, others only when a count changed
            if (makeRefreshTrue || mIsLogin)
                isRefreshNeed = true;
            else
                isRefreshNeed = false;
        }

        // The login state is refreshed, and the index map is rebuilt when it changed.
        boolean isLogin = PreferenceLoginManager.getInstance(mContext).isLogin();
        if (isLogin != mIsLogin) {
            mIsLogin = isLogin;
            refreshIndexMap();
            notifyDataSetChanged();
        }
        if (isRefreshNeed) {
            // With null data and a logged-in user, badgeCount is still eight zeros, so every badge
            // is reset to zero.
            mBadgeInfo.setBadgeCountInfo(badgeCount);

            // The profile and both menu rows are added on every rebuild, so these lookups always
            // find a position.
            notifyItemChanged(mIndexMap.indexOf(CODE_PROFILE_VIEW));
            notifyItemChanged(mIndexMap.indexOf(CODE_ORDER_MENU_LIST_VIEW));
            notifyItemChanged(mIndexMap.indexOf(CODE_MY_MENU_LIST_VIEW));
        }
    }

    void setDeliveryChanged(MyItemCountData myItemCountDataInfo) {
        if (myItemCountDataInfo != null) {
            // Example: counts 2, 0, 1 and 3 give "2,0,1,3", the same four-field shape as the
            // default.
            deliveryCount = myItemCountDataInfo.getWaitingForCount() + "," + myItemCountDataInfo.getDeliveryRequestCount() + ","
                    + myItemCountDataInfo.getOnDeliveryCount() + "," + myItemCountDataInfo.getUnConfirmedCount();
            PreferenceManager.getInstance(mContext).setString("QboxDeliveryCount", deliveryCount);
            // The delivery row exists only while logged in; otherwise indexOf would return -1.
            if (mIsLogin)
                notifyItemChanged(mIndexMap.indexOf(CODE_DELIVERY_STATUS_VIEW));
        }
    }

    void changeTodaysViewCount(int count) {
        // Example: count 5 gives "0,0,0,5,0,0,0,0"; every other badge field is overwritten with
        // zero in both preferences and memory.
        String todayViewCount = "0,0,0," + count + ",0,0,0,0";
        PreferenceManager.getInstance(mContext).setString("QboxBadgeCount", todayViewCount);

        mBadgeInfo.setBadgeCountInfo(todayViewCount);

        // A full refresh is used because several rows read mBadgeInfo.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (mIndexMap != null)
            return mIndexMap.size();
        else
            return 0;
    }

    public void updateSellerData() {
        // The seller data comes from the helper singleton, and the rebuild adds or removes the
        // seller row to match it.
        mSellerSiteInfo = SellerSiteListDataHelper.getInstance(mContext).getSellerSiteInfoData();
        refreshIndexMap();
        notifyDataSetChanged();
    }

    /**
     * Called by the sign-out holder with false once logout has finished and the list has been
     * rebuilt.
     */
    public abstract void setFinishedLogout(boolean isUpdate);

    public void shuffleBannerIndex() {
        if (bannerList != null) {
            // Shuffles in place without notifying the adapter, so the new order appears only at
            // the next bind and any priority ordering is lost.
            Collections.shuffle(bannerList);
        }
    }

    public void setBannerRandomPage() {
        // Does nothing until a banner row has been created, and acts only on the most recently
        // created banner holder.
        if (mBannerViewHolder != null) {
            mBannerViewHolder.randomPage();
        }
    }
}
