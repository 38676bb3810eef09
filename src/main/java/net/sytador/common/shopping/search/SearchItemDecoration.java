/*
 * Paints row separators over a RecyclerView, choosing rows by the Integer layout type stored in
 * each child's view tag. List and card rows get a separator at their bottom edge. Gallery rows get
 * one only on every second consecutive gallery child, so each pair shares one. Each separator is
 * two overlapping filled rectangles measured up from the row's decorated bottom.
 */
package net.sytador.common.shopping.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.utils.AppUtils;

public class SearchItemDecoration extends RecyclerView.ItemDecoration {
    private Context mContext;

    /**
     * These hold the caller's tag values for each row layout. A child whose tag is none of them
     * gets no separator.
     */
    private int LIST_TYPE, GALLERY_TYPE, CARD_TYPE;
    private int topOffsets, bottomOffsets;

    private Paint itemDivider = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SearchItemDecoration(Context context, int listType, int galleryType, int cardType) {
        this.mContext = context;
        this.LIST_TYPE = listType;
        this.GALLERY_TYPE = galleryType;
        this.CARD_TYPE = cardType;

        // The dp sizes are converted to pixels once here.
        this.topOffsets = AppUtils.dipToPx(mContext, 4);
        this.bottomOffsets = AppUtils.dipToPx(mContext, 1);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        // Counts gallery children in on-screen order and restarts at any list or card row.
        // Example: children G, G, G, L, G get separators on the first, third, L and fifth.
        int galleryCount = 0;

        // 그리기
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);

            if (view != null && view.getTag() != null && view.getTag() instanceof Integer) {
                int tag = (Integer) view.getTag();

                if (tag == LIST_TYPE || tag == CARD_TYPE) {
                    galleryCount = 0;

                    // Order matters: the second rectangle is painted over the first. At density 1
                    // with a bottom of 500, the first fills 495–499 and the second 496–500. Only
                    // the 495–496 strip of the first stays visible.
                    drawDivider(canvas, parent, view);
                    drawDarkDivider(canvas, parent, view);
                } else if (tag == GALLERY_TYPE) {

                    if (galleryCount % 2 == 0) {
                        drawDivider(canvas, parent, view);
                        drawDarkDivider(canvas, parent, view);
                    }

                    galleryCount++;
                }
            }
        }
    }

    public void drawDarkDivider(Canvas canvas, RecyclerView parent, View view) {
        // The Paint is shared, so color and style are set again on every call.
        itemDivider.setColor(Color.parseColor("#f8f8f8"));
        itemDivider.setStyle(Paint.Style.FILL);

        RectF rectF = getRect(canvas, parent, view, 0, topOffsets, 0, 0);
        canvas.drawRect(rectF, itemDivider);
    }

    public void drawDivider(Canvas canvas, RecyclerView parent, View view) {
        itemDivider.setColor(Color.parseColor("#eaeaea"));
        itemDivider.setStyle(Paint.Style.FILL);

        RectF rectF = getRect(canvas, parent, view, 0, (topOffsets + bottomOffsets), 0, bottomOffsets);
        canvas.drawRect(rectF, itemDivider);
    }

    /**
     * A 1dp line across the row bottom, inset 10dp on both sides.
     */
    public void drawSellerShopDivider(Canvas canvas, RecyclerView parent, View view) {
        itemDivider.setColor(Color.parseColor("#efefef"));
        itemDivider.setStyle(Paint.Style.FILL);

        RectF rectF = getRect(canvas, parent, view,
                AppUtils.dipToPx(mContext, 10), AppUtils.dipToPx(mContext, 1),
                AppUtils.dipToPx(mContext, 10), 0);
        canvas.drawRect(rectF, itemDivider);
    }

    /**
     * Left and right are offsets from the parent's edges. Top and bottom are distances up from the
     * decorated bottom, so offsetUp must be at least offSetDown for a non-empty rectangle.
     */
    private RectF getRect(Canvas canvas, RecyclerView parent, View view,
                          int offsetLeft, int offsetUp, int offsetRight, int offSetDown) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        float top = layoutManager.getDecoratedBottom(view) - offsetUp;
        float left = offsetLeft;
        float right = parent.getWidth() - offsetRight;
        float bottom = layoutManager.getDecoratedBottom(view) - offSetDown;

        return new RectF(left, top, right, bottom);
    }
}
