package net.sytador.common.shopping.main.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leading spacer of the Qoobo best-seller strip. It has nothing to bind.
 */
public class QooboBestSellerHeaderViewHolder extends RecyclerView.ViewHolder {

    public QooboBestSellerHeaderViewHolder(View itemView) {
        super(itemView);
    }
}
