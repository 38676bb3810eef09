package net.sytador.common.shopping.search.searchholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row shown instead of the image results when an image class has no goods. Its message is fixed in
 * the layout.
 */
public class ImageResultNoItemViewHolder extends RecyclerView.ViewHolder {

    public ImageResultNoItemViewHolder(View itemView) {
        super(itemView);
    }
}
