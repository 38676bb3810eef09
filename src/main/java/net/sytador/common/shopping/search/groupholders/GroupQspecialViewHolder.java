/*
 * Shows a list of banner items in a CategoryQSpecialBanner held by a recycler view holder whose
 * item view is the banner's contents view.
 */
package net.sytador.common.shopping.search.groupholders;

import android.view.View;

import java.util.List;

import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.shopping.contentsview.CategoryQSpecialBanner;
import net.sytador.common.shopping.main.DataBindable;

public class GroupQspecialViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<BannerDataItem>> {

    private CategoryQSpecialBanner qSpecialBanner;
    private List<BannerDataItem> datas;

    public GroupQspecialViewHolder(CategoryQSpecialBanner qSpecialBanner) {
        super(qSpecialBanner.getContentsView());
        this.qSpecialBanner = qSpecialBanner;

    }

    @Override
    public void bindData(List<BannerDataItem> datas) {
        // Null or empty lists leave the view as it was, visibility included.
        if (datas == null || datas.size() <= 0)
            return;

        // Reference check only: the same list object changed in place is not pushed to the banner
        // again.
        if (this.datas == datas) {
            return;
        }
        qSpecialBanner.getContentsView().setVisibility(View.VISIBLE);
        qSpecialBanner.setContentsData(datas);
        this.datas = datas;
    }
}
