package net.sytador.common.shopping.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import net.sytador.common.views.observablescrollview.ScrollState;

/**
 * WebView that reports each scroll step and each touch down and release to its
 * ObservableScrollViewCallbacks.
 */
public class ObservableWebView extends WebView implements Scrollable {

    private ObservableScrollViewCallbacks mCallbacks;
    private ScrollState mScrollState = ScrollState.STOP;
    private boolean mFirstScroll;
    private boolean mDragging;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int dy = t - oldt;
        if (mCallbacks == null || dy == 0) {
            return;
        }
        mScrollState = dy > 0 ? ScrollState.UP : ScrollState.DOWN;
        mCallbacks.onScrollChanged(dy, mFirstScroll, mDragging);
        mFirstScroll = false;
    }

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
        return getScrollY();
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
