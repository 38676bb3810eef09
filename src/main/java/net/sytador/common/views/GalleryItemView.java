/*
 * Shows one search result as a gallery cell by inflating its own layout into this ConstraintLayout
 * and filling in the image, title, prices, review count, star rating, ship-to tag and ship-from
 * nation. Both constructors run init, which inflates the layout and looks up the child views, so
 * every field is set before any initCell call. Each initCell casts its argument to
 * SytadorSearchAPIResult and runs the same steps in order: image, tag, title, review and rating,
 * prices, ship-to flag, then the ship-from row. The two overloads differ only in whether a ship-to
 * nation is passed to QShipToFlagUtils.
 */
package net.sytador.common.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;

public class GalleryItemView extends ConstraintLayout {

    /**
     * The child views below are looked up once in init from comm_item_gallery and are only
     * reconfigured by later initCell calls.
     */
    private QplayImageView mItemImage;
    private ImageTextView mTitle;
    private CellItemTextView mRetailPrice;
    private CellItemTextView mSellPrice;
    private TextView mNumber;
    private ImageView mRatingImage;
    private TextView mReviewCount;
    private View mDivider;
    private TextView mShipFrom;
    private View mShipDivider;
    private ShippingPriceTag mShipTag;

    public GalleryItemView(Context context) {
        super(context);
        init();
    }

    public GalleryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setTag(Object tag) {
        super.setTag(tag);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_item_gallery, this, true);

        mItemImage = findViewById(R.id.item_image_imageButton);
        mTitle = findViewById(R.id.gdname_textview);
        mRetailPrice = findViewById(R.id.retailprice_textview);
        mSellPrice = findViewById(R.id.sellprice_textview);
        mNumber = findViewById(R.id.item_numbering_textview);
        mRatingImage = findViewById(R.id.rating_view);
        mReviewCount = findViewById(R.id.review_count_view);
        mDivider = findViewById(R.id.divider);
        mShipFrom = findViewById(R.id.ship_nation);
        mShipDivider = findViewById(R.id.nation_divider);
        mShipTag = findViewById(R.id.free_delivery);
    }

    /**
     * initCell never sets this view, so its text and visibility are left to whoever calls this
     * getter.
     */
    public TextView getmNumber() {
        return mNumber;
    }

    public View getDivider() {
        return mDivider;
    }

    public View getShipDivider() {
        return mShipDivider;
    }

    /**
     * Binds one search result. data must be a SytadorSearchAPIResult; any other type fails the cast
     * with ClassCastException.
     */
    public <T> void initCell(T data) {
        SytadorSearchAPIResult result = (SytadorSearchAPIResult) data;
        displayImage(result.getM4SImageUrl(), result.isAdultGoods());
        mItemImage.initTag(result.isGlobal());
        mTitle.setText(result.getGdNm());
        setShipAndReviewCount(result);
        setPriceSetting(result);
        QShipToFlagUtils.setShipToFlag(getContext(), mShipTag, result);

        // Both branches set visibility. If initCell runs again on this view with a result that has
        // no ship-from nation, the divider and label shown by an earlier call are hidden;
        // TextUtils.isEmpty treats null and "" alike.
        String shipFromNation = result.getShipFromNationCode();
        if (!TextUtils.isEmpty(shipFromNation)) {
            mShipDivider.setVisibility(VISIBLE);
            mShipFrom.setVisibility(VISIBLE);
            mShipFrom.setText(shipFromNation);
        } else {
            mShipDivider.setVisibility(GONE);
            mShipFrom.setVisibility(GONE);
        }
    }

    /**
     * Binds the same way as initCell(T), cast included, except that the given shipToNation is also
     * passed to QShipToFlagUtils.setShipToFlag.
     */
    public <T> void initCell(T data, String shipToNation) {
        SytadorSearchAPIResult result = (SytadorSearchAPIResult) data;
        displayImage(result.getM4SImageUrl(), result.isAdultGoods());
        mItemImage.initTag(result.isGlobal());
        mTitle.setText(result.getGdNm());
        setShipAndReviewCount(result);
        setPriceSetting(result);
        QShipToFlagUtils.setShipToFlag(getContext(), mShipTag, result, shipToNation);

        String shipFromNation = result.getShipFromNationCode();
        if (!TextUtils.isEmpty(shipFromNation)) {
            mShipDivider.setVisibility(VISIBLE);
            mShipFrom.setVisibility(VISIBLE);
            mShipFrom.setText(shipFromNation);
        } else {
            mShipDivider.setVisibility(GONE);
            mShipFrom.setVisibility(GONE);
        }
    }

    /**
     * With a null or empty url the image view is cleared, so it shows no image.
     */
    private void displayImage(String url, boolean isAdult) {
        if (!TextUtils.isEmpty(url)) {
            mItemImage.setImage(url, isAdult);
        } else {
            // Clearing the drawable keeps an image from an earlier binding from staying on screen.
            mItemImage.setImageDrawable(null);
        }
    }

    private void setPriceSetting(SytadorSearchAPIResult searchResult) {
        // The sell price is computed once and used twice: as the reference value for the retail
        // price text and for the sell price text.
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), searchResult, PriceUtils.GoodsType.normal);
        final ServiceNationType nation = DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext());
        // For the ID service nation the retail price is made INVISIBLE rather than GONE, so it
        // still takes up its space in the layout.
        if (nation == ServiceNationType.ID) {
            mRetailPrice.setVisibility(View.INVISIBLE);
        } else {
            mRetailPrice.setVisibility(View.VISIBLE);
            mRetailPrice.setRetailPriceText(PriceUtils.calculateRetailPrice(getContext(), searchResult, PriceUtils.GoodsType.normal), sellPrice);
        }
        mSellPrice.setSellPriceText(sellPrice, searchResult.isSoldOut(), PriceUtils.isAuction(searchResult));
    }

    private void setShipAndReviewCount(SytadorSearchAPIResult searchResult) {
        String shipToNationCode = AppUtils.getFirstShipToNation(getContext());
        if ("ALL".equalsIgnoreCase(shipToNationCode)) {
            AppUtils.getShippingFromNation(getContext(), searchResult.getShipFromNationCode(), "");
        }

        // review
        int reviewCount = searchResult.getReviewCnt() + searchResult.getPreReviewCnt();
        // A total of zero hides the count with INVISIBLE, which keeps its space in the cell.
        if (reviewCount == 0) {
            mReviewCount.setVisibility(View.INVISIBLE);
        } else {
            // Totals above 999 are capped as "999+", so 1000 shows "999+" and 999 shows "999". The
            // "%,d" format adds locale grouping separators, which cannot appear below 1000.
            if (reviewCount > 999) {
                mReviewCount.setText("999+");
            } else {
                mReviewCount.setText(String.format("%,d", reviewCount));
            }
            mReviewCount.setVisibility(View.VISIBLE);
        }

        // rating image
        int starCount = AppUtils.getGoodsAvgPointToStarCount(searchResult.getGoodsAvgPoint());
        // The drawable is chosen by adding starCount to the resource id of g02_rating01, so the
        // rating drawables must have consecutive ids in star order. A starCount of 0 picks
        // g02_rating01 itself.
        mRatingImage.setImageResource(R.drawable.g02_rating01 + starCount);
    }

    private int dpToPx(int dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }
}
