/*
 * Feeds a RecyclerView grid with the sections of a group category page. The section data lives in
 * a GroupCategoryMenuAdapterMap of nine slots, which the adapter asks for the row count, the view
 * type at each position and the data each row binds. Callers push a section through a setter,
 * which stores it in the map and then notifies the view. Holders are built per view type, with a
 * portrait or landscape layout. The group code and orientation are read only when a holder is
 * created, so they should be set before the list first lays out its rows.
 */
package net.sytador.common.shopping.categorymap;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.categorymap.holder.CategoryGroupBuyViewHolder;
import net.sytador.common.shopping.categorymap.holder.GroupBestSellerViewHolder;
import net.sytador.common.shopping.categorymap.holder.GroupBestValueViewHolder;
import net.sytador.common.shopping.categorymap.holder.GroupBrandViewHolder;
import net.sytador.common.shopping.categorymap.holder.GroupDealPlusViewHolder;
import net.sytador.common.shopping.categorymap.holder.GroupKeywordViewHolder;
import net.sytador.common.shopping.categorymap.holder.GroupMajorCategoryViewHolder;
import net.sytador.common.shopping.categorymap.holder.GroupQSpecialViewHolder;
import net.sytador.common.shopping.categorymap.holder.SortGroupCategoryViewHolder;
import net.sytador.common.shopping.contentsview.CategoryKeywordView;
import net.sytador.common.shopping.contentsview.CategoryMajorItemView;
import net.sytador.common.shopping.main.holders.EmptyViewHolder;

