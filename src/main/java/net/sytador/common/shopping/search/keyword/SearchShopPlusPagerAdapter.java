/*
 * Pager adapter that builds one page per shop search result, showing the shop title, shop logo,
 * one goods image and its selling price. Tapping the logo area opens the URL held in the item's
 * imageBanner3, and tapping the goods image opens a goods page built from the site URL and the
 * item's goods number; both go through startWebActivity.
 */
package net.sytador.common.shopping.search.keyword;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.ViewPagerAdapter;

public class SearchShopPlusPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public SearchShopPlusPagerAdapter(Context context, List<SytadorSearchAPIResult> list) {
        super(context, list);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final View view = getInflater().inflate(R.layout.item_search_shopplus, null);

        RelativeLayout shopLogo = (RelativeLayout) view.findViewById(R.id.shop_logo);
        TextView titleTextView = (TextView) view.findViewById(R.id.shop_logo_title);
        ImageView shopImageView = (ImageView) view.findViewById(R.id.shop_logo_image);
        SquareImageView goodsImageView = (SquareImageView) view.findViewById(R.id.shop_goods_image);
        TextView priceTextView = (TextView) view.findViewById(R.id.price_box);
        // A null item returns a page whose views are left unfilled and which is not added to the
        // container.
        if (getItem(position) == null)
            return view;

        titleTextView.setText(getItem(position).getTitleStr());

        // The selling price is computed as the normal goods type before being formatted as a
        // currency string.
        double sellingPrice = PriceUtils.calculateSellPrice(getContext(), getItem(position), PriceUtils.GoodsType.normal);
        priceTextView.setText(PriceUtils.getCurrencyPrice(getContext(), sellingPrice));

        // The item's text field is used as the shop logo image URL, loaded without the adult flag
        // that the goods image passes.
        if (!TextUtils.isEmpty(getItem(position).getText())) {
            imageLoader.displayImage(getItem(position).getText(), shopImageView, CommApplication.getUniversalDisplayImageOptions());
        }
        if (!TextUtils.isEmpty(getItem(position).getM4SImageUrl())) {
            imageLoader.displayImage(getContext(), getItem(position).getM4SImageUrl(), goodsImageView, CommApplication.getUniversalDisplayImageOptions(), getItem(position).isAdultGoods());
        }


        shopLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebActivity(getItem(position).getImageBanner3());
            }
        });

        goodsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at tap time from the configured web site URL and getGdNo of the item at
                // this position.
                String goodUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", AppInitializer.sApplicationInfo.getWebSiteUrl(), getItem(position).getGdNo());
                startWebActivity(goodUrl);
            }
        });

        container.addView(view);

        return view;
    }

    /**
     * Shared by both click listeners of a page.
     */
    private void startWebActivity(String goodUrl) {
        AppUtils.startActivityWithUrl(getContext(), goodUrl);
    }
}
