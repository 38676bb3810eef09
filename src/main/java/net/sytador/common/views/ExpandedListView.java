/*
 * Extends ListView with collapsed and expanded modes for a list placed inside other scrolling
 * content. When expanded, the list measures tall enough to hold every row. When collapsed, it sums
 * the heights of the first rows up to mClosedItemCount and skips drawing any later children.
 * Drag-move touch events are consumed, so the list does not scroll itself.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView 안에 더보기/ 접기 리스트뷰 만들기.
 *
 */

public class ExpandedListView extends ListView {

    /**
     * Changed only through setExpanded. A new value takes effect on the next measure and draw.
     */
    boolean isExpanded = false;

    /**
     * The number of rows shown while collapsed; the default is 3.
     */
    private int mClosedItemCount = 3;

    public ExpandedListView(Context context) {
        super(context);
    }

    public ExpandedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public int getClosedItemCount() {
        return mClosedItemCount;
    }

    public void setClosedItemCount(int closedItemCount) {
        mClosedItemCount = closedItemCount;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // Shifting MAX_VALUE right by two keeps the size within the bits a MeasureSpec can
            // store. AT_MOST with that size lets the ListView measure every row. Padding is then
            // added to the measured height and the sum is written to the layout params.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            getLayoutParams().height = getMeasuredHeight() + getPaddingBottom() + getPaddingTop();
        } else {
            int widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
            // Width is forced to EXACTLY the offered size, and height is UNSPECIFIED, so each row
            // reports its natural height.
            int heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
            // For example, 5 rows of 40 px with 3 closed rows, no padding and no fading edge gives
            // 120. The fading edge length is added twice, once for the top and once for the
            // bottom.
            int height = getClosedHeight(widthSpec, heightSpec) + getPaddingBottom() + getPaddingTop() + getVerticalFadingEdgeLength() * 2;

            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private int getClosedHeight(int widthSpec, int heightSpec) {
        int height = 0;

        if (getAdapter() != null && getAdapter().getCount() > 0) {
            for (int i = 0, count = Math.min(getAdapter().getCount(), mClosedItemCount); i < count; i++) {
                // A fresh row view is created for each position with no recycled view, only to be
                // measured.
                View v = getAdapter().getView(i, null, this);
                v.measure(widthSpec, heightSpec);
                height += v.getMeasuredHeight();
            }
        }

        return height;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The check uses the child's index among the attached views, not its adapter position.
        // While collapsed, children at or past the visible limit are not drawn.
        if (indexOfChild(child) >= Math.min(getAdapter().getCount(), mClosedItemCount) && !isExpanded()) {
            return false;
        }

        return super.drawChild(canvas, child, drawingTime);
    }

    public boolean isVisibleChild(int position) {
        // Works on adapter positions: true for positions below min(count, closed count), or for
        // any position when expanded.
        return position < Math.min(getAdapter().getCount(), mClosedItemCount)
                || isExpanded();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true for move events stops them from reaching the ListView, so dragging does
        // not scroll it. Other touch events pass through normally.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) return true;
        return super.dispatchTouchEvent(ev);
    }
}
