package net.sytador.common.shopping.curation.holder;

import android.view.View;

/**
 * Row of the most popular curators of the category; it shows them as the curator lounge does, under
 * its own title.
 */
public abstract class CategoryPopularCuratorHolder extends CuratorRoungeHolder {
    public CategoryPopularCuratorHolder(View itemView) {
        super(itemView);
    }
}
