/*
 * Binds one group-buy deal to a list cell: the image, name, retail and sell prices, a
 * purchase-count line, a discount badge, and a click that opens the deal's link. Both prices come
 * from PriceUtils, and the discount rate is derived from them. All cells share one set of
 * image-loader options built on first use. setSelectedState switches a highlight background on or
 * off.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.SquareImageView;

public class GroupBuyItemHolder extends MainBaseRecyclerViewAdapter<MobileAppDealItem> {

    private SquareImageView mItemImageView;
    private TextView mDiscountFlag;
    private TextView mGdCountView;
    private TextView mGdNameView;
    private CellItemTextView mRetailPriceView;
    private CellItemTextView mSellPriceView;
    private View mSelectedView;

    public GroupBuyItemHolder(View itemView) {
        super(itemView);
        init();
    }

    /**
     * Looks up the child views once, so that bindData can rebind recycled cells without searching
     * for them again.
     */
    private void init() {
        mItemImageView = (SquareImageView) findViewById(R.id.group_buy_image);
        mDiscountFlag = (TextView) findViewById(R.id.group_buy_flag);
        mGdCountView = (TextView) findViewById(R.id.group_buy_gdcount_textview);
        mGdNameView = (TextView) findViewById(R.id.group_buy_gdname_textview);
        mRetailPriceView = (CellItemTextView) findViewById(R.id.group_buy_retailprice_textview);
        mSellPriceView = (CellItemTextView) findViewById(R.id.group_buy_sellprice_textview);
        mSelectedView = findViewById(R.id.group_buy_selected_view);
    }

    /**
     * Created on the first call and then reused by every holder.
     */
    private static DisplayImageOptions sOptions;
    public static DisplayImageOptions getUniversalDisplayImageOptions() {
        if (sOptions == null) {
            // resetViewBeforeLoading clears a recycled cell's old image while the new one loads.
            // RGB_565 stores each pixel in 2 bytes with no alpha, half the memory of ARGB_8888.
            sOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return sOptions;
    }

    @Override
    public void bindData(final MobileAppDealItem groupBuyData, final String currentCtg) {
        // A null item blanks the cell and makes it unclickable, so an empty slot does nothing when
        // tapped.
        if (groupBuyData == null) {
            mItemImageView.setVisibility(View.GONE);
            mGdNameView.setText("");
            mGdCountView.setText("");
            mRetailPriceView.setText("");
            mSellPriceView.setText("");
            mDiscountFlag.setVisibility(View.GONE);
            itemView.setClickable(false);
        } else {
            // Without an image URL the old image is cleared and the loading drawable is shown as
            // background.
            if(!TextUtils.isEmpty(groupBuyData.getM4ImageUrl())) {
                mItemImageView.setVisibility(View.VISIBLE);
                displayImage(groupBuyData.getM4ImageUrl(), mItemImageView, getUniversalDisplayImageOptions(), groupBuyData.getAdultGoodsYN());
            } else {
                mItemImageView.setVisibility(View.VISIBLE);
                mItemImageView.setImageDrawable(null);
                mItemImageView.setBackgroundResource(R.drawable.loading_m);
            }
            mGdNameView.setText(groupBuyData.getGdNm());

            // Both prices are computed for the normal goods type; the sell price is also shown
            // with the sold-out state.
            double retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(getContext(), groupBuyData, PriceUtils.GoodsType.normal);
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), groupBuyData, PriceUtils.GoodsType.normal);

            mRetailPriceView.setRetailPriceText(retailPrice, sellPrice);
            mSellPriceView.setSellPriceText(sellPrice, groupBuyData.isSoldOut(), false);

            // While the minimum group quantity is not yet reached, the line shows bought over
            // minimum. For example, now 1234 and min 5000 format as "1,234" and "5,000" (grouping
            // follows the default locale), and the line reads as the purchased text followed by
            // "/5,000".
            if (groupBuyData.getGroupPriceMinQty() > groupBuyData.getGroupPriceNowQty()) {
                String minQtySt = String.format("%,d", groupBuyData.getGroupPriceMinQty());
                String nowQtySt = String.format("%,d", groupBuyData.getGroupPriceNowQty());
                String purchased = String.format(getContext().getResources().getString(R.string.group_buy_purchased), nowQtySt);
                mGdCountView.setText(purchased);
                mGdCountView.append("/" + minQtySt);
            } else {
                // Once the minimum is met, a max of 0 shows only the purchased count. Otherwise
                // the limited text with the current count is followed directly by the max, with no
                // separator added here.
                if (groupBuyData.getGroupPriceMaxQty() == 0) {
                    String nowQtySt = String.format("%,d", groupBuyData.getGroupPriceNowQty());
                    String purchased = String.format(getContext().getResources().getString(R.string.group_buy_purchased), nowQtySt);
                    mGdCountView.setText(purchased);
                } else {
                    String nowQtySt = String.format("%,d", groupBuyData.getGroupPriceNowQty());
                    String maxQtySt = String.format("%,d", groupBuyData.getGroupPriceMaxQty());
                    String limited = String.format(getContext().getResources().getString(R.string.group_buy_limited), nowQtySt);
                    mGdCountView.setText(limited);
                    mGdCountView.append(maxQtySt);
                }
            }

            // The badge appears only for a positive rate. setText writes the number, and the
            // appended spans add a smaller "%", a line break and "OFF", giving "30%" over "OFF"
            // for a rate of 30.
            int discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice);

            if (discountRate > 0) {
                mDiscountFlag.setVisibility(View.VISIBLE);
                mDiscountFlag.setText(Integer.toString(discountRate));
                SpannableString percentStyled = new SpannableString("%");
                // Each span covers its whole string and takes its size from the dimension
                // resources; StyleSpan NORMAL keeps these parts unbolded.
                percentStyled.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, percentStyled.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                percentStyled.setSpan(new StyleSpan(Typeface.NORMAL), 0, percentStyled.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDiscountFlag.append(percentStyled);
                mDiscountFlag.append("\n");
                SpannableString offStyled = new SpannableString("OFF");
                offStyled.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, offStyled.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                offStyled.setSpan(new StyleSpan(Typeface.NORMAL), 0, offStyled.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDiscountFlag.append(offStyled);
            } else {
                mDiscountFlag.setVisibility(View.GONE);
            }

            itemView.setClickable(true);
            // The listener is replaced on every bind, so a recycled cell opens its current item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The redirect URL is preferred, and the plain link is used only when the
                    // redirect URL is empty; the choice is made at tap time.
                    String link = !TextUtils.isEmpty(groupBuyData.getRedirectUrl()) ? groupBuyData.getRedirectUrl() : groupBuyData.getLinkUrl();
                    startHomeGroupBuyFragWebActivity(link, currentCtg);
                }
            });
        }
    }

    /**
     * true draws the selected background; false makes the highlight view transparent.
     */
    void setSelectedState(boolean flag) {
        if(flag) {
            mSelectedView.setBackgroundResource(R.drawable.best_seller_selected_bg);
        } else {
            mSelectedView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
