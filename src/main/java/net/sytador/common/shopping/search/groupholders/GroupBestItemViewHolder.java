/*
 * Holds a best-item row whose item view is itself a CategoryBestView, and passes each bound result
 * and its position straight to that view.
 */
package net.sytador.common.shopping.search.groupholders;

import android.view.View;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.contentsview.CategoryBestView;

public class GroupBestItemViewHolder extends BaseRecyclerViewHolder {
    private CategoryBestView bestView;

    public GroupBestItemViewHolder(View itemView) {
        super(itemView);
        bestView = (CategoryBestView) itemView;
    }


    public void bindData(SytadorSearchAPIResult data, int position) {
        // A null result is skipped, so the view keeps whatever it was last bound to.
        if(data != null) {
            bestView.setData(data, position);
        }
    }
}
