/*
 * Binds deal results to a GroupDealPlusView that starts hidden, passing on only a non-empty list
 * that differs by reference from the last one.
 */
package net.sytador.common.shopping.search.groupholders;

import android.view.View;

import java.util.List;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.contentsview.GroupDealPlusView;
import net.sytador.common.shopping.main.DataBindable;

public class GroupDealPlusViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<SytadorSearchAPIResult>> {

    private GroupDealPlusView mDealPlusView;
    private List<SytadorSearchAPIResult> datas;

    public GroupDealPlusViewHolder(View itemView) {
        super(itemView);
        mDealPlusView = (GroupDealPlusView) itemView;
        // Hidden at construction; null or empty data never reaches the view, so such binds leave
        // it as it was.
        mDealPlusView.hide();
    }

    @Override
    public void bindData(List<SytadorSearchAPIResult> data) {
        if(data != null && data.size() > 0 && datas != data) {
            mDealPlusView.setDealPlusView(data);
            datas = data;
        }
    }

    /**
     * Refreshes only after a successful bind, since datas stays null until then.
     */
    public void refresh() {
        if(datas != null) {
            mDealPlusView.refresh();
        }
    }
}
