/*
 * Draws dividers in the category list. Rows of view type 0 or 1, which are the map's SORT_CATEGORY
 * and QSPECIAL_BANNER values, get a 1 dp gray line along their bottom. Light bars are drawn around
 * every second remaining row. The dp sizes are converted with the display metrics from
 * Resources.getSystem(), not from an app context.
 */
package net.sytador.common.shopping.categorymap;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class ItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mDivider;
    private Paint mSmallDivider;

    /**
     * Amount trimmed from the top and bottom of the vertical bar, 10 dp.
     */
    private float dividerPadding;

    public ItemDecoration() {
        Resources resources = Resources.getSystem();

        mDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDivider.setColor(Color.parseColor("#dcdcdc"));
        mDivider.setStyle(Paint.Style.STROKE);
        mDivider.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics()));


        mSmallDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSmallDivider.setColor(Color.parseColor("#f2f2f2"));
        mSmallDivider.setStyle(Paint.Style.FILL);

        dividerPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        RecyclerView.LayoutManager manager = parent.getLayoutManager();

        // Counts children since the last type 0 or 1 row, walking children in child order; the
        // count keeps running across all other view types.
        int rectPostion = 0;
        for (int index = 0; index < parent.getChildCount(); index++) {

            View child = parent.getChildAt(index);
            int type = parent.getChildViewHolder(child).getItemViewType();

            if (type == 0 || type == 1) {
                c.drawLine(manager.getDecoratedLeft(child), manager.getDecoratedBottom(child), manager.getDecoratedRight(child), manager.getDecoratedBottom(child), mDivider);
                rectPostion = 0;
                continue;
            }
            rectPostion++;

            // Odd counts get a 2 px bar under the child that reaches one extra child width to the
            // right, plus a 2 px vertical bar at the child's right edge, inset top and bottom by
            // dividerPadding.
            if (rectPostion % 2 == 1) { // 홀수
                c.drawRect(manager.getDecoratedLeft(child) , manager.getDecoratedBottom(child), manager.getDecoratedRight(child) + child.getWidth(), manager.getDecoratedBottom(child) + 2, mSmallDivider);
                c.drawRect(manager.getDecoratedRight(child), manager.getDecoratedTop(child) + dividerPadding, manager.getDecoratedRight(child) + 2, manager.getDecoratedBottom(child) - dividerPadding, mSmallDivider);
            }
        }
    }
}
