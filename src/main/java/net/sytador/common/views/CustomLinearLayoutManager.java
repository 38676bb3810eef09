/*
 * A LinearLayoutManager whose onMeasure sizes the RecyclerView from one per-item dimension pair
 * held in mMeasuredDimension, stacking it along the orientation, while measureScrapChild fills
 * such a pair by measuring and recycling an adapter view.
 */
package net.sytador.common.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class CustomLinearLayoutManager extends LinearLayoutManager {
    /**
     * Holds width then height of one item, margins included, the order measureScrapChild writes.
     */
    private int[] mMeasuredDimension = new int[2];

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0, height = 0;
        // Horizontal lists add each item's width and take the height once; vertical lists mirror
        // that. Three items of 50 by 40 horizontally give 150 by 40; an empty adapter gives 0 by
        // 0.
        for (int i = 0; i < getItemCount(); i++) {
            if (getOrientation() == HORIZONTAL) {
                width += mMeasuredDimension[0];
                if (i == 0) height = mMeasuredDimension[1];
            } else {
                height += mMeasuredDimension[1];
                if (i == 0) width = mMeasuredDimension[0];
            }
        }
        // EXACTLY specs keep the parent's size; AT_MOST and UNSPECIFIED use the computed total.
        setMeasuredDimension(widthMode == View.MeasureSpec.EXACTLY ? widthSize : width, heightMode == View.MeasureSpec.EXACTLY ? heightSize : height);
    }

    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Combines the parent spec, less this manager's padding, with the child's requested
            // layout size.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(
                    widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(
                    heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            // measured size plus margins
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // The measured view goes back to the recycler so later layout passes can reuse it.
            recycler.recycleView(view);
        }
    }
}
