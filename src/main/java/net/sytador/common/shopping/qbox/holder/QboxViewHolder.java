/*
 * A minimal RecyclerView holder that only wraps its item view, with no binding or click handling.
 */
package net.sytador.common.shopping.qbox.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class QboxViewHolder extends RecyclerView.ViewHolder {

    public QboxViewHolder(View itemView) {
        super(itemView);
    }

}
