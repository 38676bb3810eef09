/*
 * A fixed-height spacer row: its width matches the parent, its height comes from the
 * main_header_height dimension, and bindData ignores its data.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class HeaderViewHolder extends MainBaseRecyclerViewAdapter<String> {
    public HeaderViewHolder(View itemView) {
        super(itemView);
        // getDimension returns pixels as a float, which the cast truncates.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.main_header_height)));
    }

    @Override
    public void bindData(String data) {
        //dummy
    }
}
