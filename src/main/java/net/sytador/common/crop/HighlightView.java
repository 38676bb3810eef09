package net.sytador.common.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * The crop box drawn over a CropImageView. Its rectangle is kept in bitmap coordinates and drawn
 * through the view's matrix; the area outside it is dimmed. It can be moved, and grown or shrunk
 * from its edges.
 */
public class HighlightView {

    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_EDGE = (1 << 1);
    public static final int GROW_RIGHT_EDGE = (1 << 2);
    public static final int GROW_TOP_EDGE = (1 << 3);
    public static final int GROW_BOTTOM_EDGE = (1 << 4);
    public static final int MOVE = (1 << 5);

    /** How close (in view pixels) a touch must be to an edge to grab it. */
    private static final float HYSTERESIS = 20F;

    private final View mView;

    /** The crop box in bitmap coordinates. */
    RectF mCropRect;
    /** The crop box in view coordinates. */
    Rect mDrawRect;
    /** The bitmap's bounds. */
    private Rect mImageRect;
    Matrix mMatrix;

    private boolean mMaintainAspectRatio;
    private float mInitialAspectRatio;
    private int mMaxZoom = 1;
    private float mBitmapScale = 1F;
    private boolean mIsFocused;
    private boolean mHidden;

    private final Paint mFocusPaint = new Paint();
    private final Paint mNoFocusPaint = new Paint();
    private final Paint mOutlinePaint = new Paint();

    public HighlightView(View view) {
        mView = view;
    }

