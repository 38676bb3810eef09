/*
 * Binds one major-category tile in a two-column layout; the row's root view is a
 * CategoryMajorItemView. bindData skips null and the instance already bound, sets the side padding
 * by column, then passes the orientation, display width and group code to the view. setGroupCode
 * must be called before bindData, since the code is read only there.
 */
package net.sytador.common.shopping.categorymap.holder;

import android.view.View;

import net.sytador.common.jsonentity.GroupCategoryQcashContents;
import net.sytador.common.shopping.categorymap.BaseRecyclerAdapter;
import net.sytador.common.shopping.contentsview.CategoryMajorItemView;
import net.sytador.common.utils.AppUtils;

public class GroupMajorCategoryViewHolder extends BaseRecyclerAdapter {
    private CategoryMajorItemView majorItemView;

    private GroupCategoryQcashContents mData;
    private String mGroupCode;

    public GroupMajorCategoryViewHolder(View itemView, int orientation) {
        super(itemView, orientation);
        majorItemView = (CategoryMajorItemView) itemView;
    }

    public void bindData(GroupCategoryQcashContents data, int position) {
        if (data == null) return;
        if (mData == data) return;

        setLayoutPadding(position);

        majorItemView.setOrientation(isPortraitOrientation());
        majorItemView.setContents(data, getDispWidth());
        majorItemView.setGroupCode(mGroupCode);

        mData = data;
    }

    private void setLayoutPadding(int position) {
        // Even positions are the left column. For example, in portrait, position 0 gets 8dp left
        // and 3dp right, while position 1 gets 3dp left and 8dp right; landscape uses 9/8 and 8/9.
        if(position % 2 == 0) {
            // left
            if(isPortraitOrientation()) {
                majorItemView.setPadding(AppUtils.dipToPx(getContext(), 8.0F), 0, AppUtils.dipToPx(getContext(), 3.0F), 0);
            } else {
                majorItemView.setPadding(AppUtils.dipToPx(getContext(), 9.0F), 0, AppUtils.dipToPx(getContext(), 8.0F), 0);
            }
        } else {
            // right
            if(isPortraitOrientation()) {
                majorItemView.setPadding(AppUtils.dipToPx(getContext(), 3.0F), 0, AppUtils.dipToPx(getContext(), 8.0F), 0);
            } else {
                majorItemView.setPadding(AppUtils.dipToPx(getContext(), 8.0F), 0, AppUtils.dipToPx(getContext(), 9.0F), 0);
            }
        }

    }

    public void setGroupCode(String code) {
        mGroupCode = code;
    }
}
