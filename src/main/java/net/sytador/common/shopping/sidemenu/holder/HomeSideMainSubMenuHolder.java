/*
 * Builds one side-drawer row that shows a titled grid of menu entries, filtered by the logged-in
 * user's customer type, where expandable entries open their sub-entries inline below them.
 * bindData stores an unfiltered copy of the list and calls initData, which filters it into two
 * parallel lists: the row items and their row types. SideGridAdapter draws rows from those two
 * lists, and its click handlers either insert or remove sub-entries in both lists, or close the
 * drawer and start the entry's action after a short delay. While the row is attached, a login
 * refresh event on the bus makes initData filter the stored copy again. Subclasses supply
 * drawerClose.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.ExpandedGridView;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.eventbus.EventBus;

/**
 * Abstract so that the owner of the drawer can supply drawerClose, which every click that leads to
 * navigation calls first.
 */
public abstract class HomeSideMainSubMenuHolder extends MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.ThirdDepthData>> {

    public static int VIEW_TYPE = 1;

    private TextView mTitleText;
    private LinearLayout mRootLayout;
    private ExpandedGridView mGridView;
    /**
     * Unfiltered copy of the last bound list. bindData compares against it to skip repeat binds,
     * and onEvent filters it again after login info changes.
     */
    private ArrayList<SideMenuDataList.ThirdDepthData> mOriginData = new ArrayList<>();
    /**
     * mItemDataList and mItemTypeList are kept in step: the same index describes the same grid
     * row. Every insert or remove has to touch both lists, or the row types drift out of line with
     * the items.
     */
    private ArrayList<SideMenuDataList.ThirdDepthData> mItemDataList = new ArrayList<>();
    private ArrayList<Integer> mItemTypeList = new ArrayList<>();

    /**
     * Row-type codes held in mItemTypeList and returned from getItemId. MAIN_ITEM rows are
     * filtered entries, and SUB_ITEM rows are sub-entries inserted by an expand.
     */
    private int MAIN_ITEM = 0;
    private int SUB_ITEM = 1;

    private SideGridAdapter mAdapter;
    private Context mContext;
    /**
     * Layout padding captured in the constructor, before any bind, so that initData can put it
     * back after an empty list has set it to zero.
     */
    private int[] mRootPadding;

    public abstract void drawerClose();

