package net.sytador.common.shopping.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;


/**
 * RecyclerView that reports each scroll step and each touch down and release to its
 * ObservableScrollViewCallbacks.
 */
public class ObservableRecyclerView extends RecyclerView implements Scrollable {

    private final ScrollObserver mObserver = new ScrollObserver();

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
        mObserver.setCallbacks(listener);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        mObserver.onScrolled(dy);
    }

    /**
     * Touches are watched here rather than in onTouchEvent, so a press that a child row takes is
     * seen too.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mObserver.onTouch(ev);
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
