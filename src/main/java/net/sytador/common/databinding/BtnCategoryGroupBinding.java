package net.sytador.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.categorymap.CategoryActivity;

/**
 * Binds one group button of the category map. The button shows the group's name, and a click
 * makes the activity show that group's categories.
 */
public class BtnCategoryGroupBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The button is the root, so it fills slot 0 and no id table is needed.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final TextView groupIcon;
    // variables
    @Nullable
    private ContentsMainCategoryDataList.GroupData mGroup;
    @Nullable
    private CategoryActivity mAct;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;

    public BtnCategoryGroupBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.groupIcon = (TextView) bindings[0];
        this.groupIcon.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh flag.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable ids: 2 = group, 1 = act
        if (2 == variableId) {
            setGroup((ContentsMainCategoryDataList.GroupData) variable);
        }
        else if (1 == variableId) {
            setAct((CategoryActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setGroup(@Nullable ContentsMainCategoryDataList.GroupData Group) {
        this.mGroup = Group;
        synchronized(this) {
            // A new group rewrites the name.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public ContentsMainCategoryDataList.GroupData getGroup() {
        return mGroup;
    }

    /**
     * The activity is read only when the button is clicked.
     */
    public void setAct(@Nullable CategoryActivity Act) {
        this.mAct = Act;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public CategoryActivity getAct() {
        return mAct;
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
        java.lang.String groupGrName = null;
        net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData group = mGroup;

        // 0x5 = a full refresh or a new group.
        if ((dirtyFlags & 0x5L) != 0) {
                if (group != null) {
                    // read group.grName
                    groupGrName = group.getGrName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {
            this.groupIcon.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.groupIcon, groupGrName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        net.sytador.common.shopping.categorymap.CategoryActivity act = mAct;
        net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData group = mGroup;

        // Nothing happens until the activity is set. The clicked button is the one marked selected.
        if ((act) != (null)) {
            act.updateList(callbackArg_0, group, false);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static BtnCategoryGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BtnCategoryGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<BtnCategoryGroupBinding>inflate(inflater, net.sytador.common.R.layout.btn_category_group, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static BtnCategoryGroupBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BtnCategoryGroupBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only an unbound root of btn_category_group passes; the constructor clears this tag.
        if (!"layout/btn_category_group_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BtnCategoryGroupBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): group
        flag 1 (0x2L): act
        flag 2 (0x4L): null
    flag mapping end*/
}
