package net.sytador.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.sytador.common.utils.AppUtils;

/**
 * Scroll indicator for a horizontal scroll: a short handle that slides along a track as the
 * scroll position goes from 0 to 100 percent.
 */
public class ScrollNavigationView extends View {

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private int mHandleWidth;
    private int mBgWidth;
    private int mContentsWidth;
    private int mViewWidth;
    private float mPositionRate;

    public ScrollNavigationView(Context context) {
        super(context);
        init();
    }

    public ScrollNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mBgPaint.setColor(Color.parseColor("#dddddd"));
        mHandlePaint.setColor(Color.parseColor("#ff3f47"));
        setScaleValue(12, 37);
    }

    /**
     * Handle and track widths in dp.
     */
    public void setScaleValue(int handleDp, int bgDp) {
        mHandleWidth = AppUtils.dipToPx(getContext(), handleDp);
        mBgWidth = AppUtils.dipToPx(getContext(), bgDp);
        requestLayout();
    }

    /**
     * Width of the scrolled contents and of the visible part, in pixels. The handle covers the
     * visible share of the track.
     */
    public void setContentsSize(int contentsWidth, int viewWidth) {
        mContentsWidth = contentsWidth;
        mViewWidth = viewWidth;
        if (mContentsWidth + mViewWidth > 0) {
            mHandleWidth = mBgWidth * mViewWidth / (mContentsWidth + mViewWidth);
        }
        invalidate();
    }

    /**
     * With byHandle the track is sized as a multiple of the handle width instead.
     */
    public void setBgLengthByHandle(boolean byHandle, float multiple) {
        if (byHandle) {
            mBgWidth = (int) (mHandleWidth * multiple);
            requestLayout();
        }
    }

    /**
     * Scroll position from 0 (start) to 100 (end).
     */
    public void setPositionRate(float rate) {
        mPositionRate = Math.max(0, Math.min(100, rate));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(AppUtils.dipToPx(getContext(), 3), heightMeasureSpec);
        setMeasuredDimension(resolveSize(mBgWidth, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = (getWidth() - mBgWidth) / 2f;
        float radius = getHeight() / 2f;
        mRect.set(left, 0, left + mBgWidth, getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mBgPaint);

        float handleLeft = left + (mBgWidth - mHandleWidth) * mPositionRate / 100f;
        mRect.set(handleLeft, 0, handleLeft + mHandleWidth, getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mHandlePaint);
    }
}
