/*
 * Builds the best-seller section header row: newInstance inflates the header layout and the
 * private constructor fills in its title once, so the text stays the same when the holder is
 * rebound.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;

public class BestSellerHeaderViewHolder extends ViewHolder {

    public static BestSellerHeaderViewHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_bestseller_header, parent, false);
        view.setTag(viewType);

        return new BestSellerHeaderViewHolder(view);
    }

    private BestSellerHeaderViewHolder(View itemView) {
        super(itemView);

        TextView noResultListTitle = (TextView) itemView.findViewById(R.id.no_result_list_title);
        // The title is set only at construction and has no per-row data, so every instance and
        // every recycled holder shows the same text.
        noResultListTitle.setText(String.format(itemView.getContext().getResources().getString(R.string.shopping_best), itemView.getContext().getResources().getString(R.string.app_name)));
    }
}
