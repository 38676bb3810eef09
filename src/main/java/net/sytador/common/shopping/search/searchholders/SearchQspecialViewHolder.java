/*
 * Feeds banner items into a CategoryQSpecialBannerSlide, whose content view serves as the holder's
 * item view.
 */
package net.sytador.common.shopping.search.searchholders;

import java.util.List;

import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.shopping.contentsview.CategoryQSpecialBannerSlide;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;

public class SearchQspecialViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<BannerDataItem>> {
    private List<BannerDataItem> datas;
    private CategoryQSpecialBannerSlide bannerSlide;

    public SearchQspecialViewHolder(CategoryQSpecialBannerSlide bannerSlide) {
        super(bannerSlide.getContentsView());

        this.bannerSlide = bannerSlide;
    }

    @Override
    public void bindData(List<BannerDataItem> datas) {
        // The same list instance is skipped by reference, so the slide is not reset when the list
        // is bound again. A null or empty list leaves the current banners in place.
        if (this.datas != datas) {
            if (datas != null && datas.size() > 0) {
                this.bannerSlide.setContents(datas);
                this.datas = datas;
            }
        }
    }
}
