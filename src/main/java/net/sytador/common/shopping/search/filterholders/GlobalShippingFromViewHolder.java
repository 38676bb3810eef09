package net.sytador.common.shopping.search.filterholders;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.utils.NationHashMap;

/**
 * Summary row for the ship-to filter (SG and US services). It shows the nation the search ships
 * to; tapping the text hands off to goShippingSelect.
 */
public abstract class GlobalShippingFromViewHolder extends FilterViewHolder {
    private TextView mSelectTextView;

    public GlobalShippingFromViewHolder(View itemView) {
        super(itemView);
        setTitleText(getContext().getResources().getString(R.string.shipping_to));
        mSelectTextView = (TextView) findViewById(R.id.contents_text_view);
        mSelectTextView.setOnClickListener((v) -> goShippingSelect());
    }

    /**
     * "ALL" or an empty ship-to matches the entry with an empty code, which stands for every
     * nation. A ship-to found with a code is shown as a change from the default.
     */
    public void bindGlobalData(List<CategorySearchResult> shipToList, String shipTo, boolean isPartialMatchOnOff) {
        String code = "ALL".equalsIgnoreCase(shipTo) || shipTo == null ? "" : shipTo;

        CategorySearchResult selected = null;
        if (shipToList != null) {
            for (CategorySearchResult result : shipToList) {
                if (result != null && code.equalsIgnoreCase(result.getCategoryCode())) {
                    selected = result;
                    break;
                }
            }
        }

        if (selected != null && !TextUtils.isEmpty(selected.getCategoryCode())) {
            String name = NationHashMap.getInstance().get(selected.getCategoryCode());
            mSelectTextView.setText(!TextUtils.isEmpty(name) ? name : selected.getCategoryName());
            mSelectTextView.setTextColor(Color.parseColor("#ff3f47"));
            mSelectTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_s, 0);
        } else {
            String all = !TextUtils.isEmpty(NationHashMap.getInstance().get("All")) ? NationHashMap.getInstance().get("All") : "All Nations";
            mSelectTextView.setText(all);
            mSelectTextView.setTextColor(Color.parseColor("#484848"));
            mSelectTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_n, 0);
        }
    }

    public abstract void goShippingSelect();
}
