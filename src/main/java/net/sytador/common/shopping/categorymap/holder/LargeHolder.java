/*
 * Data-binding row for one large category entry. newInstance inflates the binding, and the
 * constructor gives it both the holder and the caller's click listener. bindData sets the
 * LargeInfo and flushes the bindings at once, ignoring null.
 */
package net.sytador.common.shopping.categorymap.holder;

import android.databinding.ObservableField;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.sytador.common.databinding.ItemCategoryLargeBinding;
import net.sytador.common.shopping.categorymap.LargeClickListener;
import net.sytador.common.shopping.categorymap.LargeInfo;
import net.sytador.common.shopping.search.BaseViewHolder;

public class LargeHolder extends BaseViewHolder<LargeInfo> {

    /**
     * A public observable the binding can read. This class never writes it, so it starts empty.
     */
    public final ObservableField<Integer> adapterPosition = new ObservableField<>();

    private ItemCategoryLargeBinding mBinding;

    public static LargeHolder newInstance(ViewGroup parent, int viewType, LargeClickListener listener) {
        ItemCategoryLargeBinding binding = ItemCategoryLargeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new LargeHolder(binding, listener);
    }

    private LargeHolder(ItemCategoryLargeBinding binding, final LargeClickListener listener) {
        super(binding.getRoot());
        mBinding = binding;
        mBinding.setHolder(this);
        mBinding.setListener(listener);
    }

    @Override
    public void bindData(LargeInfo data) {
        if(data == null) return;
        mBinding.setItem(data);
        // Applies the item immediately, so a recycled row shows its new entry as soon as it is
        // bound.
        mBinding.executePendingBindings();
    }

}
