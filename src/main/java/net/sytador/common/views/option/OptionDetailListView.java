/*
 * Shows the option detail rows of an OptionDetailAdapter as a ListView, with a "please select"
 * prompt header added whenever the adapter is empty. The list's settings (selection name, data
 * level, option type, image flag) and the selected title are held here, and resetListView uses
 * them to decide whether to keep or drop the rows. setAdapter, changeData and removeAllData all
 * end in setListViewSize, which keeps the prompt header in step with the adapter count. onMeasure
 * needs an adapter set first, since it reads mAdapter without a null check, and layoutChildren
 * re-measures when the adapter count and the list's own row count disagree.
 */
package net.sytador.common.views.option;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.OptionDetailAdapter;
import net.sytador.common.jsonentity.option.OptionDetailData;
import net.sytador.common.utils.AppUtils;

public class OptionDetailListView extends ListView {

    private OptionDetailAdapter mAdapter;
    private TextView mHeaderView;

    private String selName;
    private int dataLevel;

    private OptionView.DetailOptionType optionType;
    private String selectedTitle;

    private boolean useImage;

    public OptionDetailListView(Context context) {
        super(context);
        init();
    }

    public OptionDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Returning true consumes each event, so the list's own onTouchEvent runs only through the
        // explicit call below, and only while the view is shown. On DOWN the parent is told not to
        // intercept, so a scrolling parent does not take over the gesture. On UP that request is
        // released.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                if (isShown()) {
                    v.onTouchEvent(event);
                }
                return true;
            }
        });

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setDivider(null);
        setBackgroundResource(R.drawable.shopping_op_select_option_open_layer);
    }

    /**
     * Stores values that resetListView and onMeasure read later. useImage changes the divider size
     * and the row cap in onMeasure.
     */
    public void setListSettingData(String selName, int dataLevel, OptionView.DetailOptionType optionType, boolean useImage) {
        this.selName = selName;
        this.dataLevel = dataLevel;
        this.optionType = optionType;
        this.useImage = useImage;
    }

    public String getSelName() {
        return this.selName;
    }

    public int getDataLevel() {
        return this.dataLevel;
    }

    public OptionView.DetailOptionType getDetailOptionType() {
        return this.optionType;
    }

    public String getSelectedTitle() {
        return selectedTitle;
    }

    private void setListHeaderView() {
        // Inflated against this list for layout params but not attached. The reference is kept so
        // setListViewSize can remove the same header later.
        mHeaderView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_option_detail, this, false);
        mHeaderView.setBackgroundColor(Color.parseColor("#ecf8ff"));
        mHeaderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_op_select_option_select_check, 0, 0, 0);
        mHeaderView.setText(R.string.option_please_select);
        addHeaderView(mHeaderView);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter != null) {
            mAdapter = (OptionDetailAdapter) adapter;
        }

        setListViewSize();
        super.setAdapter(mAdapter);
    }

    /**
     * Adds the prompt header when the adapter is empty and the list has no header. When the
     * adapter is not empty it removes the prompt header if one was ever created.
     */
    private void setListViewSize() {
        if (mAdapter.getCount() == 0) {
            // Checks the header count rather than mHeaderView, so repeated calls on an empty
            // adapter add only one prompt.
            if (getHeaderViewsCount() == 0) {
                setListHeaderView();
            }
        } else {
            if (mHeaderView != null) {
                removeHeaderView(mHeaderView);
            }
        }
    }

    public void changeData(List<OptionDetailData> list) {
        if (mAdapter != null) {
            mAdapter.setData(list);
        }

        setListViewSize();
    }

    @Override
    public OptionDetailAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Inventory lists at level 0 and option-type lists keep their rows and only lose the selected
     * title. Every other case, such as inventory at level 1 or deeper, empties the list, which
     * brings back the prompt header.
     */
    public void resetListView() throws Exception {
        if ((optionType == OptionView.DetailOptionType.inventory && dataLevel == 0) || optionType == OptionView.DetailOptionType.option) {
            unselectedTitle();
        } else {
            removeAllData();
        }
    }

    public void removeAllData() {
        // The clear is skipped for an empty adapter. unselectedTitle and setListViewSize still
        // run, so the title is reset and the header is shown.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mAdapter.clear();
        }
        unselectedTitle();
        setListViewSize();
    }

    public void unselectedTitle() {
        // Without an adapter the old title is kept, because the reset sits inside the check.
        if (mAdapter != null) {
            selectedTitle = null;
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setSelectedTitle(String selectedTitle) {
        // The title is stored even with no rows. The redraw happens only when there are rows to
        // show it.
        this.selectedTitle = selectedTitle;
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With 0 or 1 rows the normal measurement stands. Otherwise the measured height, minus a
        // divider of 4 dp with images or 3 dp without, is multiplied by the row count capped at 3
        // with images or 5 without. Example: measured height 50 px, no images, density 2 so the
        // divider is 6 px, and 8 rows gives (50 - 6) × 5 = 220 px.
        int listSize = mAdapter.getCount();
        if (listSize > 1) {
            int divider = AppUtils.dipToPx(getContext(), useImage ? 4 : 3);
            setMeasuredDimension(widthMeasureSpec, (getMeasuredHeight() - divider) * Math.min(listSize, (useImage ? 3 : 5)));
        }
    }

    @Override
    protected void layoutChildren() {
        try {
            // Re-measures with an exact width when the adapter's count differs from the list's
            // item count minus headers. If ListView's layout throws IllegalStateException, the
            // list is re-measured instead of the exception propagating.
            int listSize = mAdapter == null ? 0 : mAdapter.getCount();
            if (listSize > 0 && listSize != (getCount() - getHeaderViewsCount())) {
                measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), getMeasuredHeight());
            }
            super.layoutChildren();
        } catch (IllegalStateException e) {
            measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), getMeasuredHeight());
        }
    }
}
