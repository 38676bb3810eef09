/*
 * Wraps a looping banner pager with a gallery navigator in a padded container that starts hidden.
 * setContents shows it, installs a new CategoryQspecialBannerPagerAdapter for the given list, and
 * ties the navigator to the pager. The navigator is shown only when there is more than one page.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.shopping.search.keyword.CategoryQspecialBannerPagerAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;

public class CategoryQSpecialBannerSlide {
    private Context mContext;
    private View mView;
    private LoopViewPager mIvHomeBanner;
    private GalleryNavigator mBannerNavi;

    public CategoryQSpecialBannerSlide(Context context) {
        mContext = context;
        init();
    }

    public void init() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_category_qspecial, null, false);
        mIvHomeBanner = (LoopViewPager)mView.findViewById(R.id.home_banner_pager);
        mBannerNavi = (GalleryNavigator)mView.findViewById(R.id.home_banner_navi);
        mBannerNavi.setVisibility(View.VISIBLE);
        
        // The padding is converted from dp so the spacing is the same at any screen density.
        int px8 = AppUtils.dipToPx(mContext, 8); //horizontal padding, dp convert to px
        int px20 = AppUtils.dipToPx(mContext, 20); //vertical padding, dp convert to px
        mView.setPadding(px8, px20, px8, px20);

        // The view stays GONE until setContents is called.
        hide();
    }
    
    public void setContents(List<BannerDataItem> itemList) {
        mView.setVisibility(View.VISIBLE);
        mIvHomeBanner.setVisibility(View.VISIBLE);
        
        // A new adapter is built on every call, replacing any previous one, instead of updating
        // the old adapter.
        CategoryQspecialBannerPagerAdapter pagerAdapter = new CategoryQspecialBannerPagerAdapter(mContext, itemList);
        mIvHomeBanner.setAdapter(pagerAdapter);
        mIvHomeBanner.setPageNavigation(mBannerNavi);
        
        // With one page or none there is nothing to navigate, so the indicator is removed from the
        // layout.
        if (pagerAdapter.getCount() > 1) {
            mBannerNavi.setVisibility(View.VISIBLE);
        } else {
            mBannerNavi.setVisibility(View.GONE);
        }
        
        mView.invalidate();
    }
    
    public View getContentsView() {
        return mView;
    }

    public void hide() {
        mView.setVisibility(View.GONE);
    }

    public void setContentsViewBackground(int color){
        mView.setBackgroundColor(color);
    }
}
