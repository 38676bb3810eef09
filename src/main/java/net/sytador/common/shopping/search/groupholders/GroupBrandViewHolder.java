/*
 * Binds featured-brand items to a CategoryFeaturedBrand item view, shuffling them first so the
 * brand order varies from one bind to the next.
 */
package net.sytador.common.shopping.search.groupholders;

import android.view.View;

import java.util.Collections;
import java.util.List;

import net.sytador.common.jsonentity.DataList;
import net.sytador.common.shopping.contentsview.CategoryFeaturedBrand;
import net.sytador.common.shopping.main.DataBindable;

public class GroupBrandViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<DataList.DataItem>> {


    public GroupBrandViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(List<DataList.DataItem> data) {
        if(data != null) {
            // Shuffles the caller's list in place, so the caller sees the new order too; a null
            // list is still passed on to setBrandZone.
            Collections.shuffle(data);
        }
        ((CategoryFeaturedBrand)itemView).setBrandZone(data);
    }
}
