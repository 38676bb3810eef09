package net.sytador.common.shopping.categorymap.holder;

import android.view.View;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.shopping.categorymap.BaseRecyclerAdapter;
import net.sytador.common.shopping.categorymap.adapter.GroupBrandAdapter;
import net.sytador.common.views.ExpandedGridView;

/**
 * Brand grid; expanded mode is set once at construction.
 */
public class GroupBrandViewHolder extends BaseRecyclerAdapter {
    private ExpandedGridView mGridView;
    private GroupBrandAdapter mAdapter;
    private List<DataList.DataItem> mDataList;

    public GroupBrandViewHolder(View itemView, int orientation) {
        super(itemView, orientation);
        init();
    }

    private void init() {
        mGridView = (ExpandedGridView) itemView.findViewById(R.id.group_brand_grid);
        mGridView.setExpanded(true);
    }

    /**
     * A null or empty list is ignored without hiding the view, and the same instance is skipped.
     * Each different list gets a new adapter, which reads orientation then.
     */
    public void bindData(List<DataList.DataItem> dataList) {
        if (dataList == null || dataList.size() <= 0) return;
        if (mDataList == dataList) return;

        mAdapter = new GroupBrandAdapter(getContext(), dataList);
        mAdapter.setOrientation(isPortraitOrientation());
        mGridView.setAdapter(mAdapter);

        mDataList = dataList;
    }
}
