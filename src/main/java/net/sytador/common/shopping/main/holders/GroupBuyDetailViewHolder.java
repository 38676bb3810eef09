/*
 * Binds one group-buy deal into a row and opens that deal when the row is tapped. The constructor
 * looks up the child views and sets a click listener that reads mGdNo at tap time. bind sets the
 * divider line, image, name, both prices, the discount flag and the purchase count, then stores
 * the deal number. The listener therefore always opens the deal from the last bind.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.activities.DealsBaseActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;

/**
 * One group-buy deal in a row of the home group-buy block: image, name, prices, discount and how
 * many bought. A tap opens GroupBuyActivity with this deal selected.
 */
public class GroupBuyDetailViewHolder extends MainBaseRecyclerViewAdapter<MobileAppDealItem> {

    private ImageView mItemImage;
    private TextView mDiscountFlag;
    private TextView mGdNameView;
    private TextView mGdCountView;
    private CellItemTextView mRetailPriceView;
    private CellItemTextView mSellPriceView;
    private View mLine;

    /**
     * Written last in bind and cleared for a null item. The tap does nothing while it is empty.
     */
    private String mGdNo;

    public GroupBuyDetailViewHolder(@NonNull View itemView) {
        super(itemView);
        mItemImage = findViewById(R.id.group_buy_image);
        mDiscountFlag = findViewById(R.id.group_buy_flag);
        mGdNameView = findViewById(R.id.group_buy_gdname_textview);
        mGdCountView = findViewById(R.id.group_buy_gdcount_textview);
        mRetailPriceView = findViewById(R.id.group_buy_retailprice_textview);
        mSellPriceView = findViewById(R.id.group_buy_sellprice_textview);
        mLine = findViewById(R.id.group_buy_line);

        itemView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mGdNo)) {
                Intent intent = new Intent(getContext(), GroupBuyActivity.class);
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mGdNo);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * @param hasNext true when another deal row follows, which shows the dividing line under this
     *                one
     */
    public void bind(MobileAppDealItem item, boolean hasNext) {
        // This is set before the null check, so the divider follows hasNext even when there is no
        // item.
        mLine.setVisibility(hasNext ? View.VISIBLE : View.GONE);
        if (item == null) {
            mGdNo = null;
            // The other views keep their last values; only the tap target is cleared.
            return;
        }

        displayImage(item.getM4ImageUrl(), mItemImage, CommApplication.getUniversalDisplayImageOptions(), item.getAdultGoodsYN());
        mGdNameView.setText(item.getGdNm());

        // The retail price uses the group-buy calculation, and the sell price uses the normal one.
        // Both feed the discount below.
        double retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(getContext(), item, PriceUtils.GoodsType.normal);
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal);
        mRetailPriceView.setRetailPriceText(retailPrice, sellPrice);
        mSellPriceView.setSellPriceText(sellPrice, item.isSoldOut(), false);

        int discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice);
        if (discountRate > 0) {
            mDiscountFlag.setVisibility(View.VISIBLE);
            // For example, a rate of 30 shows "30%", and a rate of 0 or less hides the flag.
            mDiscountFlag.setText(discountRate + "%");
        } else {
            mDiscountFlag.setVisibility(View.GONE);
        }

        // e.g. "250 purchased" with "/1,000" added while the minimum is not reached yet.
        String nowQty = String.format("%,d", item.getGroupPriceNowQty());
        mGdCountView.setText(String.format(getContext().getString(R.string.group_buy_purchased), nowQty));
        // The minimum is appended only while it is above the current count. For example, 1,000
        // bought with a minimum of 1,000 shows no suffix.
        if (item.getGroupPriceMinQty() > item.getGroupPriceNowQty()) {
            mGdCountView.append("/" + String.format("%,d", item.getGroupPriceMinQty()));
        }

        // Stored after everything else is bound, so the tap target matches the shown deal.
        mGdNo = item.getGdNo();
    }
}
