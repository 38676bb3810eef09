/*
 * Renders one search-result row from a caller-chosen layout that must contain the child ids looked
 * up in init. initCell fills the image and seller-coupon tag, then the prices and the tagged name,
 * and then reviews, stars and the quick-delivery flag. After those it picks the shipping tag
 * variant from the target nation and an adult-confirmation flag, shows the ship-from nation and
 * sets the wish icon. Last, it binds the wish button so that taps report this row's position and
 * wish state to the caller's listener.
 */
package net.sytador.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;

public class QplaySearchView extends RelativeLayout {
    private QplayImageView mSlideImage;
    private ImageTextView gdNameText;
    private CellItemTextView retailPriceText;
    private CellItemTextView sellPriceText;
    private ShippingPriceTag mShipTag;
    private TextView reviewCount;
    private TextView mShipNation;
    private View mShipDivider;
    private ImageView mRatingView;
    private ImageButton mAddWishBtn;
    private View mQuickDivider;

    private TextView mQuickTag;

    private int gdCountTextColor;

    /**
     * layoutId lets rows with different layouts share this code. If a layout lacks an id looked up
     * in init, that field stays null and initCell fails on it.
     */
    public QplaySearchView(Context context, int layoutId, int gdCountTextColor) {
        super(context);
        init(layoutId);
        this.gdCountTextColor = gdCountTextColor;
    }

    public void init(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        mSlideImage = (QplayImageView) this.findViewById(R.id.slide_image);
        gdNameText = (ImageTextView) this.findViewById(R.id.goods_title);
        retailPriceText = (CellItemTextView) this.findViewById(R.id.retailprice_textview);
        sellPriceText = (CellItemTextView) this.findViewById(R.id.sellprice_textview);
        mShipTag = (ShippingPriceTag) this.findViewById(R.id.shipTag);
        reviewCount = (TextView) this.findViewById(R.id.review_count);
        mShipNation = (TextView) this.findViewById(R.id.ship_nation);
        mShipDivider = this.findViewById(R.id.ship_divider);
        mRatingView = (ImageView) this.findViewById(R.id.star_image);
        mAddWishBtn = (ImageButton) this.findViewById(R.id.btn_wish_add);
        mQuickDivider = this.findViewById(R.id.divider_quick);
        mQuickTag = (TextView) this.findViewById(R.id.flag_quick);
    }

    /**
     * A null or empty URL clears the image. The seller-coupon tag is set either way.
     */
    private void displayImage(SytadorSearchAPIResult sytadorSearchAPIResult, boolean isAdult) {
        if (!TextUtils.isEmpty(sytadorSearchAPIResult.getmSImageUrl()))
            mSlideImage.setImage(sytadorSearchAPIResult.getmSImageUrl(), sytadorSearchAPIResult.isAdultGoods());
        else
            mSlideImage.setImageDrawable(null);

        mSlideImage.initSearchTag(sytadorSearchAPIResult.getSeller_coupon());
    }

    /**
     * Unlike displayImage, this leaves the current image in place when the URL is empty.
     */
    private void displayImageCnHk(SytadorSearchAPIResult sytadorSearchAPIResult) {
        if (!TextUtils.isEmpty(sytadorSearchAPIResult.getmSImageUrl()))
            mSlideImage.setImage(sytadorSearchAPIResult.getmSImageUrl(), sytadorSearchAPIResult.isAdultGoods());

        mSlideImage.initSearchTag(sytadorSearchAPIResult.getSeller_coupon());
    }

