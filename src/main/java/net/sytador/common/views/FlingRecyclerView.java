/*
 * Slows or speeds up flings on a RecyclerView by scaling both velocities before passing them on.
 * The horizontal factor starts at 0.3 and can be changed with setFlingSpeedX. The vertical factor
 * is fixed at 1.
 */
package net.sytador.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FlingRecyclerView extends RecyclerView {
    private float FLING_SPEED_X = 0.3f;
    private static final float FLING_SPEED_Y = 1f;

    public FlingRecyclerView(Context context) {
        super(context);
    }

    public FlingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFlingSpeedX(float speedX) {
        FLING_SPEED_X = speedX;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // For example, a velocityX of 2000 becomes 600 and velocityY stays unchanged. The int cast
        // truncates toward zero.
        return super.fling((int) (velocityX * FLING_SPEED_X), (int) (velocityY * FLING_SPEED_Y));
    }
}
