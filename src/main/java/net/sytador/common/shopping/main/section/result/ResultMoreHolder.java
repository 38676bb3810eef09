/*
 * Footer row that asks the section listener for more results when tapped. The constructor sets the
 * click handler once, and a null listener makes taps do nothing. bindData is empty because the row
 * shows no data.
 */
package net.sytador.common.shopping.main.section.result;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.shopping.search.BaseViewHolder;

class ResultMoreHolder extends BaseViewHolder<String> {

    public static ResultMoreHolder newInstance(ViewGroup group, SectionResultAdapter.SectionListener listener) {
        View view = LayoutInflater.from(group.getContext())
                .inflate(R.layout.item_section_result_more, group, false);
        return new ResultMoreHolder(view, listener);
    }

    private ResultMoreHolder(View itemView, SectionResultAdapter.SectionListener listener) {
        super(itemView);
        itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onMore();
            }
        });
    }

    @Override
    public void bindData(String item) {

    }
}
