/*
 * Binds one search result into a QplaySearchView cell, which is the item view itself; initCell
 * draws the cell using the position, the listener and shipTo.
 */
package net.sytador.common.shopping.search.searchholders;

import android.view.View;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.views.QplaySearchView;

/**
 * Holder that hands a search result to a QplaySearchView cell. The view type is stored as the view
 * tag only at creation.
 */
public class SearchQPlayListTypeViewHolder extends BaseRecyclerViewHolder implements DataBindable<SytadorSearchAPIResult> {
    private SearchListener mListener;
    private QplaySearchView cellView;

    public SearchQPlayListTypeViewHolder(View itemView, int viewType, SearchListener listener) {
        super(itemView);

        itemView.setTag(viewType);

        cellView = (QplaySearchView) itemView;

        mListener = listener;
    }

    @Override
    public void bindData(SytadorSearchAPIResult data) {

    }

    public void bindData(int position, SytadorSearchAPIResult data, String shipTo) {
        if (data != null) {
            cellView.setVisibility(View.VISIBLE);
            cellView.initCell(position, data, "", "", mListener, shipTo);
            // Re-set on each bind so the captured data is this row's result, whose link opens on
            // tap.
            cellView.setOnClickListener(v -> startWebActivity(data.getLinkUrl()));
        } else {
            // A null result collapses the cell with GONE.
            cellView.setVisibility(View.GONE);
        }
    }
}
