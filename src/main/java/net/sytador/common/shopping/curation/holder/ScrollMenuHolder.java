package net.sytador.common.shopping.curation.holder;

import android.support.v7.widget.RecyclerView;

import net.sytador.common.shopping.curation.view.ThemeSubMenuView;

/**
 * First row of a curation list: the category sub menu, which marks the current category.
 */
public class ScrollMenuHolder extends RecyclerView.ViewHolder {
    private ThemeSubMenuView mMenuView;

    public ScrollMenuHolder(ThemeSubMenuView menuView) {
        super(menuView);
        mMenuView = menuView;
        mMenuView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    }

    public void bindData(String category) {
        mMenuView.setCategory(category);
    }
}
