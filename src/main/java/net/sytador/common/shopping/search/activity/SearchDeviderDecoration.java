/*
 * Item decoration for the search keyword list that sets off section rows, found by an Integer
 * view-type tag equal to SearchKeywordAdapter constants. getItemOffsets reserves 1dp plus
 * category_list_spacing above each such row. onDraw fills that gap with mDivider beneath the
 * children, then onDrawOver paints a 1dp mDarkerDivider line at the gap's top edge. onDraw and
 * getItemOffsets use the same eight types, while onDrawOver handles NATION_TAB apart, so a type
 * added in one place needs matching changes in the others for gaps and lines to stay aligned.
 */
package net.sytador.common.shopping.search.activity;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.shopping.search.adapter.SearchKeywordAdapter;

class SearchDeviderDecoration extends RecyclerView.ItemDecoration {
    /**
     * One density-independent pixel in pixels, e.g. 3.0 on a density-3 screen.
     */
    private float dividerWidth;
    private Paint mDivider;
    private Paint mDarkerDivider;

    public SearchDeviderDecoration() {
        mDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDivider.setColor(Color.parseColor("#e6e6e6"));
        mDivider.setStyle(Paint.Style.FILL);

        mDarkerDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDarkerDivider.setColor(Color.parseColor("#bfbfbf"));
        mDarkerDivider.setStyle(Paint.Style.FILL);

        // Uses the system display metrics, so no Context is needed when the decoration is
        // constructed.
        dividerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, Resources.getSystem().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        for (int childIndex = 0; childIndex < parent.getChildCount(); childIndex++) {
            View view = parent.getChildAt(childIndex);

            // Rows without an Integer tag get neither a fill nor a line.
            if (view == null || view.getTag() == null || !(view.getTag() instanceof Integer)) continue;

            int viewType = (int) view.getTag();

            if (viewType == SearchKeywordAdapter.PLUS_ITEM_TITLE ||
                    viewType == SearchKeywordAdapter.SELLER_SHOP_TITLE ||
                    viewType == SearchKeywordAdapter.IMAGE_FOR_KEYWORD ||
                    viewType == SearchKeywordAdapter.QSPECIAL_PLUS ||
                    viewType == SearchKeywordAdapter.SHOP_PLUS ||
                    viewType == SearchKeywordAdapter.BANNER ||
                    viewType == SearchKeywordAdapter.NATION_TAB ||
                    viewType == SearchKeywordAdapter.BRAND
                    ) {
                // Spans from the decorated top to the view's top, which is exactly the gap
                // getItemOffsets reserved. Example: 3 px plus 24 px spacing gives a 27 px band.
                c.drawRect(
                        parent.getLeft(),
                        layoutManager.getDecoratedTop(view),
                        parent.getRight(),
                        view.getTop(), mDivider);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        for (int childIndex = 0; childIndex < parent.getChildCount(); childIndex++) {
            View view = parent.getChildAt(childIndex);

            if (view == null || view.getTag() == null || !(view.getTag() instanceof Integer)) continue;

            int viewType = (int) view.getTag();

            // NATION_TAB is left out here because its darker line depends on the previous child.
            if (viewType == SearchKeywordAdapter.PLUS_ITEM_TITLE ||
                    viewType == SearchKeywordAdapter.SELLER_SHOP_TITLE ||
                    viewType == SearchKeywordAdapter.IMAGE_FOR_KEYWORD ||
                    viewType == SearchKeywordAdapter.QSPECIAL_PLUS ||
                    viewType == SearchKeywordAdapter.SHOP_PLUS ||
                    viewType == SearchKeywordAdapter.BANNER ||
                    viewType == SearchKeywordAdapter.BRAND) {
                // Drawn over the children, the line covers the first dividerWidth pixels of the
                // gap, e.g. from y 500 to 503 at density 3.
                c.drawRect(
                        parent.getLeft(),
                        layoutManager.getDecoratedTop(view),
                        parent.getRight(),
                        layoutManager.getDecoratedTop(view) + dividerWidth, mDarkerDivider);
            } else if (viewType == SearchKeywordAdapter.NATION_TAB) {
                // The first visible child never gets the line. NATION_TAB gets it only when the child
                // above it is not HISTORY_TAG.
                if (childIndex > 0) {
                    // A previous child without an Integer tag counts as not HISTORY_TAG.
                    Object previousTag = parent.getChildAt(childIndex - 1).getTag();
                    if (!(previousTag instanceof Integer) || (int) previousTag != SearchKeywordAdapter.HISTORY_TAG) {
                        c.drawRect(
                                parent.getLeft(),
                                layoutManager.getDecoratedTop(view),
                                parent.getRight(),
                                layoutManager.getDecoratedTop(view) + dividerWidth, mDarkerDivider);
                    }
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base implementation zeroes outRect, so untagged rows and rows of other types get no
        // offset.
        super.getItemOffsets(outRect, view, parent, state);

        if (view.getTag() != null && view.getTag() instanceof Integer) {
            int viewType = (int) view.getTag();

            if (viewType == SearchKeywordAdapter.PLUS_ITEM_TITLE ||
                    viewType == SearchKeywordAdapter.SELLER_SHOP_TITLE ||
                    viewType == SearchKeywordAdapter.IMAGE_FOR_KEYWORD ||
                    viewType == SearchKeywordAdapter.QSPECIAL_PLUS ||
                    viewType == SearchKeywordAdapter.SHOP_PLUS ||
                    viewType == SearchKeywordAdapter.BANNER ||
                    viewType == SearchKeywordAdapter.NATION_TAB ||
                    viewType == SearchKeywordAdapter.BRAND
                    ) {

                int spacing = view.getContext().getResources().getDimensionPixelOffset(R.dimen.category_list_spacing);
                // The width is truncated before the spacing is added. Example: at density 2.5, 1dp
                // is 2.5 px and contributes 2, so a 24 px spacing gives a top offset of 26.
                outRect.top = (int) dividerWidth + spacing;
            }
        }
    }
}
