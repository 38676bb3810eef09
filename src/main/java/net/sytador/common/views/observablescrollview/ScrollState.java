package net.sytador.common.views.observablescrollview;

/**
 * Direction of the last scroll before the finger was lifted, as reported to
 * ObservableScrollViewCallbacks.onUpOrCancelMotionEvent.
 */
public enum ScrollState {
    /**
     * No scroll since the last touch down.
     */
    STOP,
    /**
     * The content moved up, towards its end.
     */
    UP,
    /**
     * The content moved down, towards its start.
     */
    DOWN
}
