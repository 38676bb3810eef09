/*
 * Sends a tap on a sticky header, which StickyRecyclerHeadersDecoration only draws, to the
 * clickable view inside that header. The gesture detector answers a down only when it lands on a
 * header, and it reports a completed tap to performHeaderClick. That method maps the point into
 * the header's own coordinates and searches the header's view tree for the innermost clickable
 * view. onInterceptTouchEvent takes the gesture from the list only on the release that finishes
 * such a tap.
 */
package net.sytador.common.shopping.curation.stickyheader;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;

/**
 * Headers are drawn, not laid out in the list, so they get no touches of their own. This listener
 * takes a tap that lands on a drawn header and clicks the control of the header under it.
 */
public class StickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView mRecyclerView;
    private final StickyRecyclerHeadersDecoration mDecoration;
    private final GestureDetector mTapDetector;

    public StickyRecyclerHeadersTouchListener(final RecyclerView recyclerView, StickyRecyclerHeadersDecoration decoration) {
        mRecyclerView = recyclerView;
        mDecoration = decoration;
        mTapDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning false for a down outside every header leaves the whole gesture to the
                // list.
                return mDecoration.findHeaderPositionUnder((int) e.getX(), (int) e.getY()) != -1;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performHeaderClick((int) e.getX(), (int) e.getY());
            }
        });
    }

    private boolean performHeaderClick(int x, int y) {
        int position = mDecoration.findHeaderPositionUnder(x, y);
        if (position == -1) {
            return false;
        }
        Rect rect = mDecoration.getHeaderRect(position);
        View header = mDecoration.getHeaderView(mRecyclerView, position);
        // Converts list coordinates into header coordinates: a tap at (120, 40) on a header whose
        // rect starts at (0, 30) searches the header at (120, 10).
        View target = findClickableChild(header, x - rect.left, y - rect.top);
        if (target != null) {
            target.performClick();
        }
        // The click sound plays and the tap is consumed whenever a header was hit, even when no
        // clickable child was found.
        mRecyclerView.playSoundEffect(SoundEffectConstants.CLICK);
        // A clicked control may change how the header looks, and a header that is only drawn shows
        // that change only after the list draws again.
        redrawHeaders();
        return true;
    }

    /**
     * The innermost visible clickable view at (x, y) of view's own coordinates.
     */
    private View findClickableChild(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are scanned from last to first, so where children overlap, the one drawn on
            // top wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                // Left and top edges are inclusive and right and bottom edges are exclusive, so a
                // point on a shared border belongs to one child only.
                if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                    View found = findClickableChild(child, x - child.getLeft(), y - child.getTop());
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        // The view itself is the fallback when no child under the point is clickable; an enabled,
        // clickable parent still takes the tap.
        return view.isClickable() && view.isEnabled() ? view : null;
    }

    /**
     * Draws the headers again, after a header changed what it shows.
     */
    public void redrawHeaders() {
        mRecyclerView.invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // The detector must see every event so it can follow the tap, but the list is intercepted
        // only on the up that it reports as a header tap.
        return mTapDetector.onTouchEvent(e) && e.getAction() == MotionEvent.ACTION_UP;
    }

    /**
     * Nothing is left to do, because interception happens only on the final up.
     */
    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
