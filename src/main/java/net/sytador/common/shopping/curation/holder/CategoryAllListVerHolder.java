package net.sytador.common.shopping.curation.holder;

import android.support.v7.widget.RecyclerView;

import net.sytador.common.shopping.curation.data.QstyleData;
import net.sytador.common.shopping.curation.view.ThemeItemView;

/**
 * A theme with a portrait image: the picture is as high as the row is wide.
 */
public class CategoryAllListVerHolder extends RecyclerView.ViewHolder {
    private ThemeItemView mItemView;

    public CategoryAllListVerHolder(ThemeItemView itemView) {
        super(itemView);
        mItemView = itemView;
        mItemView.setImageRatio(1.0f);
    }

    public void bindData(QstyleData data) {
        mItemView.bindData(data);
    }
}
