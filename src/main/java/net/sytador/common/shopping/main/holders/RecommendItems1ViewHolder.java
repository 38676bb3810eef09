/*
 * Renders one search result in a recommendation cell, switching between an auction layout and a
 * regular layout. An item counts as an auction item when its auction kind is "A01" or "A03",
 * compared case-insensitively. bindData skips rebinding when the same object instance arrives
 * again. Otherwise initItem sets the image, title, price, a count in the bottom-right corner,
 * either the remaining auction time or the review count, the shipping tag, and a click that opens
 * the item's link.
 */
package net.sytador.common.shopping.main.holders;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.views.CellItemTextViewForRecom;
import net.sytador.common.views.ShippingPriceTagForRecom;
import net.sytador.common.views.SquareImageView;

public class RecommendItems1ViewHolder extends MainBaseRecyclerViewAdapter<SytadorSearchAPIResult> {

    /**
     * The last bound item, compared by reference to skip redundant rebinds.
     */
    private SytadorSearchAPIResult mItem;
    private SquareImageView mImageView;
    private TextView mTitleTextView;
    private TextView mReviewCountTextView;
    private TextView mRightBottomTextView;
    private ShippingPriceTagForRecom mShippingTagView;
    private CellItemTextViewForRecom mPriceView;
    private TextView mPeriodTextView;


    public RecommendItems1ViewHolder(View itemView) {
        super(itemView);

        mImageView = itemView.findViewById(R.id.image_view);
        mTitleTextView = itemView.findViewById(R.id.title_text);
        mReviewCountTextView = itemView.findViewById(R.id.review_count_text);
        mRightBottomTextView = itemView.findViewById(R.id.right_bottom_text);
        mShippingTagView = itemView.findViewById(R.id.delivery_fee);
        mPriceView = itemView.findViewById(R.id.sell_price);
        mPeriodTextView = itemView.findViewById(R.id.auction_period_view);

    }

    @Override
    public void bindData(SytadorSearchAPIResult item) {
        // This is a reference check, so an equal but distinct object still rebinds. A null item
        // leaves the cell showing its previous content.
        if(item != null && mItem != item) {
            initItem(item);
            mItem = item;
        }
    }

    private void initItem(SytadorSearchAPIResult item) {
        // An empty or null image URL clears the image, so a recycled cell does not keep the
        // previous picture.
        if(!TextUtils.isEmpty(item.getM4SImageUrl())) {
            displayImage(item.getM4SImageUrl(), mImageView,CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
        } else {
            mImageView.setImageDrawable(null);
        }
        boolean topAuctionItem = false;
        if ("A01".equalsIgnoreCase(item.getAuctionKind()) || "A03".equalsIgnoreCase(item.getAuctionKind())) {
            topAuctionItem = true;
        }

        mTitleTextView.setText(item.getGdNm());
        if(topAuctionItem) {
            // Auction prices use size 13 and regular prices size 17. Both branches set it because
            // the view is reused between kinds.
            mPriceView.setTextSize(13f);

            if ("A01".equalsIgnoreCase(item.getAuctionKind())) {
                String priceAfterExchange = PriceUtils.getExchangePrice(getContext(),item.getSuccBidPossPriceString());
                mPriceView.setSellPriceTextAuction(priceAfterExchange);
            } else {
                // For "A03", a third benefit character of "N" gives a single exchanged price, and
                // anything else gives a range of the bid price and the max price. The length check
                // guards substring: "YYN" gives a single price, while "YN" is too short and gives
                // the range.
                if (item.getAuctionBenefit().length() >= 3 && item.getAuctionBenefit().substring(2, 3).equals("N")) {
                    String priceAfterExchange = PriceUtils.getExchangePrice(getContext(),item.getSuccBidPossPriceString());
                    mPriceView.setSellPriceTextAuction(priceAfterExchange);
                } else {
                    String sPrice = PriceUtils.getExchangePrice(getContext(),item.getSuccBidPossPriceString());
                    String maxPrice = PriceUtils.getExchangePrice(getContext(), item.getMaxSuccBidPossPriceString());
                    mPriceView.setSellPriceTextLuckyAuction(sPrice, maxPrice);
                }
            }
        } else {
            mPriceView.setTextSize(17f);
            // Non-auction prices are computed as the timesale goods type.
            double sp = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.timesale);
            mPriceView.setSellPriceText(sp,item.isSoldOut());

        }


        if (topAuctionItem) {
            if (item.getBinndingCnt() > 0) {
                // Uses an English locale for grouping, so 1234 bids become "1,234" followed by the
                // bids string. Zero bids leave the text empty.
                String bidText = String.format(Locale.ENGLISH, "%,d %s", item.getBinndingCnt(), getContext().getResources().getString(R.string.auction_bids));
                mRightBottomTextView.setText(bidText);
            } else {
                mRightBottomTextView.setText("");
            }
        } else {
            int soldCount = item.getSoldCnt();
            mRightBottomTextView.setText(String.format(Locale.ENGLISH, "%,d %s",soldCount, getContext().getResources().getString(R.string.goods_sold_count)));
        }

        if(topAuctionItem) {
            mPeriodTextView.setVisibility(View.VISIBLE);
            mReviewCountTextView.setVisibility(View.INVISIBLE);
            // Remaining milliseconds are split into whole days, hours mod 24 and minutes mod 60,
            // and seconds are dropped. For example, 90,061,000 ms gives 1 day, 25 % 24 = 1 hour
            // and 1501 % 60 = 1 minute, which shows "1d 1h 1m".
            long remainTimeMS = QDateUtil.getRemainingTimeMS(item.getAuctionEndDate());

            int minutes = (int) ((remainTimeMS / 60000) % 60);
            int hours = (int) ((remainTimeMS / 3600000) % 24);
            int day = (int) (remainTimeMS / 86400000);

            String auctionPeriodString;
            // Larger units are left out when they are zero: 0 days and 2 hours shows "2h 5m", and
            // under one hour shows only minutes, down to "0m".
            if (day > 0) {
                auctionPeriodString = String.format("%dd %dh %dm", day, hours, minutes);
            } else if (hours > 0) {
                auctionPeriodString = String.format("%dh %dm", hours, minutes);
            } else {
                auctionPeriodString = String.format("%dm", minutes);
            }

            mPeriodTextView.setText(auctionPeriodString);

        } else {
            mPeriodTextView.setVisibility(View.INVISIBLE);
            mReviewCountTextView.setVisibility(View.VISIBLE);

            // The shown count is the sum of review and pre-review counts. It is visible only when
            // either is positive.
            if (item.getReviewCnt() > 0 || item.getPreReviewCnt() > 0) {
                mReviewCountTextView.setVisibility(View.VISIBLE);
                mReviewCountTextView.setText(String.format("%,d ", item.getReviewCnt() + item.getPreReviewCnt()));
            } else {
                mReviewCountTextView.setVisibility(View.INVISIBLE);
            }
        }

        //배송비 표시.
        mShippingTagView.initTagWithTypeTimeSale(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());

        // Replaced on every rebind, so the click always opens the currently bound item's link.
        itemView.setOnClickListener(view -> {
            String url = item.getLinkUrl();
            AppUtils.startActivityWithUrl(getContext(), url);
        });
    }
}
