/*
 * Wraps a PostItemView and passes each bind, with the adapter position and the post, straight on
 * to it.
 */
package net.sytador.common.shopping.curation.holder;

import android.support.v7.widget.RecyclerView;

import net.sytador.common.shopping.curation.data.QstyleSearchPostInfo;
import net.sytador.common.shopping.curation.view.PostItemView;

/**
 * A post of the post grid.
 */
public class PostItemViewHolder extends RecyclerView.ViewHolder {
    private PostItemView mItemView;

    public PostItemViewHolder(PostItemView itemView) {
        super(itemView);
        mItemView = itemView;
    }

    public void bindData(int position, QstyleSearchPostInfo.QstyleSearchPost data) {
        mItemView.bindData(position, data);
    }
}
