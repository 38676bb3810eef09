/*
 * Lists category classification options with their check state and tracks the chosen ones as two
 * parallel lists: one of category-specific numbers and one of display names. bindData installs the
 * data and copies any previous selection. Holder callbacks then edit both lists together, keyed by
 * number.
 */
package net.sytador.common.shopping.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategoryClassification;
import net.sytador.common.shopping.search.filterholders.ClassificationItemViewHolder;

public class SearchClassFilterAdapter extends RecyclerView.Adapter {

    private List<String> mSelectedNoList;
    private List<String> mSelectedNameList;

    private CategoryClassification mData;

    public SearchClassFilterAdapter(){
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassificationItemViewHolder(getInflatedView(R.layout.filter_item_brand_view, parent, viewType)) {
            @Override
            public void onSelectedChanged(boolean value, String name, String data) {
                // The number list decides membership; a name is added or removed only together
                // with its number.
                if(value){
                    if(!mSelectedNoList.contains(data)) {
                        mSelectedNameList.add(name);
                        mSelectedNoList.add(data);
                    }
                }else {
                    if(mSelectedNoList.contains(data)) {
                        mSelectedNameList.remove(name);
                        mSelectedNoList.remove(data);
                    }
                }
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ClassificationItemViewHolder classificationHolder = (ClassificationItemViewHolder) holder;

        // Each row shows the property name, carries the category-specific number, and is checked
        // when that number is in the selected list.
        classificationHolder.bindData(mData.getClassificationList().get(position).getPropertyName(),
                mData.getClassificationList().get(position).getCategorySpecificNo(),
                isSelected(mData.getClassificationList().get(position).getCategorySpecificNo()));
    }


    public void bindData(CategoryClassification classification, List<String> selectedNameList, List<String> selectedNoList) {
        mData = classification;
        // The selection is copied, so toggles never change the caller's lists. Whenever
        // selectedNoList is non-null, selectedNameList must be non-null too, because the ArrayList
        // copy constructor throws on null.
        if(selectedNoList != null) {
            mSelectedNoList = new ArrayList<>(selectedNoList);
            mSelectedNameList = new ArrayList<>(selectedNameList);
        } else {
            mSelectedNoList = new ArrayList<>();
            mSelectedNameList = new ArrayList<>();
        }
    }

    private View getInflatedView(int layoutResId, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        view.setTag(viewType);

        return view;
    }

    @Override
    public int getItemCount() {
        // Zero rows when no data or no classification list is bound.
        return (mData != null && mData.getClassificationList()!= null)?mData.getClassificationList().size():0;
    }

    /**
     * Returns false for a null or empty selection.
     */
    private boolean isSelected(String data){
        if(mSelectedNoList != null && mSelectedNoList.size() > 0)
            return mSelectedNoList.contains(data);

        return false;
    }

    /**
     * Both getters return the adapter's own lists rather than copies, so later toggles show
     * through and edits by the caller affect the adapter.
     */
    public List<String> getSelectedNoList(){
        return mSelectedNoList;
    }
    public List<String> getSelectedNameList(){
        return mSelectedNameList;
    }

}
