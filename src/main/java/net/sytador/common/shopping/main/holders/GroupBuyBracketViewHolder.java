package net.sytador.common.shopping.main.holders;

import android.view.View;

import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * Top or bottom edge of the group-buy block. The layout draws it; there is nothing to bind.
 */
public class GroupBuyBracketViewHolder extends MainBaseRecyclerViewAdapter {

    public GroupBuyBracketViewHolder(View itemView) {
        super(itemView);
    }
}
