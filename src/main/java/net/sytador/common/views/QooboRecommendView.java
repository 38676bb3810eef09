/*
 * A list-item view for a recommended product that shows its computed sell price and a square
 * thumbnail. Bind() fills both from a search result and stores the product's link URL as the
 * view's tag for whoever handles clicks on it. Image loads that fail or return no bitmap fall back
 * to the loading_l drawable.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class QooboRecommendView extends LinearLayout {

    private Context mContext;

    private SquareImageView mGdImage;
    private CellItemTextView mGdPrice;

    /**
     * Each of the three constructors stores the context before init(), because bind() later uses
     * mContext for pricing, image loading and resources.
     */
    public QooboRecommendView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public QooboRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public QooboRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // Inflates with attachToRoot true, so the item layout becomes a child of this LinearLayout
        // and the lookups below search inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_qoobo_recommend_item, this, true);

        mGdImage = (SquareImageView) findViewById(R.id.item_image);
        mGdPrice = (CellItemTextView) findViewById(R.id.price_text);
    }

    /**
     * A null item leaves the view untouched, so a reused view keeps whatever it showed before.
     */
    public void bind(SytadorSearchAPIResult item) {
        if (item != null) {

            // The price comes from PriceUtils for the normal goods type. The sold-out and auction
            // flags go along with it so the text view can format the price for those states.
            double sellPrice = PriceUtils.calculateSellPrice(mContext, item, PriceUtils.GoodsType.normal);
            mGdPrice.setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item));

            String gdImage = item.getM4SImageUrl();
            // With an empty image URL no load starts, and the image is cleared.
            if (!TextUtils.isEmpty(gdImage)) {
                // The adult-goods flag is passed to the loader along with the shared display
                // options.
                Qoo10ImageLoader.getInstance().displayImage(mContext, gdImage, mGdImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    // On failure the view gets the loading_l placeholder decoded from resources
                    // instead of staying blank.
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.loading_l);
                        mGdImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap result) {
                        // A completed load can still deliver no bitmap. That case falls back to
                        // the same placeholder as a failure.
                        if (null != result) {
                            mGdImage.setImageBitmap(result);
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.loading_l);
                            mGdImage.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            } else {
                mGdImage.setImageDrawable(null);
            }

            // The tag is replaced on every bind with a non-null item, so it always matches the
            // product currently shown.
            this.setTag(item.getLinkUrl());
        }
    }
}
