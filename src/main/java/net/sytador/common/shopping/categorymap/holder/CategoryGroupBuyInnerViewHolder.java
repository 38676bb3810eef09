/*
 * Binds one group-buy search result into a grid cell: image, product name and formatted price,
 * with a tap on the image opening the result's link. The views are looked up once when the holder
 * is built. bindData fills them on each call, and null data leaves whatever the cell showed
 * before.
 */
package net.sytador.common.shopping.categorymap.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.categorymap.BaseRecyclerAdapter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.SquareImageView;

public class CategoryGroupBuyInnerViewHolder extends BaseRecyclerAdapter {
    private SquareImageView mImageView;
    private TextView mGdNameView;
    private CellItemTextView mPriceText;

    public CategoryGroupBuyInnerViewHolder(View view) {
        super(view);
        init();
    }

    /**
     * Runs once from the constructor, so the three views are resolved before any bindData call.
     */
    private void init() {
        mImageView = (SquareImageView) itemView.findViewById(R.id.group_buy_image);
        mGdNameView = (TextView) itemView.findViewById(R.id.group_bestseller_grid_title);
        mPriceText = (CellItemTextView) itemView.findViewById(R.id.group_bestseller_grid_price);

    }

    public void bindData(final SytadorSearchAPIResult data) {
        if(data != null) {
            displayImage(data.getM4SImageUrl(), mImageView, getUniversalDisplayImageOptions());
            // Applies the light grey border on every bind, along with the click handler.
            mImageView.changeBorder(Color.parseColor("#e8e8e8"));
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebActivity(data.getLinkUrl());
                }
            });

            mGdNameView.setText(data.getGdNm());

            // Price is computed as the normal goods type from the result, then formatted as
            // currency with the holder's context.
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.normal);
            mPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
        }
    }
}
