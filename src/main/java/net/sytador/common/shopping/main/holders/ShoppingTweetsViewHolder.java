/*
 * A holder for a list of shopping news items whose constructor only passes the view to the base
 * class and whose bindData ignores its data, so the layout shows as inflated.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;

import java.util.List;

import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class ShoppingTweetsViewHolder extends MainBaseRecyclerViewAdapter<List<ShoppingNewsData>> {


    public ShoppingTweetsViewHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void bindData(List<ShoppingNewsData> data) {
    }



}
