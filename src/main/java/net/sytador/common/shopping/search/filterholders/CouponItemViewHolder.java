/*
 * Shows one coupon as a selectable row whose title is built from styled pieces: the discount, the
 * shop title for seller coupons, and the coupon name. bindData stores the coupon and selected flag
 * and paints the row through changeSelectedState, which picks the default or selected title
 * builder and background. A tap does not change the row itself. It reports the coupon to select
 * it, or null to clear it, through the abstract onSelectedChanged, so the row only changes when
 * the owner binds it again with the new state.
 */
package net.sytador.common.shopping.search.filterholders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.utils.PriceUtils;

public abstract class CouponItemViewHolder extends RecyclerView.ViewHolder {
    private ImageView mBackgroundLayout;
    private TextView mTitleTextView;

    private Context mContext;
    /**
     * Only bindData changes it, never a tap, so it mirrors the state the owner last bound.
     */
    private boolean isSelected;
    private CouponInfoList.CouponInfo mItem;

    public CouponItemViewHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        mTitleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
        mBackgroundLayout = (ImageView) itemView.findViewById(R.id.background_layout);

        itemView.setOnClickListener((v) -> {
            if (mItem != null) {
                // An unselected row asks to become the selection, while a selected row sends null
                // in place of a coupon.
                if (!isSelected) {
                    onSelectedChanged(mItem);
                } else {
                    onSelectedChanged(null);
                }
            }
        });
    }

    public void bindData(CouponInfoList.CouponInfo item, boolean selected) {
        mItem = item;
        isSelected = selected;
        if (mItem != null) {
            changeSelectedState(selected);
        }
    }

    /**
     * Clears the text, then appends each piece that is present, with a space after the first two:
     * bold red discount, lighter red shop title, grey coupon name. Each piece is 16dp, because
     * AbsoluteSizeSpan's second argument true means density-independent pixels. A coupon with none
     * of the pieces leaves the title empty.
     */
    private void setDefaultTitleText(CouponInfoList.CouponInfo item) {

        mTitleTextView.setText("");
        if (!TextUtils.isEmpty(item.getCostResult())) {
            String discount = getDiscount(item.getCostResult(), item.getCostUnit());

            SpannableString discountSpan = new SpannableString(discount);
            discountSpan.setSpan(new AbsoluteSizeSpan(16, true), 0, discountSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            discountSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")), 0, discountSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This bold span is INCLUSIVE_EXCLUSIVE, unlike the others, so text inserted at its
            // start would also be bold.
            discountSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, discountSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTitleTextView.append(discountSpan);
            mTitleTextView.append(" ");
        }
        // getShopTitle goes straight into SpannableString, so a seller coupon needs a non-null
        // shop title.
        if (item.isSellerCouponYn()) {
            String shopTitle = item.getShopTitle();
            SpannableString sellerSpan = new SpannableString(shopTitle);
            sellerSpan.setSpan(new AbsoluteSizeSpan(16, true), 0, sellerSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sellerSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7b81")), 0, sellerSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTitleTextView.append(sellerSpan);
            mTitleTextView.append(" ");
        }
        if (!TextUtils.isEmpty(item.getCouponName())) {
            String couponName = item.getCouponName();
            SpannableString couponSpan = new SpannableString(couponName);
            couponSpan.setSpan(new AbsoluteSizeSpan(16, true), 0, couponSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            couponSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#7e7e7e")), 0, couponSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTitleTextView.append(couponSpan);
        }
    }

    /**
     * Same layout as setDefaultTitleText, except the shop title and coupon name also turn red, so
     * the whole title reads as chosen.
     */
    private void setSelectedTitleText(CouponInfoList.CouponInfo item) {

        mTitleTextView.setText("");
        if (!TextUtils.isEmpty(item.getCostResult())) {
            String discount = getDiscount(item.getCostResult(), item.getCostUnit());
            SpannableString discountSpan = new SpannableString(discount);
            discountSpan.setSpan(new AbsoluteSizeSpan(16, true), 0, discountSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            discountSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")), 0, discountSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            discountSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, discountSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTitleTextView.append(discountSpan);
            mTitleTextView.append(" ");
        }
        if (item.isSellerCouponYn()) {
            String shopTitle = item.getShopTitle();
            SpannableString sellerSpan = new SpannableString(shopTitle);
            sellerSpan.setSpan(new AbsoluteSizeSpan(16, true), 0, sellerSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sellerSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")), 0, sellerSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTitleTextView.append(sellerSpan);
            mTitleTextView.append(" ");
        }
        if (!TextUtils.isEmpty(item.getCouponName())) {
            String couponName = item.getCouponName();
            SpannableString couponSpan = new SpannableString(couponName);
            couponSpan.setSpan(new AbsoluteSizeSpan(16, true), 0, couponSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            couponSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")), 0, couponSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTitleTextView.append(couponSpan);
        }
    }

    /**
     * Needs mItem to be non-null; bindData calls it only in that case.
     */
    private void changeSelectedState(boolean selected) {
        if (selected) {
            setSelectedTitleText(mItem);
            mBackgroundLayout.setBackgroundResource(R.drawable.search_layer_insert_s);
        } else {
            setDefaultTitleText(mItem);
            mBackgroundLayout.setBackgroundResource(R.drawable.search_layer_insert_n);
        }
    }

    /**
     * Formats the discount by its unit. "M" converts the amount through
     * PriceUtils.getExchangePrice, parses the result as a double and formats it as a currency
     * price; parseDouble throws NumberFormatException on a non-numeric result. "R" treats the
     * amount as a rate, so "10" gives "10%". Any other unit yields an empty string, which still
     * leaves the trailing space in the title. costUnit must not be null, since trim is called on
     * it.
     */
    private String getDiscount(String costResult, String costUnit) {
        String specialPrice = "";
        if ("M".equals(costUnit.trim())) {
            String exchangePrice = PriceUtils.getExchangePrice(mContext, costResult);
            specialPrice = PriceUtils.getCurrencyPrice(mContext, Double.parseDouble(exchangePrice));
        } else if ("R".equals(costUnit.trim())) {
            specialPrice = costResult + "%";
        }

        return specialPrice;
    }

    public abstract void onSelectedChanged(CouponInfoList.CouponInfo selectedItem);
}
