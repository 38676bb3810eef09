package net.sytador.common.views.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageDataHelper;

/**
 * Sub categories of the current category (or the categories of a group), two to a row. Tapping
 * one asks the Searches activity to move down into it; the current sub category is marked.
 */
public class CategorySubView extends LinearLayout {

    private static final int COLUMNS = 2;

    public CategorySubView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = AppUtils.dipToPx(context, 10);
        setPadding(pad, pad / 2, pad, pad / 2);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the search result's sub categories with their counts. Each keeps only the first code
     * of its comma list, and its name is looked up in the CategoryMultiLang language data.
     *
     * @param gdscCode code of the sub category being shown, marked in the list; may be null
     */
    public void sortCategoryResult(List<CategorySearchResult> resultList, String gdscCode) {
        List<Entry> entries = new ArrayList<>();
        for (CategorySearchResult result : resultList) {
            if (TextUtils.isEmpty(result.getCategoryCode()) || TextUtils.isEmpty(result.getCategoryName())) {
                continue;
            }
            String code = result.getCategoryCode().split(",")[0];
            String name = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", result.getCategoryCode(), result.getCategoryName());
            // %,d groups digits, so 12345 reads " (12,345)".
            String label = name + String.format(" (%,d)", result.getResultCount());
            entries.add(new Entry(code, name, label, code.equals(gdscCode)));
        }
        showEntries(entries);
    }

    /**
     * Shows the large categories of a group, followed by the categories the group borrows.
     */
    public void setCategoryResultForGroup(List<ContentsMainCategoryDataList.DummyCategoryData> dummyCategoryList,
                                          List<ContentsMainCategoryDataList.GdlcData> gdlcList) {
        List<Entry> entries = new ArrayList<>();
        if (gdlcList != null) {
            for (ContentsMainCategoryDataList.GdlcData data : gdlcList) {
                entries.add(new Entry(data.getGdlcCode(), data.getGdlcName(), data.getGdlcName(), false));
            }
        }
        if (dummyCategoryList != null) {
            for (ContentsMainCategoryDataList.DummyCategoryData data : dummyCategoryList) {
                String name = data.getName(getContext());
                entries.add(new Entry(data.getGdlcCode(), name, name, false));
            }
        }
        showEntries(entries);
    }

    private void showEntries(List<Entry> entries) {
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < entries.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(createText(entries.get(i)), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Fills the last row so its cells keep the width of the others.
        if (row != null && entries.size() % COLUMNS != 0) {
            row.addView(new TextView(getContext()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private TextView createText(final Entry entry) {
        TextView text = new TextView(getContext());
        int pad = AppUtils.dipToPx(getContext(), 8);
        text.setPadding(0, pad, 0, pad);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.category_history_text_size));
        text.setText(entry.label);
        if (entry.selected) {
            text.setTextColor(Color.parseColor("#ff3f47"));
            text.setTypeface(null, Typeface.BOLD);
        } else {
            text.setTextColor(Color.parseColor("#646468"));
        }
        text.setOnClickListener(v -> ((Searches) getContext()).moveDownCategory(entry.code, entry.name));
        return text;
    }

    private static class Entry {
        final String code;
        final String name;
        final String label;
        final boolean selected;

        Entry(String code, String name, String label, boolean selected) {
            this.code = code;
            this.name = name;
            this.label = label;
            this.selected = selected;
        }
    }
}
