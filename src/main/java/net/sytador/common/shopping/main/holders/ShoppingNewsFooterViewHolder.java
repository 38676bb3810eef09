/*
 * Footer row of the shopping news list. Its fold button calls bannerFold and leaves what folding
 * does to the subclass.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public abstract class ShoppingNewsFooterViewHolder extends MainBaseRecyclerViewAdapter {

    public ShoppingNewsFooterViewHolder(View itemView) {
        super(itemView);

        // Wired once per holder in the constructor, so rebinding does not stack click handlers.
        itemView.findViewById(R.id.btn_fold).setOnClickListener(view -> bannerFold());
    }

    public abstract void bannerFold();

}
