package net.sytador.common.shopping.main.holders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextViewForRecom;

/**
 * Row of recommended items side by side, one cell (item1, item2, ...) per item. The data is a list
 * of SytadorSearchAPIResult; adapters hand it on untyped, so bindData takes an Object.
 */
public class RecommendItems2ViewHolder extends MainBaseRecyclerViewAdapter<Object> {

    private View[] mCells;
    private Object mItems;

    public RecommendItems2ViewHolder(View itemView) {
        super(itemView);
        // A layout holds as many cells as the row shows; missing ids are left out.
        int[] cellIds = {R.id.item1, R.id.item2, R.id.item3};
        int count = 0;
        for (int id : cellIds) {
            if (findViewById(id) != null) count++;
        }
        mCells = new View[count];
        for (int i = 0; i < count; i++) {
            mCells[i] = findViewById(cellIds[i]);
        }
    }

    /**
     * The same list instance is not bound twice. Cells beyond the list are hidden.
     */
    @Override
    public void bindData(Object items) {
        if (!(items instanceof List) || items == mItems) {
            return;
        }
        mItems = items;
        List<?> list = (List<?>) items;
        for (int i = 0; i < mCells.length; i++) {
            Object item = i < list.size() ? list.get(i) : null;
            if (item instanceof SytadorSearchAPIResult) {
                mCells[i].setVisibility(View.VISIBLE);
                bindCell(mCells[i], (SytadorSearchAPIResult) item);
            } else {
                mCells[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    private void bindCell(View cell, SytadorSearchAPIResult item) {
        ImageView imageView = cell.findViewById(R.id.image_view);
        TextView titleView = cell.findViewById(R.id.title_text);
        CellItemTextViewForRecom priceView = cell.findViewById(R.id.sell_price);

        if (!TextUtils.isEmpty(item.getM4SImageUrl())) {
            displayImage(item.getM4SImageUrl(), imageView, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
        } else {
            imageView.setImageDrawable(null);
        }
        titleView.setText(item.getGdNm());
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.timesale);
        priceView.setSellPriceText(sellPrice, item.isSoldOut());

        cell.setOnClickListener(view -> AppUtils.startActivityWithUrl(getContext(), item.getLinkUrl()));
    }
}
