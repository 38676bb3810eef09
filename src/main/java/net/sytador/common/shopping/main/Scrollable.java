package net.sytador.common.shopping.main;

/**
 * A scrolling view that reports its scrolling to ObservableScrollViewCallbacks and exposes its
 * scroll position for HideShowScrollController.
 */
public interface Scrollable {

    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    /**
     * Current vertical scroll position in pixels, 0 at the top.
     */
    int getCurrentScrollY();

    int getComputeVerticalScrollOffset();

    int getComputeVerticalScrollExtent();

    int getComputeVerticalScrollRange();
}
