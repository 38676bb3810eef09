/*
 * Passes a list of search results to a PlusItemView, which is the item view itself, under the
 * plus_items header.
 */
package net.sytador.common.shopping.search.searchholders;

import android.view.View;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.views.search.PlusItemView;

public class SearchPlusItemViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<SytadorSearchAPIResult>> {
    private PlusItemView plusItemView;
    private List<SytadorSearchAPIResult> datas;

    public SearchPlusItemViewHolder(View itemView) {
        super(itemView);

        this.plusItemView = (PlusItemView) itemView;
    }

    @Override
    public void bindData(List<SytadorSearchAPIResult> datas) {
        // Compares by reference, so binding the same list instance again does not rebuild the
        // view. A null or empty list is ignored and the earlier content stays.
        if (this.datas != datas) {
            if (datas != null && datas.size() > 0) {
                this.plusItemView.initPlusItemHeader(R.string.plus_items, datas);
                this.datas = datas;
            }
        }
    }
}
