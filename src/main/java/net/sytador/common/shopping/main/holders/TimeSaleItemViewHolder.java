/*
 * Fills one time-sale list row from a search result and, when the row is tapped, opens the sale
 * screen for the item bound to it. bind stores the start offset, end date and zone, then calls
 * refreshTimeStamp. refreshTimeStamp decides from the start offset whether the sale is upcoming,
 * and bind reads that flag to show either the sold count, prices and discount or a single upcoming
 * price. refreshTimeStamp can run again after bind to redraw the start or remaining-time text from
 * the stored values, but the upcoming flag follows mStartTime, which is set only in bind.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.TimeStamper;
import net.sytador.common.shopping.main.activities.DealsBaseActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;

public class TimeSaleItemViewHolder extends RecyclerView.ViewHolder implements TimeStamper {
    /**
     * Goods number of the last bound item. The click listener reads it at tap time, so a recycled
     * row opens whatever it currently shows.
     */
    private String mItemNo;

    private ImageView mItemImage;
    private TextView mItemUpcoming;
    private TextView mItemType;
    private TextView mItemTime;
    private TextView mItemTitle;

    private TextView mShipFrom;
    private View mShipDivider;
    private ShippingPriceTag mShipTag;

    private TextView mDiscountRate;
    private CellItemTextView mRetailPrice;
    private CellItemTextView mSellPrice;
    private TextView mUpcomingPrice;
    private TextView mLeftCount;

    private TextView mSellerTitle;
    private TextView mSellerAddr;

    /**
     * Countdown window: 24 × 3600 × 1000 = 86,400,000 ms. When more time than this remains, the
     * time text is left blank.
     */
    private long mLimitTime = 24 * 3600 * 1000;
    /**
     * Set by refreshTimeStamp and read by bind, so bind must call refreshTimeStamp first or it
     * would act on the previous item's state.
     */
    private boolean mIsUpcoming;
    private long mFinishTime;
    private long mStartTime;
    private String mEndDate;
    private int mTimeZone;

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public TimeSaleItemViewHolder(@NonNull View itemView) {
        super(itemView);

        mItemImage = itemView.findViewById(R.id.todays_item_image);
        mItemUpcoming = itemView.findViewById(R.id.todays_item_upcoming);
        mItemType = itemView.findViewById(R.id.todays_item_type);
        mItemTime = itemView.findViewById(R.id.todays_item_time);
        mItemTitle = itemView.findViewById(R.id.todays_item_title);

        mShipFrom = itemView.findViewById(R.id.todays_ship_nation);
        mShipDivider = itemView.findViewById(R.id.todays_ship_divider);
        mShipTag = itemView.findViewById(R.id.todays_ship_tag);

        mDiscountRate = itemView.findViewById(R.id.todays_discount_rate);
        mRetailPrice = itemView.findViewById(R.id.todays_retail_price);
        mUpcomingPrice = itemView.findViewById(R.id.todays_upcoming_price);
        mSellPrice = itemView.findViewById(R.id.todays_sell_price);
        mLeftCount = itemView.findViewById(R.id.todays_left_count);

        mSellerTitle = itemView.findViewById(R.id.todays_seller_title);
        mSellerAddr = itemView.findViewById(R.id.todays_seller_addr);
        itemView.setOnClickListener(v -> {
            // A null or empty number, as before the first bind, makes the tap do nothing.
            if (!TextUtils.isEmpty(mItemNo)) {
                Intent intent = new Intent(itemView.getContext(), TimeSaleActivity.class);
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mItemNo);
                itemView.getContext().startActivity(intent);
            }
        });
    }

    public void bind(SytadorSearchAPIResult data) {
        mEndDate = data.getTimeSaleEndDt();
        // Milliseconds until the sale starts; refreshTimeStamp treats a positive value as
        // upcoming.
        mStartTime = QDateUtil.getRemainingTimeMS(data.getTimeSaleStartDt());
        // Integer.parseInt throws NumberFormatException when the zone is null or not a whole
        // number, which aborts the rest of bind.
        mTimeZone = Integer.parseInt(data.getTimeSaleZone());
        // Must stay before the price block below, which branches on the mIsUpcoming flag this call
        // sets.
        refreshTimeStamp();

        imageLoader.displayImage(itemView.getContext(), data.getM4SImageUrl(), mItemImage, CommApplication.getUniversalDisplayImageOptions(), data.isAdultGoods());
        mItemTitle.setText(data.getGdNm());

        double retailPrice = PriceUtils.calculateRetailPrice(itemView.getContext(), data, PriceUtils.GoodsType.timesale);
        double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), data, PriceUtils.GoodsType.timesale);
        mRetailPrice.setRetailPriceText(retailPrice, sellPrice);
        mSellPrice.setSellPriceText(sellPrice, data.isSoldOut(), false);

        if (!mIsUpcoming) {
            // Cleared first because the text below is appended and the view is recycled. In
            // upcoming mode refreshTimeStamp writes this view instead.
            mLeftCount.setText("");
            // Fewer than five sales shows the new-arrival label instead of a count.
            if (data.getSoldCnt() < 5) {
                mLeftCount.append(itemView.getContext().getResources().getString(R.string.goods_new_arrival));
            } else {
                //left count
                SpannableString totalValue = new SpannableString(String.format("%,d", data.getSoldCnt()));
                // For 1234 sales this gives "1,234" (grouping follows the default locale) at 13dp
                // in the red theme color, followed by a space and the sold-count label.
                totalValue.setSpan(new AbsoluteSizeSpan(13, true), 0, totalValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalValue.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.shopping_theme_color_red)), 0, totalValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mLeftCount.append(totalValue);
                mLeftCount.append(" ");
                mLeftCount.append(itemView.getContext().getString(R.string.goods_sold_count));
            }

            // INVISIBLE rather than GONE keeps the hidden view's space, so switching modes does
            // not shift the row layout.
            mUpcomingPrice.setVisibility(android.view.View.INVISIBLE);
            mRetailPrice.setVisibility(android.view.View.VISIBLE);
            mSellPrice.setVisibility(android.view.View.VISIBLE);

            // A discount of 30 is shown as "30%" followed by an arrow. Zero or less hides the
            // badge but keeps its space.
            int discount = PriceUtils.discountRateByNation(retailPrice, sellPrice);
            if (discount > 0) {
                mDiscountRate.setVisibility(android.view.View.VISIBLE);
                mDiscountRate.setText(Integer.toString(discount));
                mDiscountRate.append("%" + "\u2193");
            } else {
                mDiscountRate.setVisibility(android.view.View.INVISIBLE);
            }
        } else {
            mDiscountRate.setVisibility(android.view.View.INVISIBLE);
            mRetailPrice.setVisibility(android.view.View.INVISIBLE);
            mSellPrice.setVisibility(android.view.View.INVISIBLE);
            mUpcomingPrice.setVisibility(android.view.View.VISIBLE);
            // Upcoming items show only the sell price, formatted into the time_sale_price
            // template.
            mUpcomingPrice.setText(String.format(itemView.getContext().getString(R.string.time_sale_price), PriceUtils.getCurrencyPrice(itemView.getContext(), sellPrice)));
        }

        // Shipping Tag
        QShipToFlagUtils.setShipToFlag(itemView.getContext(), mShipTag, data);
        // Shipping From Nation
        String shipFromNationCode = data.getShipFromNationCode();
        // The divider and the nation label are shown or collapsed together, so no stray divider is
        // left when the code is empty.
        if (!TextUtils.isEmpty(shipFromNationCode)) {
            mShipDivider.setVisibility(android.view.View.VISIBLE);
            mShipFrom.setVisibility(android.view.View.VISIBLE);
            mShipFrom.setText(shipFromNationCode);
        } else {
            mShipDivider.setVisibility(android.view.View.GONE);
            mShipFrom.setVisibility(android.view.View.GONE);
        }

        // Seller
        if (!TextUtils.isEmpty(data.getNickName())) {
            mSellerTitle.setText(data.getNickName());
        } else {
            // Cleared explicitly so a recycled row does not keep the previous seller's name.
            mSellerTitle.setText("");
        }
        if (!TextUtils.isEmpty(data.getSimpleAddr())) {
            mSellerAddr.setVisibility(android.view.View.VISIBLE);
            mSellerAddr.setText(data.getSimpleAddr());
        } else {
            mSellerAddr.setVisibility(android.view.View.GONE);
        }

        //type
        mItemType.setText(itemView.getContext().getString(R.string.menu_time_sale));

        mItemNo = data.getGdNo();
    }

    @Override
    public void refreshTimeStamp() {
        // Returns without changing anything if either view is missing.
        if (mLeftCount == null || mItemTime == null)
            return;

        // When upcoming, the start-time text goes into mLeftCount, the same view bind uses for the
        // sold count.
        if (mStartTime > 0) {
            mIsUpcoming = true;
            mItemTime.setText("");
            String timeText = "";
            // Zone 0 shows "12 am", zone 1 shows "10 am", and any other value shows "5 pm".
            if (mTimeZone == 0) {
                timeText = "12 am";
            } else if (mTimeZone == 1) {
                timeText = "10 am";
            } else {
                timeText = "5 pm";
            }
            String showValue = String.format(itemView.getContext().getString(R.string.time_sale_upcoming_from), timeText);
            SpannableString spannableString = new SpannableString(showValue);
            // Finds the inserted time inside the formatted string so that only that part is
            // colored #ff3f47.
            int startNum = showValue.indexOf(timeText);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")), startNum, startNum + timeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mLeftCount.setText(spannableString);

            // Visibility is changed only when it differs from the target state.
            if (mItemUpcoming.getVisibility() == android.view.View.GONE) {
                mItemUpcoming.setVisibility(android.view.View.VISIBLE);
            }
        } else {
            mIsUpcoming = false;
            // Recomputed from the stored end date on each call, so repeated calls count down. For
            // example, 5,400,000 ms left (1.5 h) is inside the window and is formatted, while
            // 90,000,000 ms (25 h) leaves the text blank.
            mFinishTime = QDateUtil.getRemainingTimeMS(mEndDate);
            if (mFinishTime <= 0) {
                // A sale that has ended is clamped to 0 and shows no time.
                mFinishTime = 0;
                mItemTime.setText("");
            } else if (mFinishTime > mLimitTime) {
                mItemTime.setText("");
            } else {
                String timeText = QDateUtil.getRemainingTimeHourMinFormat(mFinishTime);
                String showValue = String.format(itemView.getContext().getString(R.string.menu_lucky_price_time_left), timeText);
                SpannableStringBuilder spannableString = new SpannableStringBuilder(showValue);
                int startNum = showValue.indexOf(timeText);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")), startNum, startNum + timeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mItemTime.setText(spannableString);
            }
            if (mItemUpcoming.getVisibility() == android.view.View.VISIBLE) {
                mItemUpcoming.setVisibility(android.view.View.GONE);
            }
        }
    }
}
