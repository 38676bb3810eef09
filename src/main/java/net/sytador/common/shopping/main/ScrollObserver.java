package net.sytador.common.shopping.main;

import android.view.MotionEvent;

import net.sytador.common.views.observablescrollview.ScrollState;

/**
 * The scroll and touch reporting shared by the observable scroll views: each hands its scroll steps
 * and touches here, and this passes them on to its ObservableScrollViewCallbacks.
 */
public class ScrollObserver {

    private ObservableScrollViewCallbacks mCallbacks;
    private ScrollState mScrollState = ScrollState.STOP;
    private boolean mFirstScroll;
    private boolean mDragging;

    public void setCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Reports a scroll step of dy pixels, positive when the content moves up.
     */
    public void onScrolled(int dy) {
        if (mCallbacks == null || dy == 0) {
            return;
        }
        // Content moving up (dy > 0) is an UP scroll, as in the finger's direction.
        mScrollState = dy > 0 ? ScrollState.UP : ScrollState.DOWN;
        mCallbacks.onScrollChanged(dy, mFirstScroll, mDragging);
        mFirstScroll = false;
    }

    /**
     * Takes every touch from the view's dispatchTouchEvent, so a press that a child takes is seen
     * too.
     */
    public void onTouch(MotionEvent ev) {
        if (mCallbacks == null) {
            return;
        }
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
}
