package net.sytador.common.shopping.search.searchholders;

import android.text.TextUtils;
import android.view.View;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.SquareImageView;

/**
 * One goods cell of the category search's image results, three to a row: the image and the sell
 * price. A tap on the image opens the goods page.
 */
public class ImageResultClassListViewHolder extends BaseRecyclerViewHolder {

    private SquareImageView mImageView;
    private CellItemTextView mPriceView;

    public ImageResultClassListViewHolder(View itemView) {
        super(itemView);

        mImageView = (SquareImageView) findViewById(R.id.image_search_img);
        mPriceView = (CellItemTextView) findViewById(R.id.image_price);
    }

    public void bindData(SytadorSearchAPIResult data) {
        if (data == null) {
            return;
        }

        double sellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.normal);
        mPriceView.setSellPriceText(sellPrice, data.isSoldOut(), PriceUtils.isAuction(data));
        displayImage(data.getM4SImageUrl(), mImageView, CommApplication.getUniversalDisplayImageOptions(), data.isAdultGoods());

        final String link = data.getLinkUrl();
        mImageView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(link)) {
                startWebActivity(link);
            }
        });
    }

    /**
     * imagePosition is the cell's index among the image results. The outer columns keep a wider
     * gap to the screen edge than to their neighbour.
     */
    public void setPadding(int imagePosition) {
        int outer = AppUtils.dipToPx(getContext(), 8);
        int inner = AppUtils.dipToPx(getContext(), 2);
        int bottom = AppUtils.dipToPx(getContext(), 4);

        int column = imagePosition % 3;
        if (column == 0) {
            itemView.setPadding(outer, 0, inner, bottom);
        } else if (column == 1) {
            itemView.setPadding(inner * 2, 0, inner * 2, bottom);
        } else {
            itemView.setPadding(inner, 0, outer, bottom);
        }
    }
}
