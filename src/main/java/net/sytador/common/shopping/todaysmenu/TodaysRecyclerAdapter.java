/*
 * Adapter for a two-column grid that shows one of three tabs: goods, theme or wish.
 * initItemTypeList builds a flat list of view types from the current tab and its data. That list
 * is a message row when the tab is empty, a login row for the wish tab when logged out, or
 * otherwise an optional header, up to 20 item rows and a footer when more items exist.
 * onBindViewHolder turns a grid position back into a data index by subtracting the position where
 * that type's run starts. The data setters rebuild the list and notify, but changeCurrenetTab only
 * stores the tab, so refreshList must follow it. Select-mode flags live on the data items and are
 * read back by getSelectedListString.
 */
package net.sytador.common.shopping.todaysmenu;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.jsonentity.TodayThemeData;
import net.sytador.common.jsonentity.TodayWishData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.VariousViewRecyclerViewAdapter;
import net.sytador.common.utils.managers.PreferenceLoginManager;

public class TodaysRecyclerAdapter extends VariousViewRecyclerViewAdapter {
    /**
     * View type ids. They are used by the list built in initItemTypeList, by the span lookup, and
     * by the create and bind switches.
     */
    private final int HEADER_VIEW = 0;
    private final int TODAYS_ITEM = 1;
    private final int THEME_ITEM = 2;
    private final int WISH_ITEM = 3;
    private final int FOOTER_VIEW = 4;
    private final int NO_ITEM = 5;
    private final int LOGIN = 6;

    /**
     * Each tab shows at most this many item rows. setAllSelectMode uses the same cap so it only
     * selects rows that are shown.
     */
    private final int MAX_ITEM_COUNT = 20;

    private TodayListView.TodayViewListener mListener;
    private Context mContext;

    private TodayListView.Type mCurrenctTab;
    private TodayGoodsData mGoodsItems;
    private TodayThemeData mThemeItems;
    private TodayWishData mWishItems;

    /**
     * Read by every goods and theme bind, so a notify is needed after changing it for the cells to
     * update.
     */
    private boolean isSelectMode = false;

    public TodaysRecyclerAdapter(Context context, GridLayoutManager gridManager, TodayListView.TodayViewListener listener) {
        this.mContext = context;
        this.mListener = listener;
        // Goods and wish cells take one of two columns. Headers, footers, theme rows and text rows
        // take the full width.
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = getItemViewType(position);
                if (viewType == TODAYS_ITEM || viewType == WISH_ITEM) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        // All data is still null here and the tab is unset, which maps to the wish tab. The first
        // list is therefore a LOGIN row or a NO_ITEM row.
        initItemTypeList();
    }

    private void initItemTypeList() {
        clearViewTypeList();
        int newCurrentType = getCurrentTabViewType();
        if (newCurrentType == TODAYS_ITEM) {
            // For example, 25 goods give header + 20 items + footer (22 positions), and 5 goods
            // give header + 5 items (6 positions).
            if (mGoodsItems == null || mGoodsItems.getItemList() == null || mGoodsItems.getItemSize() <= 0) {
                addViewType(NO_ITEM);
                return;
            }
            addViewType(HEADER_VIEW);
            if (mGoodsItems.getItemSize() > MAX_ITEM_COUNT) {
                addViewType(newCurrentType, MAX_ITEM_COUNT);
                addViewType(FOOTER_VIEW);
            } else {
                addViewType(newCurrentType, mGoodsItems.getItemSize());
            }

        } else if (newCurrentType == THEME_ITEM) {
            if (mThemeItems == null || mThemeItems.getItemList() == null || mThemeItems.getItemSize() <= 0) {
                addViewType(NO_ITEM);
                return;
            }
            addViewType(HEADER_VIEW);
            if (mThemeItems.getItemSize() > MAX_ITEM_COUNT) {
                addViewType(newCurrentType, MAX_ITEM_COUNT);
                addViewType(FOOTER_VIEW);
            } else {
                addViewType(newCurrentType, mThemeItems.getItemSize());
            }
        } else if (newCurrentType == WISH_ITEM) {
            // The wish tab checks login before looking at data and adds no header row. Because of
            // that, its items start at position 0.
            if (PreferenceLoginManager.getInstance(mContext).isLogin()) {
                if (mWishItems == null || mWishItems.size() <= 0) {
                    addViewType(NO_ITEM);
                    return;
                }
                if (mWishItems.size() > MAX_ITEM_COUNT) {
                    addViewType(newCurrentType, MAX_ITEM_COUNT);
                    addViewType(FOOTER_VIEW);
                } else {
                    addViewType(newCurrentType, mWishItems.size());
                }
            } else {
                addViewType(LOGIN);
            }
        }
    }

