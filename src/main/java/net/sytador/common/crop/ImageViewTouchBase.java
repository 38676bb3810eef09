package net.sytador.common.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows a bitmap fitted into the view (the base matrix) and then zoomed and moved
 * by the user (the supplementary matrix). Replaced bitmaps are handed to the recycler.
 */
public abstract class ImageViewTouchBase extends ImageView {

    public interface Recycler {
        void recycle(Bitmap b);
    }

    /** Fits the bitmap into the view. */
    protected Matrix mBaseMatrix = new Matrix();
    /** The user's zoom and pan on top of the base matrix. */
    protected Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];

    protected Bitmap mBitmapDisplayed;
    private Recycler mRecycler;
    private Runnable mOnLayoutRunnable;

    public ImageViewTouchBase(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setRecycler(Recycler recycler) {
        mRecycler = recycler;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Runnable r = mOnLayoutRunnable;
        if (r != null) {
            mOnLayoutRunnable = null;
            r.run();
        }
        if (mBitmapDisplayed != null) {
            getProperBaseMatrix(mBitmapDisplayed, mBaseMatrix);
            setImageMatrix(getImageViewMatrix());
        }
    }

    /**
     * Shows the bitmap fitted into the view. The user's zoom is dropped when resetSupp is true.
     * Before the view has a size, this waits for the first layout.
     */
    public void setImageRotateBitmapResetBase(final Bitmap bitmap, final boolean resetSupp) {
        if (getWidth() <= 0) {
            mOnLayoutRunnable = () -> setImageRotateBitmapResetBase(bitmap, resetSupp);
            return;
        }

        if (bitmap != null) {
            getProperBaseMatrix(bitmap, mBaseMatrix);
        } else {
            mBaseMatrix.reset();
        }
        setImageBitmap(bitmap);

        if (resetSupp) {
            mSuppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        Drawable d = getDrawable();
        if (d != null) {
            d.setDither(true);
        }

        Bitmap old = mBitmapDisplayed;
        mBitmapDisplayed = bitmap;
        if (old != null && old != bitmap && mRecycler != null) {
            mRecycler.recycle(old);
        }
    }

    /**
     * Removes the bitmap; the recycler gets it.
     */
    public void clear() {
        setImageBitmap(null);
    }

    /**
     * Moves the image so that it is centred where it is smaller than the view, and so that no
     * empty border shows where it is larger.
     */
    public void center() {
        if (mBitmapDisplayed == null) {
            return;
        }
        Matrix m = getImageViewMatrix();
        RectF rect = new RectF(0, 0, mBitmapDisplayed.getWidth(), mBitmapDisplayed.getHeight());
        m.mapRect(rect);

        float deltaX = centerDelta(rect.width(), rect.left, rect.right, getWidth());
        float deltaY = centerDelta(rect.height(), rect.top, rect.bottom, getHeight());

        mSuppMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    private static float centerDelta(float size, float start, float end, int viewSize) {
        if (size < viewSize) {
            return (viewSize - size) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    /**
     * The matrix from bitmap to view coordinates.
     */
    protected Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    /**
     * A copy of the bitmap-to-view matrix, for highlight views to keep.
     */
    public Matrix getUnrotatedMatrix() {
        return new Matrix(getImageViewMatrix());
    }

    /**
     * View pixels per bitmap pixel at the current zoom.
     */
    public float getBitmapScale() {
        return getValue(getImageViewMatrix(), Matrix.MSCALE_X);
    }

    /**
     * The user's zoom factor (1 when the bitmap just fits).
     */
    protected float getScale() {
        return getValue(mSuppMatrix, Matrix.MSCALE_X);
    }

    protected float getValue(Matrix matrix, int whichValue) {
        matrix.getValues(mMatrixValues);
        return mMatrixValues[whichValue];
    }

    /**
     * Fits the bitmap into the view, keeping its aspect ratio and never enlarging it more than
     * three times, centred.
     */
    private void getProperBaseMatrix(Bitmap bitmap, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        matrix.reset();
        if (viewWidth <= 0 || viewHeight <= 0 || w <= 0 || h <= 0) {
            return;
        }

        float scale = Math.min(Math.min(viewWidth / w, 3.0f), Math.min(viewHeight / h, 3.0f));
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
    }

    protected void panBy(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }
}
