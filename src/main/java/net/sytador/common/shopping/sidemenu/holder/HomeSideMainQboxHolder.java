/*
 * Shows a two-column grid of deal shortcuts in the side menu, each one a text cell built in code.
 * bindData pads an odd-length list with a null cell so the last row is full, then gives the grid a
 * new adapter. SideGridAdapter builds each cell and draws a divider under every row except the
 * last. A tapped cell whose action is one of four fixed app-scheme values opens a native deal
 * screen through startActivity; any other action closes the drawer and opens a web screen 250 ms
 * later.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.views.GridAdapterView;

public abstract class HomeSideMainQboxHolder extends MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.SecondDepthData>> {
    private String mCurrentUrl;
    private LinearLayout mRootLayout;
    private GridAdapterView mGridView;
    private SideGridAdapter mAdapter;
    /**
     * Item count taken before any null padding; getView uses it to find the last row.
     */
    private int dataListSize;
    private ArrayList<SideMenuDataList.SecondDepthData> dataList;
    /**
     * Original padding, restored on each non-empty bind after an empty bind has set it to zero.
     */
    private final int[] mRootPadding;

    public HomeSideMainQboxHolder(View itemView, String currentUrl) {
        super(itemView);
        mCurrentUrl = currentUrl;
        mRootLayout = (LinearLayout) itemView.findViewById(R.id.side_deal_root);
        mRootPadding = new int[] {mRootLayout.getPaddingLeft(), mRootLayout.getPaddingTop(),
                mRootLayout.getPaddingRight(), mRootLayout.getPaddingBottom()};
        mGridView = (GridAdapterView) itemView.findViewById(R.id.side_deal_grid);
    }

    @Override
    public void bindData(ArrayList<SideMenuDataList.SecondDepthData> dataList) {
        // The list passed in is kept and changed in place, so the null placeholder is added to the
        // caller's list.
        this.dataList = dataList;
        dataListSize = this.dataList != null ? this.dataList.size() : 0;
        if (this.dataList != null && this.dataList.size() > 0) {
            mRootLayout.setPadding(mRootPadding[0], mRootPadding[1], mRootPadding[2], mRootPadding[3]);
            mRootLayout.setVisibility(View.VISIBLE);
            // 2단 레이아웃으로 보여주기 위해 홀수일 경우에는 1개 빈값을 추가함.
            if (this.dataList.size() % 2 != 0) {
                this.dataList.add(null);
            }

            if (mAdapter == null) {
                mAdapter = new SideGridAdapter(itemView.getContext(), 0, this.dataList);
                mGridView.setAdapter(mAdapter);

            } else {
                // A new adapter is set on every non-empty bind, so the grid always reads the list
                // just bound.
                mAdapter = new SideGridAdapter(itemView.getContext(), 0, this.dataList);
                mGridView.setAdapter(mAdapter);
                mGridView.notifyDataSetChanged();
                itemView.requestLayout();
            }
        } else {
            mRootLayout.setPadding(0, 0, 0, 0);
            mRootLayout.setVisibility(View.GONE);
        }
    }

    public class SideGridAdapter extends ArrayAdapter<SideMenuDataList.SecondDepthData> {

        public SideGridAdapter(Context context, int resource, ArrayList<SideMenuDataList.SecondDepthData> item) {
            super(context, resource, item);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call builds a fresh cell without reusing convertView: a 45 dp container
            // anchored bottom-left, a wrapper with right and bottom padding, and text of at most
            // two lines.
            LinearLayout container = new LinearLayout(getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 45)));
            container.setBackgroundResource(R.drawable.main_side_menu_text);
            container.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setPadding(AppUtils.dipToPx(getContext(), 30), 0, 0, 0);

            LinearLayout textWrapper = new LinearLayout(getContext());
            textWrapper.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textWrapper.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textWrapper.setPadding(0, 0, AppUtils.dipToPx(getContext(), 30), AppUtils.dipToPx(getContext(), 15));
            textWrapper.setOrientation(LinearLayout.HORIZONTAL);

            TextView text = new TextView(getContext());
            text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            text.setTextColor(Color.parseColor("#000000"));
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setMaxLines(2);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setClickable(true);

            final SideMenuDataList.SecondDepthData item = getItem(position);
            String title = "";
            // The null placeholder gets an empty title and no click listener, so it shows as a
            // blank cell.
            if (item != null) {
                String key = "ContentsHomeSideMenuButton2";
                title = LanguageDataHelper.getInstance().getContentsMultiLangRes(key, item.getSeqNo() + "", item.getTitle());
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action is trimmed before comparison, so leading or trailing spaces
                        // still match the four native screens.
                        final String action = item.getAction().trim();
                        if (action.equals("qoo10://timesale")) {
                            startActivity(TimeSaleActivity.class);
                        } else if (action.equals("qoo10://dailydeal")) {
                            startActivity(DailyDealActivity.class);
                        } else if (action.equals("qoo10://groupbuy")) {
                            startActivity(GroupBuyActivity.class);
                        } else if (action.equals("qoo10://todaysale")) {
                            startActivity(TodaysSaleActivity.class);
                        } else {
                            drawerClose();
                            itemView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startWebActivity(action, mCurrentUrl, true);
                                }
                            }, 250);
                        }
                    }
                });
            }

            text.setText(title);
            // The size is converted to pixels and passed as a pixel size, which gives 13 dp text.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dipToPx(getContext(), 13));
            textWrapper.addView(text);
            container.addView(textWrapper);

            // Draws a divider under every row except the last, using the unpadded count. Example:
            // 5 entries give 5 - (2 - 1) = 4, so cells 0 to 3 get lines and cells 4 and the blank
            // 5 do not; 4 entries give 4 - 2 = 2, so only cells 0 and 1 get lines.
            if (position < dataListSize - (2 - dataListSize % 2)) {
                View h_line = new View(getContext());
                h_line.setLayoutParams(new RecyclerView.LayoutParams(AppUtils.dipToPx(getContext(), 210), 1));
                h_line.setBackgroundColor(Color.parseColor("#f2f2f2"));
                container.addView(h_line);
            }

            return container;
        }
    }

    /**
     * Calls drawerClose, then after 250 ms overwrites the stored tracking data with empty strings
     * and launches the given activity.
     */
    private void startActivity(final Class clazz) {
        drawerClose();
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                PreferenceManager.getInstance(getContext()).setTrackingData("", "");
                Intent intent = new Intent(itemView.getContext(), clazz);
                itemView.getContext().startActivity(intent);
            }
        }, 250);
    }

    /**
     * Called before each navigation started from a cell in this grid.
     */
    public abstract void drawerClose();
}
