/*
 * Binds up to three search results into three fixed slots of a home block. The constructor builds
 * three parallel arrays, for layouts, images and prices, in which index i is slot i. bindData
 * walks those arrays and fills slot i from list item i. It keeps the last list so the same
 * instance is not bound again.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;

/**
 * Express mart block of home (SG): a title and the first three items, image and price. A tap on an
 * item opens its page.
 */
public class ExpressMartViewHolder extends MainBaseRecyclerViewAdapter<List<SytadorSearchAPIResult>> {

    /**
     * These three arrays are always the same length and are indexed together.
     */
    private View[] mItemLayouts;
    private ImageView[] mItemImages;
    private CellItemTextView[] mItemPrices;
    private List<SytadorSearchAPIResult> mItems;

    public ExpressMartViewHolder(View itemView) {
        super(itemView);
        mItemLayouts = new View[]{findViewById(R.id.item1), findViewById(R.id.item2), findViewById(R.id.item3)};
        mItemImages = new ImageView[]{findViewById(R.id.groupbuy_item_image1), findViewById(R.id.groupbuy_item_image2), findViewById(R.id.groupbuy_item_image3)};
        mItemPrices = new CellItemTextView[]{findViewById(R.id.groupbuy_sell_price1), findViewById(R.id.groupbuy_sell_price2), findViewById(R.id.groupbuy_sell_price3)};
    }

    /**
     * The same list instance is not bound twice. Slots with no item are hidden.
     */
    @Override
    public void bindData(List<SytadorSearchAPIResult> items) {
        // The check compares instances, not contents. A list changed in place is skipped, and a
        // null list leaves the current slots as they are.
        if (items == null || items == mItems) {
            return;
        }
        mItems = items;
        for (int i = 0; i < mItemLayouts.length; i++) {
            // A null entry hides its slot just like a missing one. For example, two items fill
            // slots 0 and 1 and hide slot 2.
            if (i < items.size() && items.get(i) != null) {
                SytadorSearchAPIResult item = items.get(i);
                mItemLayouts[i].setVisibility(View.VISIBLE);
                displayImage(item.getM4SImageUrl(), mItemImages[i], CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
                double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal);
                mItemPrices[i].setSellPriceText(sellPrice, item.isSoldOut(), false);
                // The listener is replaced on every bind and captures this slot's item link.
                mItemLayouts[i].setOnClickListener(view -> startWebActivity(getContext(), item.getLinkUrl()));
            } else {
                // INVISIBLE keeps the slot's space, so the other slots do not move.
                mItemLayouts[i].setVisibility(View.INVISIBLE);
            }
        }
    }
}
