/*
 * Wraps a CategoryGroupBuy whose contents view serves as the holder's item view, showing its
 * contents when results exist and hiding it otherwise.
 */
package net.sytador.common.shopping.search.groupholders;

import java.util.List;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.contentsview.CategoryGroupBuy;
import net.sytador.common.shopping.main.DataBindable;

public class GroupBuyViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<SytadorSearchAPIResult>> {

    private CategoryGroupBuy groupBuy;

    public GroupBuyViewHolder(CategoryGroupBuy groupBuy) {
        super(groupBuy.getContentsView());
        this.groupBuy = groupBuy;
    }

    @Override
    public void bindData(List<SytadorSearchAPIResult> datas) {
        // Null and empty lists both hide the section; with no identity check, every non-empty bind
        // sets the contents again.
        if(datas != null && datas.size() > 0) {
            groupBuy.setContents(datas);
        } else {
            groupBuy.hide();
        }
    }

}
