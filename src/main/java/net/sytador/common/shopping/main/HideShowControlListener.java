package net.sytador.common.shopping.main;

/**
 * Events of HideShowScrollController: the scroll events it receives, and every move or animation
 * it gives the header and bottom views.
 */
public interface HideShowControlListener extends ObservableScrollViewCallbacks {

    void onTranslateHeader(float translationY);

    void onTranslateBottom(float translationY);

    /**
     * @param translationY the header's target translation
     */
    void onAnimHeader(float translationY);

    void onAnimBottom(float translationY);

    /**
     * The content end was reached.
     */
    void onScrollEnded();

    void onScrollFinished(boolean reachedBottom);
}
