/*
 * Wraps a MainSessionView titled with the group-buy string in a padded LinearLayout and exposes
 * that layout as home contents. setContents makes both views visible and rebuilds the session with
 * a SearchPlusItemPagerAdapter over the given results. It then applies the group-category title,
 * navigator, pager layout and underline settings, in that order. hide sets both views to GONE, and
 * loadContents and refreshContentsIndex do nothing here.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.keyword.SearchPlusItemPagerAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.MainSessionView;

public class CategoryGroupBuy implements HomeContents {
    private Context context;
    private MainSessionView mMainSession;
    private LinearLayout mContentLayout;

    public CategoryGroupBuy(Context context) {
        this.context = context;
        init();
    }

    /**
     * Called from the constructor. Calling it again replaces both fields, so a layout already
     * handed out by getContentsView would no longer be updated.
     */
    @Override
    public void init() {
        mMainSession = new MainSessionView(context);
        mContentLayout = new LinearLayout(context);

        // The session view's own padding is zeroed, so all spacing comes from the outer layout:
        // 10dp at the sides and 20dp at the top and bottom.
        mMainSession.setPadding(0, 0, 0, 0);

        mContentLayout.addView(mMainSession, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        int paddingSide = AppUtils.dipToPx(context, 10);
        int paddingVertical = AppUtils.dipToPx(context, 20);
        mContentLayout.setPadding(paddingSide, paddingVertical, paddingSide, paddingVertical);
    }

    public void setContents(List<SytadorSearchAPIResult> list) {
        // This undoes hide(), for both the layout and the session view.
        mContentLayout.setVisibility(View.VISIBLE);
        mMainSession.setVisibility(View.VISIBLE);

        // A new adapter is created on every call from the list passed in, with the count 3.
        mMainSession.initMainSessionView(R.string.menu_group_buy, "", new SearchPlusItemPagerAdapter(context, list, 3));
        mMainSession.setGroupCategoryTitleOption();
        mMainSession.changeGroupCategoryNaviPosition();
        mMainSession.changeGroupCategoryViewPagerLaoyut();
        mMainSession.hideUnderLine();
    }

    public void hide() {
        mMainSession.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.GONE);
    }

    @Override
    public View getContentsView() {
        return mContentLayout;
    }

    @Override
    public void loadContents() {

    }

    @Override
    public void refreshContentsIndex() {

    }
}
