/*
 * Shows the chosen shipping origin as one line of text in a filter row and passes clicks on it to
 * the abstract goShippingSelect. A bound entity with a code is shown by nation name in the
 * highlight colour with the selected arrow. Anything else shows the all-nations label in a neutral
 * colour with the normal arrow.
 */
package net.sytador.common.shopping.search.filterholders;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.utils.NationHashMap;

public abstract class ShippingFromViewHolder extends FilterViewHolder {
    private TextView mSelectTextView;

    public ShippingFromViewHolder(View itemView) {
        super(itemView);
        setTitleText(getContext().getResources().getString(R.string.filter_shipping_from));
        mSelectTextView = (TextView) findViewById(R.id.contents_text_view);
        mSelectTextView.setOnClickListener((v) -> goShippingSelect());
    }

    public void bindData(CategorySearchResult categoryEntity) {
        if (categoryEntity != null && !TextUtils.isEmpty(categoryEntity.getCategoryCode())) {
            mSelectTextView.setText(getNationName(categoryEntity));
            mSelectTextView.setTextColor(Color.parseColor("#ff3f47"));
            mSelectTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_s, 0);
        } else {
            // The label is the map value under the key "All", or the literal "All Nations" when
            // that value is missing or empty.
            String all = !TextUtils.isEmpty(NationHashMap.getInstance().get("All")) ? NationHashMap.getInstance().get("All") : "All Nations";
            mSelectTextView.setText(all);
            mSelectTextView.setTextColor(Color.parseColor("#484848"));
            mSelectTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_n, 0);
        }
    }

    private String getNationName(CategorySearchResult searchEntity) {
        String code = searchEntity.getCategoryCode();
        if (TextUtils.isEmpty(code))
            code = "all";

        String result = NationHashMap.getInstance().get(code);

        // A code that matches the nation_cd string, ignoring case, always shows the domestic label
        // and overrides the map; any other code uses the map value or else the category name.
        if (code.equalsIgnoreCase(getContext().getString(R.string.nation_cd))) {
            result = getContext().getString(R.string.side_domestic);
        } else {
            if (TextUtils.isEmpty(result))
                result = searchEntity.getCategoryName();
        }

        return result;
    }

    public abstract void goShippingSelect();
}
