/*
 * Renders one search result as a gallery grid cell. The constructors inflate search_item_gallery
 * into this layout and cache its child views once. initCell then fills those views from a
 * SytadorSearchAPIResult each time the cell is bound, handing off to helpers for the image,
 * ship-from nation, review count and stars, shipping tag and prices. Wish button clicks are passed
 * to a SearchListener together with the cell position. initCell needs getLayoutParams() to return
 * MarginLayoutParams, so the cell must already have layout params from its parent.
 */
package net.sytador.common.shopping.search.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.QplayImageView;
import net.sytador.common.views.ShippingPriceTag;

public class GallerySearchItemView extends RelativeLayout {

    private TextView mQuickTag;
    private QplayImageView mItemImage;
    private ImageTextView mTitle;
    private CellItemTextView mRetailPrice;
    private CellItemTextView mSellPrice;
    private ShippingPriceTag mShipTag;
    private ImageView mRatingImage;
    private TextView mReviewCount;
    private ImageButton mAddWishBtn;
    private TextView shipNation;
    private View shipNationDivider;

    private ConstraintLayout mRootRelative;

    public GallerySearchItemView(Context context) {
        super(context);
        init();
    }

    public GallerySearchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates with attachToRoot true, so the layout's children sit directly under this
     * RelativeLayout; every findViewById below depends on the inflate having run first.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_item_gallery, this, true);
        mRootRelative = findViewById(R.id.list_grid_relative);
        mItemImage = findViewById(R.id.item_image_imageButton);
        mTitle = findViewById(R.id.gdname_textview);
        mRetailPrice = findViewById(R.id.retailprice_textview);
        mSellPrice = findViewById(R.id.sellprice_textview);
        mShipTag = findViewById(R.id.free_delivery);
        mRatingImage = findViewById(R.id.rating_view);
        mReviewCount = findViewById(R.id.review_count_view);
        mAddWishBtn = findViewById(R.id.btn_wish_add);
        mQuickTag = findViewById(R.id.flag_quick);
        shipNation = findViewById(R.id.ship_nation);
        shipNationDivider = findViewById(R.id.nation_divider);
    }

    /**
     * item is generic but is cast to SytadorSearchAPIResult; position picks the margin side and is
     * passed back on wish clicks, and qplayFlag "Y" turns off the global marking in the title.
     */
    public <T> void initCell(int position, T item, String searchTagCurrentNation, String qplayFlag, final SearchListener listener, String mbrInfoNationCode) {

        // item must be a SytadorSearchAPIResult, otherwise this cast throws ClassCastException.
        final SytadorSearchAPIResult result = (SytadorSearchAPIResult) item;

        displayImage(result.getM4SImageUrl(), result.isAdultGoods());

        DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext());

        // global items are flagged, except for Qplay items
        boolean isGlobalItem = result.isGlobal();

        // Calling equals on the literal means a null qplayFlag simply leaves isGlobalItem as the
        // result reports it.
        if ("Y".equals(qplayFlag))
            isGlobalItem = false;

        mItemImage.initSearchTag(result.getSeller_coupon());

        // wish add button
        final boolean wishItem = WishDataHelper.getInstance(getContext()).isWishItem(result);
        // The icon shows the wish state read at bind time from WishDataHelper.
        if (wishItem)
            mAddWishBtn.setImageResource(R.drawable.wishicon_s);
        else
            mAddWishBtn.setImageResource(R.drawable.wish_btn);

        // The lambda captures wishItem from bind time, so the listener receives the state shown
        // when the cell was last bound, not a fresh lookup; the cell has to be rebound to reflect
        // a toggle.
        mAddWishBtn.setOnClickListener(v -> {
            if (listener != null)
                listener.onAddedWishItem(position, wishItem, result.getGdNo(), result.getAuctionNo());
        });

        // Even positions get 12dp left and 9dp right, and odd positions get the mirror, so
        // position 3 gets 9dp left and 12dp right; the outer side of each pair gets the wider
        // margin.
        if (position % 2 == 0) {
            ((ViewGroup.MarginLayoutParams) getLayoutParams()).setMargins(dpToPx(12), 0, dpToPx(9), 0);
        } else {
            ((ViewGroup.MarginLayoutParams) getLayoutParams()).setMargins(dpToPx(9), 0, dpToPx(12), 0);
        }

        // quick delivery tag
        if (result.isQuickDelivery())
            mQuickTag.setVisibility(View.VISIBLE);
        else
            mQuickTag.setVisibility(View.GONE);

        mTitle.initTagText(result.getAuctionKind(), result.getBasisType(), result.getGdNm(), isGlobalItem, result.isPremium());

        setShipNation(result, searchTagCurrentNation, mbrInfoNationCode);

        setReviewCount(result);

        // This must run after the quick tag visibility above, because for SG service with a non-SG
        // member nation setShipTag hides mQuickTag; running it earlier would let the quick tag
        // reappear.
        setShipTag(result, mbrInfoNationCode);

        setPriceSetting(result);

    }

    /**
     * A null or empty URL clears the drawable, so a reused cell does not keep the previous item's
     * image.
     */
    private void displayImage(String imgUrl, boolean isAdultGoods) {

        if (!TextUtils.isEmpty(imgUrl)) {
            mItemImage.setImage(imgUrl, isAdultGoods);
        } else {
            mItemImage.setImageDrawable(null);
        }
    }

    /**
     * The sell price is computed once and used both for the sell text and as the second argument
     * of the retail text.
     */
    private void setPriceSetting(SytadorSearchAPIResult result) {

        double sellPriceNumber = PriceUtils.calculateSellPrice(getContext(), result, PriceUtils.GoodsType.normal);
        ServiceNationType curServiceNationType = DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext());


        // For ID service the retail price is INVISIBLE rather than GONE, so its space in the
        // layout is kept.
        if (curServiceNationType == ServiceNationType.ID) {
            mRetailPrice.setVisibility(View.INVISIBLE);
        } else {
            mRetailPrice.setVisibility(View.VISIBLE);
            // The basis type compare ignores case and is null-safe; "GB" items take their retail
            // price from the group-buy calculation, and all others from the normal one.
            if ("GB".equalsIgnoreCase(result.getBasisType())) {
                double retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(getContext(), result, PriceUtils.GoodsType.normal);
                mRetailPrice.setRetailPriceText(retailPrice, sellPriceNumber);
            } else {
                double retailPrice = PriceUtils.calculateRetailPrice(getContext(), result, PriceUtils.GoodsType.normal);
                mRetailPrice.setRetailPriceText(retailPrice, sellPriceNumber);
            }
        }

        mSellPrice.setSellPriceText(sellPriceNumber, result.isSoldOut(), PriceUtils.isAuction(result));

    }

    private void setShipAndReviewCount(SytadorSearchAPIResult result, String mbrInfoNationCode) {

        if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
            String shippingNation = result.getShipFromNationCode();
            mbrInfoNationCode = AppUtils.getShippingFromNation(getContext(), shippingNation, mbrInfoNationCode);
            mShipTag.setText(mbrInfoNationCode);
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.SG) && result.isQprime()) {
            mShipTag.initTagWithTypeQprime(result.getDeliveryFlag(), result.getDeleveryFee(), result.getGdType(), true);
        } else {
            mShipTag.initTagWithType(result.getDeliveryFlag(), result.getDeleveryFee(), result.getGdType());
        }

        // review count
        int reviewCount = result.getReviewCnt() + result.getPreReviewCnt();
        if (reviewCount == 0) {
            mReviewCount.setVisibility(View.INVISIBLE);
        } else {
            if (reviewCount > 1000) {
                mReviewCount.setText("999+");
            } else {
                mReviewCount.setText(String.format("%,d", reviewCount));
            }
            mReviewCount.setVisibility(View.VISIBLE);
        }
        // star rating
        int rating = AppUtils.getGoodsAvgPointToStarCount(result.getGoodsAvgPoint());
        mRatingImage.setImageResource(R.drawable.ico_starratingnew_0 + rating);
    }


    /**
     * Shows the raw ship-from nation code; when it is empty, both the label and its divider become
     * INVISIBLE and the text is cleared so a reused cell shows nothing stale.
     */
    private void setShipNation(SytadorSearchAPIResult result, String searchTagCurrentNation, String mbrInfoNationCode) {
        String nation = result.getShipFromNationCode();

        if (!TextUtils.isEmpty(nation)) {
            shipNationDivider.setVisibility(View.VISIBLE);
            shipNation.setVisibility(View.VISIBLE);
            shipNation.setText(nation);
        } else {
            shipNationDivider.setVisibility(View.INVISIBLE);
            shipNation.setVisibility(View.INVISIBLE);
            shipNation.setText("");
        }
    }

    /**
     * Sums regular and pre reviews. A total of 0 hides the label; totals above 1000 show "999+";
     * anything else is formatted with %,d in the default locale, e.g. 950 gives "950".
     */
    private void setReviewCount(SytadorSearchAPIResult result) {
        // review count
        int reviewCount = result.getReviewCnt() + result.getPreReviewCnt();
        if (reviewCount == 0) {
            mReviewCount.setVisibility(View.INVISIBLE);
        } else {
            if (reviewCount > 1000) {
                mReviewCount.setText("999+");
            } else {
                mReviewCount.setText(String.format("%,d", reviewCount));
            }
            mReviewCount.setVisibility(View.VISIBLE);
        }
        // star rating
        int rating = AppUtils.getGoodsAvgPointToStarCount(result.getGoodsAvgPoint());
        // The star count is added to the base drawable id, so the star drawables must have
        // consecutive resource ids starting at ico_starratingnew_0.
        mRatingImage.setImageResource(R.drawable.ico_starratingnew_0 + rating);
    }


    /**
     * Chooses the shipping tag style by service nation. SG with an empty or "SG" member nation,
     * and any service other than SG or US, use the plain tag or the Qprime tag with true. SG with
     * another member nation uses the Qprime tag with false or the invisible-price tag, and hides
     * the quick tag. US uses the Qprime tag with false or the plain tag.
     */
    private void setShipTag(SytadorSearchAPIResult result, String mbrInfoNationCode) {
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            if (TextUtils.isEmpty(mbrInfoNationCode) || mbrInfoNationCode.equalsIgnoreCase("SG")) {
                if (result.isQprime()) {
                    mShipTag.initTagWithTypeQprime(result.getDeliveryFlag(), result.getDeleveryFee(), result.getGdType(), true);
                } else {
                    mShipTag.initTagWithType(result.getDeliveryFlag(), result.getDeleveryFee(), result.getGdType());
                }
            } else {
                if (result.isQprime()) {
                    mShipTag.initTagWithTypeQprime(result.getDeliveryFlag(), result.getDeleveryFee(), result.getGdType(), false);
                } else {
                    mShipTag.initTagWithTypeInvisiblePrice(result.getDeliveryFlag(), result.getDeleveryFee(), result.getGdType());
                }
                mQuickTag.setVisibility(View.GONE);
            }
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
            if (result.isQprime()) {
                mShipTag.initTagWithTypeQprime(result.getDeliveryFlag(), result.getDeleveryFee(), result.getGdType(), false);
            } else {
                mShipTag.initTagWithType(result.getDeliveryFlag(), result.getDeleveryFee(), result.getGdType());
            }
        } else {
            if (result.isQprime()) {
                mShipTag.initTagWithTypeQprime(result.getDeliveryFlag(), result.getDeleveryFee(), result.getGdType(), true);
            } else {
                mShipTag.initTagWithType(result.getDeliveryFlag(), result.getDeleveryFee(), result.getGdType());
            }
        }
    }

    private int dpToPx(int dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }
}
