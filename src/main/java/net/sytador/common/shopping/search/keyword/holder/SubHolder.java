/*
 * Shows up to two category suggestions for a search, each as "name (count)", and opens the tapped
 * category in the hosting Searches activity. sortCategoryResult turns raw results into display
 * entries with a trimmed code and a multi-language name, and then hands them to setList. setList
 * fills the two fixed TextViews from the first two entries and hides any slot that has no entry.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.utils.LanguageDataHelper;

public class SubHolder extends ViewHolder {
    private TextView category1;
    private TextView category2;
    private SearchListener mListener;


    /**
     * Inflates view_image_search_category without attaching it, and tags the root with viewType.
     */
    public static SubHolder newInstance(ViewGroup viewGroup, int viewType, SearchListener listener) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_image_search_category, viewGroup, false);
        itemView.setTag(viewType);
        return new SubHolder(itemView, listener);
    }

    private SubHolder(View itemView, SearchListener listener) {
        super(itemView);
        category1 = (TextView) itemView.findViewById(R.id.category1);
        category2 = (TextView) itemView.findViewById(R.id.category2);
        mListener = listener;
    }

    /**
     * Builds new entries instead of changing the given ones, so resultList itself stays as it was.
     */
    public void sortCategoryResult(List<CategorySearchResult> resultList, String keyword) {


        List<CategorySearchResult> list = new ArrayList<>();
        for (CategorySearchResult result : resultList) {
            CategorySearchResult data = new CategorySearchResult();
            // The loop stops at the first result whose code splits into exactly two parts, which
            // drops that result and every later one. For example, "A" is kept, "A,B" ends the
            // loop, and "A,B,C" is kept with code "A".
            String[] codes = result.getCategoryCode().split(",");
            if (codes.length == 2) {
                break;
            }
            data.setCategoryCode(codes[0]);

            // The emptiness check runs after the split. An empty code splits to a single empty
            // element, so it gets past the break and is skipped here.
            if (TextUtils.isEmpty(result.getCategoryCode()) || TextUtils.isEmpty(result.getCategoryName())) {
                continue;
            }

            // The lookup uses the full raw code and raw name, not the trimmed code stored in data.
            data.setCategoryName(LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", result.getCategoryCode(), result.getCategoryName()));
            data.setResultCount(result.getResultCount());
            list.add(data);
        }

        // The cast holds because list was created as an ArrayList.
        setList((ArrayList<CategorySearchResult>) list);
    }

    /**
     * Index 0 goes to the first slot and index 1 to the second, and further entries are ignored.
     * An empty list hides both slots.
     */
    public void setList(ArrayList<CategorySearchResult> searchResultList) {
        CategorySearchResult categoryResult1 = null;
        CategorySearchResult categoryResult2 = null;
        if (searchResultList.size() >= 1) {
            categoryResult1 = searchResultList.get(0);
        }

        if (searchResultList.size() >= 2) {
            categoryResult2 = searchResultList.get(1);
        }

        setOneCategoryText(category1, categoryResult1);
        setOneCategoryText(category2, categoryResult2);
    }

    /**
     * A null result hides the slot with GONE. Otherwise the text turns bold while a finger is down
     * and returns to normal on any other action. The touch listener returns false, so the click
     * listener still receives the gesture.
     */
    private void setOneCategoryText(TextView categoryText, CategorySearchResult searchResult) {
        if (searchResult != null) {
            categoryText.setVisibility(View.VISIBLE);
            categoryText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        categoryText.setTypeface(null, Typeface.BOLD);
                    }else {
                        categoryText.setTypeface(null, Typeface.NORMAL);
                    }
                    return false;
                }
            });
            categoryText.setText(searchResult.getCategoryName());
            // Appends the count with locale grouping, for example 12345 becomes " (12,345)" with
            // comma grouping.
            categoryText.append(String.format(" (%,d)", searchResult.getResultCount()));
            // The item's context is cast to Searches, so this holder must be inflated in that
            // activity. The click passes the trimmed code and the localized name.
            categoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String categoryCode = searchResult.getCategoryCode();
                    String categoryName = searchResult.getCategoryName();

                    ((Searches) itemView.getContext()).moveDownCategory(categoryCode, categoryName);
                }
            });
        } else {
            categoryText.setVisibility(View.GONE);
        }
    }
}
