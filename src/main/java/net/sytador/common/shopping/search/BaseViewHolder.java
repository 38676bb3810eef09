/*
 * A RecyclerView view holder base whose subclasses fill their views from one ITEM in bindData.
 */
package net.sytador.common.shopping.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<ITEM> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(ITEM item);
}
