/*
 * Shows the gdlc list of one group from a ContentsMainCategoryDataList in an expanded grid.
 * setGroupCode must be called before bindData, because setData builds nothing while the group code
 * is empty. Each group is matched by its GrGdInfo parsed as an integer, or by its GrNumber when
 * GrGdInfo is empty.
 */
package net.sytador.common.shopping.categorymap.holder;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.categorymap.BaseRecyclerAdapter;
import net.sytador.common.shopping.categorymap.adapter.SortGroupCategoryAdapter;
import net.sytador.common.views.ExpandedGridView;

public class SortGroupCategoryViewHolder extends BaseRecyclerAdapter {
    private ContentsMainCategoryDataList mDataList;
    private ExpandedGridView mGridView;
    private SortGroupCategoryAdapter mAdapter;

    private String mGroupCode;

    public SortGroupCategoryViewHolder(View itemView) {
        super(itemView);

        init();
    }

    private void init() {
        mGridView = (ExpandedGridView) itemView.findViewById(R.id.sort_grid);
        mGridView.setExpanded(true);
    }

    public void setGroupCode(String groupCode) {
        this.mGroupCode = groupCode;
    }

    public void bindData(ContentsMainCategoryDataList itemData) {
        // Passing the same list object again is ignored, so a list changed in place is not
        // redrawn.
        if (itemData == null || mDataList == itemData) return;

        this.mDataList = itemData;
        setData(mDataList);
    }

    private void setData(ContentsMainCategoryDataList list) {
        if (list == null || list.size() == 0 || TextUtils.isEmpty(mGroupCode)) return;

        // When no group matches, index stays 0 and the first group's list is shown. A non-numeric
        // group code or GrGdInfo makes Integer.parseInt throw NumberFormatException.
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            int groupCode = !TextUtils.isEmpty(list.get(i).getGrGdInfo()) ? Integer.parseInt(list.get(i).getGrGdInfo()) : list.get(i).getGrNumber();

            if (groupCode == Integer.parseInt(mGroupCode)) {
                index = i;
                break;
            }
        }

        // Each bind builds a new adapter from the matched group's list.
        mAdapter = new SortGroupCategoryAdapter(itemView.getContext(), list.get(index).getGdlcList(), new ArrayList<>());
        mGridView.setAdapter(mAdapter);
    }
}
