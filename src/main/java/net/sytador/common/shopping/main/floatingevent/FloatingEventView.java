package net.sytador.common.shopping.main.floatingevent;

/**
 * A view that floats an event banner over the screen. AppInformationManager hands it the event of
 * the app information, or asks it to load the events of the contents.
 */
public interface FloatingEventView {

    /**
     * Shows the event that came with the app information.
     */
    void bindAPIEvent(FloatingEventInfoData eventInfo);

    /**
     * Loads the events of the contents and keeps the first running one ready to show.
     */
    void loadEventInfo();
}
