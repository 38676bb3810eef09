/*
 * Shows a single-choice list of shipping origins, keeping the selected CategorySearchResult itself
 * rather than its code. bindData loads the items and the initial choice. Each row's selection
 * callback replaces the choice and redraws every row. Rows are marked checked by comparing
 * category names, and getSelectedShippingItem returns the current choice, which is null before any
 * data is bound.
 */
package net.sytador.common.shopping.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.search.filterholders.ShipFromItemViewHolder;

public class SearchShipFromFilterAdapter extends RecyclerView.Adapter {
    private final int VIEW_TYPE_SHIP = 1;
    /**
     * Set together with mShipList by bindData, and only ever replaced with a non-null item, so it
     * is non-null whenever the list has rows.
     */
    private CategorySearchResult mSelectedItem;
    private List<CategorySearchResult> mShipList;

    /**
     * A null selection falls back to the first item, then every row redraws to move the check
     * mark.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShipFromItemViewHolder(getInflatedView(R.layout.filter_item_brand_view, parent, viewType)) {
            @Override
            public void onSelectedChanged(CategorySearchResult categorySearchResult) {
                if (categorySearchResult != null)
                    mSelectedItem = categorySearchResult;
                else if (mShipList != null && mShipList.size() > 0)
                    mSelectedItem = mShipList.get(0);

                notifyDataSetChanged();
            }
        };
    }

    /**
     * Rows are matched by category name, not by object identity, so an equal-named item passed to
     * bindData still checks the right row; names must be non-null.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();

        if (type == VIEW_TYPE_SHIP) {
            String itemName = mShipList.get(position).getCategoryName();
            boolean isChecked = itemName.equals(mSelectedItem.getCategoryName());
            ((ShipFromItemViewHolder) holder).bindData(mShipList.get(position), isChecked);
        }
    }

    @Override
    public int getItemCount() {
        return mShipList != null ? mShipList.size() : 0;
    }

    /**
     * A null or empty list is ignored and the previous state is kept; with no selection given, the
     * first item is chosen.
     */
    public void bindData(List<CategorySearchResult> shipList, CategorySearchResult selectedShipTo) {
        if (shipList != null && shipList.size() > 0) {
            mShipList = shipList;

            if (selectedShipTo != null) {
                mSelectedItem = selectedShipTo;
            } else {
                mSelectedItem = mShipList.get(0);
            }
        }
    }

    private View getInflatedView(int layout, ViewGroup parent, int itemViewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        view.setTag(itemViewType);
        return view;
    }

    public CategorySearchResult getSelectedShippingItem() {
        return mSelectedItem;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_SHIP;
    }
}
