/*
 * Renders one row of a ranked product list and restyles it for each position. The constructor
 * stores the size of the best-value block and takes the shared image loader. It then has init look
 * up the child views and wire the "more" links, which open pages on the configured web site. Each
 * call to initCell fills the image, prices and name, then picks one of three styles from the
 * position: best-value rows from 10 to 10 + bestValueSize - 1, global rows from globalCount on,
 * and best-seller rows otherwise. The shipping tag is set before the review divider, because the
 * divider's visibility depends on the tag's visibility.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class QplayBestSellerView extends RelativeLayout {

    private RelativeLayout background;
    private RelativeLayout bestValueHeader;

    private RelativeLayout globalHeader;
    private SquareImageView mSlideImage;
    private TextView sildeNumberText;
    private TextView gdNameText;
    private CellItemTextView retailPriceText;
    private CellItemTextView sellPriceText;
    private CellItemTextView gdCountText;
    private ShippingPriceTag mShipTag;
    private Button bvMoreBtn;
    private TextView reviewCount;
    private View mReviewDivider;
    private ImageView mRatingView;

    private View underDivider;

    private Qoo10ImageLoader imageLoader;
    /**
     * Number of best-value rows that follow the first ten best-seller rows. It sets the best-value
     * position range, and best-seller rows after that block subtract it from their number.
     */
    private int bestValueSize = 0;

    /**
     * currentGroupNo is used only by the global "more" link; when it is null or empty, that link
     * does nothing.
     */
    public QplayBestSellerView(Context context, int bestValueSize, String currentGroupNo) {
        super(context);
        this.bestValueSize = bestValueSize;
        imageLoader = CommApplication.getUniversalImageLoader();
        init(currentGroupNo);
    }

    private void init(final String currentGroupNo) {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_item_best_seller_qplay, this, true);

        background = (RelativeLayout) this.findViewById(R.id.best_seller_background);
        bestValueHeader = (RelativeLayout) this.findViewById(R.id.best_value_header);

        globalHeader = (RelativeLayout) this.findViewById(R.id.global_header3);
        mSlideImage = (SquareImageView) this.findViewById(R.id.slide_image);
        sildeNumberText = (TextView) this.findViewById(R.id.bs_slide_numbering_text);
        gdNameText = (TextView) this.findViewById(R.id.goods_title);
        retailPriceText = (CellItemTextView) this.findViewById(R.id.retailprice_textview);
        sellPriceText = (CellItemTextView) this.findViewById(R.id.sellprice_textview);
        gdCountText = (CellItemTextView) this.findViewById(R.id.gdcount_textview);
        mShipTag = (ShippingPriceTag) this.findViewById(R.id.shipTag);
        bvMoreBtn = (Button) this.findViewById(R.id.best_value_more);
        reviewCount = (TextView) this.findViewById(R.id.review_count);
        mReviewDivider = this.findViewById(R.id.review_divider);
        mRatingView = (ImageView) this.findViewById(R.id.star_image);
        underDivider = this.findViewById(R.id.view_divider);

        // Opens the best-value page under the site URL read at tap time, not at construction.
        bvMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String useWebSiteUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
                String targetUrl = useWebSiteUrl + "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx";
                startWebActivity(targetUrl);
            }
        });
        // Registering a listener makes the header clickable, so taps on it are handled here and do
        // nothing.
        globalHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        globalHeader.findViewById(R.id.global_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(currentGroupNo)) {

                    String useWebSiteUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
                    // The group number goes into the query, so "123" gives
                    // ".../Default.aspx?g=123#bestItem".
                    String targetUrl = useWebSiteUrl + String.format("/gmkt.inc/Mobile/GlobalQShop/Default.aspx?g=%s#bestItem", currentGroupNo);
                    startWebActivity(targetUrl);
                }
            }
        });
    }

    /**
     * A null or empty URL clears the image, so a picture from an earlier fill of this view does
     * not stay.
     */
    private void displayImage(final String targetUrl, final boolean adultGoods) {
        if (!TextUtils.isEmpty(targetUrl))
            imageLoader.displayImage(getContext(), targetUrl, mSlideImage, CommApplication.getUniversalDisplayImageOptions(), adultGoods);
        else
            mSlideImage.setImageDrawable(null);
    }

    /**
     * The outer background always takes the row colour. The inner select background takes
     * selectColor only when the ids match. selectedGdNo must not be null, because equals is called
     * on it.
     */
    private void setSelectedItem(final String selectedGdNo, final String gdNo, final int selectColor, final int backgroundColor) {
        background.setBackgroundResource(backgroundColor);

        if (selectedGdNo.equals(gdNo)) {
            this.findViewById(R.id.best_seller_select_background).setBackgroundResource(selectColor);
        } else {
            this.findViewById(R.id.best_seller_select_background).setBackgroundResource(backgroundColor);
        }
    }

    /**
     * Both prices are computed as normal goods. The retail text gets the sell price as well, and
     * the sell text also gets the sold-out and auction flags.
     */
    private void setPriceSetting(final SytadorSearchAPIResult sytadorSearchAPIResult) {
        Context context = getContext();

        double sellPrice = PriceUtils.calculateSellPrice(context, sytadorSearchAPIResult, PriceUtils.GoodsType.normal);
        double retailPrice = PriceUtils.calculateRetailPrice(context, sytadorSearchAPIResult, PriceUtils.GoodsType.normal);
        retailPriceText.setRetailPriceText(retailPrice, sellPrice);
        sellPriceText.setSellPriceText(sellPrice, sytadorSearchAPIResult.isSoldOut(), PriceUtils.isAuction(sytadorSearchAPIResult));
        gdCountText.setSellCountText(sytadorSearchAPIResult.getMonthContrCnt());
    }

    /**
     * @param selectedGdNo  選択したgdNo
     * @param position cell position
     * @param sytadorSearchAPIResult 表示のためのデータ
     */
    public void initCell(final String selectedGdNo, final int position, final int globalCount, final SytadorSearchAPIResult sytadorSearchAPIResult) {
        // globalCount is the position where the global block starts; 0 means there is no global
        // block.
        displayImage(sytadorSearchAPIResult.getmSImageUrl(), sytadorSearchAPIResult.isAdultGoods());
        setPriceSetting(sytadorSearchAPIResult);
        gdNameText.setText(sytadorSearchAPIResult.getName());

        // Hides the divider under row 9, the last of the first ten, and under the row just before
        // the global block. For example, globalCount 25 hides it at position 24. With globalCount
        // 0 the second test compares against -1 and never matches.
        if (position == 9 || position == (globalCount - 1)) {
            underDivider.setVisibility(GONE);
        } else {
            underDivider.setVisibility(View.VISIBLE);
        }

        //best Value
        if (position >= 10 && position < bestValueSize + 10) {
            // Best value is tested before global, so it wins where the two ranges overlap. For
            // example, bestValueSize 5 makes positions 10–14 best-value rows.
            globalHeader.setVisibility(View.GONE);
            sildeNumberText.setVisibility(View.GONE);
            setSelectedItem(selectedGdNo, sytadorSearchAPIResult.getGdNo(), R.drawable.shopping_best_seller_border_selected_item, R.color.best_seller_bestvalue);
            // Every branch sets both divider colours, so a view filled again never keeps another
            // style's colour.
            this.findViewById(R.id.divider).setBackgroundColor(Color.parseColor("#dfd2f1"));
            // The review divider's visibility is set further down this method, so its colour is
            // set here whatever its current visibility.
            mReviewDivider.setBackgroundColor(Color.parseColor("#dfd2f1"));
            // Only the first best-value row shows the block header.
            if (position == 10) {
                bestValueHeader.setVisibility(View.VISIBLE);
            } else {
                bestValueHeader.setVisibility(View.GONE);
            }
            //Global
        } else if (globalCount > 0 && position >= globalCount) {
            // Global rows are numbered from 1, so globalCount 25 and position 27 give "3".
            // Locale.ENGLISH keeps the digits ASCII.
            bestValueHeader.setVisibility(View.GONE);
            sildeNumberText.setVisibility(View.VISIBLE);
            sildeNumberText.setText(String.format(Locale.ENGLISH, "%d", position - globalCount + 1));
            sildeNumberText.setBackgroundResource(R.drawable.globalqshop_flg);
            setSelectedItem(selectedGdNo, sytadorSearchAPIResult.getGdNo(), R.drawable.shopping_best_seller_border_selected_item, R.color.best_seller_global);
            this.findViewById(R.id.divider).setBackgroundColor(Color.parseColor("#eeeeee"));
            mReviewDivider.setBackgroundColor(Color.parseColor("#eeeeee"));
            // Only the first global row shows the global header.
            if (position == globalCount) {
                globalHeader.setVisibility(View.VISIBLE);
            } else {
                globalHeader.setVisibility(View.GONE);
            }
            //best seller
        } else {
            // Reached for positions below 10 and for positions past the best-value block but below
            // globalCount, or for any such position when globalCount is 0.
            globalHeader.setVisibility(View.GONE);
            bestValueHeader.setVisibility(View.GONE);
            sildeNumberText.setVisibility(View.VISIBLE);
            sildeNumberText.setBackgroundResource(R.drawable.shopping_best_seller_number_b);
            setSelectedItem(selectedGdNo, sytadorSearchAPIResult.getGdNo(), R.drawable.shopping_best_seller_border_selected_item, android.R.color.white);
            this.findViewById(R.id.divider).setBackgroundColor(Color.parseColor("#eeeeee"));
            mReviewDivider.setBackgroundColor(Color.parseColor("#eeeeee"));
            // The first ten rows show 1–10. Later best-seller rows skip the best-value block: with
            // bestValueSize 5, position 15 shows 15 + 1 - 5 = 11.
            if (position < 10) {
                sildeNumberText.setText(Integer.toString(position + 1));
            } else {
                sildeNumberText.setText(Integer.toString(position + 1 - bestValueSize));
            }
        }

        // Must run before the review block, which reads the tag's visibility.
        mShipTag.initTagWithType(sytadorSearchAPIResult.getDeliveryFlag(), sytadorSearchAPIResult.getDeleveryFee(), sytadorSearchAPIResult.getGdType());
        int totalReviewCount = sytadorSearchAPIResult.getReviewCnt() + sytadorSearchAPIResult.getPreReviewCnt();
        // The review count is the sum of both counters. INVISIBLE rather than GONE keeps their
        // space, so the rest of the row does not shift.
        if (totalReviewCount == 0) {
            mReviewDivider.setVisibility(INVISIBLE);
            reviewCount.setVisibility(INVISIBLE);
        } else {
            // The divider is only turned on when a shipping tag sits beside it. If the tag is
            // hidden, the divider is hidden too.
            if (mShipTag.getVisibility() == View.VISIBLE) {
                mReviewDivider.setVisibility(View.VISIBLE);
            } else {
                mReviewDivider.setVisibility(INVISIBLE);
            }
            reviewCount.setVisibility(View.VISIBLE);
            // Counts above 1000 show "999+", so 1234 becomes "999+". Lower counts are grouped with
            // a trailing space, so 850 becomes "850 ".
            if (totalReviewCount > 1000) {
                reviewCount.setText(String.format("999+"));
            } else {
                reviewCount.setText(String.format("%,d ", totalReviewCount));
            }
        }

        int starCount = AppUtils.getGoodsAvgPointToStarCount(sytadorSearchAPIResult.getGoodsAvgPoint());
        // The star image is found by adding the star count to star_0_small's id. This only works
        // while the star drawables have consecutive resource ids in ascending order.
        mRatingView.setImageResource(R.drawable.star_0_small + starCount);
    }

    /**
     * Both "more" links go through here and open the URL with this view's context.
     */
    private void startWebActivity(String url) {
        AppUtils.startActivityWithUrl(getContext(), url);
    }
}
