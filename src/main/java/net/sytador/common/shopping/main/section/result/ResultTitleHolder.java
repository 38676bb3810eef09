/*
 * Header row that shows a section title. The constructor casts the root view of
 * item_section_result_title itself to TextView, so that root must be a TextView or a
 * ClassCastException follows. bindData sets the given string as its text.
 */
package net.sytador.common.shopping.main.section.result;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.search.BaseViewHolder;

class ResultTitleHolder extends BaseViewHolder<String> {

    private TextView mTextView;

    public static ResultTitleHolder newInstance(ViewGroup group) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_section_result_title, group, false);
        return new ResultTitleHolder(view);
    }

    private ResultTitleHolder(View view) {
        super(view);
        mTextView = (TextView) view;
    }

    @Override
    public void bindData(String item) {
        mTextView.setText(item);
    }
}
