/*
 * Holds a divider row that has no data to bind; the given view is used as it is.
 */
package net.sytador.common.shopping.search.searchholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SearchDividerViewHolder extends RecyclerView.ViewHolder {

    public SearchDividerViewHolder(View view) {
        super(view);

    }
}
