/*
 * WebView that feeds a ScrollObserver. onScrollChanged turns the old and new scroll positions into
 * a step, and dispatchTouchEvent hands every touch to the observer before normal handling. The
 * Scrollable getters expose the view's protected scroll computations.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;


/**
 * WebView that reports each scroll step and each touch down and release to its
 * ObservableScrollViewCallbacks.
 */
public class ObservableWebView extends WebView implements Scrollable {

    private final ScrollObserver mObserver = new ScrollObserver();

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
        mObserver.setCallbacks(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A step from t 260 to 300 gives dy 40: the content moved up, which the observer records
        // as UP.
        int dy = t - oldt;
        mObserver.onScrolled(dy);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The observer sees a down before the WebView acts on it, so the first-scroll and dragging
        // flags are set before any scroll it causes.
        mObserver.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getCurrentScrollY() {
        // This is the WebView's own scroll offset, 0 at the top of the page.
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
