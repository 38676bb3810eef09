/*
 * Inflates the seller shop row and fills its title, logo and row-wide tap from one shop item. Each
 * bind replaces every one of these three, except when the item is null.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SellerShopItemList;

/**
 * One seller shop found for the keyword: its image and name. A tap opens the shop.
 */
public class SellerShopHolder extends ViewHolder {

    private ImageView mShopImageView;
    private TextView mShopTitleView;

    public static SellerShopHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_seller_shop, parent, false);
        view.setTag(viewType);
        return new SellerShopHolder(view);
    }

    private SellerShopHolder(View itemView) {
        super(itemView);

        mShopImageView = (ImageView) itemView.findViewById(R.id.shop_logo_image);
        mShopTitleView = (TextView) itemView.findViewById(R.id.shop_logo_title);
    }

    public void bindData(SellerShopItemList.SellerShopItem item) {
        // A null item returns before anything is touched. A recycled holder then keeps the
        // previous shop's title, logo and tap.
        if (item == null) {
            return;
        }

        mShopTitleView.setText(item.getTitle());
        if (!TextUtils.isEmpty(item.getShopImageUrl())) {
            CommApplication.getUniversalImageLoader().displayImage(item.getShopImageUrl(), mShopImageView,
                    CommApplication.getUniversalDisplayImageOptions());
        } else {
            // This default image is set so a recycled row never keeps another shop's logo when
            // this shop has no image URL.
            mShopImageView.setImageResource(R.drawable.img_shop_default);
        }

        // The URL is read once here. Tapping a row whose shop has no URL does nothing.
        final String shopUrl = item.getShopUrl();
        itemView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(shopUrl)) {
                startWebActivity(shopUrl);
            }
        });
    }
}
