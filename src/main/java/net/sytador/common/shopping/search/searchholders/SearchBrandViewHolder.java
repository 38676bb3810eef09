/*
 * Shows up to six brand names as tappable keywords and paints the ones in the selected list red.
 * The constructor collects six text views and hides them. bindData rewrites the labels only when a
 * different non-empty list instance arrives. It then recolors every label on each call by
 * comparing the label's text with the selected brand names. Taps go to the hosting context when
 * that context implements SearchFilter.
 */
package net.sytador.common.shopping.search.searchholders;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;

/**
 * 브랜드 결과 아이템
 */

public class SearchBrandViewHolder extends BaseRecyclerViewHolder {

    private SearchFilter mSearchFilter;
    private List<SearchResultData.SearchBrand> mBrandKeywordList; //brandList

    private ArrayList<TextView> mKeywordViewList;

    public SearchBrandViewHolder(View itemView) {
        super(itemView);

        // The filter is the host context itself; if the context does not implement SearchFilter,
        // the field stays null and taps do nothing.
        if (getContext() instanceof SearchFilter) {
            mSearchFilter = (SearchFilter) getContext();
        }

        mKeywordViewList = new ArrayList<>();
        mKeywordViewList.add((TextView) findViewById(R.id.text_view1));
        mKeywordViewList.add((TextView) findViewById(R.id.text_view2));
        mKeywordViewList.add((TextView) findViewById(R.id.text_view3));
        mKeywordViewList.add((TextView) findViewById(R.id.text_view4));
        mKeywordViewList.add((TextView) findViewById(R.id.text_view5));
        mKeywordViewList.add((TextView) findViewById(R.id.text_view6));

        // All six slots start hidden, so only slots filled by bindData become visible.
        for (final TextView tv : mKeywordViewList) {
            tv.setVisibility(View.GONE);
        }
    }

    public void bindData(List<SearchResultData.SearchBrand> brandList, List<SearchResultData.SearchBrand> selectedList) {
        // The lists are compared by reference. Binding the same list object again skips the
        // rebuild and only reruns the coloring. A null or empty list keeps the previous labels.
        if (mBrandKeywordList != brandList && brandList != null && brandList.size() > 0) {
            mBrandKeywordList = brandList;

            // Capped at the six slots: 9 brands fill all six, while 2 brands fill slots 0 and 1
            // and hide slots 2 to 5.
            int size = Math.min(6, brandList.size());
            for (int i = 0; i < mKeywordViewList.size(); i++) {
                if (size > i) {
                    final TextView tv = mKeywordViewList.get(i);
                    final SearchResultData.SearchBrand brand = brandList.get(i);

                    final String brandKeyword = brand.getBrandName();
                    // A brand with an empty name leaves its slot's visibility, text and click
                    // handler as they were, so a hidden slot stays hidden.
                    if (!TextUtils.isEmpty(brandKeyword)) {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(brandKeyword);
                        tv.setOnClickListener(view -> {
                            if (mSearchFilter != null) {
                                mSearchFilter.onChangeBrandKeyword(brand);
                            }
                        });
                    }
                    tv.setTextColor(Color.parseColor("#717171"));
                } else {
                    mKeywordViewList.get(i).setVisibility(View.GONE);
                }
            }
        }

        //color change
        for (TextView tv : mKeywordViewList) {
            tv.setTextColor(Color.parseColor("#717171"));
        }
        // Matching is exact text equality between each label's current text and each selected
        // brand name, so any label equal to a selected name turns red.
        if (selectedList != null && selectedList.size() > 0) {
            for (TextView tv : mKeywordViewList) {
                String title = tv.getText().toString();

                for (SearchResultData.SearchBrand brand : selectedList) {
                    if (title.equals(brand.getBrandName())) {
                        tv.setTextColor(Color.RED);
                    }
                }
            }
        }
    }

}
