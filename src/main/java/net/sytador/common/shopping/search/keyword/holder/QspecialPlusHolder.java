package net.sytador.common.shopping.search.keyword.holder;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.shopping.contentsview.CategoryQSpecialBannerSlide;

/**
 * Q special plus row: the keyword's Q special banners in the category banner slider.
 */
public class QspecialPlusHolder extends ViewHolder {

    private CategoryQSpecialBannerSlide mBannerSlide;
    private List<BannerDataItem> mDataList;

    public static QspecialPlusHolder newInstance(ViewGroup parent, int viewType) {
        CategoryQSpecialBannerSlide bannerSlide = new CategoryQSpecialBannerSlide(parent.getContext());
        View view = bannerSlide.getContentsView();
        view.setTag(viewType);

        return new QspecialPlusHolder(bannerSlide);
    }

    private QspecialPlusHolder(CategoryQSpecialBannerSlide bannerSlide) {
        super(bannerSlide.getContentsView());

        mBannerSlide = bannerSlide;
    }

    /**
     * Only a new non-empty list rebuilds the slider, so scrolling the row back in keeps its page.
     */
    public void bindData(List<BannerDataItem> dataList) {
        if (dataList != null && dataList.size() > 0 && dataList != mDataList) {
            mDataList = dataList;
            mBannerSlide.setContents(dataList);
        }
    }
}
