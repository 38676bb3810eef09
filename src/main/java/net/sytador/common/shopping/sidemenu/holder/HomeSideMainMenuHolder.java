/*
 * Flattens side-menu groups into one list of entries, keeps only those the logged-in customer type
 * may see, and shows them in an expandable grid inside a recycler row. bindData builds two
 * parallel lists: mItemDataList holds the entries and mItemTypeList holds each entry's row kind,
 * and SideGridAdapter reads both by index. Tapping an expandable entry inserts its children into
 * both lists right after it, or removes them, and then redraws. Tapping any other entry calls
 * drawerClose and, 250 ms later, opens either the QR scanner or a web screen for the entry's
 * action.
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
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.ExpandedGridView;
import net.sytador.common.zxing.CaptureActivity;

public abstract class HomeSideMainMenuHolder extends MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.SecondDepthData>> {
    public static int VIEW_TYPE = 0x01;

    private String mCurrentUrl;
    private Context mContext;
    private LinearLayout mRootLayout;
    /**
     * Padding read from the layout at construction, so bindData can restore it after an empty bind
     * has set it to zero.
     */
    private int[] mRootPadding;
    private ExpandedGridView mGridView;
    private SideGridAdapter mAdapter;
    private ArrayList<SideMenuDataList.SecondDepthData> mOriginData = new ArrayList<SideMenuDataList.SecondDepthData>();
    /**
     * Rows shown by the grid. mItemTypeList must always stay the same length, holding MAIN_ITEM or
     * SUB_ITEM for the entry at the same index.
     */
    private ArrayList<SideMenuDataList.ThirdDepthData> mItemDataList = new ArrayList<SideMenuDataList.ThirdDepthData>();
    private ArrayList<Integer> mItemTypeList = new ArrayList<Integer>();
    /**
     * Row kinds stored in mItemTypeList and returned as item ids. Top-level entries are MAIN_ITEM
     * and children inserted by expansion are SUB_ITEM.
     */
    private int MAIN_ITEM = 0;
    private int SUB_ITEM = 1;

    public HomeSideMainMenuHolder(View itemView, String currentUrl) {
        super(itemView);
        mCurrentUrl = currentUrl;
        mContext = itemView.getContext();
        mRootLayout = (LinearLayout) itemView.findViewById(R.id.side_main_menu_root);
        mRootPadding = new int[]{mRootLayout.getPaddingLeft(), mRootLayout.getPaddingTop(), mRootLayout.getPaddingRight(), mRootLayout.getPaddingBottom()};
        mGridView = (ExpandedGridView) itemView.findViewById(R.id.side_main_menu);
        mGridView.setExpanded(true);
    }

    @Override
    public void bindData(ArrayList<SideMenuDataList.SecondDepthData> dataList) {
        // Binding equal data again returns here, so rows the user has expanded are not rebuilt
        // into a collapsed list. An empty list bound while nothing is cached also returns here,
        // leaving the root layout's visibility and padding unchanged.
        if (mOriginData.equals(dataList))
            return;

        if (dataList != null && dataList.size() > 0) {
            mOriginData.clear();
            mOriginData.addAll(dataList);
            mRootLayout.setPadding(mRootPadding[0], mRootPadding[1], mRootPadding[2], mRootPadding[3]);
            mRootLayout.setVisibility(View.VISIBLE);

            // Both parallel lists are rebuilt together, and every top-level entry is added as
            // MAIN_ITEM, so all groups start collapsed.
            mItemDataList.clear();
            mItemTypeList.clear();
            LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(mContext).getLoginInfoValue();
            for (int i = 0; i < dataList.size(); i++) {
                for (int j = 0; j < dataList.get(i).getSubItemList().size(); j++) {
                    SideMenuDataList.ThirdDepthData item = dataList.get(i).getSubItemList().get(j);
                    // Entries marked "N" are shown to everyone; any other marker is checked by
                    // isShowQpayView against the stored login info.
                    if ("N".equals(item.getShowCustomerType())){
                        mItemDataList.add(item);
                        mItemTypeList.add(MAIN_ITEM);
                        continue;
                    }

                    if (isShowQpayView(item.getShowCustomerType(), loginInfoData)){
                        mItemDataList.add(item);
                        mItemTypeList.add(MAIN_ITEM);
                    }
                }
            }

            // The adapter reads the shared lists directly, so after the first bind only a change
            // notification and a relayout are needed.
            if (mAdapter == null) {
                mAdapter = new SideGridAdapter();
                mGridView.setAdapter(mAdapter);

            } else {
                mAdapter.notifyDataSetChanged();
                mGridView.requestLayout();
            }
        } else {
            // Clearing the cache means that binding the previous data again later is rebuilt and
            // shown instead of being skipped by the equality check.
            mOriginData.clear();
            mRootLayout.setPadding(0, 0, 0, 0);
            mRootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false when not logged in. Marker "S" needs a seller customer type, and marker "C"
     * needs a non-seller whose curator value is P, N or C; any other marker returns false.
     * Example: marker "C", empty reviewer type, grade "P" and customer type "EC" gives false,
     * because sellers are excluded.
     */
    private boolean isShowQpayView(String type, LoginInfoData loginInfoData){
        if (!PreferenceLoginManager.getInstance(itemView.getContext()).isLogin())
            return false;

        // 셀러 회원
        if ("S".equals(type) && isSeller(loginInfoData.getCustType())){
            return true;
        }
        // 큐레이터 회원
        if ("C".equals(type)){
            // The reviewer type is used when it is set; otherwise the reviewer grade becomes the
            // curator value.
            String curatorType = "";
            if (!TextUtils.isEmpty(loginInfoData.getReviewerType())){
                curatorType = loginInfoData.getReviewerType();
            }else{
                curatorType = loginInfoData.getReviewerGrade();
            }
            if (!isSeller(loginInfoData.getCustType()) && isCurator(curatorType)){
                return true;
            }
        }

        return false;
    }

    private boolean isCurator(String type){
        // 큐레이터의 경우 P, N, C 셋 중 하나라도 조건에 부합시 Q-pay 영역 표시
        if ("P".equals(type) || "N".equals(type) || "C".equals(type))
            return true;

        // 일반 회원
        return false;
    }

    private boolean isSeller(String type){
        // 셀러 회원 : "EC", "EP"
        if ("EC".equals(type) || "EP".equals(type))
            return true;

        // 일반 회원
        return false;
    }

    /**
     * Reads the holder's two parallel lists by position. The item id it returns is the row kind,
     * not a stable identifier.
     */
    public class SideGridAdapter extends BaseAdapter {

        public SideGridAdapter() {
        }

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
            return mItemTypeList.get(position);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View view = null;
            TextView tv = null;
            String title = "";
            final SideMenuDataList.ThirdDepthData item = getItem(position);

            // Each call inflates a new row and ignores convertView, so views and click listeners
            // always match the current lists after a change.
            if (getItemId(position) == MAIN_ITEM) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_side_main_service, null);
                View topDivider = view.findViewById(R.id.top_divider);
                View bottomDivider = view.findViewById(R.id.bottom_divider);

                // Index 0 always holds a MAIN_ITEM because children are only inserted after their
                // parent, so starting the check at index 1 misses nothing. A main row shows its
                // top divider only when a child row comes just before it.
                int topPosition = position - 1;
                if (topPosition > 0 && getItemId(topPosition) == SUB_ITEM) {
                    topDivider.setVisibility(View.VISIBLE);
                } else {
                    topDivider.setVisibility(View.GONE);
                }

                if (position == (mItemDataList.size() - 1)) {
                    bottomDivider.setVisibility(View.GONE);
                } else {
                    bottomDivider.setVisibility(View.VISIBLE);
                }

                tv = (TextView) view.findViewById(R.id.text_view);
                // Expandable entries show a minus icon while their children are in the list and a
                // plus icon otherwise.
                if (mItemDataList.get(position).isExpandable()) {
                    if (isExpended(position)) {
                        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_minus, 0);
                    } else {
                        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_plus, 0);
                    }
                }

            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_side_sub_service, null);
                tv = (TextView) view.findViewById(R.id.text_view);
                title = "- ";
            }

            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 40)));
            if (item != null) {
                if (getItemId(position) == MAIN_ITEM) {
                    String key = "ContentsHomeSideMenuContents3";
                    // The title is looked up by a key for the row kind and the entry's sequence
                    // number, with the entry's own title also passed in.
                    title += LanguageDataHelper.getInstance().getContentsMultiLangRes(key, item.getSeqNo() + "", item.getTitle());

                } else if (getItemId(position) == SUB_ITEM) {
                    String key = "ContentsHomeSideMenu2Depth";
                    title += LanguageDataHelper.getInstance().getContentsMultiLangRes(key, item.getSeqNo() + "", item.getTitle());
                }

                tv.setText(title);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured here stays correct because notifyDataSetChanged
                        // makes the grid call getView again, which builds fresh listeners.
                        if (mItemDataList.get(position).isExpandable()) {
                            if (isExpended(position)) { // close
                                for (SideMenuDataList.ThirdDepthData data : mItemDataList.get(position).getSubItemList()) {
                                    // The type index is found before the entry is removed. If the
                                    // two lines were swapped, indexOf would return -1 and the
                                    // removal from the type list would throw.
                                    mItemTypeList.remove(mItemDataList.indexOf(data));
                                    mItemDataList.remove(data);
                                }

                            } else {  // open
                                // Children are inserted one at a time right after the parent, in
                                // their original order. Example: a parent at 2 with three children
                                // puts them at 3, 4 and 5 and moves later rows down by three.
                                int pos = position + 1;
                                for (SideMenuDataList.ThirdDepthData data : mItemDataList.get(position).getSubItemList()) {
                                    mItemTypeList.add(pos, SUB_ITEM);
                                    mItemDataList.add(pos, data);
                                    pos++;
                                }
                            }

                            notifyDataSetChanged();

                        } else {    // go
                            // Non-expandable entries close the drawer first and act 250 ms later;
                            // an empty action does nothing.
                            drawerClose();
                            itemView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String action = item.getAction();
                                    if (!TextUtils.isEmpty(action)){
                                        // The QR-code action opens the scanner activity; any other
                                        // action opens a web screen along with the current URL.
                                        if (action.equals("qoo10://qrcode")) {
                                            startActivity(CaptureActivity.class);

                                        } else {
                                            startWebActivity(item.getAction(), mCurrentUrl, true);
                                        }
                                    }
                                }
                            }, 250);
                        }
                    }
                });
            }
            return view;
        }
    }

    /**
     * Called before each navigation started from this grid.
     */
    public abstract void drawerClose();

    private void startActivity(Class clazz) {
        Intent intent = new Intent(itemView.getContext(), clazz);
        itemView.getContext().startActivity(intent);
    }

    /**
     * An entry counts as expanded when its first child is in the flat list. Both callers only ask
     * about expandable entries, and the check reads index 0 of the child list, so it expects at
     * least one child.
     */
    private boolean isExpended(int position) {
        if (mItemDataList.contains(mItemDataList.get(position).getSubItemList().get(0))) {
            return true;
        }

        return false;
    }
}
