package net.sytador.common.shopping.main.holders;

import android.view.View;

import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * Blank row for view types an adapter does not know. It has nothing to bind.
 */
public class EmptyViewHolder extends MainBaseRecyclerViewAdapter<Object> {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
