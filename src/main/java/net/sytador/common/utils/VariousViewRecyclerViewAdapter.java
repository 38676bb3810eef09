/*
 * Base adapter whose rows are described only by a list of view types, one per position. The item
 * count is that list's size, and getItemViewType reads the entry at the position. Subclasses
 * rebuild the list with clearViewTypeList and addViewType.
 */
package net.sytador.common.utils;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public abstract class VariousViewRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Integer> mViewTypeList = new ArrayList<>();

    protected void clearViewTypeList() {
        // A new list is assigned rather than the old one cleared.
        mViewTypeList = new ArrayList<>();
    }

    protected void addViewType(int viewType) {
        mViewTypeList.add(viewType);
    }

    /**
     * A count of zero or less adds nothing.
     */
    protected void addViewType(int viewType, int count) {
        for (int i = 0; i < count; i++) {
            mViewTypeList.add(viewType);
        }
    }

    public int getIndexOfType(int viewType) {
        // Returns the first position holding the type, or -1.
        return mViewTypeList.indexOf(viewType);
    }

    public boolean hasIndexType(int viewType) {
        return mViewTypeList.contains(viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end report type 0.
        if (mViewTypeList == null || position >= mViewTypeList.size()) {
            return 0;
        }
        return mViewTypeList.get(position);
    }

    @Override
    public int getItemCount() {
        if (mViewTypeList != null) {
            return mViewTypeList.size();
        } else {
            return 0;
        }

    }
}
