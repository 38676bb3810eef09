/*
 * Shows one group's categories from a ContentsMainCategoryDataList in a CategorySubView, choosing
 * the group whose number matches a code given by setGroupCode. bindData stores each new list even
 * when setData returns early, so the code must be set before the list is bound.
 */
package net.sytador.common.shopping.search.groupholders;

import android.text.TextUtils;
import android.view.View;

import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.views.search.CategorySubView;

public class GroupSubViewHolder extends BaseRecyclerViewHolder implements DataBindable<ContentsMainCategoryDataList> {
    private CategorySubView subView;
    private String groupCode;
    private ContentsMainCategoryDataList datas;

    public GroupSubViewHolder(View itemView) {
        super(itemView);
        subView = (CategorySubView) itemView;

    }

    @Override
    public void bindData(ContentsMainCategoryDataList data) {
        if (data == null)
            return;
        if (this.datas == data)
            return;
        setData(data);
        this.datas = data;
    }

    private void setData(ContentsMainCategoryDataList data) {
        // A null code or "-1" leaves the sub view untouched.
        if (data == null || data.size() <= 0 || groupCode == null || groupCode.equals("-1")  ){
            return;
        }

        // falls back to the first group when no group matches the code
        int index = 0;
        for (int i = 0; i < data.size(); i++) {
            // A non-empty grGdInfo is parsed and takes priority over grNumber, so grGdInfo "12"
            // with grNumber 3 matches code "12"; non-numeric text throws NumberFormatException.
            int groupNumber = !TextUtils.isEmpty(data.get(i).getGrGdInfo()) ? Integer.parseInt(data.get(i).getGrGdInfo()) : data.get(i).getGrNumber();
            if (groupNumber == Integer.parseInt(groupCode)) {
                index = i;
                break;
            }
        }
        subView.setCategoryResultForGroup(data.get(index).getDummyCategoryList(), data.get(index).getGdlcList());
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }
}
