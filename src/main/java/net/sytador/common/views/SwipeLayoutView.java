/*
 * Pull-to-refresh container that lets horizontal swipes pass through to its content. It decides
 * whether refresh may start from the scroll position of a chosen child. onInterceptTouchEvent
 * records the x of each down event and stops intercepting once horizontal travel exceeds the touch
 * slop. canChildScrollUp inspects the view given to setChildView, or the first child if none was
 * set. It reports true whenever setAbleRefresh(false) is in force, which keeps the refresh gesture
 * from starting.
 */
package net.sytador.common.views;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import net.sytador.common.utils.AppUtils;

public class SwipeLayoutView extends SwipeRefreshLayout {

    private float mPrevX;
    /**
     * Assigned only in the attribute constructor; with the single-argument constructor it stays 0,
     * so any horizontal movement ends interception.
     */
    private int mTouchSlop;
    private View mChildView;
    private boolean mIsAbleRefresh = true;

    public SwipeLayoutView(Context context) {
        super(context);
    }

    public SwipeLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();

        // Moves the refresh spinner's resting position to 124 dp, with scaling off.
        setProgressViewEndTarget(false, AppUtils.dipToPx(getContext(), 124f));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = MotionEvent.obtain(ev).getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // 가로 이동이 터치 슬롭을 넘으면 새로고침 제스처로 가로채지 않는다
                final float xDiff = Math.abs(ev.getX() - mPrevX);
                if (xDiff > mTouchSlop) {
                    return false;
                }
                break;
        }

        // Down events and small horizontal moves fall through to the default interception logic.
        return super.onInterceptTouchEvent(ev);
    }

    public void setChildView(View child) {
        mChildView = child;
    }

    public void setAbleRefresh(boolean isAble) {
        mIsAbleRefresh = isAble;
    }


    @Override
    public boolean canChildScrollUp() {

        View child;

        if (mChildView == null)
            child = this.getChildAt(0);
        else
            child = mChildView;

        // Returning true claims the child can still scroll up, so the layout never starts a
        // refresh.
        if (!mIsAbleRefresh)
            return true;

        // From API 14, canScrollVertically with -1 asks whether the content can still move toward
        // its top; older versions fall back to the checks below.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return ViewCompat.canScrollVertically(child, -1);
        } else if (child instanceof AbsListView && Build.VERSION.SDK_INT != Build.VERSION_CODES.HONEYCOMB_MR2) {
            final AbsListView absListView = (AbsListView) child;
            return absListView.getChildCount() > 0
                    && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                    .getTop() < absListView.getPaddingTop());

        } else if (child instanceof RecyclerView && Build.VERSION.SDK_INT != Build.VERSION_CODES.HONEYCOMB_MR2) {
            final RecyclerView recyclerView = (RecyclerView) child;
            // The layout manager is cast to LinearLayoutManager, so this branch needs the list to
            // use that manager type.
            return recyclerView.getChildCount() > 0
                    && recyclerView.getLayoutManager() != null
                    && ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0
                    || recyclerView.getChildAt(0).getTop() < recyclerView.getPaddingTop();
        } else {
            // The fallback also counts a positive scrollY as content that has scrolled away from
            // the top.
            return ViewCompat.canScrollVertically(child, -1) || child.getScrollY() > 0;
        }
    }
}
