/*
 * Draws crop boxes over the image and routes touch drags to them. A press picks a box and the part
 * of it that was hit. Each move shifts or resizes that box and pans the image if the box leaves
 * the view, and release re-centres the image. Each box keeps its own copy of the image matrix, so
 * every change to that matrix is pushed to all boxes.
 */
package net.sytador.common.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Shows the picture to crop with its crop boxes on top, and lets the focused box be moved or
 * resized by touch.
 */
public class CropImageView extends ImageViewTouchBase {

    /**
     * Boxes are drawn in list order. On a press, the first box in this order that reports a hit
     * wins, whether it has focus or not.
     */
    public ArrayList<HighlightView> highlightViews = new ArrayList<>();

    private HighlightView mMotionHighlightView;
    private float mLastX;
    private float mLastY;
    /**
     * Bit mask from getHit for the part being dragged, such as GROW_LEFT_EDGE | GROW_TOP_EDGE for
     * a corner, or MOVE.
     */
    private int mMotionEdge;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The boxes follow the image when the view's size changes.
        if (mBitmapDisplayed != null) {
            // super.onLayout has already refitted the matrix. Without this step the boxes' copies
            // would keep the old one.
            for (HighlightView hv : highlightViews) {
                hv.setMatrix(getImageMatrix());
            }
        }
    }

    public void add(HighlightView hv) {
        highlightViews.add(hv);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press outside every box leaves this null, so the moves and release of that
                // gesture are ignored.
                mMotionHighlightView = null;
                for (HighlightView hv : highlightViews) {
                    int edge = hv.getHit(event.getX(), event.getY());
                    if (edge != HighlightView.GROW_NONE) {
                        mMotionEdge = edge;
                        mMotionHighlightView = hv;
                        mLastX = event.getX();
                        mLastY = event.getY();
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mMotionHighlightView != null) {
                    centerBasedOnHighlightView(mMotionHighlightView);
                }
                mMotionHighlightView = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMotionHighlightView != null) {
                    // Deltas are in view pixels since the previous event, and handleMotion scales
                    // them to bitmap pixels. Updating mLastX and mLastY after the call keeps each
                    // step incremental.
                    mMotionHighlightView.handleMotion(mMotionEdge, event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    ensureVisible(mMotionHighlightView);
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Pans the image so that a box dragged past the view's edge comes back into view.
     */
    private void ensureVisible(HighlightView hv) {
        // Example: a getRight() of 1080 and a box right of 1100 give panDeltaX2 = -20, a pan of 20
        // pixels left. When both sides overflow, the left or top side wins.
        int panDeltaX1 = Math.max(0, getLeft() - hv.mDrawRect.left);
        int panDeltaX2 = Math.min(0, getRight() - hv.mDrawRect.right);
        int panDeltaY1 = Math.max(0, getTop() - hv.mDrawRect.top);
        int panDeltaY2 = Math.min(0, getBottom() - hv.mDrawRect.bottom);

        int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
        int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;
        if (panDeltaX != 0 || panDeltaY != 0) {
            panBy(panDeltaX, panDeltaY);
            // panBy changed the image matrix, so every box is remapped, not just hv.
            for (HighlightView view : highlightViews) {
                view.setMatrix(getImageMatrix());
            }
        }
    }

    private void centerBasedOnHighlightView(HighlightView hv) {
        center();
        for (HighlightView view : highlightViews) {
            view.setMatrix(getImageMatrix());
        }
        // Centering can push the dragged box out of view again, so it is pulled back after the
        // matrices are refreshed.
        ensureVisible(hv);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (HighlightView hv : highlightViews) {
            hv.draw(canvas);
        }
    }
}
