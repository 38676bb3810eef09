/*
 * Wraps a QplaySearchView built in code rather than inflated, and hands each item to it along with
 * the SearchListener given at creation. bindData lets the cell lay itself out from the item and
 * the nation, global and ship-to values, then makes a tap anywhere on the cell open the item's
 * link.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.views.QplaySearchView;

public class QplayHolder extends ViewHolder {

    private SearchListener mListener;

    public static QplayHolder newInstance(ViewGroup parent, int viewType, SearchListener searchListener) {
        View view = new QplaySearchView(parent.getContext(), R.layout.search_item_qplay, R.color.shopping_theme_color_red);
        view.setTag(viewType);
        return new QplayHolder(view, searchListener);
    }

    private QplayHolder(View view, SearchListener searchListener) {
        super(view);
        mListener = searchListener;
    }

    public void bindData(int position, final SytadorSearchAPIResult item, String nationCode, String globalYN, String shipTo) {
        QplaySearchView qplaySearchView = (QplaySearchView) itemView;

        // A null item leaves the cell and any earlier click listener unchanged.
        if (item == null)
            return;

        qplaySearchView.initCell(position, item, nationCode, globalYN, mListener, shipTo);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = item.getLinkUrl();
                startWebActivity(url);
            }
        });
    }

}
