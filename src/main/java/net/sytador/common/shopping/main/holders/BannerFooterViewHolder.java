package net.sytador.common.shopping.main.holders;

import android.view.View;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * Last row of the expanded banner list. Subclasses decide what folding does; every tap on btn_fold
 * calls bannerFold.
 */
public abstract class BannerFooterViewHolder extends MainBaseRecyclerViewAdapter {

    public BannerFooterViewHolder(View itemView) {
        super(itemView);

        itemView.findViewById(R.id.btn_fold).setOnClickListener(view -> bannerFold());
    }

    public abstract void bannerFold();
}
