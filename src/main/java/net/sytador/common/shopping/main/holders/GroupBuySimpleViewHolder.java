/*
 * Shows up to three deal items side by side, each slot holding an image, a sell price and a stored
 * goods number. Tapping a slot with a non-empty number opens GroupBuyActivity with that number
 * under SELECTED_NO_KEY. bind fills the slots in list order through the item overload of
 * setItemData, then clears every unfilled slot through the index overload. The mGdNo fields are
 * the state the two parts share: bind writes them and the click listeners read them at tap time.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.shopping.main.activities.DealsBaseActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;

public class GroupBuySimpleViewHolder extends RecyclerView.ViewHolder {
    /**
     * Taken from the application once per holder and reused for every bind.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private LinearLayout mItemLayout1, mItemLayout2, mItemLayout3;
    private ImageView mItemImage1, mItemImage2, mItemImage3;
    private CellItemTextView mItemPrice1, mItemPrice2, mItemPrice3;

    /**
     * Goods number of the deal in each slot; null means the slot is empty, and its click does
     * nothing.
     */
    private String mGdNo1, mGdNo2, mGdNo3;

    private List<MobileAppDealItem> mItemList;

    public GroupBuySimpleViewHolder(@NonNull View itemView) {
        super(itemView);

        mItemLayout1 = itemView.findViewById(R.id.groupbuy_item_layout1);
        mItemLayout2 = itemView.findViewById(R.id.groupbuy_item_layout2);
        mItemLayout3 = itemView.findViewById(R.id.groupbuy_item_layout3);

        mItemImage1 = itemView.findViewById(R.id.groupbuy_item_image1);
        mItemImage2 = itemView.findViewById(R.id.groupbuy_item_image2);
        mItemImage3 = itemView.findViewById(R.id.groupbuy_item_image3);

        mItemPrice1 = itemView.findViewById(R.id.groupbuy_sell_price1);
        mItemPrice2 = itemView.findViewById(R.id.groupbuy_sell_price2);
        mItemPrice3 = itemView.findViewById(R.id.groupbuy_sell_price3);

        // Registered once here, but each listener reads its mGdNo field when tapped, so it always
        // follows the most recent bind.
        mItemLayout1.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mGdNo1)) {
                Intent intent = new Intent(itemView.getContext(), GroupBuyActivity.class);
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mGdNo1);
                itemView.getContext().startActivity(intent);
            }
        });

        mItemLayout2.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mGdNo2)) {
                Intent intent = new Intent(itemView.getContext(), GroupBuyActivity.class);
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mGdNo2);
                itemView.getContext().startActivity(intent);
            }
        });

        mItemLayout3.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mGdNo3)) {
                Intent intent = new Intent(itemView.getContext(), GroupBuyActivity.class);
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mGdNo3);
                itemView.getContext().startActivity(intent);
            }
        });
    }

    /**
     * itemList must not be null, since the for-each dereferences it. With two items, slots 0 and 1
     * are filled and the second loop clears slot 2. With five items, index reaches 5, so the
     * second loop is skipped and items 3 and 4 fall into the default branch and are not shown.
     */
    public void bind(List<MobileAppDealItem> itemList) {
        mItemList = itemList;
        int index = 0;
        for (MobileAppDealItem item : itemList) {
            setItemData(item, index);
            index++;
        }
        // Clearing the leftover slots keeps a recycled holder from showing the images, prices or
        // goods numbers of an earlier, longer list.
        for (; index < 3; index++) {
            setItemData(index);
        }
    }

    private void setItemData(MobileAppDealItem item, int index) {
        switch (index) {
            case 0:
                imageLoader.displayImage(itemView.getContext(), item.getM4ImageUrl(), mItemImage1,
                        CommApplication.getUniversalDisplayImageOptions(), item.getAdultGoodsYN());
                // The price comes from PriceUtils as daily-deal goods, and the sold-out flag is
                // passed on to the price cell.
                double price = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
                mItemPrice1.setSellPriceText(price, item.isSoldOut(), false);

                mGdNo1 = item.getGdNo();
                break;
            case 1:
                imageLoader.displayImage(itemView.getContext(), item.getM4ImageUrl(), mItemImage2,
                        CommApplication.getUniversalDisplayImageOptions(), item.getAdultGoodsYN());
                double price2 = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
                mItemPrice2.setSellPriceText(price2, item.isSoldOut(), false);

                mGdNo2 = item.getGdNo();
                break;
            case 2:
                imageLoader.displayImage(itemView.getContext(), item.getM4ImageUrl(), mItemImage3,
                        CommApplication.getUniversalDisplayImageOptions(), item.getAdultGoodsYN());
                double price3 = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.dailydeal);
                mItemPrice3.setSellPriceText(price3, item.isSoldOut(), false);

                mGdNo3 = item.getGdNo();
                break;
            default:
                break;
        }
    }

    /**
     * Resource id 0 removes both the image and the background drawable. The null goods number
     * disables that slot's click.
     */
    private void setItemData(int index) {
        switch (index) {
            case 0:
                mItemImage1.setImageResource(0);
                mItemImage1.setBackgroundResource(0);
                mItemPrice1.setText("");
                mGdNo1 = null;
                break;
            case 1:
                mItemImage2.setImageResource(0);
                mItemImage2.setBackgroundResource(0);
                mItemPrice2.setText("");
                mGdNo2 = null;
                break;
            case 2:
                mItemImage3.setImageResource(0);
                mItemImage3.setBackgroundResource(0);
                mItemPrice3.setText("");
                mGdNo3 = null;
                break;
            default:
                break;
        }
    }
}
