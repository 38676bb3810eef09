/*
 * Shows the brand filter row with a title taken from a string resource. bindData writes either the
 * chosen brand names or the all-brands text. A tap on the contents text leaves the next step to
 * the abstract goBrandSelect.
 */
package net.sytador.common.shopping.search.filterholders;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultData;

public abstract class BrandViewHolder extends FilterViewHolder {
    private TextView mBrandTextView;

    public BrandViewHolder(View itemView) {
        super(itemView);

        mBrandTextView = (TextView) itemView.findViewById(R.id.contents_text_view);

        String title = getContext().getResources().getString(R.string.filter_brand);
        setTitleText(title);

        mBrandTextView.setOnClickListener((view) -> goBrandSelect());
    }

    /**
     * Joins the brand names with ", " and leaves no separator after the last one, so [A, B, C]
     * gives "A, B, C". The loop calls getBrandName on each item, so the list must not hold null
     * entries.
     */
    private String getBrandsString(List<SearchResultData.SearchBrand> list) {
        StringBuilder strBuilders = new StringBuilder();
        for (SearchResultData.SearchBrand item : list) {
            String value = item.getBrandName();

            strBuilders.append(value);
            if (list.indexOf(item) != list.size() - 1) {
                strBuilders.append(", ");
            }
        }
        return strBuilders.toString();
    }

    /**
     * A null or empty list falls back to the filter_brand_all text in grey with the normal arrow.
     * Any selection turns the text red and uses the _s arrow.
     */
    public void bindData(List<SearchResultData.SearchBrand> selectItemList) {
        if (selectItemList != null && selectItemList.size() > 0) {
            String text = getBrandsString(selectItemList);
            mBrandTextView.setText(text);
            mBrandTextView.setTextColor(Color.parseColor("#ff3f47"));
            mBrandTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_s, 0);
        } else {
            String defaultText = getContext().getResources().getString(R.string.filter_brand_all);
            mBrandTextView.setText(defaultText);
            mBrandTextView.setTextColor(Color.parseColor("#484848"));
            mBrandTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_n, 0);
        }
    }

    public abstract void goBrandSelect();
}
