/*
 * Binds one major-category content block to a CategoryMajorItemView. The padding depends on the
 * column and the orientation, and the view also receives the orientation, the screen width and the
 * group code.
 */
package net.sytador.common.shopping.search.groupholders;

import android.view.View;

import net.sytador.common.jsonentity.GroupCategoryQcashContents;
import net.sytador.common.shopping.contentsview.CategoryMajorItemView;
import net.sytador.common.utils.AppUtils;

public class GroupMajorCategoryViewHolder extends BaseRecyclerViewHolder {

    private GroupCategoryQcashContents mData;
    private CategoryMajorItemView majorItemView;
    private String mGroupCode;

    public GroupMajorCategoryViewHolder(View itemView) {
        super(itemView);
        majorItemView = (CategoryMajorItemView) itemView;
    }

    /**
     * Skips a null block or the same object as last time. The group code is passed at bind time,
     * so setGroupCode must come first, and a later change reaches the view only when a new block
     * is bound.
     */
    public void bindData(GroupCategoryQcashContents data, int postion) {
        if(data != null && mData != data) {
            setLayoutPadding(postion);
            majorItemView.setOrientation(isPortraitOrientation());
            majorItemView.setContents(data, getDispWidth());
            majorItemView.setGroupCode(mGroupCode);
            mData = data;
        }

    }

    private void setLayoutPadding(int position) {
        // Even positions get the wider left padding and odd positions the wider right, as for two
        // columns. In portrait, even is 8 dp left and 3 dp right, and odd is 3 and 8; in
        // landscape, even is 9 and 8, and odd is 8 and 9. For example, position 3 in portrait gets
        // 3 dp left and 8 dp right.
        if(position % 2 == 0) {
            if(isPortraitOrientation()) {
                majorItemView.setPadding(AppUtils.dipToPx(getContext(), 8), 0, AppUtils.dipToPx(getContext(), 3), 0);
            } else {
                majorItemView.setPadding(AppUtils.dipToPx(getContext(), 9), 0, AppUtils.dipToPx(getContext(), 8), 0);
            }
        } else {
            if(isPortraitOrientation()) {
                majorItemView.setPadding(AppUtils.dipToPx(getContext(), 3), 0, AppUtils.dipToPx(getContext(), 8), 0);
            } else {
                majorItemView.setPadding(AppUtils.dipToPx(getContext(), 8), 0, AppUtils.dipToPx(getContext(), 9), 0);
            }
        }
    }

    public void setGroupCode(String groupCode) {
        this.mGroupCode = groupCode;
    }

}
