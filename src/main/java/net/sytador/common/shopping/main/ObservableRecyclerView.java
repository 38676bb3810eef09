package net.sytador.common.shopping.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.sytador.common.views.observablescrollview.ScrollState;

/**
 * RecyclerView that reports each scroll step and each touch down and release to its
 * ObservableScrollViewCallbacks.
 */
public class ObservableRecyclerView extends RecyclerView implements Scrollable {

    private ObservableScrollViewCallbacks mCallbacks;
    private ScrollState mScrollState = ScrollState.STOP;
    private boolean mFirstScroll;
    private boolean mDragging;

    public ObservableRecyclerView(Context context) {
        super(context);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mCallbacks == null || dy == 0) {
            return;
        }
        // Content moving up (dy > 0) is an UP scroll, as in the finger's direction.
        mScrollState = dy > 0 ? ScrollState.UP : ScrollState.DOWN;
        mCallbacks.onScrollChanged(dy, mFirstScroll, mDragging);
        mFirstScroll = false;
    }

    /**
     * Touches are watched here rather than in onTouchEvent, so a press that a child row takes is
     * seen too.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mCallbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mFirstScroll = true;
                    mDragging = true;
                    mScrollState = ScrollState.STOP;
                    mCallbacks.onDownMotionEvent();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDragging = false;
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getCurrentScrollY() {
        return computeVerticalScrollOffset();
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
