/*
 * Makes a titled pager row for the search results. setTitleText sets up the session view with the
 * title and a null adapter, so the pages come separately through initViewPagerAdapter.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.view.ViewGroup;

import net.sytador.common.views.MainSessionView;
import net.sytador.common.views.ViewPagerAdapter;

/**
 * Titled looping pager used as a row of the keyword search results.
 */
public class SearchViewPagerView extends MainSessionView {

    public SearchViewPagerView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTitleText(String title) {
        initMainSessionView(title, "", null);
        setGroupCategoryTitleOption();
        changeGroupCategoryNaviPosition();
        hideUnderLine();
    }

    public void initViewPagerAdapter(ViewPagerAdapter<?> adapter) {
        setMainSessionViewPager(adapter);
    }
}
