/*
 * Builds one shopping-news card per pager page, filled by MainNewsItemView, and hands a tap on it
 * to the subclass's startWebActivity with that item's URL.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.views.MainNewsItemView;
import net.sytador.common.views.ViewPagerAdapter;

/**
 * Shopping news pager: one news card per page, drawn like the expanded news rows. A tap on a page
 * opens the news URL through startWebActivity.
 */
public abstract class NewsPagerAdapter extends ViewPagerAdapter<ShoppingNewsData> {
    public NewsPagerAdapter(Context context, List<ShoppingNewsData> items, String localContentsFilePath) {
        super(context, items);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = getInflater().inflate(R.layout.recycler_view_news_item_cardview, container, false);
        final ShoppingNewsData item = getItem(position);
        // A null item leaves the inflated card blank and not clickable, but the page is still
        // added so the pager's count stays right.
        if (item != null) {
            new MainNewsItemView(getContext()).setView(page.findViewById(R.id.root_layout), item);
            page.setOnClickListener(v -> startWebActivity(item.getUrl()));
        }
        // PagerAdapter expects instantiateItem to attach the page itself; the returned view is the
        // key the pager later hands back.
        container.addView(page);
        return page;
    }

    public abstract void startWebActivity(String url);

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
        // edited items are redrawn.
        return POSITION_NONE;
    }
}
