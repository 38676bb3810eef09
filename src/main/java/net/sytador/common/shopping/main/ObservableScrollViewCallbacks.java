package net.sytador.common.shopping.main;

import net.sytador.common.views.observablescrollview.ScrollState;

/**
 * Scroll and touch events of a Scrollable view.
 */
public interface ObservableScrollViewCallbacks {

    /**
     * @param scrollY     distance scrolled since the last call, positive when the content moves up
     * @param firstScroll true for the first call after a touch down
     * @param dragging    true while a finger moves the content
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    /**
     * @param scrollState UP when the content was last moved up, DOWN when down, STOP otherwise
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
