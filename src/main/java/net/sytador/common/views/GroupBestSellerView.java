/*
 * Shows one best-seller item as a card: a square bordered image, a rank label, the item name and
 * its sell price. The constructors fetch the shared image loader, then init inflates the item
 * layout into this view and caches its child views, which setItemView and setRankText both rely
 * on. setItemView binds a search result and makes the image open the item's goods page in
 * ShoppingWebActivity, while null data hides the card's inner layout.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class GroupBestSellerView extends LinearLayout {

    private RelativeLayout mRootLayout;
    private SquareImageView mImageView;
    private TextView mGdNameView;
    private CellItemTextView mPriceText;
    private TextView mRankText;
    private Qoo10ImageLoader imageLoader;

    public GroupBestSellerView(Context context) {
        super(context);
        imageLoader = CommApplication.getUniversalImageLoader();
        init();
    }

    public GroupBestSellerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader = CommApplication.getUniversalImageLoader();
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching to this view makes the inflated layout its child, so the ids below are found
        // inside it.
        inflater.inflate(R.layout.group_best_seller_grid_view, this, true);

        mRootLayout = findViewById(R.id.group_deal_item_root_layout);
        mImageView = findViewById(R.id.group_bestseller_grid_image);
        mRankText = findViewById(R.id.group_bestseller_rank_text);
        mGdNameView = findViewById(R.id.group_bestseller_grid_title);
        mPriceText = findViewById(R.id.group_bestseller_grid_price);
    }

    public void setItemView(final SytadorSearchAPIResult data) {
        if (data != null) {
            // The loader fetches and displays the item image with the options built below.
            imageLoader.displayImage(data.getM4SImageUrl(), mImageView, getUniversalDisplayImageOptions());

            mImageView.changeBorder(Color.parseColor("#e8e8e8"));
            mImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page address is built from the configured web site URL and the item's
                    // goods number when the image is clicked.
                    String url = String.format(
                            "%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s",
                            AppInitializer.sApplicationInfo.getWebSiteUrl(),
                            data.getGdNo());

                    startWebActivity(url);
                }
            });

            mGdNameView.setText(data.getGdNm());

            // The price is computed as a normal goods price; the text view also gets the sold-out
            // and auction flags to decide how it is shown.
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.normal);
            mPriceText.setSellPriceText(sellPrice, data.isSoldOut(), PriceUtils.isAuction(data));
        } else {
            setItemViewGone();
        }
    }

    public void setRankText(String rank) {
        mRankText.setText(rank);
    }

    /**
     * Hides only the inflated root layout, not this view itself.
     */
    public void setItemViewGone() {
        mRootLayout.setVisibility(GONE);
    }

    private void startWebActivity(String url) {
        Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
        // NEW_TASK is always added because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        getContext().startActivity(intent);
    }

    /**
     * Builds new options on every call: a loading drawable shows while fetching, the view is
     * cleared first so reuse shows no stale image, images fade in over 500 ms, are cached in
     * memory and on disk, scaled exactly and decoded as RGB_565, which has no alpha and uses two
     * bytes per pixel.
     */
    private DisplayImageOptions getUniversalDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_l)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

}