public class GroupCategoryMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One slot per view type, 0 through 8. The map stores each section with set() at its type's
     * index, so it needs at least this many slots.
     */
    private static final int ITEM_SUM_COUNT = 9;

    private Context mContext;
    private GroupCategoryMenuAdapterMap adapterMap = new GroupCategoryMenuAdapterMap(ITEM_SUM_COUNT);
    private String mGroupCode;
    private int orientation;

    public GroupCategoryMenuAdapter(Context context, GridLayoutManager gridLayoutManager) {
        mContext = context;
        // The lookup asks this adapter for the view type, so it follows the map's current contents
        // after each notify. Each major category item takes one span and every other row takes
        // two, so in a two-span grid the category items sit side by side.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) == adapterMap.MAJOR_CATEGORY_ITEM ? 1 : 2;
            }
        });
    }

    /**
     * Read in onCreateViewHolder and handed to the sort, best seller, best value and major
     * category holders; holders already created keep the code they were given.
     */
    public void setGroupCode(String groupCode) {
        this.mGroupCode = groupCode;
    }

    /**
     * Compared with Configuration.ORIENTATION_PORTRAIT, so any other value, including the initial
     * 0, picks the landscape layouts in onCreateViewHolder.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * A section that arrives for the first time adds rows, so the whole list is refreshed.
     */
    public void setGroupContents(ContentsMainCategoryDataList groupContents) {
        adapterMap.addMainCategory5Contents(groupContents);
        notifyDataSetChanged();
    }

    /**
     * Each section in the top contents is replaced only when its new list is non-empty. New
     * sections add rows, one per major category item, so the whole list is refreshed.
     */
    public void setTopContents(CategoryTopContents groupContents) {
        adapterMap.addCategoryTopContents(groupContents);

        notifyDataSetChanged();
    }

    /**
     * A null or empty list leaves the previous best seller section in place, but the whole list is
     * still refreshed; lists longer than the map's maximum are cut.
     */
    public void setBestSellerContents(ContentsBestSellerGoodsList groupContents) {
        adapterMap.addBestSellerGoodsListContents(groupContents);
        notifyDataSetChanged();
    }

    /**
     * Redraws only the best seller row, for when its list changed in place. The map index equals
     * the adapter position here because every section before it takes one row. The section must
     * already be present, because getIndex gives -1 otherwise.
     */
    public void setBestSellerGoodsListContents() {
        notifyItemChanged(adapterMap.getIndex(adapterMap.BEST_SELLER));
    }

    public void setBestValueContents(ContentsBestSellerGoodsList groupContents) {
        adapterMap.addBestValueContents(groupContents);
        notifyDataSetChanged();
    }

    /**
     * Same as setBestSellerGoodsListContents but for the best value row; this overload takes no
     * list.
     */
    public void setBestValueContents() {
        notifyItemChanged(adapterMap.getIndex(adapterMap.BEST_VALUE));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == adapterMap.SORT_CATEGORY) {
            // The layout is chosen when the holder is built, so holders already made or pooled
            // keep their layout after setOrientation.
            int resId = orientation == Configuration.ORIENTATION_PORTRAIT ? R.layout.group_category_sort_category : R.layout.group_category_sort_category_land;
            SortGroupCategoryViewHolder sortGroupCategoryViewHolder = new SortGroupCategoryViewHolder(getInflatedView(resId));
            sortGroupCategoryViewHolder.setGroupCode(mGroupCode);
            return sortGroupCategoryViewHolder;
        } else if (viewType == adapterMap.QSPECIAL_BANNER) {
            return new GroupQSpecialViewHolder(getInflatedView(R.layout.group_qspecial_layout), orientation);
        } else if (viewType == adapterMap.DEAL_PLUS) {
            return new GroupDealPlusViewHolder(getInflatedView(R.layout.group_deal_plus_layout));
        } else if (viewType == adapterMap.GROUP_BUY) {
            return new CategoryGroupBuyViewHolder(getInflatedView(R.layout.group_cateogry_group_buy_layout));
        } else if (viewType == adapterMap.BEST_SELLER) {
            int resId = orientation == Configuration.ORIENTATION_PORTRAIT ? R.layout.group_best_seller_layout : R.layout.group_best_seller_layout_land;
            GroupBestSellerViewHolder groupBestSellerViewHolder = new GroupBestSellerViewHolder(getInflatedView(resId), orientation);
            groupBestSellerViewHolder.setGroupCode(mGroupCode);
            return groupBestSellerViewHolder;
        } else if (viewType == adapterMap.BEST_VALUE) {
            int resId = orientation == Configuration.ORIENTATION_PORTRAIT ? R.layout.group_best_value_layout : R.layout.group_best_value_layout_land;
            GroupBestValueViewHolder bestValueViewHolder = new GroupBestValueViewHolder(getInflatedView(resId), orientation);
            bestValueViewHolder.setGroupCode(mGroupCode);
            return bestValueViewHolder;
        } else if (viewType == adapterMap.FEATURED_BRAND) {
            int resId = orientation == Configuration.ORIENTATION_PORTRAIT ? R.layout.group_featured_brand_layout : R.layout.group_featured_brand_land_layout;
            return new GroupBrandViewHolder(getInflatedView(resId), orientation);
        } else if (viewType == adapterMap.MAJOR_CATEGORY_ITEM) {
            // Category items and keywords use views built in code instead of inflated layouts.
            GroupMajorCategoryViewHolder groupMajorCategoryViewHolder = new GroupMajorCategoryViewHolder(new CategoryMajorItemView(mContext), orientation);
            groupMajorCategoryViewHolder.setGroupCode(mGroupCode);
            return groupMajorCategoryViewHolder;
        } else if (viewType == adapterMap.KEYWORD_VIEW) {
            return new GroupKeywordViewHolder(new CategoryKeywordView(mContext));
        }
        // fallback for unknown view types
        return new EmptyViewHolder(new View(mContext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch reads its section from the map. For major category rows, the adapter
        // position is turned into an index into the category list. For example, with slots 0, 1,
        // 4, 7 and 8 present, the category rows start at position 3, so position 5 binds list item
        // 2 and passes 2 as its position.
        if (getItemViewType(position) == adapterMap.SORT_CATEGORY) {
            ((SortGroupCategoryViewHolder) holder).bindData(adapterMap.getMainCategory5Contents());
        } else if (getItemViewType(position) == adapterMap.QSPECIAL_BANNER) {
            ((GroupQSpecialViewHolder) holder).bindData(adapterMap.getGroupSpecialList());
        } else if (getItemViewType(position) == adapterMap.DEAL_PLUS) {
            ((GroupDealPlusViewHolder) holder).bindData(adapterMap.getDealPlusList());
        } else if (getItemViewType(position) == adapterMap.GROUP_BUY) {
            ((CategoryGroupBuyViewHolder) holder).bindData(adapterMap.getGroupBuyList());
        } else if (getItemViewType(position) == adapterMap.BEST_SELLER) {
            ((GroupBestSellerViewHolder) holder).bindData(adapterMap.getBestSellerGoodsListContents());
        } else if (getItemViewType(position) == adapterMap.BEST_VALUE) {
            ((GroupBestValueViewHolder) holder).bindData(adapterMap.getBestValueContents());
        } else if (getItemViewType(position) == adapterMap.FEATURED_BRAND) {
            ((GroupBrandViewHolder) holder).bindData(adapterMap.getFeautedBrand());
        } else if (getItemViewType(position) == adapterMap.MAJOR_CATEGORY_ITEM) {
            ((GroupMajorCategoryViewHolder) holder).bindData(adapterMap.getGroupCategoryQcashList().get(adapterMap.getMajorCategoryItemPosition(position)), adapterMap.getMajorCategoryItemPosition(position));
        } else if (getItemViewType(position) == adapterMap.KEYWORD_VIEW) {
            ((GroupKeywordViewHolder) holder).bindData(adapterMap.getKeywordList());
        }
    }

    @Override
    public int getItemCount() {
        // Not the number of sections: the major category section counts one row per list item.
        return adapterMap.getTotalSize();
    }

    @Override
    public int getItemViewType(int position) {
        return adapterMap.getItemViewType(position);
    }

    private View getInflatedView(int layout) {
        // With a null root the inflated view gets no parent layout params, so the layout_
        // attributes on the XML root are not applied.
        return LayoutInflater.from(mContext).inflate(layout, null);
    }

}
