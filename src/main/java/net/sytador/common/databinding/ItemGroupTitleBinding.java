/*
 * Binds a group title row: a root TextView whose click asks GroupHolder to start a group activity
 * for a GroupData. item and holder are variables that no view displays. Their setters set dirty
 * bits and request a rebind, but executeBindings acts only on the full-refresh bit 0x4, which
 * attaches mCallback2. A click reaches _internalCallbackOnClick, which reads the current item and
 * holder and calls startGroupActivity only when both are non-null.
 */
package net.sytador.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.categorymap.holder.GroupHolder;

public class ItemGroupTitleBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because only the root view is bound, and mapBindings puts it in slot 0.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final TextView titleView;
    // variables
    @Nullable
    private GroupHolder mHolder;
    @Nullable
    private ContentsMainCategoryDataList.GroupData mItem;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback2;

    public ItemGroupTitleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed-field slots: nothing here registers an ObservableField, so onFieldChange
        // never has a field to report.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.titleView = (TextView) bindings[0];
        this.titleView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 1);
        // Sets bit 0x4 so the first pass attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids 4 and 3 are accepted and any other id returns false. A value of the wrong class for a
     * known id throws ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable ids: 4 = item, 3 = holder
        if (4 == variableId) {
            setItem((ContentsMainCategoryDataList.GroupData) variable);
        }
        else if (3 == variableId) {
            setHolder((GroupHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 is in no mask used by executeBindings, so a new item changes no view. It matters
     * only when the next click reads mItem.
     */
    public void setItem(@Nullable ContentsMainCategoryDataList.GroupData Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public ContentsMainCategoryDataList.GroupData getItem() {
        return mItem;
    }

    /**
     * Bit 0x2 likewise updates no view; the holder is used only at click time.
     */
    public void setHolder(@Nullable GroupHolder Holder) {
        this.mHolder = Holder;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public GroupHolder getHolder() {
        return mHolder;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData item = mItem;
        net.sytador.common.shopping.categorymap.holder.GroupHolder holder = mHolder;
        // Only a full refresh attaches the listener. Because the callback reads the variables
        // itself, changing them later needs no new listener.
        if ((dirtyFlags & 0x4L) != 0) {
            this.titleView.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData item = mItem;
        // holder
        net.sytador.common.shopping.categorymap.holder.GroupHolder holder = mHolder;
        // holder != null
        boolean holderJavaLangObjectNull = false;
        // holder != null && item != null
        boolean itemJavaLangObjectNull = false;

        // sourceId is unused, since mCallback2 is the only callback routed here.
        holderJavaLangObjectNull = (holder) != (null);
        if (holderJavaLangObjectNull) {




            itemJavaLangObjectNull = (item) != (null);
        }
        // itemJavaLangObjectNull stays false unless holder was non-null, so this one test covers
        // both null checks before the call.
        if (itemJavaLangObjectNull) {


            // The group name and group info of the item current at click time are handed to the
            // holder.
            holder.startGroupActivity(item.getGrName(), item.getGrGdInfo());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static ItemGroupTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemGroupTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates into the optional parent, attaching the root when attachToRoot
        // is true, and returns this layout's binding.
        return DataBindingUtil.<ItemGroupTitleBinding>inflate(inflater, net.sytador.common.R.layout.item_group_title, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemGroupTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemGroupTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent with attachToRoot false returns a detached root, which bind() then wraps.
        return bind(inflater.inflate(net.sytador.common.R.layout.item_group_title, null, false), bindingComponent);
    }
    @NonNull
    public static ItemGroupTitleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemGroupTitleBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Views from another layout lack this marker tag and are refused with a RuntimeException
        // that shows the tag found.
        if (!"layout/item_group_title_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemGroupTitleBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): holder
        flag 2 (0x4L): null
    flag mapping end*/
}
