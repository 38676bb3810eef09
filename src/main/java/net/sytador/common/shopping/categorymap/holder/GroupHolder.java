/*
 * Data-binding row for one category group title. newInstance inflates the binding without
 * attaching it to the parent. The constructor hands the holder itself to the binding as a
 * variable, and bindData sets the group and flushes the bindings at once. startGroupActivity opens
 * GroupCategoryActivity with the name and code as extras.
 */
package net.sytador.common.shopping.categorymap.holder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.sytador.common.databinding.ItemGroupTitleBinding;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.search.BaseViewHolder;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;

public class GroupHolder extends BaseViewHolder<ContentsMainCategoryDataList.GroupData> {

    private ItemGroupTitleBinding mBinding;

    public static GroupHolder newInstance(ViewGroup parent, int viewType) {
        ItemGroupTitleBinding binding = ItemGroupTitleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new GroupHolder(binding);
    }

    private GroupHolder(ItemGroupTitleBinding binding) {
        super(binding.getRoot());

        mBinding = binding;
        mBinding.setHolder(this);
    }

    @Override
    public void bindData(ContentsMainCategoryDataList.GroupData data) {
        if(data == null) return;
        mBinding.setItem(data);
        // Applies the new item immediately, so a recycled row shows this group as soon as it is
        // bound.
        mBinding.executePendingBindings();
    }

    public void startGroupActivity(String name, String code) {
        Intent intent = new Intent(itemView.getContext(), GroupCategoryActivity.class);
        intent.putExtra("title", name);
        // The group code travels under the key groupPosition, so any reader of this intent must
        // use that key.
        intent.putExtra("groupPosition", code);
        itemView.getContext().startActivity(intent);
    }

}
