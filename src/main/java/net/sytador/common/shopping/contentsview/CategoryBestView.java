/*
 * Renders one ranked best-seller cell with an image, rank, name and sell price; tapping the image
 * opens the goods page on the web site. setData takes the item and its list position. The position
 * sets both the displayed rank (position + 1) and which side gets the wider padding. The image
 * loader is fetched from CommApplication once per view, at construction.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.SquareImageView;

public class CategoryBestView extends RelativeLayout {
    private SquareImageView mImageView;
    private TextView mRankView;
    private TextView mTitleView;
    private CellItemTextView mPriceView;

    private RelativeLayout mRootLayout;
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public CategoryBestView(Context context) {
        super(context);

        init();
    }

    public CategoryBestView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.group_category_best_item, this, true);

        mRootLayout = (RelativeLayout) findViewById(R.id.best_root_layout);
        mImageView = (SquareImageView) findViewById(R.id.best_image);
        mRankView = (TextView) findViewById(R.id.best_rank);
        mTitleView = (TextView) findViewById(R.id.title_text);
        mPriceView = (CellItemTextView) findViewById(R.id.best_price);
    }

    public void setData(final SytadorSearchAPIResult data, int position) {
        if (data == null) return;

        // Even positions get 12dp left and 8dp right, and odd positions get the mirror image. For
        // example, position 0 pads 12/8 and position 1 pads 8/12.
        if (position % 2 == 0) {
            mRootLayout.setPadding(AppUtils.dipToPx(getContext(), 12), 0, AppUtils.dipToPx(getContext(), 8), 0);
        } else {
            mRootLayout.setPadding(AppUtils.dipToPx(getContext(), 8), 0, AppUtils.dipToPx(getContext(), 12), 0);
        }

        String imageUrl = data.getM4SImageUrl();
        // The adult-goods flag is passed to the loader along with the shared display options.
        imageLoader.displayImage(getContext(), imageUrl, mImageView, CommApplication.getUniversalDisplayImageOptions(), data.isAdultGoods());
        mRankView.setText(Integer.toString(position + 1));
        mTitleView.setText(data.getName());

        // The price is computed as the normal goods type; sold-out and auction state are handed to
        // the price view separately.
        double price = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.normal);
        mPriceView.setSellPriceText(price, data.isSoldOut(), PriceUtils.isAuction(data));

        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL joins the configured web site URL with the goods number, so goods number
                // 123 ends in "?goodscode=123".
                String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", AppInitializer.sApplicationInfo.getWebSiteUrl(), data.getGdNo());
                AppUtils.startActivityWithUrl(getContext(), url);
            }
        });
    }
}
