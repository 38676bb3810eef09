package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ImageView whose height follows its measured width: square by default, or width times the
 * ratio given to changeHeightRatio. Its border is hidden until changeBorder or
 * setBorderVisible(true).
 */
public class SquareImageView extends BorderImageView {

    private float mHeightRatio = 1f;

    public SquareImageView(Context context) {
        super(context);
        setBorderVisible(false);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBorderVisible(false);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBorderVisible(false);
    }

    /**
     * Height as a multiple of the width, e.g. 1.1 makes a 100px wide image 110px high.
     */
    public void changeHeightRatio(float ratio) {
        mHeightRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, (int) (width * mHeightRatio));
    }
}
