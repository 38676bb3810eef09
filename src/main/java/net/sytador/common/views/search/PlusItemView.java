package net.sytador.common.views.search;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.keyword.SearchPlusItemPagerAdapter;
import net.sytador.common.views.MainSessionView;

/**
 * "Plus items" block of the category search results: a title over a looping pager of three goods
 * per page.
 */
public class PlusItemView extends MainSessionView {

    private static final int ITEMS_PER_PAGE = 3;

    public PlusItemView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Each call builds new pages from the given goods.
     */
    public void initPlusItemHeader(int titleResId, List<SytadorSearchAPIResult> items) {
        initMainSessionView(titleResId, "", new SearchPlusItemPagerAdapter(getContext(), items, ITEMS_PER_PAGE));
        setGroupCategoryTitleOption();
        changeGroupCategoryNaviPosition();
        hideUnderLine();
    }
}
