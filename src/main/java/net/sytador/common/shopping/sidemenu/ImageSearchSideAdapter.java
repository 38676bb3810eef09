/*
 * Drives the image-search side drawer list. It has three fixed rows (delivery profile at 0,
 * all-category link at 1, title header at 2), followed by one row per category search result.
 * setTitle and setCategoryData change state and notify RecyclerView, getItemViewType maps
 * positions to ViewType constants, and onBindViewHolder binds the header and the result rows. Rows
 * that navigate close the drawer through closeDrawer. The delivery holder is kept so
 * requestUserOrderData can refresh its order counts.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.sidemenu.holder.AllCategoryTextHolder;
import net.sytador.common.shopping.sidemenu.holder.MainProfileHolder;
import net.sytador.common.shopping.sidemenu.holder.SearchItemViewHolder;
import net.sytador.common.shopping.sidemenu.holder.SearchTitleHeaderHolder;
import net.sytador.common.shopping.sidemenu.search.ViewType;
import net.sytador.common.views.SideDrawerLayout;

public class ImageSearchSideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private SideDrawerLayout mDrawerLayout;
    /**
     * Null until setCategoryData is called; getItemCount then counts only the three fixed rows.
     */
    protected List<CategorySearchResult> categoryItemList;
    protected String title;
    /**
     * Passed with the title to the header holder on each bind.
     */
    private boolean addSearchResult;
    private MainProfileHolder mDeliveryHolder;

    public ImageSearchSideAdapter(Context context, SideDrawerLayout drawerLayout) {
        this.mContext = context;
        this.mDrawerLayout = drawerLayout;
    }

    public void setTitle(String title, boolean addSearchResult) {
        this.title = title;
        this.addSearchResult = addSearchResult;
        // Only the title header row at position 2 is refreshed, matching getItemViewType.
        notifyItemChanged(2);
    }

    public void setCategoryData(List<CategorySearchResult> categoryItemList) {
        this.categoryItemList = categoryItemList;
        // A full refresh is needed because the number of result rows can change.
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for unmatched types, but getItemViewType only ever yields the four types
        // handled below.
        RecyclerView.ViewHolder holder = null;

        if (viewType == ViewType.CATEGORY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_side_category_all, parent, false);
            view.setTag(viewType);
            holder = new AllCategoryTextHolder(view) {
                @Override
                public void drawerClose() {
                    closeDrawer();
                }
            };
        } else if (viewType == ViewType.TITLE_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_side_title, parent, false);
            view.setTag(viewType);
            holder = new SearchTitleHeaderHolder(view);
        } else if (viewType == ViewType.SUB_CATEGORY_LIST) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_side_category, parent, false);
            view.setTag(viewType);

            holder = new SearchItemViewHolder(view) {
                @Override
                public void drawerClose() {
                    closeDrawer();
                }
            };

        } else if (viewType == ViewType.DELIVERY_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.side_delivery_view, parent, false);
            view.setTag(viewType);

            // The delivery row here is created with an empty current URL.
            mDeliveryHolder = new MainProfileHolder(view, "") {
                @Override
                public void drawerClose() {
                    closeDrawer();
                }
            };

            holder = mDeliveryHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();

        // Delivery and all-category rows need no per-position data, so they are not bound here.
        if (viewType == ViewType.TITLE_HEADER) {
            ((SearchTitleHeaderHolder) holder).bindData(title, addSearchResult);
        } else if (viewType == ViewType.SUB_CATEGORY_LIST) {

            // The three fixed rows shift the list index; for example, position 3 binds result 0
            // and position 7 binds result 4.
            int index = position - 3;
            ((SearchItemViewHolder) holder).bindData(categoryItemList.get(index), true);
        }
    }

    @Override
    public int getItemCount() {
        // With a null list this stays 3, so the fixed rows still show.
        int count = 3; // delivery view + all category + title view

        if (categoryItemList != null) {
            count += categoryItemList.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 2 are the fixed rows; every later position is a result row.
        if (position == 0) {
            return ViewType.DELIVERY_VIEW;
        } else if (position == 1) {
            return ViewType.CATEGORY;
        } else if (position == 2) {
            return ViewType.TITLE_HEADER;
        } else {
            return ViewType.SUB_CATEGORY_LIST;
        }
    }

    public void closeDrawer() {
        // Tolerates a null drawer, so rows can be tapped before one is set.
        if (mDrawerLayout != null) mDrawerLayout.closeDrawers();
    }

    /**
     * Replaces the drawer given to the constructor; holders call closeDrawer, so they use
     * whichever drawer is current.
     */
    public void setDrawer(SideDrawerLayout drawerLayout) {
        mDrawerLayout = drawerLayout;
    }

    /**
     * Does nothing until the delivery row at position 0 has been created.
     */
    public void requestUserOrderData() {
        if (mDeliveryHolder != null) {
            mDeliveryHolder.requestApiForOrderCount();
        }
    }
}
