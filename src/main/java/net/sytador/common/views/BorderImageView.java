package net.sytador.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import net.sytador.common.utils.AppUtils;

/**
 * ImageView with a thin border drawn over its edges (shown by default). While auto resize is on (the default), the
 * height follows the drawable's aspect ratio at the measured width.
 */
public class BorderImageView extends AppCompatImageView {

    private final Paint mBorderPaint = new Paint();
    private boolean isAutoResize = true;
    private boolean isBorderVisible = true;

    public BorderImageView(Context context) {
        super(context);
        init();
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(Math.max(1, AppUtils.dipToPx(getContext(), 1) / 2));
        mBorderPaint.setColor(Color.parseColor("#d9d9d9"));
    }

    /**
     * Shows the border in the given colour.
     */
    public void changeBorder(int color) {
        mBorderPaint.setColor(color);
        setBorderVisible(true);
    }

    public void setBorderVisible(boolean visible) {
        isBorderVisible = visible;
        invalidate();
    }

    /**
     * With false the view keeps the size its layout params give it.
     */
    public void setIsAutoResize(boolean autoResize) {
        isAutoResize = autoResize;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable d = getDrawable();
        if (isAutoResize && d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int width = getMeasuredWidth();
            // For example a 600x200 banner shown 300px wide gets 100px of height.
            int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isBorderVisible) {
            return;
        }
        float half = mBorderPaint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mBorderPaint);
    }
}
