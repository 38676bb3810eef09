/*
 * Binds one theme row of the today list. The item view must itself be a TodaySpecialRowItem, since
 * the constructor casts it and throws ClassCastException otherwise. bindData forwards the data and
 * the selected flag to that row.
 */
package net.sytador.common.shopping.todaysmenu;

import android.view.View;

import net.sytador.common.jsonentity.TodayThemeData;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;

public class ThemeItemViewHolder extends ViewHolder {

    private TodaySpecialRowItem specialRowItem;

    public ThemeItemViewHolder(View itemView) {
        super(itemView);
        specialRowItem = (TodaySpecialRowItem) itemView;
    }

    public void bindData(TodayThemeData.TodaySpecialData data, boolean selected) {
        specialRowItem.setData(data, selected);
    }

}
