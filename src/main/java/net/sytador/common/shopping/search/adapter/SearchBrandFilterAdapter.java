/*
 * Lists brand filter options with their check state and records which brands the user picks.
 * bindData installs the brand list and a private copy of the incoming selection. Each holder's
 * toggle callback edits that copy, and getSelectedBrandList hands back another copy, so callers
 * see the choices only when they ask.
 */
package net.sytador.common.shopping.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.search.filterholders.BrandItemViewHolder;

public class SearchBrandFilterAdapter extends RecyclerView.Adapter {

    private List<SearchResultData.SearchBrand> mBrandDataList;
    private List<SearchResultData.SearchBrand> mSelectedList;

    /**
     * Set once in the constructor and read only in onBindViewHolder.
     */
    private int ACTIVITY_TYPE = 0;

    public SearchBrandFilterAdapter(int type){
        ACTIVITY_TYPE = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrandItemViewHolder(getInflatedView(R.layout.filter_item_brand_view, parent, viewType)) {
            @Override
            public void onSelectedChanged(boolean value, SearchResultData.SearchBrand data) {
                // Selection changes compare with equals through contains, so a brand is never
                // added twice and removing an absent one does nothing.
                if(value){
                    if(!mSelectedList.contains(data))
                        mSelectedList.add(data);
                }else {
                    if(mSelectedList.contains(data))
                        mSelectedList.remove(data);
                }


            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BrandItemViewHolder brandHolder = (BrandItemViewHolder) holder;
        // The default check uses equals on the brand object.
        boolean isSelect = mSelectedList.contains(mBrandDataList.get(position));

        // type 0 matches selected brands by name
        if(ACTIVITY_TYPE == 0)
            isSelect = isSelected(mBrandDataList.get(position));

        brandHolder.bindData(mBrandDataList.get(position), isSelect);
    }

    @Override
    public int getItemCount() {
        return mBrandDataList != null?mBrandDataList.size():0;
    }

    private boolean isSelected(SearchResultData.SearchBrand data){
        for(SearchResultData.SearchBrand brand : mSelectedList){
            if(data.getBrandName().equals(brand.getBrandName()))
                return true;
        }

        return false;
    }

    public void bindData(List<SearchResultData.SearchBrand> list, List<SearchResultData.SearchBrand> selected) {
        // A null list leaves the previous brands and selection untouched. Until a non-null list
        // arrives the item count is 0, so no row is bound while mSelectedList is still null.
        if(list != null){
            mBrandDataList = list;
            if(selected == null)
                mSelectedList = new ArrayList<>();
            else
                mSelectedList = new ArrayList<>(selected);

        }
    }

    private View getInflatedView(int layoutResId, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        // The view type is stored as the view's tag.
        view.setTag(viewType);

        return view;
    }

    public List<SearchResultData.SearchBrand> getSelectedBrandList(){
        return new ArrayList<>(mSelectedList);
    }

}
