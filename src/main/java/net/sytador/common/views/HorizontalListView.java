/*
 * Keeps the horizontal offset in mScrollX and places every child by hand: each row starts at the
 * left padding, minus mScrollX, plus the widths of the rows before it. Adapter changes rebuild all
 * rows through rebuildChildren, and onLayout works out mMaxScrollX from the summed row widths and
 * clamps the offset. Drags move the offset directly; flings run a Scroller whose positions
 * computeScroll feeds back through scrollToX each frame.
 */
package net.sytador.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * AdapterView that lays its rows out side by side and scrolls them horizontally by dragging or
 * flinging. All rows are built at once, which suits short lists such as tab strips; a tap on a
 * row goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Horizontal offset in pixels, kept within 0..mMaxScrollX by scrollToX and onLayout.
     */
    private int mScrollX;
    /**
     * Content width minus visible width, or 0 when everything fits; set in onLayout.
     */
    private int mMaxScrollX;
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;

    /**
     * Any change or invalidation of the adapter's data rebuilds every row from scratch.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildChildren();
        }

        @Override
        public void onInvalidated() {
            rebuildChildren();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling, so a new drag starts where the fling stopped.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the finger's movement since the last event and is positive when the
                // finger moves left, so adding it moves the content with the finger.
                scrollToX(mScrollX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a rightward fling should lower the offset; the
                // Scroller is bounded to 0..mMaxScrollX.
                mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Child bounds already include the offset, so the tap's x is compared directly;
                // the child index equals the adapter position because rebuildChildren adds one
                // child per item, in order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter starts at its beginning.
        mScrollX = 0;
        rebuildChildren();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        View child = getChildAt(position);
        if (child != null) {
            // getLeft is shifted by the current offset; adding mScrollX gives the row's content
            // position, which becomes the new offset, clamped by scrollToX.
            scrollToX(child.getLeft() + mScrollX);
        }
    }

    private void rebuildChildren() {
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // No convertView is passed, so each row is a fresh view.
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // preventRequestLayout is true so adding rows does not trigger a layout for each
                // one; the single requestLayout below covers them all.
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows get the parent's height as an upper limit unless the parent leaves height
        // unspecified, e.g. an exact 100px lets rows grow up to 100px.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Rows without a fixed width are measured at their natural width, so together they can
            // be wider than the view; that overflow is what scrolls.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        // Height wraps the tallest row plus vertical padding within what the parent allows, while
        // the width takes the full offered size.
        int height = resolveSize(maxChildHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            contentWidth += getChildAt(i).getMeasuredWidth();
        }
        int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // For example, rows totalling 800px in 300px of space inside the padding give a maximum
        // offset of 500.
        mMaxScrollX = Math.max(0, contentWidth - visibleWidth);
        // Pulls the offset back when the content shrank, such as after rows were removed.
        mScrollX = Math.min(mScrollX, mMaxScrollX);
        layoutChildren();
    }

    private void layoutChildren() {
        int x = getPaddingLeft() - mScrollX;
        int childTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private void scrollToX(int x) {
        // Clamping makes drags and flings stop at either end; when the value is unchanged, no
        // relayout happens.
        int newX = Math.max(0, Math.min(x, mMaxScrollX));
        if (newX != mScrollX) {
            mScrollX = newX;
            layoutChildren();
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Runs each frame while the Scroller moves; posting again keeps the fling going until it
        // ends.
        if (mScroller.computeScrollOffset()) {
            scrollToX(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Watches every touch so a drag that starts on a row still scrolls the strip.
        mGestureDetector.onTouchEvent(ev);
        // Only move events are taken from the rows, so taps still reach them while drags become
        // scrolls here.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to the default handling when the detector does not consume the event.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
