package net.sytador.common.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

/**
 * The items of a MenuLayout, laid out in a row (or column) beside the holder button. Collapsed,
 * they are hidden; switchState opens or closes them.
 */
public class RayLayout extends LinearLayout {

    /** Directions the items extend in from the holder. */
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_RIGHT = 2;
    public static final int DIRECTION_DOWN = 3;

    private int mChildSize;
    private boolean mItemRotation;
    private boolean mExpanded = false;

    public RayLayout(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public RayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setHintDirection(int direction) {
        setOrientation(direction == DIRECTION_UP || direction == DIRECTION_DOWN ? VERTICAL : HORIZONTAL);
    }

    /**
     * The width and height of every item, in pixels; 0 leaves the items their own size.
     */
    public void setChildSize(int size) {
        mChildSize = size;
        requestLayout();
    }

    /**
     * Whether the items turn once as the menu opens.
     */
    public void setItemRotation(boolean rotate) {
        mItemRotation = rotate;
    }

    @Override
    public void addView(View child) {
        if (mChildSize > 0) {
            super.addView(child, new LayoutParams(mChildSize, mChildSize));
        } else {
            super.addView(child);
        }
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void switchState(boolean showAnimation) {
        mExpanded = !mExpanded;
        setVisibility(mExpanded ? VISIBLE : GONE);

        if (mExpanded && showAnimation && mItemRotation) {
            for (int i = 0; i < getChildCount(); i++) {
                RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(300);
                getChildAt(i).startAnimation(rotate);
            }
        }
    }
}
