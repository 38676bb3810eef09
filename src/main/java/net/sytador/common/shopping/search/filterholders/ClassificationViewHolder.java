/*
 * Shows one classification filter row. The title is the classification's name, and the contents
 * text lists the property names whose numbers are in the selected number list, or an all text when
 * none match. bindData copies the numbers, then setSelectedValue rebuilds the name list from the
 * classification entries and getSelectedName joins it for display. A tap on the contents passes
 * the bound classification to the abstract goClassSelect; before the first non-null bind the tap
 * does nothing.
 */
package net.sytador.common.shopping.search.filterholders;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategoryClassification;

public abstract class ClassificationViewHolder extends FilterViewHolder {
    /**
     * Set only by a non-null bind and never cleared, so a later null bind leaves the previous
     * classification and its display in place.
     */
    private CategoryClassification mData;

    private TextView mClassTextView;

    /**
     * Names are rebuilt from the selected numbers in setSelectedValue on each bind.
     */
    private List<String> mSelectedNameList;
    /**
     * Replaced by a copy on each bind with a non-null list, so the caller may change its own list
     * afterwards. A null list keeps the numbers from the last bind.
     */
    private List<String> mSelectedNoList;

    public ClassificationViewHolder(View itemView) {
        super(itemView);

        mClassTextView = (TextView) itemView.findViewById(R.id.contents_text_view);
        mClassTextView.setOnClickListener((v) -> {
            if (mData != null) {
                goClassSelect(mData);
            }
        });

        mSelectedNameList = new ArrayList<>();
        mSelectedNoList = new ArrayList<>();
    }

    public void bindData(CategoryClassification item, List<String> selectedNoList) {
        if (item != null) {
            mData = item;
            if (selectedNoList != null) {
                mSelectedNoList = new ArrayList<>(selectedNoList);
            }

            setTitleText(mData.getClassificationName());
            setSelectedValue(mData.getClassificationList());
        }
    }

    private void setSelectedValue(ArrayList<CategoryClassification.CategoryClassificationInfo> classificationList) {
        // Covers the cases of no selected numbers or no entries. It clears the names and shows the
        // search_filter_all_brand text in grey with the normal arrow.
        if (mSelectedNoList == null || mSelectedNoList.size() <= 0 || classificationList == null) {
            mSelectedNameList.clear();
            mClassTextView.setText(getContext().getResources().getString(R.string.search_filter_all_brand));
            mClassTextView.setTextColor(Color.parseColor("#484848"));
            mClassTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_n, 0);
        } else {
            mSelectedNameList.clear();
            // Walks the entries in order. A name is added once when its number is selected and
            // removed when an entry with that name has an unselected number. For entries (Red,1)
            // and (Red,2) with only 1 selected, the second entry removes Red again, so later
            // entries decide the result.
            for (CategoryClassification.CategoryClassificationInfo item : classificationList) {
                if (mSelectedNoList.contains(item.getCategorySpecificNo())) {
                    if (!mSelectedNameList.contains(item.getPropertyName()))
                        mSelectedNameList.add(item.getPropertyName());
                } else {
                    if (mSelectedNameList.contains(item.getPropertyName()))
                        mSelectedNameList.remove(item.getPropertyName());
                }
            }

            String displayString = getSelectedName();
            if (!TextUtils.isEmpty(displayString)) {
                mClassTextView.setText(displayString);
                mClassTextView.setTextColor(Color.parseColor("#ff3f47"));
                mClassTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_s, 0);
            } else {
                mClassTextView.setText(getContext().getResources().getString(R.string.search_filter_all_brand));
                mClassTextView.setTextColor(Color.parseColor("#484848"));
                mClassTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_n, 0);
            }
        }
    }

    /**
     * Joins the names with ", " and no trailing separator, so [S, M] gives "S, M". An empty list
     * gives an empty string, which setSelectedValue treats as no selection.
     */
    private String getSelectedName() {
        String text = "";
        if (mSelectedNameList != null && mSelectedNameList.size() > 0) {

            for (String item : mSelectedNameList) {
                if (!TextUtils.isEmpty(text)) {
                    text = text + ", " + item;
                } else {
                    text = text + item;
                }
            }
            return text;
        }
        return text;
    }

    public abstract void goClassSelect(CategoryClassification item);
}
