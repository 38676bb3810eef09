/*
 * Wraps a SearchFilterView created in code rather than inflated, and passes the filter state and
 * two display flags to it on every bind.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.shopping.search.FilterViewStateData;
import net.sytador.common.shopping.search.view.SearchFilterView;

public class FilterViewHolder extends ViewHolder {

    private SearchFilterView mSearchFilterView;

    public static FilterViewHolder newInstance(ViewGroup parent, int viewType) {
        SearchFilterView view = new SearchFilterView(parent.getContext());
        view.setTag(viewType);

        return new FilterViewHolder(view);
    }

    private FilterViewHolder(View view) {
        super(view);

        mSearchFilterView = (SearchFilterView) view;
    }

    /**
     * Unlike the featured-shop holders, nothing checks for an unchanged argument, so each bind
     * refreshes the view.
     */
    public void bindData(FilterViewStateData filterViewStateData, boolean isSearchMoreButtonSupport, boolean onlyNewProductView) {
        mSearchFilterView.refreshViewState(filterViewStateData, isSearchMoreButtonSupport, onlyNewProductView);
    }
}
