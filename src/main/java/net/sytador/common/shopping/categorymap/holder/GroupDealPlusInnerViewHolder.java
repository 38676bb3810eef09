/*
 * Binds one product cell of the deal carousel: image, name and computed sell price. A tap on the
 * image opens the product page in a web activity. The constructor looks up the three views once,
 * and bindData fills them, doing nothing for null data.
 */
package net.sytador.common.shopping.categorymap.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.categorymap.BaseRecyclerAdapter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.SquareImageView;

public class GroupDealPlusInnerViewHolder extends BaseRecyclerAdapter {
    private SquareImageView mImageView;
    private TextView mGdNameView;
    private CellItemTextView mPriceView;

    public GroupDealPlusInnerViewHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        mImageView = (SquareImageView) itemView.findViewById(R.id.group_buy_image);
        mGdNameView = (TextView) itemView.findViewById(R.id.group_bestseller_grid_title);
        mPriceView = (CellItemTextView) itemView.findViewById(R.id.group_bestseller_grid_price);
    }

    public void bindData(final SytadorSearchAPIResult data) {
        if (data == null) {
            return;
        }

        // image
        displayImage(data.getM4SImageUrl(), mImageView, getUniversalDisplayImageOptions());
        // Draws a fixed light-grey border around the square image.
        mImageView.changeBorder(Color.parseColor("#e8e8e8"));
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods number is taken from the data captured at bind time; each rebind
                // installs a new listener for the new item.
                String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", AppInitializer.sApplicationInfo.getWebSiteUrl(), data.getGdNo());
                startWebActivity(url);
            }
        });

        // title
        mGdNameView.setText(data.getGdNm());

        // price
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.normal);
        // The price is computed for the normal goods type. The cell also gets the sold-out flag
        // and the auction flag, both read from the same data.
        mPriceView.setSellPriceText(sellPrice, data.isSoldOut(), PriceUtils.isAuction(data));
    }
}