    /**
     * The retail price is hidden for the ID service nation. Otherwise a "GB" basis type, in any
     * case, uses the group-buy retail price. A null basis type takes the normal retail path.
     */
    private void setPriceSetting(final SytadorSearchAPIResult sytadorSearchAPIResult) {
        Context context = getContext();
        double sellPrice = PriceUtils.calculateSellPrice(context, sytadorSearchAPIResult, PriceUtils.GoodsType.normal);
        // The service nation is looked up on every call, not cached in the view.
        if ((DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext()) == ServiceNationType.ID)) {
            retailPriceText.setVisibility(View.GONE);
        } else {
            retailPriceText.setVisibility(View.VISIBLE);
            if ("GB".equalsIgnoreCase(sytadorSearchAPIResult.getBasisType())) {
                double retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(context, sytadorSearchAPIResult, PriceUtils.GoodsType.normal);
                retailPriceText.setRetailPriceText(retailPrice, sellPrice);
            } else {
                double retailPrice = PriceUtils.calculateRetailPrice(context, sytadorSearchAPIResult, PriceUtils.GoodsType.normal);
                retailPriceText.setRetailPriceText(retailPrice, sellPrice);
            }
        }
        // The sell price is shown in every nation, whatever happens to the retail text.
        sellPriceText.setSellPriceText(sellPrice, sytadorSearchAPIResult.isSoldOut(), PriceUtils.isAuction(sytadorSearchAPIResult));
    }

    public void initCell(final int position, final SytadorSearchAPIResult sytadorSearchAPIResult, String admResultType, String admBcsenseYn, final SearchListener callback, String confmAdultFlag) {
        displayImage(sytadorSearchAPIResult, !"Y".equals(admBcsenseYn) && sytadorSearchAPIResult.isGlobal());

        setPriceSetting(sytadorSearchAPIResult);
        gdNameText.initTagText(sytadorSearchAPIResult.getAuctionKind(), sytadorSearchAPIResult.getBasisType(), sytadorSearchAPIResult.getGdNm(), sytadorSearchAPIResult.isGlobal(), sytadorSearchAPIResult.isPremium());

        // Same review rules as the best-seller row, without the divider: zero hides the count, and
        // counts above 1000 show "999+".
        int totalReviewCount = sytadorSearchAPIResult.getReviewCnt() + sytadorSearchAPIResult.getPreReviewCnt();
        if (totalReviewCount == 0) {
            reviewCount.setVisibility(INVISIBLE);
        } else {
            reviewCount.setVisibility(View.VISIBLE);
            if (totalReviewCount > 1000) {
                reviewCount.setText(String.format("999+"));
            } else {
                reviewCount.setText(String.format("%,d ", totalReviewCount));
            }
        }
        // The star image uses the same consecutive-resource-id rule as the best-seller row.
        int starCount = AppUtils.getGoodsAvgPointToStarCount(sytadorSearchAPIResult.getGoodsAvgPoint());
        mRatingView.setImageResource(R.drawable.star_0_small + starCount);

        // Sets the quick flag first; the SG branch below can hide it again, so this order matters.
        if (sytadorSearchAPIResult.isQuickDelivery()) {
            mQuickDivider.setVisibility(View.VISIBLE);
            mQuickTag.setVisibility(View.VISIBLE);
        } else {
            mQuickDivider.setVisibility(View.GONE);
            mQuickTag.setVisibility(View.GONE);
        }

        // The last Qprime argument is true when US is not a target nation, unless the SG branch
        // with a non-SG adult flag applies. Under US targeting, or with that SG flag, it is false.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            // The flag is compared without case, so "sg" counts as SG. A null or empty flag goes
            // to the else branch.
            if (!TextUtils.isEmpty(confmAdultFlag) && !confmAdultFlag.equalsIgnoreCase("SG")) {

                if (sytadorSearchAPIResult.isQprime())
                    mShipTag.initTagWithTypeQprime(sytadorSearchAPIResult.getDeliveryFlag(), sytadorSearchAPIResult.getDeleveryFee(), sytadorSearchAPIResult.getGdType(), false);
                else
                    mShipTag.initTagWithTypeInvisiblePrice(sytadorSearchAPIResult.getDeliveryFlag(), sytadorSearchAPIResult.getDeleveryFee(), sytadorSearchAPIResult.getGdType());

                // Hides the quick flag for every item in this case, overriding the earlier choice.
                mQuickDivider.setVisibility(View.GONE);
                mQuickTag.setVisibility(View.GONE);
            } else {

                if (sytadorSearchAPIResult.isQprime()) {
                    if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                        mShipTag.initTagWithTypeQprime(sytadorSearchAPIResult.getDeliveryFlag(), sytadorSearchAPIResult.getDeleveryFee(), sytadorSearchAPIResult.getGdType(), false);

                    } else {
                        mShipTag.initTagWithTypeQprime(sytadorSearchAPIResult.getDeliveryFlag(), sytadorSearchAPIResult.getDeleveryFee(), sytadorSearchAPIResult.getGdType(), true);
                    }

                } else {
                    mShipTag.initTagWithType(sytadorSearchAPIResult.getDeliveryFlag(), sytadorSearchAPIResult.getDeleveryFee(), sytadorSearchAPIResult.getGdType());
                }
            }

        } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
            if (sytadorSearchAPIResult.isQprime())
                mShipTag.initTagWithTypeQprime(sytadorSearchAPIResult.getDeliveryFlag(), sytadorSearchAPIResult.getDeleveryFee(), sytadorSearchAPIResult.getGdType(), false);
            else
                mShipTag.initTagWithType(sytadorSearchAPIResult.getDeliveryFlag(), sytadorSearchAPIResult.getDeleveryFee(), sytadorSearchAPIResult.getGdType());
        } else {
            if (sytadorSearchAPIResult.isQprime())
                mShipTag.initTagWithTypeQprime(sytadorSearchAPIResult.getDeliveryFlag(), sytadorSearchAPIResult.getDeleveryFee(), sytadorSearchAPIResult.getGdType(), true);
            else
                mShipTag.initTagWithType(sytadorSearchAPIResult.getDeliveryFlag(), sytadorSearchAPIResult.getDeleveryFee(), sytadorSearchAPIResult.getGdType());
        }

        final String shipFromNationCode = sytadorSearchAPIResult.getShipFromNationCode();
        // An empty or null code hides the divider and the nation, keeping their space, and clears
        // any earlier text.
        if (!TextUtils.isEmpty(shipFromNationCode)) {
            mShipDivider.setVisibility(VISIBLE);
            mShipNation.setVisibility(VISIBLE);
            mShipNation.setText(shipFromNationCode);
        } else {
            mShipDivider.setVisibility(INVISIBLE);
            mShipNation.setVisibility(INVISIBLE);
            mShipNation.setText("");
        }

        // The wish state is read once here and captured by the listener. If the state changes, the
        // row must be filled again for the callback to get the current value.
        final boolean isWishItem = WishDataHelper.getInstance(getContext()).isWishItem(sytadorSearchAPIResult);
        if (isWishItem) {
            mAddWishBtn.setImageResource(R.drawable.wishicon_s);
        } else {
            mAddWishBtn.setImageResource(R.drawable.wish_btn);

        }

        // Each fill replaces the earlier listener. With a null callback, a tap does nothing.
        mAddWishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onAddedWishItem(position, isWishItem, sytadorSearchAPIResult.getGdNo(), sytadorSearchAPIResult.getAuctionNo());
                }
            }
        });
    }
}
