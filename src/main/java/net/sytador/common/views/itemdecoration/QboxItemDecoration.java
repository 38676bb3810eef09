/*
 * Draws a one-pixel line under every menu row except the adapter's last. getItemOffsets reserves
 * that pixel and onDraw paints into it, and both ask isLast, so the gap and the line always fall
 * under the same rows.
 */
package net.sytador.common.views.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Hairline between the rows of the Qbox menu, with none below the last row.
 */
public class QboxItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    public QboxItemDecoration() {
        mPaint.setColor(Color.parseColor("#e5e5e5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!isLast(view, parent)) {
            outRect.bottom = 1;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isLast(child, parent)) {
                // Adding the translation keeps the line under its row while an item animation
                // moves the row.
                int top = child.getBottom() + (int) child.getTranslationY();
                c.drawRect(child.getLeft(), top, child.getRight(), top + 1, mPaint);
            }
        }
    }

    private boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // With no adapter every row counts as last, so nothing is reserved or drawn; with 5 items
        // only position 4 is last.
        return parent.getAdapter() == null || position == parent.getAdapter().getItemCount() - 1;
    }
}
