/*
 * Row holder for an empty search result. The item view inflated from item_section_noresult is
 * itself the text view, and bindData puts the given string into it.
 */
package net.sytador.common.shopping.main.section.result;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.search.BaseViewHolder;

class NoResultHolder extends BaseViewHolder<String> {

    public static NoResultHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_noresult, parent, false);
        return new NoResultHolder(view);
    }

    private TextView mTextView;

    public NoResultHolder(View itemView) {
        super(itemView);
        // The cast requires the layout's root to be a TextView; any other root throws
        // ClassCastException.
        mTextView = (TextView) itemView;
    }

    @Override
    public void bindData(String text) {
        mTextView.setText(text);
    }
}
