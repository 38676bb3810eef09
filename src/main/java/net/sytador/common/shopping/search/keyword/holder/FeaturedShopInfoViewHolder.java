/*
 * Shows a featured shop's header row (shop image, title, coupon badge and a five-star seller
 * grade), and a tap anywhere on the row opens the shop page. bindData redraws only when given a
 * different info object, and initSellerShopInfo then sets each of these views again, so a recycled
 * row keeps none of the previous shop's state.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.pagelog.FeaturedShopInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.BorderImageView;

public class FeaturedShopInfoViewHolder extends ViewHolder {
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    /**
     * The default shop drawable is shown while loading and on failure, and images are cached in
     * memory and on disk.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(false)
            .showImageOnFail(R.drawable.img_shop_default)
            .showImageOnLoading(R.drawable.img_shop_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    private BorderImageView mShopImageView;
    private TextView mShopTitleTextView;
    private ImageView mGradeStar1;
    private ImageView mGradeStar2;
    private ImageView mGradeStar3;
    private ImageView mGradeStar4;
    private ImageView mGradeStar5;
    private ImageView mSellerCoupon;
    private FeaturedShopInfo mShopInfoData;

    public static FeaturedShopInfoViewHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_shop_info, parent, false);
        view.setTag(viewType);

        return new FeaturedShopInfoViewHolder(view);
    }

    private FeaturedShopInfoViewHolder(View view) {
        super(view);

        mShopImageView = (BorderImageView) view.findViewById(R.id.seller_image);
        mShopTitleTextView = (TextView) view.findViewById(R.id.seller_title);

        mGradeStar1 = (ImageView) view.findViewById(R.id.grade_star1);
        mGradeStar2 = (ImageView) view.findViewById(R.id.grade_star2);
        mGradeStar3 = (ImageView) view.findViewById(R.id.grade_star3);
        mGradeStar4 = (ImageView) view.findViewById(R.id.grade_star4);
        mGradeStar5 = (ImageView) view.findViewById(R.id.grade_star5);

        mSellerCoupon = (ImageView) view.findViewById(R.id.seller_coupon);
    }

    public void bindData(FeaturedShopInfo shopInfo) {
        // Reference comparison; a differing argument must be non-null because initSellerShopInfo
        // reads it directly.
        if (mShopInfoData != shopInfo) {
            mShopInfoData = shopInfo;

            initSellerShopInfo();
        }
    }

    private void initSellerShopInfo() {
        String shopImageUrl = mShopInfoData.getShopImageUrl();
        // A null or empty URL skips the loader and shows the same default drawable used for
        // loading and failures.
        if (!TextUtils.isEmpty(shopImageUrl)) {
            imageLoader.displayImage(shopImageUrl, mShopImageView, displayImageOptions);
        } else {
            mShopImageView.setImageResource(R.drawable.img_shop_default);
        }

        String title = mShopInfoData.getTitle();
        mShopTitleTextView.setText(title);

        if (mShopInfoData.isCoupon()) {
            mSellerCoupon.setVisibility(View.VISIBLE);
        } else {
            mSellerCoupon.setVisibility(View.GONE);
        }

        //star.. gray
        mGradeStar1.setImageResource(R.drawable.star_gray_26);
        mGradeStar2.setImageResource(R.drawable.star_gray_26);
        mGradeStar3.setImageResource(R.drawable.star_gray_26);
        mGradeStar4.setImageResource(R.drawable.star_gray_26);
        mGradeStar5.setImageResource(R.drawable.star_gray_26);
        //star.. yellow
        if (!TextUtils.isEmpty(mShopInfoData.getSellerPoint())) {
            // The gray reset above matters because holders are reused: only the stars the switch
            // reaches turn yellow or half, and without the reset a recycled row would keep the
            // last shop's stars. A non-numeric point throws NumberFormatException.
            int grade = Integer.parseInt(mShopInfoData.getSellerPoint());

            // Cases fall through from the matched grade downward: 100, 80, 60, 40 and 20 each fill
            // one star, and 90, 70, 50, 30 and 10 make their own star half. Grade 70 gives star 4
            // half and stars 1 to 3 yellow; grade 100 gives five yellow stars. Any other value,
            // including 0, matches no case and leaves all stars gray.
            switch (grade) {
                case 100 :
                    mGradeStar5.setImageResource(R.drawable.star_yellow_26);
                // The equality check keeps a half star from overwriting star 5 when control falls
                // through from 100.
                case 90 :
                    if (grade == 90) {
                        mGradeStar5.setImageResource(R.drawable.star_half_26);
                    }
                case 80 :
                    mGradeStar4.setImageResource(R.drawable.star_yellow_26);
                case 70 :
                    if (grade == 70) {
                        mGradeStar4.setImageResource(R.drawable.star_half_26);
                    }
                case 60 :
                    mGradeStar3.setImageResource(R.drawable.star_yellow_26);
                case 50 :
                    if (grade == 50) {
                        mGradeStar3.setImageResource(R.drawable.star_half_26);
                    }
                case 40 :
                    mGradeStar2.setImageResource(R.drawable.star_yellow_26);
                case 30 :
                    if (grade == 30) {
                        mGradeStar2.setImageResource(R.drawable.star_half_26);
                    }
                case 20 :
                    mGradeStar1.setImageResource(R.drawable.star_yellow_26);
                case 10 :
                    if (grade == 10) {
                        mGradeStar1.setImageResource(R.drawable.star_half_26);
                    }
            }
        }

        String shopUrl = mShopInfoData.getShopUrl();
        // The whole row, not just the image, is the tap target; the URL is read at bind time and
        // captured by the listener.
        itemView.setOnClickListener(view -> AppUtils.startActivityWithUrl(itemView.getContext(), shopUrl));
    }
}
