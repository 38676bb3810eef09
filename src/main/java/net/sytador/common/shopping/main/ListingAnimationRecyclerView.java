/*
 * RecyclerView that, on its first layout, fades and slides up its children from index 1 onward in
 * a staggered cascade, and ignores touches until that cascade ends. onLayout starts the animations
 * and schedules the flag that dispatchTouchEvent checks.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ListingAnimationRecyclerView extends RecyclerView {

    private boolean mScrollable = false;
    private boolean mAnimation = true;

    public ListingAnimationRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super consumes every touch, so scrolls and clicks are
        // blocked until the flag is set.
        if (mScrollable) {
            return super.dispatchTouchEvent(ev);
        } else {
            return true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        for (int i = 1; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            final int delay = i - 1;

            animate(view, delay);

            // With 5 children the last index is 4 and delay is 3, so touch unlocks after 150 ms.
            // Clearing mAnimation stops later layouts from replaying the cascade.
            if (i == getChildCount() - 1) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollable = true;
                    }
                }, delay * 50);
                mAnimation = false;
            }
        }

        // A lone child gets no animation, so touch unlocks at once; with no children the view
        // stays locked.
        if (getChildCount() == 1) {
            mScrollable = true;
        }
    }

    private void animate(View view, int delay) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH && mAnimation) {
            view.animate().cancel();
            view.setTranslationY(100);
            view.setAlpha(0f);
            view.animate()
                    .alpha(1.0f)
                    .translationY(0)
                    .setDuration(500)
                    .setStartDelay(delay * 15);
        }
    }
}
