/*
 * Binds one MobileAppDealItem into a deal cell and keeps a countdown to the deal's end. The
 * constructor looks up every child view once and sets one click listener. bind stores the end date
 * and item number, and fills the image, prices, sold count, discount, shipping and seller rows.
 * refreshTimeStamp reads only the stored end date, so it can be called again later without the
 * item. Because the cell is recycled, each optional view is set to shown or hidden on every bind,
 * never left as the previous deal set it.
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
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.shopping.main.TimeStamper;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.activities.DealsBaseActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;

/**
 * Binds one daily deal into the home today's-sale cell, the same cell layout as
 * TimeSaleItemViewHolder. As a TimeStamper, refreshTimeStamp updates the time left until the deal
 * ends.
 */
public class DailyDealItemViewHolder extends RecyclerView.ViewHolder implements TimeStamper {
    /**
     * Written at the end of bind. It is null until the first bind, and the click listener ignores
     * taps while it is empty.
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
    /**
     * bind always hides this view, keeping its space with INVISIBLE so the price rows do not
     * shift.
     */
    private TextView mUpcomingPrice;
    private TextView mLeftCount;

    private TextView mSellerTitle;
    private TextView mSellerAddr;

    /**
     * The countdown shows only when at most 24 hours are left.
     */
    private long mLimitTime = 24 * 3600 * 1000;
    /**
     * Kept from bind so refreshTimeStamp can recompute the time left on later ticks. An empty
     * value means no countdown.
     */
    private String mEndDate;

    /**
     * Taken once per holder from the application and reused for every bind.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public DailyDealItemViewHolder(@NonNull View itemView) {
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
        // The listener is created once, but it reads mItemNo at tap time, so it follows whatever
        // deal the recycled cell was last bound to.
        itemView.setOnClickListener(v -> {
            // Opens the daily deal page with this deal selected.
            if (!TextUtils.isEmpty(mItemNo)) {
                Intent intent = new Intent(itemView.getContext(), DailyDealActivity.class);
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mItemNo);
                itemView.getContext().startActivity(intent);
            }
        });
    }

    public void bind(MobileAppDealItem data) {
        mEndDate = data.getDailyDealEndDate();
        // Runs right after the new end date is stored, so the cell never shows the previous deal's
        // countdown.
        refreshTimeStamp();

        // A daily deal is always on sale, so the upcoming label and price stay hidden.
        mItemUpcoming.setVisibility(View.GONE);
        mUpcomingPrice.setVisibility(View.INVISIBLE);

        imageLoader.displayImage(itemView.getContext(), data.getM4ImageUrl(), mItemImage, CommApplication.getUniversalDisplayImageOptions(), data.getAdultGoodsYN());
        mItemTitle.setText(data.getGdNm());

        // Both prices use the dailydeal goods type. The same pair feeds setRetailPriceText and
        // discountRateByNation, so the shown rate matches the shown prices.
        double retailPrice = PriceUtils.calculateRetailPrice(itemView.getContext(), data, PriceUtils.GoodsType.dailydeal);
        double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), data, PriceUtils.GoodsType.dailydeal);
        mRetailPrice.setVisibility(View.VISIBLE);
        mSellPrice.setVisibility(View.VISIBLE);
        mRetailPrice.setRetailPriceText(retailPrice, sellPrice);
        mSellPrice.setSellPriceText(sellPrice, data.isSoldOut(), false);

        // Cleared first, since both branches append and the cell is recycled.
        mLeftCount.setText("");
        // From 0 to 4 sold, the new-arrival text shows instead of a count. For example, 1234 sold
        // shows "1,234" in 13dp red, then a space, then the sold-count text.
        if (data.getSoldCount() < 5) {
            mLeftCount.append(itemView.getContext().getResources().getString(R.string.goods_new_arrival));
        } else {
            // %,d groups the digits with the default locale's separator.
            SpannableString totalValue = new SpannableString(String.format("%,d", data.getSoldCount()));
            totalValue.setSpan(new AbsoluteSizeSpan(13, true), 0, totalValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalValue.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.shopping_theme_color_red)), 0, totalValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mLeftCount.append(totalValue);
            mLeftCount.append(" ");
            mLeftCount.append(itemView.getContext().getString(R.string.goods_sold_count));
        }

        // Shown only for a positive rate, e.g. 30 becomes "30%↓".
        int discount = PriceUtils.discountRateByNation(retailPrice, sellPrice);
        if (discount > 0) {
            mDiscountRate.setVisibility(View.VISIBLE);
            mDiscountRate.setText(Integer.toString(discount));
            mDiscountRate.append("%" + "\u2193");
        } else {
            mDiscountRate.setVisibility(View.INVISIBLE);
        }

        // The ship-to flag is set on every bind. The divider is shown or hidden together with the
        // nation code, so it never stands alone.
        QShipToFlagUtils.setShipToFlag(itemView.getContext(), mShipTag, data);
        String shipFromNationCode = data.getShipFromNationCode();
        if (!TextUtils.isEmpty(shipFromNationCode)) {
            mShipDivider.setVisibility(View.VISIBLE);
            mShipFrom.setVisibility(View.VISIBLE);
            mShipFrom.setText(shipFromNationCode);
        } else {
            mShipDivider.setVisibility(View.GONE);
            mShipFrom.setVisibility(View.GONE);
        }

        // Both null and empty nicknames become "".
        mSellerTitle.setText(TextUtils.isEmpty(data.getNickName()) ? "" : data.getNickName());
        if (!TextUtils.isEmpty(data.getSimpleAddr())) {
            mSellerAddr.setVisibility(View.VISIBLE);
            mSellerAddr.setText(data.getSimpleAddr());
        } else {
            mSellerAddr.setVisibility(View.GONE);
        }

        mItemType.setText(itemView.getContext().getString(R.string.menu_daily_deal));

        mItemNo = data.getGdNo();
    }

    /**
     * Recomputes the time left from the end date on every call, so each minute tick moves it on.
     * Nothing is shown once the deal has ended or while more than 24 hours are left.
     */
    @Override
    public void refreshTimeStamp() {
        // Returns without doing anything if the time view is not in the layout.
        if (mItemTime == null) {
            return;
        }
        // An empty end date becomes 0, which falls into the blank branch below.
        long finishTime = TextUtils.isEmpty(mEndDate) ? 0 : QDateUtil.getRemainingTimeMS(mEndDate);
        // For example, 90 minutes left is 5,400,000 ms, which is within the 86,400,000 ms limit,
        // so it is shown. 25 hours left is 90,000,000 ms, so the text is blanked.
        if (finishTime <= 0 || finishTime > mLimitTime) {
            mItemTime.setText("");
        } else {
            String time = QDateUtil.getRemainingTimeHourMinFormat(finishTime);
            String showValue = String.format(itemView.getContext().getString(R.string.menu_lucky_price_time_left), time);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(showValue);
            // The red span covers only the time part of the localized sentence, so the surrounding
            // words keep the view's text color.
            int startNum = showValue.indexOf(time);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")), startNum, startNum + time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mItemTime.setText(spannableString);
        }
    }
}
