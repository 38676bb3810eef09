package net.sytador.common.shopping.curation.holder;

import android.support.v7.widget.RecyclerView;

import net.sytador.common.shopping.curation.data.QstyleData;
import net.sytador.common.shopping.curation.view.ThemeItemView;

/**
 * A banner, or a theme with a landscape image: the picture spans the row, twice as wide as high.
 */
public class CategoryAllListHorHolder extends RecyclerView.ViewHolder {
    private ThemeItemView mItemView;

    public CategoryAllListHorHolder(ThemeItemView itemView) {
        super(itemView);
        mItemView = itemView;
        mItemView.setImageRatio(0.5f);
    }

    public void bindData(QstyleData data) {
        mItemView.bindData(data);
    }
}
