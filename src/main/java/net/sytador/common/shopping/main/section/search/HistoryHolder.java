/*
 * Builds a row for one saved search keyword and puts the shared click listener on its TextView.
 * The activity reads the keyword back from the clicked view when the row is tapped.
 */
package net.sytador.common.shopping.main.section.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;

class HistoryHolder extends RecyclerView.ViewHolder {

    private TextView keywordText;

    public static HistoryHolder newInstance(ViewGroup parent, int viewType, View.OnClickListener itemClickListener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session_history, parent, false);
        // The view type is stored as the row's tag, just as the other holders do.
        view.setTag(viewType);

        return new HistoryHolder(view, itemClickListener);
    }

    private HistoryHolder(View itemView, View.OnClickListener itemClickListener) {
        super(itemView);

        keywordText = (TextView) itemView.findViewById(R.id.keyword);
        keywordText.setOnClickListener(itemClickListener);
    }

    public void bindData(ViewData viewData) {
        final String keyword = viewData.getKeyword();
        keywordText.setText(keyword);
    }
}
