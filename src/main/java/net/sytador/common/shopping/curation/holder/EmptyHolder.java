package net.sytador.common.shopping.curation.holder;

import android.view.View;

import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * Row that shows nothing but its own view: a filler or a blank space.
 */
public class EmptyHolder extends MainBaseRecyclerViewAdapter<Object> {
    public EmptyHolder(View itemView) {
        super(itemView);
    }
}
