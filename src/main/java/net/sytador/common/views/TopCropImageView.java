/*
 * An image view that scales its drawable uniformly until it covers the padded view area, with no
 * translation, so the top-left corner stays fixed and any excess is cut from the right or bottom.
 * The scale matrix is rebuilt whenever the frame is set or layout runs.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class TopCropImageView extends AppCompatImageView {

    public TopCropImageView(Context context) {
        super(context);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        recomputeImgMatrix();
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        recomputeImgMatrix();
        return super.setFrame(left, top, right, bottom);
    }

    private void init() {
        // The MATRIX scale type makes the view draw with the image matrix set in
        // recomputeImgMatrix instead of a built-in fit.
        setScaleType(ScaleType.MATRIX);
    }

    private void recomputeImgMatrix() {
        final Drawable d = getDrawable();
        if (d == null) return;

        final Matrix matrix = getImageMatrix();

        final float scaleFactor;
        final int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        final int drawableWidth = d.getIntrinsicWidth();
        final int drawableHeight = d.getIntrinsicHeight();
        // Cross-multiplying compares aspect ratios without division. A relatively wider drawable
        // is scaled to fill the height, otherwise it is scaled to fill the width. Example: for a
        // 300x200 view and a 600x300 drawable, 120000 > 90000, so a scale of 200/300 gives 400x200
        // and 100 px is cut at the right.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            scaleFactor = (float) viewHeight / (float) drawableHeight;
        } else {
            scaleFactor = (float) viewWidth / (float) drawableWidth;
        }

        matrix.setScale(scaleFactor, scaleFactor);
        setImageMatrix(matrix);
    }

}
