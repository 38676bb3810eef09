/*
 * Binds a category row whose only view is its root TextView. That view shows a LargeInfo's name
 * and a fold icon and passes clicks on to a LargeClickListener. Setters for item, listener and
 * holder each set their own dirty bit and request a rebind; executeBindings then recomputes only
 * the outputs whose mask overlaps those bits. The item's isFoldState field is observed through
 * updateRegistration, so a change to it sets bit 0x1 in onChangeItemIsFoldState and redraws only
 * the icon. Clicks go through mCallback7 to _internalCallbackOnClick, which reads listener, holder
 * and item at click time.
 */
package net.sytador.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.categorymap.LargeClickListener;
import net.sytador.common.shopping.categorymap.LargeInfo;
import net.sytador.common.shopping.categorymap.holder.LargeHolder;

public class ItemCategoryLargeBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because the one bound view is the root, which mapBindings puts in slot 0 without an
        // id table.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final TextView titleView;
    // variables
    @Nullable
    public LargeInfo getItem() {
        return mItem;
    }
    @Nullable
    public LargeHolder getHolder() {
        return mHolder;
    }
    @Nullable
    private LargeHolder mHolder;
    @Nullable
    public LargeClickListener getListener() {
        return mListener;
    }
    @Nullable
    private LargeInfo mItem;
    @Nullable
    private LargeClickListener mListener;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback7;

    public ItemCategoryLargeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument reserves one observed-field slot, index 0, which executeBindings fills
        // with item.isFoldState.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.titleView = (TextView) bindings[0];
        this.titleView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new OnClickListener(this, 1);
        // Sets bit 0x10, the full-refresh bit, so the first pass computes every output and
        // attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
     * Dispatches by variable id and returns false for ids this layout does not declare. A value of
     * the wrong type for a known id throws ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable ids: 4 = item, 5 = listener, 3 = holder
        if (4 == variableId) {
            setItem((LargeInfo) variable);
        }
        else if (5 == variableId) {
            setListener((LargeClickListener) variable);
        }
        else if (3 == variableId) {
            setHolder((LargeHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x2 falls in both the 0x13 and 0x12 masks, so the next pass refreshes both the fold icon
     * and the title. notifyPropertyChanged(4) tells observers of this binding that item changed.
     */
    public void setItem(@Nullable LargeInfo Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Bit 0x4 is in no mask in executeBindings, so a new listener redraws nothing. It takes effect
     * at the next click, which reads mListener then.
     */
    public void setListener(@Nullable LargeClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    /**
     * Like the listener, bit 0x8 triggers no view update; the holder is read only when a click
     * arrives.
     */
    public void setHolder(@Nullable LargeHolder Holder) {
        this.mHolder = Holder;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the isFoldState registration made in executeBindings, and no other
        // field is observed.
        switch (localFieldId) {
            case 0 :
                return onChangeItemIsFoldState((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemIsFoldState(ObservableField<Boolean> ItemIsFoldState, int fieldId) {
        // Field id 0 means the whole ObservableField changed, as ObservableField.set reports it.
        // The method marks bit 0x1 and returns true, which makes the base class request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemGdlcDataGdlcName = null;
        Drawable itemIsFoldStateDrawable = null;
        java.lang.Boolean itemIsFoldStateGet = null;
        boolean itemIsFoldStateGetBoolean = false;
        // Snapshot of mItem, so the whole pass uses one value even if setItem runs meanwhile.
        net.sytador.common.shopping.categorymap.LargeInfo item = mItem;
        ContentsMainCategoryDataList.GdlcData itemGdlcData = null;
        ObservableField<java.lang.Boolean> itemIsFoldState = null;


        // Mask 0x13 covers isFoldState, item and full refresh. Example: after setItem the flags
        // are 0x2; 0x2 & 0x13 is nonzero, so the icon is recomputed, and 0x2 & 0x12 below is
        // nonzero too, so the title is also refreshed.
        if ((dirtyFlags & 0x13L) != 0) {

                if (item != null) {
                    // read item.isFoldState
                    itemIsFoldState = item.isFoldState;
                }
                // Points the slot-0 observer at the current item's field, or at null when item or
                // field is null, so a replaced item's old field no longer triggers rebinds here.
                updateRegistration(0, itemIsFoldState);


                if (itemIsFoldState != null) {
                    // read item.isFoldState.get()
                    itemIsFoldStateGet = itemIsFoldState.get();
                }


                // read safeUnbox(item.isFoldState.get())
                itemIsFoldStateGetBoolean = ViewDataBinding.safeUnbox(itemIsFoldStateGet);
            // safeUnbox turns a null fold state into false. These bits record the branch taken,
            // 0x40 for true and 0x20 for false, in the local copy only. True then picks the plus
            // icon, and false, including null, picks the minus icon.
            if((dirtyFlags & 0x13L) != 0) {
                if(itemIsFoldStateGetBoolean) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // read item.isFoldState.get() ? icon_category_large_plus : icon_category_large_minus
                itemIsFoldStateDrawable = ((itemIsFoldStateGetBoolean) ? (getDrawableFromResource(titleView, R.drawable.icon_category_large_plus)) : (getDrawableFromResource(titleView, R.drawable.icon_category_large_minus)));

            // Mask 0x12 leaves out bit 0x1. A fold-state change alone, with flags 0x1, skips this
            // block and keeps the current title text.
            if((dirtyFlags & 0x12L) != 0) {

                // A null item or a null gdlcData leaves the name null, so setText below clears the
                // title.
                if (item != null) {
                    // read item.gdlcData
                    itemGdlcData = item.getGdlcData();
                }

                if (itemGdlcData != null) {
                    // read item.gdlcData.gdlcName
                    itemGdlcDataGdlcName = itemGdlcData.getGdlcName();
                }
            }
        }
        if ((dirtyFlags & 0x13L) != 0) {
            TextViewBindingAdapter.setDrawableRight(this.titleView, itemIsFoldStateDrawable);
        }
        // Runs only on a full refresh. The callback reads the variables when clicked, so it need
        // not be attached again when they change.
        if ((dirtyFlags & 0x10L) != 0) {
            this.titleView.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, itemGdlcDataGdlcName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        net.sytador.common.shopping.categorymap.LargeInfo item = mItem;
        // listener
        net.sytador.common.shopping.categorymap.LargeClickListener listener = mListener;
        // holder
        net.sytador.common.shopping.categorymap.holder.LargeHolder holder = mHolder;
        // listener != null && holder != null
        boolean listenerJavaLangObjectNull = false;

        // sourceId is ignored because mCallback7 is the only callback. Listener and holder must
        // both be non-null for the call to happen. item is not checked and may reach onClick as
        // null.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {




            listenerJavaLangObjectNull = (holder) != (null);
        }
        if (listenerJavaLangObjectNull) {


            // The position is asked of the holder at click time, not taken from when the row was
            // bound.
            listener.onClick(holder.getAdapterPosition(), item);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static ItemCategoryLargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemCategoryLargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With a parent, DataBindingUtil inflates against it and attaches the root if attachToRoot
        // is true.
        return DataBindingUtil.<ItemCategoryLargeBinding>inflate(inflater, net.sytador.common.R.layout.item_category_large, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemCategoryLargeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemCategoryLargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached, with no parent, then builds the binding through bind().
        return bind(inflater.inflate(net.sytador.common.R.layout.item_category_large, null, false), bindingComponent);
    }
    @NonNull
    public static ItemCategoryLargeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemCategoryLargeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view without this layout's marker tag is rejected with a RuntimeException that shows
        // the tag found.
        if (!"layout/item_category_large_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemCategoryLargeBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): item.isFoldState
        flag 1 (0x2L): item
        flag 2 (0x4L): listener
        flag 3 (0x8L): holder
        flag 4 (0x10L): null
        flag 5 (0x20L): item.isFoldState.get() false
        flag 6 (0x40L): item.isFoldState.get() true
    flag mapping end*/
}
