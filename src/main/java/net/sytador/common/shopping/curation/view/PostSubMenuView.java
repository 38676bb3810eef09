package net.sytador.common.shopping.curation.view;

import android.content.Context;

import net.sytador.common.R;

/**
 * Category strip of the post list, with the post categories.
 */
public class PostSubMenuView extends ThemeSubMenuView {
    public PostSubMenuView(Context context) {
        super(context, R.array.curation_post_category_names, R.array.curation_post_category_codes);
    }
}
