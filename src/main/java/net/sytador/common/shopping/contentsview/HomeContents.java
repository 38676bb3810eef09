package net.sytador.common.shopping.contentsview;

import android.view.View;

/**
 * A block of contents placed on a page: it builds its view in init(), hands it out through
 * getContentsView(), and loads or refreshes what it shows on request.
 */
public interface HomeContents {
    void init();

    View getContentsView();

    void loadContents();

    void refreshContentsIndex();
}
