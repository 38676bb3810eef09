/*
 * Binds the activity_category_map layout to typed view fields and holds no data variables. The
 * constructor walks the inflated tree once with mapBindings, which uses sViewsWithIds to put each
 * view that has an id into a fixed slot of an eight-entry array, then casts each slot to its
 * field. Every static inflate and bind overload ends in the constructor, which marks the binding
 * dirty; the next executeBindings pass only clears that flag.
 */
package net.sytador.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;

public class ActivityCategoryMapBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the mapBindings array. Slot 0 is kept for the root, so
        // the values run from 1 to 7 and the array size passed to mapBindings is 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.all_text, 1);
        sViewsWithIds.put(R.id.fold_btn, 2);
        sViewsWithIds.put(R.id.close_btn, 3);
        sViewsWithIds.put(R.id.line, 4);
        sViewsWithIds.put(R.id.group_btn_layout, 5);
        sViewsWithIds.put(R.id.category_recycler, 6);
        sViewsWithIds.put(R.id.scroll_top_button, 7);
    }
    // views
    @NonNull
    public final TextView allText;
    @NonNull
    public final RecyclerView categoryRecycler;
    @NonNull
    public final ImageButton closeBtn;
    @NonNull
    public final Button foldBtn;
    @NonNull
    public final LinearLayout groupBtnLayout;
    @NonNull
    public final View line;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final ImageButton scrollTopButton;

    public ActivityCategoryMapBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each cast below must match the view type in the layout, or construction throws
        // ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.allText = (TextView) bindings[1];
        this.categoryRecycler = (RecyclerView) bindings[6];
        this.closeBtn = (ImageButton) bindings[3];
        this.foldBtn = (Button) bindings[2];
        this.groupBtnLayout = (LinearLayout) bindings[5];
        this.line = (View) bindings[4];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the layout marker tag that bind() checked before calling this constructor.
        this.rootLayout.setTag(null);
        this.scrollTopButton = (ImageButton) bindings[7];
        setRootTag(root);
        // Leaves only bit 0x1 set, so hasPendingBindings reports true until the first
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Written under the same lock that executeBindings uses to read and reset the flags, so a
        // flag set during a pass is not lost.
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            return variableSet;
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
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static ActivityCategoryMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityCategoryMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityCategoryMapBinding>inflate(inflater, net.sytador.common.R.layout.activity_category_map, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityCategoryMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityCategoryMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with a null parent and attachToRoot false, so the returned root is detached and
        // gets no layout params from a parent.
        return bind(inflater.inflate(net.sytador.common.R.layout.activity_category_map, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityCategoryMapBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityCategoryMapBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view whose tag is not this layout's marker, such as a root from another layout,
        // fails here with a RuntimeException that shows the tag found.
        if (!"layout/activity_category_map_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCategoryMapBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
