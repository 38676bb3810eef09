package net.sytador.common.shopping.main;

/**
 * A row whose time text can be refreshed without binding its data again. HomeRecyclerAdapter
 * calls refreshTimeStamp on each minute tick.
 */
public interface TimeStamper {
    void refreshTimeStamp();
}
