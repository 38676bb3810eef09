/*
 * Draws a divider strip across the bottom of each visible RecyclerView row whose view type is 1 or
 * 4, except the row at adapter position 0. The strips are painted in onDrawOver, so they cover the
 * row content. One reused Paint has its color set before each rectangle.
 */
package net.sytador.common.shopping.main.section.result;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.utils.AppUtils;

class ItemDecoration extends RecyclerView.ItemDecoration {

    private Context mContext;
    private Paint mDivider;

    ItemDecoration(Context context) {
        mContext = context;
        mDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDivider.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // The sizes are converted from dp on every draw pass, so they follow the context's current
        // density.
        int bottomDividerHeight = AppUtils.dipToPx(mContext, 4);
        int maskStroke = AppUtils.dipToPx(mContext, 1);

        // the item at adapter position 0 is skipped
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(view) == 0) {
                continue;
            }

            RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
            final int itemViewType = viewHolder.getItemViewType();
            // The second rectangle overlaps and overwrites the first, so the order matters. At
            // density 2 with a row bottom of 500, the grey rectangle spans 490–498 and the light
            // one 492–500, which leaves a 2 px #eaeaea line above an 8 px #f8f8f8 band.
            if (itemViewType == 1 || itemViewType == 4) {
                drawBottomDivider(c, parent, view, Color.parseColor("#eaeaea"), bottomDividerHeight + maskStroke, maskStroke);
                drawBottomDivider(c, parent, view, Color.parseColor("#f8f8f8"), bottomDividerHeight, 0);
            }
        }
    }

    /**
     * The rectangle spans the parent's left to right edges, from startHeight to endHeight above
     * the row's decorated bottom.
     */
    private void drawBottomDivider(Canvas c, RecyclerView parent, View view, int color, int startHeight, int endHeight) {
        mDivider.setColor(color);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int startTopHeight = layoutManager.getDecoratedBottom(view) - startHeight;
        int endBottomHeight = layoutManager.getDecoratedBottom(view) - endHeight;
        c.drawRect(parent.getLeft(), startTopHeight, parent.getRight(), endBottomHeight, mDivider);
    }

    private void drawTopDivider(Canvas c, RecyclerView parent, View view, int color, int startHeight, int endHeight) {
        mDivider.setColor(color);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int startTopHeight = layoutManager.getDecoratedTop(view) - startHeight;
        int endBottomHeight = layoutManager.getDecoratedTop(view) - endHeight;
        c.drawRect(parent.getLeft(), startTopHeight, parent.getRight(), endBottomHeight, mDivider);
    }

    private int getTotalFirstItemPosition(RecyclerView parent) {
        int totalFirstItemPosition = -1;

        if (parent.getAdapter() != null) {
            SectionResultAdapter adapter = (SectionResultAdapter) parent.getAdapter();
            totalFirstItemPosition = adapter.getTotalFirstItemPosition();
        }
        return totalFirstItemPosition;
    }
}
