/*
 * Inflates the brand row and collects its six text slots in order. bindData then fills slot i with
 * brand shop i and hides the rest. It remembers the last list it bound so that rebinding the same
 * list leaves the views alone.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultData;

/**
 * Brand row of the keyword search: up to six brand shops found for the keyword. A tap opens the
 * brand's shop.
 */
public class BrandViewHolder extends ViewHolder {

    /**
     * The order here is the order shops are placed in. The shop at index 0 goes into text_view1,
     * and any shop past the sixth is never shown.
     */
    private List<TextView> mBrandViewList = new ArrayList<>();
    private List<SearchResultData.SearchBrandShop> mBrandShopList;

    public static BrandViewHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_brand_keyword, parent, false);
        view.setTag(viewType);
        return new BrandViewHolder(view);
    }

    private BrandViewHolder(View itemView) {
        super(itemView);

        mBrandViewList.add((TextView) itemView.findViewById(R.id.text_view1));
        mBrandViewList.add((TextView) itemView.findViewById(R.id.text_view2));
        mBrandViewList.add((TextView) itemView.findViewById(R.id.text_view3));
        mBrandViewList.add((TextView) itemView.findViewById(R.id.text_view4));
        mBrandViewList.add((TextView) itemView.findViewById(R.id.text_view5));
        mBrandViewList.add((TextView) itemView.findViewById(R.id.text_view6));
    }

    /**
     * Slots are refilled only for a different list; slots without a shop are hidden.
     */
    public void bindData(List<SearchResultData.SearchBrandShop> brandShopList) {
        // This compares references, not contents. A new list with equal contents still refills the
        // slots, while the same list changed after binding is not redrawn.
        if (brandShopList == null || brandShopList == mBrandShopList) {
            return;
        }
        mBrandShopList = brandShopList;

        for (int i = 0; i < mBrandViewList.size(); i++) {
            TextView textView = mBrandViewList.get(i);
            // With three shops, slots 4 to 6 get null here and are hidden.
            SearchResultData.SearchBrandShop brandShop = i < brandShopList.size() ? brandShopList.get(i) : null;

            if (brandShop == null || TextUtils.isEmpty(brandShop.getBrandName())) {
                textView.setVisibility(View.GONE);
                // The old listener is cleared so that a recycled slot cannot open the previous
                // list's shop.
                textView.setOnClickListener(null);
                continue;
            }

            // The URL is captured at bind time. A shop with a name but no link is still shown, but
            // tapping it does nothing.
            final String shopUrl = brandShop.getLinkUrl();
            textView.setVisibility(View.VISIBLE);
            textView.setText(brandShop.getBrandName());
            textView.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(shopUrl)) {
                    startWebActivity(shopUrl);
                }
            });
        }
    }
}
