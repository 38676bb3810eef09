package net.sytador.common.views.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.sytador.common.shopping.main.ObservableScrollViewCallbacks;
import net.sytador.common.shopping.main.ScrollObserver;
import net.sytador.common.shopping.main.Scrollable;

/**
 * ListView that reports each scroll step and each touch down and release to its
 * ObservableScrollViewCallbacks, like ObservableRecyclerView.
 * <p>
 * A ListView has no pixel scroll position of its own, so it is worked out from the heights of the
 * rows seen so far: the rows above the first visible one plus how far that one is pushed out.
 */
public class ObservableListView extends ListView implements Scrollable {

    private final ScrollObserver mObserver = new ScrollObserver();
    private int mPrevScrollY;
    private final SparseIntArray mRowHeights = new SparseIntArray();

    public ObservableListView(Context context) {
        super(context);
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mObserver.setCallbacks(listener);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Row heights belong to the old rows.
        mRowHeights.clear();
        mPrevScrollY = 0;
        super.setAdapter(adapter);
    }

    /**
     * AbsListView calls this on every scroll of its rows.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getChildCount() == 0) {
            return;
        }
        int scrollY = getCurrentScrollY();
        int dy = scrollY - mPrevScrollY;
        mPrevScrollY = scrollY;
        mObserver.onScrolled(dy);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mObserver.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Pixel scroll position. Rows above the screen that were never laid out count with the height
     * of the first visible row.
     */
    @Override
    public int getCurrentScrollY() {
        if (getChildCount() == 0) {
            return 0;
        }
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            mRowHeights.put(first + i, getChildAt(i).getHeight());
        }
        View firstChild = getChildAt(0);
        int scrollY = -firstChild.getTop();
        for (int position = 0; position < first; position++) {
            scrollY += mRowHeights.get(position, firstChild.getHeight());
        }
        return scrollY;
    }

    /**
     * Scrolls so that the content is pushed up by y pixels, counting rows at the first row's
     * height.
     */
    public void scrollVerticallyTo(int y) {
        View firstChild = getChildAt(0);
        if (firstChild == null || firstChild.getHeight() == 0) {
            setSelection(0);
            return;
        }
        int rowHeight = firstChild.getHeight();
        setSelectionFromTop(y / rowHeight, -(y % rowHeight));
    }

    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    public int getVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    public int getComputeVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    @Override
    public int getComputeVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    @Override
    public int getComputeVerticalScrollRange() {
        return computeVerticalScrollRange();
    }
}
