package android.databinding;

import android.view.View;

import net.sytador.common.R;
import net.sytador.common.databinding.ActivityCategoryMapBinding;
import net.sytador.common.databinding.ActivityVideoPlayBinding;
import net.sytador.common.databinding.BtnCategoryGroupBinding;
import net.sytador.common.databinding.ItemCategoryLargeBinding;
import net.sytador.common.databinding.ItemGroupTitleBinding;

/**
 * Maps each data-bound layout of the app to its binding class, for DataBindingUtil. A layout is
 * recognised by the "layout/<name>_0" tag on its root view.
 */
class DataBinderMapper {

    /** The app's minSdkVersion; ViewDataBinding reads it to keep its binding in a view tag id. */
    final static int TARGET_MIN_SDK = 21;

    /** Variable names by BR id; 0 is the "all properties" id. */
    private static final String[] BR_KEYS = {"_all", "act", "group", "holder", "item", "listener"};

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_category_map) {
            return ActivityCategoryMapBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_video_play) {
            return ActivityVideoPlayBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.btn_category_group) {
            return BtnCategoryGroupBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_category_large) {
            return ItemCategoryLargeBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_group_title) {
            return ItemGroupTitleBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * No layout of the app has a merge root, so none binds to several views.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_category_map_0":
                return R.layout.activity_category_map;
            case "layout/activity_video_play_0":
                return R.layout.activity_video_play;
            case "layout/btn_category_group_0":
                return R.layout.btn_category_group;
            case "layout/item_category_large_0":
                return R.layout.item_category_large;
            case "layout/item_group_title_0":
                return R.layout.item_group_title;
        }
        return 0;
    }

    public String convertBrIdToString(int id) {
        if (id < 0 || id >= BR_KEYS.length) {
            return null;
        }
        return BR_KEYS[id];
    }
}
