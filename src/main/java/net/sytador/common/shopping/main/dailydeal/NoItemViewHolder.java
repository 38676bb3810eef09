/*
 * Holds the placeholder row for an empty daily-deal list; it finds its text view, but bindData
 * changes nothing, so the row shows the layout's own content.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class NoItemViewHolder extends MainBaseRecyclerViewAdapter<String> {
    private TextView mNoItemView;

    public NoItemViewHolder(View view) {
        super(view);
        mNoItemView = findViewById(R.id.daily_deal_no_item);
    }

    @Override
    public void bindData(final String header) {
    }
}
