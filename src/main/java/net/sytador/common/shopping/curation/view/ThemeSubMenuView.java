/*
 * Category strip: a horizontal scroll view wrapping a row of labels, built from a names array and
 * a codes array. Each label keeps its own code. A tap on a code other than mCategory calls
 * setCategory to move the mark, then tells the listener. setCategory marks child i by comparing
 * mCategoryCodes[i], which works because labels are added in array order.
 */
package net.sytador.common.shopping.curation.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.CurationTabItemClickListener;
import net.sytador.common.utils.AppUtils;

/**
 * Horizontal strip of theme categories. The current category is marked; a tap on another one marks
 * it and reports its code.
 */
public class ThemeSubMenuView extends HorizontalScrollView {
    private LinearLayout mMenuLayout;
    private String[] mCategoryCodes;
    private String mCategory;
    private CurationTabItemClickListener mClickListener;

    public ThemeSubMenuView(Context context) {
        // PostSubMenuView uses the protected constructor to pass its own arrays instead of these.
        this(context, R.array.curation_theme_category_names, R.array.curation_theme_category_codes);
    }

    /**
     * namesId and codesId are parallel string arrays: the label and the code of each category.
     */
    protected ThemeSubMenuView(Context context, int namesId, int codesId) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setBackgroundColor(getResources().getColor(R.color.curation_menu_bg));
        mMenuLayout = new LinearLayout(context);
        mMenuLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mMenuLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        String[] names = getResources().getStringArray(namesId);
        mCategoryCodes = getResources().getStringArray(codesId);
        // Padding of 12 dp is converted to pixels, so it keeps the same physical size on every
        // screen density.
        int padding = AppUtils.dipToPx(context, 12);
        // The loop stops at the shorter array, so an unpaired name or code gets no label.
        for (int i = 0; i < names.length && i < mCategoryCodes.length; i++) {
            final String code = mCategoryCodes[i];
            TextView menuText = new TextView(context);
            menuText.setText(names[i]);
            menuText.setGravity(Gravity.CENTER);
            menuText.setPadding(padding, padding, padding, padding);
            menuText.setTextColor(getResources().getColorStateList(R.color.curation_menu_text));
            menuText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the category already marked does nothing. Before any setCategory,
                    // mCategory is null, so any tap reports.
                    if (!code.equals(mCategory)) {
                        // The mark moves before the listener runs, so the listener already sees
                        // the strip showing the new category.
                        setCategory(code);
                        if (mClickListener != null) {
                            mClickListener.onClick(code);
                        }
                    }
                }
            });
            mMenuLayout.addView(menuText);
        }
    }

    public void setOnCurationItemClickListener(CurationTabItemClickListener listener) {
        mClickListener = listener;
    }

    public void setCategory(String category) {
        mCategory = category;
        for (int i = 0; i < mMenuLayout.getChildCount(); i++) {
            // There are never more children than codes, so the index stays in range. A null or
            // unknown category leaves every label unmarked.
            mMenuLayout.getChildAt(i).setSelected(mCategoryCodes[i].equals(category));
        }
    }
}
