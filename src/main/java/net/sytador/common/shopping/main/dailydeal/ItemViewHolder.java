/*
 * Binds one deal item into a list row: background tint, image, title, sell price, discount badge,
 * sold count, ship-from nation, shipping tag and review count, plus a click listener that opens
 * the item's link. The shipping tag depends on which service nation is configured and on the
 * nation passed in. The bound item and the category string are kept in fields and read when the
 * row is clicked. bindData hides both divider lines, so setLine or setRecommendLine must run after
 * it for the lines to show, and setRecommendLine also overrides the background tint bindData
 * chose.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;

public class ItemViewHolder extends MainBaseRecyclerViewAdapter<MobileAppDealItem> {
    private ConstraintLayout rootLayout;
    private View lineUp;
    private View lineDown;

    private SquareImageView imageView;
    private TextView saleRateFlag;
    private TextView itemTitle;
    private CellItemTextView sellPriceView;
    private TextView soldCount;
    private TextView reviewCount;
    private ShippingPriceTag mShipTag;
    private TextView nationText;
    private ConstraintLayout borderView;
    private View dividerLine;
    /**
     * Read by the click listener when the click happens, so a click always acts on the item most
     * recently bound.
     */
    private MobileAppDealItem data;
    /**
     * Stays null until setCurrentCTG is called; because it is read at click time, setting it after
     * bindData still takes effect.
     */
    private String currentCtg;

    public ItemViewHolder(View itemView) {
        super(itemView);
        rootLayout = findViewById(R.id.root_Layout);
        lineUp = findViewById(R.id.line_up);
        lineDown = findViewById(R.id.line_down);
        imageView = findViewById(R.id.plus_item_img);
        saleRateFlag = findViewById(R.id.time_sale_discount_text);
        itemTitle = findViewById(R.id.item_title);
        sellPriceView = findViewById(R.id.sell_price);
        soldCount = findViewById(R.id.sold_count);
        reviewCount = findViewById(R.id.review_count);
        mShipTag = findViewById(R.id.delivery_fee);
        nationText = findViewById(R.id.ship_nation);
        borderView = findViewById(R.id.time_sale_item_layout);
        dividerLine = findViewById(R.id.ship_nation_divider);
    }

    @Override
    public void bindData(final MobileAppDealItem data, String selectedNation) {
        // The item is stored before the null check. A null item clears the row's click listener
        // and returns before any other view is touched, so the row keeps the previous binding's
        // content.
        this.data = data;
        if (this.data == null) {
            rootLayout.setOnClickListener(null);
            return;
        }
        // Recycled rows may still show lines from an earlier setLine call, so both lines are reset
        // here first.
        goneLine();

        // Both branches set a colour, so a recycled row never keeps a previous premier tint.
        if (this.data.getPremierYn()) {
            rootLayout.setBackgroundColor(Color.parseColor("#fff5f7"));
        } else {
            rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // With no image URL the image view is cleared so it does not show the last recycled
        // image.
        if (!TextUtils.isEmpty(this.data.getM4ImageUrl())) {
            displayImage(this.data.getM4ImageUrl(), imageView, CommApplication.getUniversalDisplayImageOptions(), this.data.getAdultGoodsYN());
        } else {
            imageView.setImageDrawable(null);
        }

        itemTitle.setText(this.data.getGdNm());

        // Both prices are computed as time-sale goods; the discount rate below is derived from
        // this pair.
        double retailPrice = PriceUtils.calculateRetailPrice(getContext(), this.data, PriceUtils.GoodsType.timesale);
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), this.data, PriceUtils.GoodsType.timesale);

        sellPriceView.setSellPriceText(sellPrice, this.data.isSoldOut(), false);

        int discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice);

        // The badge shows only at a rate of 10 or more; for example, a rate of 25 shows "25%↓" and
        // a rate of 9 hides the badge.
        if (discountRate > 9) {
            saleRateFlag.setVisibility(View.VISIBLE);
            saleRateFlag.setText(Integer.toString(discountRate));
            saleRateFlag.append("%\u2193");
        } else {
            saleRateFlag.setVisibility(View.GONE);
        }

        // Everything below is appended, so without this reset a recycled row would pile new text
        // onto the old.
        soldCount.setText("");

        int count = this.data.getSoldCount();
        // Fewer than 10 sales shows the new-arrival label; otherwise the count is grouped by the
        // default locale (12345 becomes "12,345" in English), set bold at 12dp, and followed by a
        // space and the sold label.
        if (count < 10) {
            soldCount.append(getContext().getResources().getString(R.string.goods_new_arrival));
        } else {
            SpannableString str = new SpannableString(String.format("%,d", count));
            str.setSpan(new AbsoluteSizeSpan(12, true), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            soldCount.append(str);
            soldCount.append(" ");

            soldCount.append(getContext().getString(R.string.goods_sold_count));
        }

        String shipFromNationCode = data.getShipFromNationCode();
        if (!TextUtils.isEmpty(shipFromNationCode)) {
            dividerLine.setVisibility(View.VISIBLE);
            nationText.setVisibility(View.VISIBLE);
            nationText.setText(shipFromNationCode);
        } else {
            dividerLine.setVisibility(View.GONE);
            nationText.setVisibility(View.GONE);
        }


        // "ALL" in any letter case is replaced by the device locale's country, so the comparisons
        // below work with a real country code.
        if ("ALL".equalsIgnoreCase(selectedNation)) {
            selectedNation = AppUtils.getSystemLocale().getCountry();
        }

        // SG is checked before US, so a configuration with both takes this branch; only an "SG"
        // selection gets the priced tag, a selection equal to the ship-from nation gets the
        // domestic tag, and any other gets the abroad tag.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            if (selectedNation.equalsIgnoreCase("SG")) {
                if (data.isQprime()) {
                    mShipTag.initTagWithTypeQprime(data.getDeliveryFlag(), data.getDeliveryFee(), data.getGdType(), true);
                } else {
                    mShipTag.initTagWithType(data.getDeliveryFlag(), data.getDeliveryFee(), data.getGdType());
                }
            } else if (selectedNation.equalsIgnoreCase(data.getShipFromNationCode())) {// 국내 or 국외 내국인인 경우
                mShipTag.initTagWithTypeInternalWithoutPrice(data.isQprime(), data.hasShipToTarget(selectedNation), data.getDeliveryFlag(), data.getGdType()); // 무료배송 국내 or 유료배송 국내
            } else { // 해외에 사는 해외 거주 외국인
                mShipTag.initTagWithTypeAbroadWithoutPrice(data.isQprime(), data.hasShipToTarget(selectedNation), data.getDeliveryFlag(), data.getGdType()); // 무료 or 유료 배송 해외
            }
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {//미국
            if (selectedNation.equalsIgnoreCase(data.getShipFromNationCode())) {// 국내 or 국외 내국인인 경우
                mShipTag.initTagWithTypeInternalWithoutPrice(data.isQprime(), data.hasShipToTarget(selectedNation), data.getDeliveryFlag(), data.getGdType()); // 무료배송 국내 or 유료배송 국내
            } else {
                mShipTag.initTagWithTypeAbroadWithoutPrice(data.isQprime(), data.hasShipToTarget(selectedNation), data.getDeliveryFlag(), data.getGdType()); // 무료 or 유료 배송 해외
            }
        } else {
            if (data.isQprime()) {
                mShipTag.initTagWithTypeQprime(data.getDeliveryFlag(), data.getDeliveryFee(), data.getGdType(), true);
            } else {
                mShipTag.initTagWithType(data.getDeliveryFlag(), data.getDeliveryFee(), data.getGdType());
            }
        }

        // Reviews and pre-reviews are summed and capped by getReviewCount; INVISIBLE rather than
        // GONE keeps the view's space so the row layout does not shift.
        if (this.data.getReviewCount() > 0 || this.data.getPreReviewCount() > 0) {
            reviewCount.setVisibility(View.VISIBLE);
            reviewCount.setText(getReviewCount(this.data.getReviewCount() + this.data.getPreReviewCount()));
        } else {
            reviewCount.setVisibility(View.INVISIBLE);
        }

        // A non-empty redirect URL is used in place of the link URL, and the category passed along
        // is whatever currentCtg holds at click time.
        rootLayout.setOnClickListener(view -> startHomeTimeSaleFragWebActivity(TextUtils.isEmpty(this.data.getRedirectUrl()) ?
                this.data.getLinkUrl() : this.data.getRedirectUrl(), currentCtg));
    }

    private void goneLine() {
        lineUp.setVisibility(View.GONE);
        lineDown.setVisibility(View.GONE);
    }

    /**
     * In a recommend list, position 0 gets both lines with the darker one on top, the last
     * position gets a darker bottom line, and every other position gets a lighter bottom line;
     * rows outside a recommend list get only a bottom line in a third grey.
     */
    public void setLine(boolean isRecommend, int position, int lastPosition) {
        if (isRecommend) {
            if (position == 0) {
                lineUp.setVisibility(View.VISIBLE);
                lineUp.setBackgroundColor(Color.parseColor("#c3c3c3"));
                lineDown.setVisibility(View.VISIBLE);
                lineDown.setBackgroundColor(Color.parseColor("#e2e2e2"));
            } else if (position == lastPosition) {
                lineDown.setVisibility(View.VISIBLE);
                lineDown.setBackgroundColor(Color.parseColor("#c3c3c3"));
            } else {
                lineDown.setVisibility(View.VISIBLE);
                lineDown.setBackgroundColor(Color.parseColor("#e2e2e2"));
            }

        } else {
            lineDown.setVisibility(View.VISIBLE);
            lineDown.setBackgroundColor(Color.parseColor("#e0e0df"));
        }
    }

    /**
     * Forces a white background, which overrides any premier tint. The last row (position equal to
     * totalSize minus 1) gets a full-width line, and other rows get a lighter line inset 10dp on
     * each side; the cast requires lineDown's layout params to be RelativeLayout params, and they
     * are changed in place.
     */
    public void setRecommendLine(int position, int totalSize) {
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        if (position == totalSize - 1) {
            lineDown.setVisibility(View.VISIBLE);
            lineDown.setBackgroundColor(Color.parseColor("#e0e0df"));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lineDown.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        } else {
            lineDown.setVisibility(View.VISIBLE);
            lineDown.setBackgroundColor(Color.parseColor("#efefef"));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lineDown.getLayoutParams();
            layoutParams.leftMargin = AppUtils.dipToPx(getContext(), 10);
            layoutParams.rightMargin = AppUtils.dipToPx(getContext(), 10);
        }
    }

    /**
     * Caps the displayed count: 1500 gives "999+", while 999 gives "999".
     */
    private String getReviewCount(int count) {
        if (count > 999) {
            return "999+";
        } else {
            return Integer.toString(count);
        }
    }


    public void setCurrentCTG(String currentCtg) {
        this.currentCtg = currentCtg;
    }

    public void setSelectedItem() {
        borderView.setBackgroundResource(R.drawable.shopping_border_selected_deal_item);

    }

    public void setUnselectedItem() {
        // Resource id 0 removes the selected-border background that setSelectedItem set.
        borderView.setBackgroundResource(0);
    }
}
