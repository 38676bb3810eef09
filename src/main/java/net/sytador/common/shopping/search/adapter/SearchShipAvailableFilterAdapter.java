/*
 * Shows a single-choice list of shipping destinations and tracks which category code is selected.
 * Callers load it through either bindData overload, which builds CategorySearchResult items from
 * side-menu data. Rows compare their code with mSelectedShipTo to decide whether they are checked.
 * A row's selection callback updates that code and redraws every row, and getSelectedAvailableItem
 * reports the choice, returning "ALL" when none is set.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.search.filterholders.ShipFromItemViewHolder;

public class SearchShipAvailableFilterAdapter extends RecyclerView.Adapter {
    private final int VIEW_TYPE_SHIP = 1;
    /**
     * Holds a category code, not an item; the value "ALL" selects the entry whose code is empty.
     */
    private String mSelectedShipTo;
    private List<CategorySearchResult> mShipList;
    private Context mContext;

    public SearchShipAvailableFilterAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null selection falls back to the first item's code; after any change the whole list
     * redraws so only the new choice is checked.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShipFromItemViewHolder(getInflatedView(R.layout.filter_item_brand_view, parent, viewType)) {
            @Override
            public void onSelectedChanged(CategorySearchResult categorySearchResult) {
                if (categorySearchResult != null)
                    mSelectedShipTo = categorySearchResult.getCategoryCode();
                else if (mShipList != null && mShipList.size() > 0)
                    mSelectedShipTo = mShipList.get(0).getCategoryCode();

                notifyDataSetChanged();
            }
        };
    }

    /**
     * Item codes must be non-null, because a non-"ALL" selection is checked with itemCode.equals.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();

        if (type == VIEW_TYPE_SHIP) {
            String itemCode = mShipList.get(position).getCategoryCode();
            boolean isChecked;
            if ("ALL".equalsIgnoreCase(mSelectedShipTo) && TextUtils.isEmpty(itemCode)) {
                isChecked = true;
            } else
                isChecked = itemCode.equals(mSelectedShipTo);

            ((ShipFromItemViewHolder) holder).bindData(mShipList.get(position), isChecked);
        }
    }

    @Override
    public int getItemCount() {
        return mShipList != null ? mShipList.size() : 0;
    }

    /**
     * A null or empty list is ignored and the previous data and selection are kept; this method
     * does not call notifyDataSetChanged.
     */
    public void bindData(List<CategorySearchResult> shipList, String selectedShipTo) {
        if (shipList != null && shipList.size() > 0) {
            mShipList = shipList;

            if (!TextUtils.isEmpty(selectedShipTo)) {
                mSelectedShipTo = selectedShipTo;
            } else {
                // With no selection given, the first item becomes selected, which is the
                // empty-code entry when the other overload built the list.
                mSelectedShipTo = mShipList.get(0).getCategoryCode();
            }
        }
    }

    /**
     * Sorts the given list in place by SecondDepthData's natural order, then builds items with the
     * empty-code entry first and the selected entry at index 1, or first if the list is otherwise
     * empty. Every nation code must be non-null.
     */
    public void bindData(ArrayList<SideMenuDataList.SecondDepthData> secondDepthList, String selectedShipTo) {
        if (secondDepthList != null) {
            List<CategorySearchResult> shipList = new ArrayList<CategorySearchResult>();

            Collections.sort(secondDepthList);

            // If several entries have an empty code or match the selection, only the last one is
            // kept, and the earlier ones are dropped from the list.
            CategorySearchResult emptyResult = null;
            CategorySearchResult selectedResult = null;

            for (SideMenuDataList.SecondDepthData shipInfo : secondDepthList) {
                if (shipInfo != null) {
                    CategorySearchResult result = new CategorySearchResult();
                    result.setCategoryCode(shipInfo.getNationCode());
                    result.setCategoryName(shipInfo.getTitle());

                    // 국가 코드가 빈 항목은 맨 앞, 선택된 항목은 그 다음에 둔다
                    if (shipInfo.getNationCode().isEmpty()) {
                        emptyResult = new CategorySearchResult();
                        emptyResult.setCategoryCode(shipInfo.getNationCode());
                        emptyResult.setCategoryName(shipInfo.getTitle());
                    } else if (!TextUtils.isEmpty(selectedShipTo) && selectedShipTo.equalsIgnoreCase(result.getCategoryCode())) {
                        selectedResult = result;
                    } else
                        shipList.add(result);
                }
            }

            // For example, sorted codes "", "JP", "KR", "US" with "US" selected become "", "US",
            // "JP", "KR".
            if (emptyResult != null)
                shipList.add(0, emptyResult);
            if (selectedResult != null)
                shipList.add(Math.min(1, shipList.size()), selectedResult);

            // If every entry was null, the list is empty here and the delegate leaves the current
            // data in place.
            bindData(shipList, selectedShipTo);
        }
    }

    private View getInflatedView(int layout, ViewGroup parent, int itemViewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        view.setTag(itemViewType);
        return view;
    }

    /**
     * Returns "ALL" when the selection is null or empty.
     */
    public String getSelectedAvailableItem() {
        if (!TextUtils.isEmpty(mSelectedShipTo))
            return mSelectedShipTo;
        else
            return "ALL";
    }

    /**
     * Every row uses the same type, which onBindViewHolder checks before casting the holder.
     */
    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_SHIP;
    }
}