    public HomeSideMainSubMenuHolder(View itemView) {
        super(itemView);
        // Registered while the row is on screen, so login changes reach onEvent and the visible
        // items are filtered again; a row that leaves lets the bus drop it and its context.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                EventBus.getDefault().register(HomeSideMainSubMenuHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                EventBus.getDefault().unregister(HomeSideMainSubMenuHolder.this);
            }
        });
        mContext = itemView.getContext();

        mRootLayout = itemView.findViewById(R.id.side_main_menu_root);
        // Read here because initData may later set the padding to 0, and the original values would
        // then be lost.
        mRootPadding = new int[]{mRootLayout.getPaddingLeft(), mRootLayout.getPaddingTop(),
                mRootLayout.getPaddingRight(), mRootLayout.getPaddingBottom()};
        mTitleText = itemView.findViewById(R.id.side_menu_title);
        mGridView = itemView.findViewById(R.id.side_main_menu);
        mGridView.setExpanded(true);
    }

    @Override
    public void bindData(ArrayList<SideMenuDataList.ThirdDepthData> data) {
        // ArrayList.equals compares element by element, so a list with equal contents returns
        // early and keeps any rows the user has expanded. data must not be null, because any list
        // that is not equal to the stored one reaches addAll.
        if (!mOriginData.equals(data)) {
            mOriginData.clear();
            mOriginData.addAll(data);
        } else {
            return;
        }

        initData(data);
    }

    private boolean isShowQpayView(String service, LoginInfoData infoData) {
        if (PreferenceLoginManager.getInstance(itemView.getContext()).isLogin()) {
            if ("S".equals(service)) {
                if (isSeller(infoData.getCustType())) {
                    return true;
                }
            } else if ("C".equals(service)){
                String reviewerType = TextUtils.isEmpty(infoData.getReviewerType()) ? infoData.getReviewerGrade() : infoData.getReviewerType();
                if (!isSeller(infoData.getCustType()) && isCurator(reviewerType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only for the three grade codes P, N and C. A null grade gives false, because the
     * constant is the receiver of equals.
     */
    private boolean isCurator(String gradeType) {
        if ("P".equals(gradeType)
                || "N".equals(gradeType)
                || "C".equals(gradeType)) {
            return true;
        }
        return false;
    }

    /**
     * A customer counts as a seller only for the codes EC and EP.
     */
    private boolean isSeller(String custType) {
        if ("EC".equals(custType) || "EP".equals(custType)) {
            return true;
        }
        return false;
    }

    /**
     * A null or empty title leaves the previous text in place.
     */
    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title))
            mTitleText.setText(title);
    }

    private SideMenuDataList.ThirdDepthData getQpayItem() {
        for(int i = 0 ; i < mOriginData.size() ; i++) {
            if (mOriginData.get(i).getTitle().equals("Q pay")) {
                return mOriginData.get(i);
            }
        }
        return null;
    }

    private boolean isQpayOrShopQpay(SideMenuDataList.ThirdDepthData item) {
        return item.getTitle().equals("Q pay") || item.getTitle().equals("shop Qpay");
    }

    /**
     * False when no login info is stored, so a logged-out user is treated as not using the pay
     * service.
     */
    private boolean isUseQpay() {
        boolean isUse = false;
        LoginInfoData userInfo = PreferenceLoginManager.getInstance(mContext).getLoginInfoValue();
        if (userInfo != null) {
            isUse = userInfo.isQpayUseYn();
        }
        return isUse;
    }

    /**
     * Rebuilds the visible rows from scratch and adds every kept entry as a MAIN_ITEM. Any rows
     * that were expanded therefore collapse.
     */
    private void initData(ArrayList<SideMenuDataList.ThirdDepthData> data) {
        if (data != null && data.size() > 0) {
            // Puts back the padding a previous empty bind removed, then shows the row again.
            mRootLayout.setPadding(mRootPadding[0], mRootPadding[1], mRootPadding[2], mRootPadding[3]);
            mRootLayout.setVisibility(View.VISIBLE);
            mItemDataList.clear();
            mItemTypeList.clear();
            // A null value means no stored login, and then only entries with show type N pass the
            // loop.
            LoginInfoData userInfo = PreferenceLoginManager.getInstance(mContext).getLoginInfoValue();
            for(int i = 0 ; i < data.size() ; i++) {
                SideMenuDataList.ThirdDepthData item = data.get(i);
                // N is shown to everyone, S only to sellers, and C only to non-sellers whose
                // reviewer type is a curator code. An empty reviewer type falls back to the
                // reviewer grade. Example: a user whose type is empty and whose grade is P sees C
                // entries, but a user with customer type EC never does.
                if ("N".equals(item.getShowCustomerType())) {
                    mItemDataList.add(item);
                    mItemTypeList.add(MAIN_ITEM);
                } else if (userInfo != null) {
                    if ("S".equals(item.getShowCustomerType()) && isSeller(userInfo.getCustType())) {
                        mItemDataList.add(item);
                        mItemTypeList.add(MAIN_ITEM);
                    } else if ("C".equals(item.getShowCustomerType())) {
                        String reviewerType = TextUtils.isEmpty(userInfo.getReviewerType()) ? userInfo.getReviewerGrade() : userInfo.getReviewerType();
                        if (!isSeller(userInfo.getCustType()) && isCurator(reviewerType)) {
                            mItemDataList.add(item);
                            mItemTypeList.add(MAIN_ITEM);
                        }
                    }
                }
            }
            // The first bind creates and sets the adapter. Later binds reuse it, notify it, and
            // request a new layout so the grid measures itself again for the new row count.
            if (mAdapter == null) {
                mAdapter = new SideGridAdapter();
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
                mGridView.requestLayout();
            }
        } else {
            // A null or empty list hides the whole row, and zero padding leaves nothing of it
            // behind.
            mRootLayout.setPadding(0, 0, 0, 0);
            mRootLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Called by the bus for each QshoppingEventObj while the row is registered. Only the login
     * refresh event acts, filtering mOriginData against the new login state and bypassing
     * bindData's equality check.
     */
    public void onEvent(QshoppingEventObj event) {
        if (event.getmEventMethodName().equals("refresh_login_info")) {
            initData(mOriginData);
        }
    }

    /**
     * Serves rows straight from the holder's two parallel lists, so any change to them shows after
     * notifyDataSetChanged.
     */
    public class SideGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItemDataList.size();
        }

        @Override
        public SideMenuDataList.ThirdDepthData getItem(int position) {
            return mItemDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the row type, MAIN_ITEM or SUB_ITEM, rather than an id; getView uses it to
            // choose the layout and the dividers.
            return mItemTypeList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each call inflates a fresh layout with no parent.
            View layout = null;
            String title = "";
            TextView textView;
            final SideMenuDataList.ThirdDepthData item = getItem(position);

            if (getItemId(position) == MAIN_ITEM) {
                layout = LayoutInflater.from(mContext).inflate(R.layout.item_side_main_service, null);
                View topDivider = layout.findViewById(R.id.top_divider);
                View bottomDivider = layout.findViewById(R.id.bottom_divider);

                // Example: a main row at 0, a sub-row at 1 and a main row at 2; row 2 shows its
                // top divider because the row before it is a SUB_ITEM.
                if (position - 1 > 0 && getItemId(position - 1) == SUB_ITEM) {
                    topDivider.setVisibility(View.VISIBLE);
                } else {
                    topDivider.setVisibility(View.GONE);
                }
                // The last row in the grid never shows a bottom divider.
                if (position == mItemDataList.size() - 1) {
                    bottomDivider.setVisibility(View.GONE);
                } else {
                    bottomDivider.setVisibility(View.VISIBLE);
                }

                textView = layout.findViewById(R.id.text_view);
                // Expandable entries get a plus or minus icon from isExpended. The two pay entries
                // get one only when the user has the pay service enabled; otherwise they keep no
                // icon.
                if (item.isExpandable()) {
                    if (isQpayOrShopQpay(item)) {
                        if (isUseQpay()) {
                            if (isExpended(position)) {
                                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_minus, 0);
                            } else {
                                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_plus, 0);
                            }
                        }
                    } else {
                        if (isExpended(position)) {
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_minus, 0);
                        } else {
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_plus, 0);
                        }
                    }
                }
            } else {
                layout = LayoutInflater.from(mContext).inflate(R.layout.item_side_sub_service, null);
                textView = layout.findViewById(R.id.text_view);
                // Sub-rows use their own layout and a "- " prefix in front of the translated
                // title.
                title = "- ";
            }

            // Each grid cell is fixed at 40dp high, converted to pixels, and fills the cell width.
            layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 40.0F)));

            if (item != null) {
                // The text comes from LanguageDataHelper under a key that depends on the row type,
                // together with the entry's seq number as a string and its title.
                if (mItemTypeList.get(position).equals(MAIN_ITEM)) {
                    title += LanguageDataHelper.getInstance().getContentsMultiLangRes(
                            "ContentsHomeSideMenuContentsUpdate", item.getSeqNo() + "", item.getTitle());
                } else if (mItemTypeList.get(position).equals(SUB_ITEM)) {
                    title += LanguageDataHelper.getInstance().getContentsMultiLangRes(
                            "ContentsHomeSideMenu2DepthUpdate", item.getSeqNo() + "", item.getTitle());
                }
                textView.setText(title);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A pay entry only expands when the user has the pay service enabled.
                        // Otherwise the tap is treated as navigation, even if the entry is
                        // expandable.
                        if (isQpayOrShopQpay(item)) {
                            if (isUseQpay()) {
                                if (item.isExpandable()) {
                                    if (isExpended(position)) {
                                        // Each sub-entry's index is looked up before the entry is
                                        // removed, so the matching type is removed first. The
                                        // index is an int, so remove drops that position rather
                                        // than an Integer value.
                                        for (SideMenuDataList.ThirdDepthData subItem : item.getSubItemList()) {
                                            mItemTypeList.remove(mItemDataList.indexOf(subItem));
                                            mItemDataList.remove(subItem);
                                        }

                                    } else {
                                        // Sub-entries go in right after the tapped row, in their
                                        // original order. Example: with the row at 3 and two
                                        // sub-entries, they land at 4 and 5, and every row below
                                        // moves down by two.
                                        int startIndex = position + 1;
                                        for (SideMenuDataList.ThirdDepthData subItem : item.getSubItemList()) {
                                            mItemTypeList.add(startIndex, SUB_ITEM);
                                            mItemDataList.add(startIndex, subItem);
                                            startIndex++;
                                        }

                                    }
                                    // Redraws the grid so the new rows appear and the tapped row's
                                    // icon flips between plus and minus.
                                    notifyDataSetChanged();
                                } else {
                                    // The drawer is closed first, and the action runs 250 ms later
                                    // on the row's view. An empty action does nothing.
                                    drawerClose();
                                    itemView.postDelayed(() -> {
                                        String action = item.getAction();
                                        if (!TextUtils.isEmpty(action)) {
                                            // The QR scan action opens CaptureActivity. Any other
                                            // action opens as a web page through startWebActivity.
                                            if (action.equals("qoo10://qrcode")) {
                                                startActivity(CaptureActivity.class);
                                            } else {
                                                startWebActivity(item.getAction(), true);
                                            }
                                        }
                                    }, 250L);
                                }
                            } else {
                                drawerClose();
                                itemView.postDelayed(() -> {
                                    String action = item.getAction();
                                    if (!TextUtils.isEmpty(action)) {
                                        if (action.equals("qoo10://qrcode")) {
                                            startActivity(CaptureActivity.class);
                                        } else {
                                            startWebActivity(item.getAction(), true);
                                        }
                                    }
                                }, 250L);
                            }
                        } else {
                            if (item.isExpandable()) {
                                if (isExpended(position)) {
                                    for (SideMenuDataList.ThirdDepthData subItem : item.getSubItemList()) {
                                        mItemTypeList.remove(mItemDataList.indexOf(subItem));
                                        mItemDataList.remove(subItem);
                                    }

                                } else {
                                    int startIndex = position + 1;
                                    for (SideMenuDataList.ThirdDepthData subItem : item.getSubItemList()) {
                                        mItemTypeList.add(startIndex, SUB_ITEM);
                                        mItemDataList.add(startIndex, subItem);
                                        startIndex++;
                                    }

                                }
                                notifyDataSetChanged();
                            } else {
                                drawerClose();
                                itemView.postDelayed(() -> {
                                    String action = item.getAction();
                                    if (!TextUtils.isEmpty(action)) {
                                        if (action.equals("qoo10://qrcode")) {
                                            startActivity(CaptureActivity.class);
                                        } else if (action.contains("qtalk://")) {
                                            if (AppUtils.isInstalledApplication(getContext(), "net.sytador.qpost")) {
                                                AppUtils.sendIntentActionView(getContext(), item.getAction());
                                            } else {
                                                AppUtils.movePlayStoreForQShoppingAppDownload(getContext(), "net.sytador.qpost");
                                            }
                                        }  else {
                                            startWebActivity(item.getAction(), true);
                                        }
                                    }
                                }, 250L);
                            }
                        }
                    }
                });
            }

            return layout;
        }

    }

    /**
     * Starts the given activity with an explicit Intent built from the row's own context.
     */
    private void startActivity(Class activity) {
        final Intent mIntent = new Intent(itemView.getContext(), activity);
        itemView.getContext().startActivity(mIntent);
    }

    /**
     * An entry counts as expanded when its first sub-entry is currently in mItemDataList. This
     * needs a non-empty sub-list and relies on equals to find the entry.
     */
    private boolean isExpended(int position) {
        if (mItemDataList.contains(mItemDataList.get(position).getSubItemList().get(0))) {
            return true;
        }
        return false;
    }

}
