/*
 * Draws the gaps and divider lines between rows of the search side menu list, choosing the style
 * from each row's Integer tag, which holds a ViewType constant. getItemOffsets reserves the space:
 * 1 dp below a title header, category spacing plus 1 dp below a category row, and the same amount
 * above a brand zone or deal row. onDraw fills those bands with the lighter paint beneath the
 * rows. onDrawOver then paints a 1 dp darker line on top, at the edge of each band next to the
 * row. Rows without a tag get no offset and no drawing.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import net.sytador.common.R;

public class SearchSideItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mDivider;
    private Paint mDarkerDivider;
    /**
     * 1 dp in pixels, taken from the system display metrics. The offsets truncate it to an int,
     * while the lines draw it as a float.
     */
    private float dividerWidth;

    public SearchSideItemDecoration() {
        mDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDivider.setColor(Color.parseColor("#e9e9e9"));
        mDivider.setStyle(Paint.Style.FILL);

        mDarkerDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDarkerDivider.setColor(Color.parseColor("#e6e6e6"));
        mDarkerDivider.setStyle(Paint.Style.FILL);

        dividerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view != null && view.getTag() != null) {
                int viewType = (int) view.getTag();
                if (viewType == ViewType.CATEGORY) {
                    // The space from the row's bottom to its decorated bottom is exactly the band
                    // added by getItemOffsets.
                    c.drawRect(parent.getLeft(), view.getBottom(), parent.getRight(), layoutManager.getDecoratedBottom(view), mDivider);
                } else if (viewType == ViewType.BRAND_ZONE || viewType == ViewType.DEAL_VIEW) {
                    c.drawRect(parent.getLeft(), layoutManager.getDecoratedTop(view), parent.getRight(), view.getTop(), mDivider);
                }
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view != null && view.getTag() != null) {
                int viewType = (int) view.getTag();
                if (viewType == ViewType.CATEGORY) {
                    // Example: with density 2.0 and 20 px of category spacing, the band below a
                    // category is 22 px. onDraw filled all 22 px with the lighter colour, and this
                    // draws the top 2 px darker.
                    c.drawRect(parent.getLeft(), view.getBottom(), parent.getRight(), view.getBottom() + dividerWidth, mDarkerDivider);
                } else if (viewType == ViewType.TITLE_HEADER) {
                    c.drawRect(parent.getLeft(), view.getBottom(), parent.getRight(), layoutManager.getDecoratedBottom(view), mDarkerDivider);
                } else if (viewType == ViewType.DEAL_VIEW || viewType == ViewType.BRAND_ZONE) {
                    // The darker line sits at the top edge of the band above the row, away from
                    // the row itself.
                    c.drawRect(parent.getLeft(), layoutManager.getDecoratedTop(view), parent.getRight(), layoutManager.getDecoratedTop(view) + dividerWidth, mDarkerDivider);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Untagged rows keep the default zero offsets.
        if (view.getTag() != null) {
            int viewType = (int) view.getTag();
            if (viewType == ViewType.TITLE_HEADER) {
                outRect.bottom = (int) dividerWidth;
            } else if (viewType == ViewType.CATEGORY) {
                outRect.bottom = view.getContext().getResources().getDimensionPixelOffset(R.dimen.category_list_spacing) + (int) dividerWidth;
            } else if (viewType == ViewType.BRAND_ZONE || viewType == ViewType.DEAL_VIEW) {
                outRect.top = view.getContext().getResources().getDimensionPixelOffset(R.dimen.category_list_spacing) + (int) dividerWidth;
            }
        }
    }
}
