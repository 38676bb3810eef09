/*
 * Binds the activity_video_play layout to typed fields for its video view, control row and three
 * buttons, and holds no data variables. The constructor collects the views into a six-slot array
 * in one tree walk, guided by sViewsWithIds, and casts each slot to its field. Every static
 * inflate and bind overload funnels into that constructor. A dirty flag set at construction is
 * later cleared by executeBindings without updating any view.
 */
package net.sytador.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import net.sytador.common.R;

public class ActivityVideoPlayBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Gives each id'd view a slot from 1 to 5; slot 0 is the root, so mapBindings below is
        // asked for 6 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.video_view, 1);
        sViewsWithIds.put(R.id.control_layout, 2);
        sViewsWithIds.put(R.id.cancel_btn, 3);
        sViewsWithIds.put(R.id.play_btn, 4);
        sViewsWithIds.put(R.id.send_btn, 5);
    }
    // views
    @NonNull
    public final Button cancelBtn;
    @NonNull
    public final LinearLayout controlLayout;
    /**
     * The RelativeLayout root from slot 0, kept private and reachable through getRoot().
     */
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final ImageButton playBtn;
    @NonNull
    public final Button sendBtn;
    @NonNull
    public final VideoView videoView;

    public ActivityVideoPlayBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // A layout whose views do not match these types makes the casts below throw
        // ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.cancelBtn = (Button) bindings[3];
        this.controlLayout = (LinearLayout) bindings[2];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Drops the layout marker tag that bind() tested before it constructed this binding.
        this.rootLayout.setTag(null);
        this.playBtn = (ImageButton) bindings[4];
        this.sendBtn = (Button) bindings[5];
        this.videoView = (VideoView) bindings[1];
        setRootTag(root);
        // Sets bit 0x1 so hasPendingBindings is true until the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock pairs with the one in executeBindings, which reads and zeroes the flags as a
        // single step.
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
    public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Passing a parent lets DataBindingUtil inflate against it and attach the root when
        // attachToRoot is true.
        return DataBindingUtil.<ActivityVideoPlayBinding>inflate(inflater, net.sytador.common.R.layout.activity_video_play, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent is given, so the root comes back unattached and the new binding is built from
        // it through bind().
        return bind(inflater.inflate(net.sytador.common.R.layout.activity_video_play, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityVideoPlayBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityVideoPlayBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A tag that differs from this layout's marker means the view did not come from
        // activity_video_play, and a RuntimeException naming the tag is thrown.
        if (!"layout/activity_video_play_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityVideoPlayBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
