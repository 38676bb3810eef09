/*
 * Shows up to six category links for a search, each with its result count, in a fixed row of text
 * views. sortCategoryResult copies the incoming results into fresh entries, drops unusable ones,
 * records the selected category code, sorts the copies and passes them to setList, which fills or
 * hides each slot through setOneCategoryText. Tapping a slot reports its code and name to the host
 * screen, as a category change in the filter screen or as a move down in the search screen.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.utils.LanguageDataHelper;

public class CategoryHolder extends ViewHolder {
    private TextView mCategoryText1;
    private TextView mCategoryText2;
    private TextView mCategoryText3;
    private TextView mCategoryText4;
    private TextView mCategoryText5;
    private TextView mCategoryText6;
    /**
     * Category code drawn in red; setOneCategoryText reads it, so it must be set before setList
     * runs.
     */
    private String mSelectedGdscCode;

    public static CategoryHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_keyword_sub, parent, false);
        view.setTag(viewType);

        return new CategoryHolder(view);
    }

    private CategoryHolder(View itemView) {
        super(itemView);

        mCategoryText1 = (TextView) itemView.findViewById(R.id.text_view1);
        mCategoryText2 = (TextView) itemView.findViewById(R.id.text_view2);
        mCategoryText3 = (TextView) itemView.findViewById(R.id.text_view3);
        mCategoryText4 = (TextView) itemView.findViewById(R.id.text_view4);
        mCategoryText5 = (TextView) itemView.findViewById(R.id.text_view5);
        mCategoryText6 = (TextView) itemView.findViewById(R.id.text_view6);
    }

    /**
     * Entries after the first two-part code are never shown, even valid ones, while a code with
     * three or more comma parts is kept under its first part.
     */
    public void sortCategoryResult(List<CategorySearchResult> categorySearchResults, String selectedGdsc) {
        ArrayList<CategorySearchResult> list = new ArrayList<>();
        for (CategorySearchResult result : categorySearchResults) {
            CategorySearchResult item = new CategorySearchResult();
            String[] splitCodes = result.getCategoryCode().split(",");
            // stop at the first nested (two-part) category code
            if (splitCodes.length == 2) {
                break;
            }
            item.setCategoryCode(splitCodes[0]);

            // An entry with an empty code or name is skipped, and the remaining entries are
            // still shown.
            if (TextUtils.isEmpty(result.getCategoryCode()) ||
                    TextUtils.isEmpty(result.getCategoryName())) {
                continue;
            }

            // The translated name is looked up with the full, unsplit code, while the stored code
            // is only the first comma part.
            String name = LanguageDataHelper.getInstance().getContentsMultiLangRes(
                    "CategoryMultiLang", result.getCategoryCode(), result.getCategoryName());
            item.setCategoryName(name);

            item.setResultCount(result.getResultCount());
            list.add(item);
        }

        // Set before setList because each slot compares its code with this value; calling setList
        // directly reuses whatever code was stored last.
        this.mSelectedGdscCode = selectedGdsc;

        // The order comes from CategorySearchResult's own comparison, so the six shown are the
        // first six in that order.
        Collections.sort(list);
        setList(list);
    }

    /**
     * Slots are filled in list order and the rest hidden: a list of three shows text views 1 to 3
     * and hides 4 to 6, and entries past the sixth are not shown.
     */
    public void setList(ArrayList<CategorySearchResult> list) {
        setOneCategoryText(mCategoryText1, list.size() >= 1 ? list.get(0) : null);
        setOneCategoryText(mCategoryText2, list.size() >= 2 ? list.get(1) : null);
        setOneCategoryText(mCategoryText3, list.size() >= 3 ? list.get(2) : null);
        setOneCategoryText(mCategoryText4, list.size() >= 4 ? list.get(3) : null);
        setOneCategoryText(mCategoryText5, list.size() >= 5 ? list.get(4) : null);
        setOneCategoryText(mCategoryText6, list.size() >= 6 ? list.get(5) : null);
    }

    private void setOneCategoryText(final TextView text, final CategorySearchResult data) {

        if (data != null) {
            text.setVisibility(View.VISIBLE);
            // Bold while the finger is down and normal on any later event, including moves;
            // returning false lets the click listener still fire.
            text.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        text.setTypeface(null, Typeface.BOLD);
                    } else {
                        text.setTypeface(null, Typeface.NORMAL);
                    }
                    return false;
                }
            });

            if (data.getCategoryCode().equals(mSelectedGdscCode)) {
                text.setTextColor(Color.RED);
            } else {
                text.setTextColor(Color.parseColor("#717171"));
            }
            text.setText(data.getCategoryName());
            // %,d adds locale grouping separators, so a count of 12345 shows as (12,345) in an
            // English locale.
            text.append(String.format(" (%,d)", data.getResultCount()));

            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = data.getCategoryCode();
                    String name = data.getCategoryName();
                    // Any other host context makes the tap do nothing.
                    if (getContext() instanceof SearchFilter) {
                        ((SearchFilter)itemView.getContext()).onChangeCategory(code, name);
                    } else if (getContext() instanceof Searches) {
                        ((Searches)getContext()).moveDownCategory(code, name);
                    }
                }
            });
        } else {
            text.setVisibility(View.GONE);
        }
    }
}