    /**
     * @param m the bitmap-to-view matrix of the image view
     * @param imageRect the bitmap's bounds
     * @param cropRect the starting crop box, in bitmap coordinates
     * @param maintainAspectRatio whether growing keeps the starting aspect ratio
     * @param maxZoom how many times smaller than the bitmap the box may become
     */
    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean maintainAspectRatio, int maxZoom) {
        mMatrix = new Matrix(m);
        mCropRect = cropRect;
        mImageRect = new Rect(imageRect);
        mMaintainAspectRatio = maintainAspectRatio;
        mInitialAspectRatio = mCropRect.width() / mCropRect.height();
        mMaxZoom = Math.max(1, maxZoom);
        mDrawRect = computeLayout();

        mFocusPaint.setARGB(125, 50, 50, 50);
        mNoFocusPaint.setARGB(125, 50, 50, 50);
        mOutlinePaint.setStrokeWidth(3F);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setAntiAlias(true);
    }

    public void setFocus(boolean f) {
        mIsFocused = f;
    }

    public boolean hasFocus() {
        return mIsFocused;
    }

    public void setHidden(boolean hidden) {
        mHidden = hidden;
    }

    /**
     * View pixels per bitmap pixel, so the smallest box stays large enough to grab on screen.
     */
    public void setBitmapScale(float bitmapScale) {
        if (bitmapScale > 0) {
            mBitmapScale = bitmapScale;
        }
    }

    /**
     * The crop box in bitmap pixels.
     */
    public Rect getCropRect() {
        return new Rect((int) mCropRect.left, (int) mCropRect.top, (int) mCropRect.right, (int) mCropRect.bottom);
    }

    void setMatrix(Matrix m) {
        mMatrix.set(m);
        invalidate();
    }

    void invalidate() {
        mDrawRect = computeLayout();
    }

    protected void draw(Canvas canvas) {
        if (mHidden) {
            return;
        }
        canvas.save();
        if (!hasFocus()) {
            mOutlinePaint.setColor(Color.BLACK);
            canvas.drawRect(mDrawRect, mOutlinePaint);
        } else {
            Rect viewDrawingRect = new Rect();
            mView.getDrawingRect(viewDrawingRect);

            Path path = new Path();
            path.addRect(new RectF(mDrawRect), Path.Direction.CW);
            mOutlinePaint.setColor(0xFFFF8A00);

            // Everything but the box is dimmed.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawRect(viewDrawingRect, hasFocus() ? mFocusPaint : mNoFocusPaint);
            canvas.restore();
            canvas.save();
            canvas.drawPath(path, mOutlinePaint);
        }
        canvas.restore();
    }

    /**
     * Which part of the box a touch at (x, y) in view coordinates grabs: some of its edges, the
     * inside (MOVE), or nothing (GROW_NONE).
     */
    public int getHit(float x, float y) {
        Rect r = computeLayout();
        int retval = GROW_NONE;

        boolean verticalCheck = (y >= r.top - HYSTERESIS) && (y < r.bottom + HYSTERESIS);
        boolean horizCheck = (x >= r.left - HYSTERESIS) && (x < r.right + HYSTERESIS);

        if ((Math.abs(r.left - x) < HYSTERESIS) && verticalCheck) {
            retval |= GROW_LEFT_EDGE;
        }
        if ((Math.abs(r.right - x) < HYSTERESIS) && verticalCheck) {
            retval |= GROW_RIGHT_EDGE;
        }
        if ((Math.abs(r.top - y) < HYSTERESIS) && horizCheck) {
            retval |= GROW_TOP_EDGE;
        }
        if ((Math.abs(r.bottom - y) < HYSTERESIS) && horizCheck) {
            retval |= GROW_BOTTOM_EDGE;
        }

        if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
            retval = MOVE;
        }
        return retval;
    }

    /**
     * Handles a drag of (dx, dy) view pixels on the part given by edge, as getHit returned it.
     */
    void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        if (edge == GROW_NONE) {
            return;
        } else if (edge == MOVE) {
            moveBy(dx * (mCropRect.width() / r.width()), dy * (mCropRect.height() / r.height()));
        } else {
            if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
                dx = 0;
            }
            if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
                dy = 0;
            }

            float xDelta = dx * (mCropRect.width() / r.width());
            float yDelta = dy * (mCropRect.height() / r.height());
            growBy((((edge & GROW_LEFT_EDGE) != 0) ? -1 : 1) * xDelta, (((edge & GROW_TOP_EDGE) != 0) ? -1 : 1) * yDelta);
        }
    }

    void moveBy(float dx, float dy) {
        Rect invalRect = new Rect(mDrawRect);

        mCropRect.offset(dx, dy);
        // Keeps the box inside the bitmap.
        mCropRect.offset(Math.max(0, mImageRect.left - mCropRect.left), Math.max(0, mImageRect.top - mCropRect.top));
        mCropRect.offset(Math.min(0, mImageRect.right - mCropRect.right), Math.min(0, mImageRect.bottom - mCropRect.bottom));

        mDrawRect = computeLayout();
        invalRect.union(mDrawRect);
        invalRect.inset(-10, -10);
        mView.invalidate(invalRect);
    }

    /**
     * Grows the box by dx on each side horizontally and dy on each side vertically (bitmap
     * pixels), within the bitmap and no smaller than the bitmap over maxZoom.
     */
    void growBy(float dx, float dy) {
        if (mMaintainAspectRatio) {
            if (dx != 0) {
                dy = dx / mInitialAspectRatio;
            } else if (dy != 0) {
                dx = dy * mInitialAspectRatio;
            }
        }

        RectF r = new RectF(mCropRect);
        if (dx > 0F && r.width() + 2 * dx > mImageRect.width()) {
            dx = (mImageRect.width() - r.width()) / 2F;
            if (mMaintainAspectRatio) {
                dy = dx / mInitialAspectRatio;
            }
        }
        if (dy > 0F && r.height() + 2 * dy > mImageRect.height()) {
            dy = (mImageRect.height() - r.height()) / 2F;
            if (mMaintainAspectRatio) {
                dx = dy * mInitialAspectRatio;
            }
        }

        r.inset(-dx, -dy);

        // The smallest box: the bitmap over maxZoom, but never under 25 view pixels.
        float minWidth = Math.max((float) mImageRect.width() / mMaxZoom, 25F / mBitmapScale);
        float minHeight = Math.max((float) mImageRect.height() / mMaxZoom, 25F / mBitmapScale);
        if (r.width() < minWidth) {
            r.inset(-(minWidth - r.width()) / 2F, 0F);
        }
        if (r.height() < minHeight) {
            r.inset(0F, -(minHeight - r.height()) / 2F);
        }

        if (r.left < mImageRect.left) {
            r.offset(mImageRect.left - r.left, 0F);
        } else if (r.right > mImageRect.right) {
            r.offset(-(r.right - mImageRect.right), 0);
        }
        if (r.top < mImageRect.top) {
            r.offset(0F, mImageRect.top - r.top);
        } else if (r.bottom > mImageRect.bottom) {
            r.offset(0F, -(r.bottom - mImageRect.bottom));
        }

        mCropRect.set(r);
        mDrawRect = computeLayout();
        mView.invalidate();
    }

    /**
     * The crop box mapped to view coordinates.
     */
    private Rect computeLayout() {
        RectF r = new RectF(mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.bottom);
        mMatrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }
}
