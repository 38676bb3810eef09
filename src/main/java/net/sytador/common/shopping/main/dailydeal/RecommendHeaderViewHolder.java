/*
 * Holds the recommend-section header row; the title view is looked up, but bindData ignores the
 * passed title, so the header shows whatever text the layout defines.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class RecommendHeaderViewHolder extends MainBaseRecyclerViewAdapter<String> {
    private TextView mHeaderTitle;

    public RecommendHeaderViewHolder(View view) {
        super(view);
        mHeaderTitle = view.findViewById(R.id.recommend_header_title);
    }

    @Override
    public void bindData(final String title) {
    }
}