    /**
     * Does not rebuild the type list or notify; call refreshList afterwards.
     */
    public void changeCurrenetTab(TodayListView.Type newTab) {
        this.mCurrenctTab = newTab;
    }

    public void refreshList() {
        initItemTypeList();
        notifyDataSetChanged();
    }

    /**
     * Any tab other than GOODS or THEME, null included, is treated as the wish tab.
     */
    private int getCurrentTabViewType() {
        int mCurrentType;

        if (mCurrenctTab == TodayListView.Type.GOODS)
            mCurrentType = TODAYS_ITEM;
        else if (mCurrenctTab == TodayListView.Type.THEME)
            mCurrentType = THEME_ITEM;
        else
            mCurrentType = WISH_ITEM;

        return mCurrentType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for any unknown type.
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == HEADER_VIEW) {
            viewHolder = new HeaderViewHolder(getInflatedView(R.layout.shopping_header_todays_list, parent), mListener);
        } else if (viewType == FOOTER_VIEW) {
            viewHolder = new FooterViewHolder(getInflatedView(R.layout.shopping_footer_todays_list, parent), mListener);
        } else if (viewType == TODAYS_ITEM) {
            View todaysItemView = getInflatedView(R.layout.view_todays_item, parent);
            viewHolder = new TodaysItemViewHolder(todaysItemView, mListener);
        } else if (viewType == THEME_ITEM) {
            // Theme rows are built in code rather than inflated, so the parent is not used for
            // them.
            viewHolder = new ThemeItemViewHolder(new TodaySpecialRowItem(mContext, mListener));
        } else if (viewType == WISH_ITEM) {
            View todaysItemView = getInflatedView(R.layout.view_todays_item, parent);
            viewHolder = new WishItemViewHolder(todaysItemView, mListener);
        } else if (viewType == NO_ITEM) {
            View todaysItemView = getInflatedView(R.layout.view_todays_text, parent);
            viewHolder = new TextViewHolder(todaysItemView);
        } else if (viewType == LOGIN) {
            View todaysItemView = getInflatedView(R.layout.view_todays_text, parent);
            // Only this constructor sets the login text and a click handler; the other one leaves
            // the message for bindData.
            viewHolder = new TextViewHolder(todaysItemView, mListener);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // FOOTER_VIEW and LOGIN rows need no binding here; their content is fixed when the holder
        // is created.
        if (getItemViewType(position) == HEADER_VIEW) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.bindData(isSelectMode);
            return;
        } else if (getItemViewType(position) == TODAYS_ITEM) {
            TodaysItemViewHolder viewHolder = (TodaysItemViewHolder) holder;
            // With the header at 0 and goods starting at 1, position 3 maps to list index 2.
            int index = position - getIndexOfType(TODAYS_ITEM);
            TodayGoodsData.TodayViewItem item = mGoodsItems.getItemList().get(index);
            viewHolder.bindData(item, isSelectMode);
            return;
        } else if (getItemViewType(position) == THEME_ITEM) {
            ThemeItemViewHolder viewHolder = (ThemeItemViewHolder) holder;
            int index = position - getIndexOfType(THEME_ITEM);
            TodayThemeData.TodaySpecialData item = mThemeItems.getItemList().get(index);
            viewHolder.bindData(item, isSelectMode);
            return;
        } else if (getItemViewType(position) == WISH_ITEM) {
            WishItemViewHolder viewHolder = (WishItemViewHolder) holder;
            int index = position - getIndexOfType(WISH_ITEM);
            // Wish rows have no header, so position and index are the same.
            TodayWishData.TodaysWishItem item = mWishItems.get(index);
            viewHolder.bindData(item);
            return;
        } else if (getItemViewType(position) == NO_ITEM) {
            TextViewHolder viewHolder = (TextViewHolder) holder;
            viewHolder.bindData();
            return;
        }
    }

    public void setWishData(TodayWishData todayWishData) {
        this.mWishItems = todayWishData;
        initItemTypeList();
        notifyDataSetChanged();
    }

    public void setTodaysData(TodayGoodsData todayGoodsData) {
        this.mGoodsItems = todayGoodsData;
        initItemTypeList();
        notifyDataSetChanged();
    }

    public void setThemeData(TodayThemeData todayThemeData) {
        this.mThemeItems = todayThemeData;
        initItemTypeList();
        notifyDataSetChanged();
    }

    /**
     * Only clears the flag. Item selections stay as they are and nothing is redrawn.
     */
    public void resetSelectMode() {
        isSelectMode = false;
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    /**
     * Leaving select mode clears the selected flags on the current tab's items only. Items on the
     * other tabs keep their flags.
     */
    public void changeSelectMode(boolean isSelect) {
        isSelectMode = isSelect;

        if (!isSelectMode) {
            int currenType = getCurrentTabViewType();

            if (currenType == TODAYS_ITEM) {
                if (mGoodsItems != null && mGoodsItems.getItemList() != null) {
                    for (TodayGoodsData.TodayViewItem item : mGoodsItems.getItemList()) {
                        if (item != null)
                            item.setSelected(false);
                    }
                }
            } else if (currenType == THEME_ITEM) {
                if (mThemeItems != null && mThemeItems.getItemList() != null) {
                    for (TodayThemeData.TodaySpecialData item : mThemeItems.getItemList()) {
                        if (item != null)
                            item.setSelected(false);
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * The loop stops at the item whose indexOf equals 20, so only the first 20 items (the rows on
     * screen) get selected.
     */
    public void setAllSelectMode() {
        isSelectMode = true;

        int currenType = getCurrentTabViewType();

        if (currenType == TODAYS_ITEM) {
            if (mGoodsItems != null && mGoodsItems.getItemList() != null) {
                for (TodayGoodsData.TodayViewItem item : mGoodsItems.getItemList()) {
                    if (mGoodsItems.getItemList().indexOf(item) == MAX_ITEM_COUNT) {
                        break;
                    }
                    if (item != null) {
                        item.setSelected(true);
                    }
                }
            }
        } else if (currenType == THEME_ITEM) {
            if (mThemeItems != null && mThemeItems.getItemList() != null) {
                for (TodayThemeData.TodaySpecialData item : mThemeItems.getItemList()) {
                    if (mThemeItems.getItemList().indexOf(item) == MAX_ITEM_COUNT) {
                        break;
                    }
                    if (item != null) {
                        item.setSelected(true);
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    private View getInflatedView(int layout, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layout, parent, false);
    }

    /**
     * Joins the selected goods gd_no values, or theme sid values, with commas. For example,
     * selected "1" and "3!7" give "1,3!7". The trailing comma is cut off. The result is "" when
     * nothing is selected or the wish tab is current.
     */
    public String getSelectedListString() {
        String gdNos = "";

        int currenType = getCurrentTabViewType();

        if (currenType == TODAYS_ITEM) {
            if (mGoodsItems != null && mGoodsItems.getItemList() != null && mGoodsItems.getItemList().size() > 0) {
                for (TodayGoodsData.TodayViewItem item : mGoodsItems.getItemList()) {
                    if (item != null && item.isSelected()) {
                        gdNos += item.getGd_no();
                        gdNos += ",";
                    }
                }
                if (gdNos.length() > 0)
                    gdNos = gdNos.substring(0, gdNos.length() - 1);
            }
        } else if (currenType == THEME_ITEM) {
            if (mThemeItems != null && mThemeItems.getItemList() != null && mThemeItems.getItemList().size() > 0) {
                for (TodayThemeData.TodaySpecialData item : mThemeItems.getItemList()) {
                    if (item != null && item.isSelected()) {
                        gdNos += item.getSid();
                        gdNos += ",";
                    }
                }
                if (gdNos.length() > 0)
                    gdNos = gdNos.substring(0, gdNos.length() - 1);
            }
        }

        return gdNos;
    }

    /**
     * True as soon as goods data has been set, even if its list is empty.
     */
    public boolean hasTodayData() {
        if (mGoodsItems != null)
            return true;

        return false;
    }

    /**
     * Shows either the login prompt or a tab's empty message. Which one depends on the constructor
     * used.
     */
    private class TextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextViewHolder(View itemView, TodayListView.TodayViewListener listener) {
            super(itemView);

            TextView mTextView = (TextView) itemView;
            mTextView.setText(R.string.todays_view_login);
            mTextView.setPaintFlags(mTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            itemView.setOnClickListener(this);
        }

        public TextViewHolder(View itemView) {
            super(itemView);

            // Message rows do not react to taps.
            itemView.setOnClickListener(null);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The drawer is closed first, and the login page is opened 200 ms later from the
                // row's own view.
                mListener.onCloseDrawer();

                itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String loginUrl = AppInitializer.sApplicationInfo.getLoginUrl();
                        AppUtils.startActivityWithUrl(itemView.getContext(), loginUrl);
                    }
                }, 200);
            }
        }

        /**
         * Chooses the empty message by the current tab, the same way initItemTypeList chose
         * NO_ITEM.
         */
        public void bindData() {
            int tempViewType = getCurrentTabViewType();
            int msgStringId = 0;

            if (tempViewType == TODAYS_ITEM)
                msgStringId = R.string.todays_view_no_item;
            else if (tempViewType == THEME_ITEM)
                msgStringId = R.string.todays_view_special_no_item;
            else if (tempViewType == WISH_ITEM)
                msgStringId = R.string.todays_view_wish_no_item;

            ((TextView) itemView).setText(msgStringId);
        }
    }
}
