/*
 * Builds a horizontally scrolling row of category icons and keeps the icon for the current action
 * selected, bold and scrolled into view. bindData passes the list to makeIconList, which builds
 * one IconView per item in an AsyncTask. It then replaces the row's children on the main thread
 * and calls changeSelectedState. A scroll listener, registered only while the scroll view is
 * attached, shows or hides the left and right gradient images depending on how far the row is
 * scrolled. A click on an icon reports its tagged action through the subclass's changeCTG and
 * reruns the selection.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.IconView;

public abstract class CTGViewHolder extends MainBaseRecyclerViewAdapter<List<DataList.DataItem>> {
    private HorizontalScrollView categoryScrollView;
    private LinearLayout mCategoryLayout;
    /**
     * Set by changeSelectedState and read by the posted scroll Runnable.
     */
    private IconView mSelectedIconView;

    private ImageView mGradationLeft;
    private ImageView mGradationRight;

    private View mUnderLine;

    public CTGViewHolder(View view) {
        super(view);

        categoryScrollView = (HorizontalScrollView) view.findViewById(R.id.category_btn_scroll_layout);
        mCategoryLayout = (LinearLayout) view.findViewById(R.id.category_btn_layout);

        mGradationLeft = (ImageView) view.findViewById(R.id.gradation_left);
        mGradationRight = (ImageView) view.findViewById(R.id.gradation_right);

        mUnderLine = view.findViewById(R.id.underline);
        // Default underline color. setGroupBuyUnderLine swaps it for a different gray and makes
        // the underline visible.
        mUnderLine.setBackgroundColor(Color.parseColor("#e8e8e8"));

        // Values are in pixels. For example, with a 1000 px row inside a 400 px scroll view the
        // maximum scroll is 600. The left gradient is hidden for scrollX from 0 to 69, and the
        // right gradient is hidden once scrollX passes 520.
        final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollX = categoryScrollView.getScrollX();

                int layoutWidth = mCategoryLayout.getWidth();
                int scrollWidth = categoryScrollView.getWidth();

                if (scrollX < 70) {
                    mGradationLeft.setVisibility(View.GONE);
                } else {
                    mGradationLeft.setVisibility(View.VISIBLE);
                }

                if (scrollX > layoutWidth - scrollWidth - 80) {
                    mGradationRight.setVisibility(View.GONE);
                } else {
                    mGradationRight.setVisibility(View.VISIBLE);
                }
            }
        };
        // The observer is fetched from the view on each attach, and the listener is removed on
        // detach, so it does not stay on an observer after the view leaves the window.
        categoryScrollView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            }
        });
    }

    /**
     * A null or empty list leaves the previous icons in place.
     */
    public void bindData(List<DataList.DataItem> categoryList, String currentCtg, String localPath) {
        if (categoryList != null && categoryList.size() > 0) {
            makeIconList(categoryList, localPath, currentCtg);
        }
    }

    public abstract void changeCTG(String action);

    public void setUnderLineGone() {
        mUnderLine.setVisibility(View.GONE);
    }

    public void setGroupBuyUnderLine() {
        mUnderLine.setBackgroundColor(Color.parseColor("#e0e0df"));
        mUnderLine.setVisibility(View.VISIBLE);
    }

    /**
     * Each call starts its own task, and the result replaces all children. When binds overlap, the
     * task that finishes last decides what is shown.
     */
    private void makeIconList(final List<DataList.DataItem> parsingDataList, final String localFilePath, final String currentCtg) {
        AsyncTask<Void, Void, ArrayList<IconView>> base = new AsyncTask<Void, Void, ArrayList<IconView>>() {
            @Override
            protected ArrayList<IconView> doInBackground(Void... voids) {
                ArrayList<IconView> iconViewList = new ArrayList<>();
                for (int i = 0; i < parsingDataList.size(); i++) {
                    iconViewList.add(getCategoryIcon(parsingDataList.get(i), localFilePath, currentCtg));
                }
                return iconViewList;
            }

            @Override
            protected void onPostExecute(ArrayList<IconView> iconViewList) {
                // Icons are added in list order, so the child index equals the item index.
                mCategoryLayout.removeAllViews();
                for (IconView iconView : iconViewList) {
                    mCategoryLayout.addView(iconView);
                }
                // This runs after the children are added so the selected icon can be found and
                // scrolled to.
                changeSelectedState(currentCtg);
            }
        };
        base.execute();
    }

    private IconView getCategoryIcon(DataList.DataItem item, String localFilePath, String currentCtg) {
        // The icon cell is 65 by 82 dp, converted to pixels.
        int width = AppUtils.dipToPx(getContext(), 65);
        int height = AppUtils.dipToPx(getContext(), 82);

        final IconView iconView = new IconView(getContext());

        // Icon images are set only when the primary image is non-null.
        if (null != item.getIconImage()) {
            iconView.setIconImage(localFilePath, item.getIconImage(), item.getIconImage2(), item.getIconImage2());
        }

        iconView.setTag(item.getAction());
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type check guards the String cast below.
                if (v.getTag() == null || !(v.getTag() instanceof String)) return;

                String currentActions = (String) v.getTag();

                // 하단 카테고리 처리
                changeCTG(currentActions);

                // 상단 카테고리 처리
                changeSelectedState(currentActions);
            }
        });
        iconView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        iconView.setGravity(Gravity.CENTER_VERTICAL);

        // Category Icon Width, Height 적용
        int categoryIconWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.category_btn_width);
        // The icon is a square with a side of category_btn_width, centered horizontally, and the
        // title sits below the view with id shopping_home_group_icon.
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(categoryIconWidth, categoryIconWidth);
        iconLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        iconView.getmIcon().setLayoutParams(iconLayoutParams);

        // 다국어 적용
        if (!TextUtils.isEmpty(item.getSeqNo()) && !TextUtils.isEmpty(item.getTitle())) {
            iconView.setMultiTitle("DealCTGMultiLang", item.getSeqNo(), item.getTitle());
        }

        // 노출 텍스트 적용
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.BELOW, R.id.shopping_home_group_icon);
        iconView.getmTitle().setLayoutParams(titleLayoutParams);
        iconView.getmTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelOffset(R.dimen.bestseller_category_text_size));
        iconView.getmTitle().setTextColor(getContext().getResources().getColor(R.color.bestseller_category_text_color));
        iconView.getmTitle().setMaxLines(1);

        iconView.setRootPadding();
        // Selection is shown through the selected state and a bold title, not through this line.
        iconView.getmSelectedLine().setVisibility(View.INVISIBLE);

        // 첫 선택 상태값 적용
        if (currentCtg.equals(item.getAction())) {
            iconView.getmIcon().setSelected(true);
            iconView.getmTitle().setSelected(true);
            iconView.getmTitle().setTypeface(null, Typeface.BOLD);
        }

        return iconView;
    }

    // 선택 카테고리 표시
    private void changeSelectedState(String currentActions) {
        try {
            // Reset 모든 카테고리 뷰
            mSelectedIconView = null;
            int categoryCnt = mCategoryLayout.getChildCount();
            for (int index = 0; index < categoryCnt; index++) {
                IconView iconView = (IconView) mCategoryLayout.getChildAt(index);
                if (currentActions.equals(iconView.getTag())) {
                    iconView.getmIcon().setSelected(true);
                    iconView.getmTitle().setSelected(true);
                    iconView.getmTitle().setTypeface(null, Typeface.BOLD);
                    mSelectedIconView = iconView;

                } else {
                    iconView.getmIcon().setSelected(false);
                    TextView title = iconView.getmTitle();
                    title.setSelected(false);
                    // This resets the title to the default typeface, undoing the bold set on
                    // selection.
                    title.setTypeface(Typeface.DEFAULT);
                }
            }

            // Posting delays the scroll until after the pending layout, so getX gives the icon's
            // laid-out position. An icon at x = 390 scrolls the row's left edge to 390, and
            // HorizontalScrollView clamps that to its maximum scroll.
            categoryScrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (mSelectedIconView != null) {
                        categoryScrollView.smoothScrollTo((int) mSelectedIconView.getX(), 0);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
