/*
 * Shows a message string in a row whose root view is itself a TextView, which the constructor's
 * cast requires.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.view.View;
import android.widget.TextView;

import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class GroupBuyNoItemViewHolder extends MainBaseRecyclerViewAdapter<String> {

    private TextView noItemView;

    public GroupBuyNoItemViewHolder(View itemView) {
        super(itemView);
        noItemView = (TextView) itemView;
    }

    @Override
    public void bindData(String data, String currentCtg) {
        noItemView.setText(data);
    }
}
