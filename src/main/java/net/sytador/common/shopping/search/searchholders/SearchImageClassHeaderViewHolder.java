/*
 * Builds a horizontal strip of text tabs, one per image classification, and highlights the chosen
 * tab. bindData rebuilds the tabs only when a different list instance arrives. It then selects the
 * tab stored by setSelectedTab, or the first tab when none was stored. Selecting a tab restyles
 * every tab and posts a scroll that brings the chosen tab near the left edge. A tap does the same
 * and also reports the tab's index to the listener, so setSelectedTab must be called before
 * bindData to take effect on that bind.
 */
package net.sytador.common.shopping.search.searchholders;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ImageClassfication;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.utils.AppUtils;

/**
 * 카테고리 검색 Tab Data
 */
public class SearchImageClassHeaderViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<ImageClassfication>> {

    private List<ImageClassfication> mList;

    private LinearLayout mClassNameView;
    private HorizontalScrollView mScrollView;
    private ArrayList<TextView> mTextViewList;

    /**
     * Index of the tab to select on the next rebuild; setSelectedTab stores -1 as 0.
     */
    private int shownTab;

    public interface ImageHeaderClickListener {
        void onTabSelect(int position);
    }

    public SearchImageClassHeaderViewHolder(View view) {
        super(view);
        init();
    }

    private void init() {
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mScrollView = (HorizontalScrollView) findViewById(R.id.image_class_scrollView);
        mClassNameView = (LinearLayout) findViewById(R.id.image_class_layout);
    }

    @Override
    public void bindData(List<ImageClassfication> list) {
        // The lists are compared by reference. Binding the same list object keeps the existing
        // tabs and selection. A null or empty list leaves the old tabs in place.
        if (mList != list) {
            mList = list;

            if (mList != null && mList.size() > 0) {
                // A fresh list is filled in the same order as mList, so a text view's index is its
                // tab position.
                mTextViewList = new ArrayList<>();

                mClassNameView.removeAllViews();
                for (ImageClassfication item : mList) {
                    addView(item);
                }
                //set selected tab
                if (shownTab == 0) {
                    selectedFirstPosition();
                } else if (shownTab < mList.size()) {
                    selectedPosition(shownTab);
                }
            }
        }
    }

    private void addView(ImageClassfication item) {
        mClassNameView.addView(createMenuView(item));
    }

    private TextView createMenuView(ImageClassfication item) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;

        final TextView menuview = new TextView(getContext());
        menuview.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
        menuview.setLayoutParams(param);
        menuview.setText(item.getClassName());
        menuview.setPadding(AppUtils.dipToPx(getContext(), 18), 0, AppUtils.dipToPx(getContext(), 18), 0);
        menuview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.category_image_classification_header));
        menuview.setTextColor(Color.parseColor("#373737"));

        // The position in mTextViewList is the tab index used by clicks and by selectedPosition.
        mTextViewList.add(menuview);

        menuview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is looked up when the tab is tapped, from the list this tab was
                // created into.
                selectedPosition(mTextViewList.indexOf(menuview));

                if (mListener != null) {
                    mListener.onTabSelect(mTextViewList.indexOf(menuview));
                }
            }
        });

        return menuview;
    }

    private void selectedFirstPosition() {
        selectedPosition(0);
    }

    private void selectedPosition(int position) {
        // Does nothing until a non-empty bind has created the tabs.
        if (mTextViewList == null || mTextViewList.size() <= 0) return;

        for (int i = 0; i < mTextViewList.size(); i++) {
            if (position == i) {
                selectTab(i);
            } else
                noSelectTab(i);
        }

        // Callers pass an index inside the tab list, because get would throw for an index past the
        // end.
        moveTab(mTextViewList.get(position));
    }

    private void selectTab(int position) {
        mTextViewList.get(position).setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shopping_search_selecttab));
        mTextViewList.get(position).setTypeface(null, Typeface.BOLD);
        mTextViewList.get(position).setTextColor(Color.parseColor("#2dcea6"));
    }

    private void noSelectTab(int position) {
        mTextViewList.get(position).setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shopping_search_classification_deletetab));
        mTextViewList.get(position).setTypeface(null);
        mTextViewList.get(position).setTextColor(Color.parseColor("#373737"));
    }

    /**
     * 선택된 Tab이 보이도록 스크롤한다.
     */
    private void moveTab(final View currentVew) {
        // Posting delays the scroll until after layout, when getLeft of a newly added tab holds
        // its real position.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                // Leaves 60dp to the left of the tab. For example, a tab at 400px on a density-2
                // screen scrolls to 280px, and HorizontalScrollView clamps negative targets to 0.
                mScrollView.scrollTo(currentVew.getLeft() - AppUtils.dipToPx(getContext(), 60), 0);
            }
        });
    }

    public void setSelectedTab(int shownTabPosition) {
        // -1 means no tab was chosen, and it is mapped to the first tab.
        if (shownTabPosition == -1) {
            shownTab = 0;
        } else shownTab = shownTabPosition;
    }

    private ImageHeaderClickListener mListener;

    /**
     * The listener hears only taps; the selection that bindData applies is not reported.
     */
    public void setImageHeaderListener(ImageHeaderClickListener listener) {
        mListener = listener;
    }
}
