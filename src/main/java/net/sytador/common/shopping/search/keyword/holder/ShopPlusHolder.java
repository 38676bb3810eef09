/*
 * Wraps a SearchViewPagerView created in code as a list row that pages through shop-plus search
 * results. newInstance tags the view with its view type, and bindData sets the total_shop_plus
 * title and installs a pager adapter built from the given results.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.keyword.SearchShopPlusPagerAdapter;
import net.sytador.common.views.search.SearchViewPagerView;

public class ShopPlusHolder extends ViewHolder {

    private SearchViewPagerView mShopPlusPagerView;

    /**
     * The view is constructed directly rather than inflated, so it gets no layout params from
     * viewGroup; only its context is used.
     */
    public static ShopPlusHolder newInstance(ViewGroup viewGroup, int viewType) {
        SearchViewPagerView searchViewpagerView = new SearchViewPagerView(viewGroup.getContext());
        searchViewpagerView.setTag(viewType);

        return new ShopPlusHolder(searchViewpagerView);
    }

    private ShopPlusHolder(SearchViewPagerView itemView) {
        super(itemView);

        mShopPlusPagerView = itemView;
    }

    /**
     * A new SearchShopPlusPagerAdapter is created on every call, so rebinding replaces the earlier
     * pages instead of updating them.
     */
    public void bindData(List<SytadorSearchAPIResult> resultList) {
        mShopPlusPagerView.setTitleText(getContext().getResources().getString(R.string.total_shop_plus));

        SearchShopPlusPagerAdapter pagerAdapter = new SearchShopPlusPagerAdapter(getContext(), resultList);
        mShopPlusPagerView.initViewPagerAdapter(pagerAdapter);
    }
}
