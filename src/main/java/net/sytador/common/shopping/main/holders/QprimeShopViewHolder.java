/*
 * Binds a QprimeShopItemList into a card with a header and two rows of up to three product cells.
 * The top row comes from getQprimeItemList and the bottom row from getQcashUseAmountItemList. The
 * constructor looks up every view once and points the title, ship-to text and arrow at one shared
 * listener that opens a page on the web site. bind() always refreshes the ship-to nation and then
 * fills both rows. setTopItem and setBottomItem map a slot index 0–2 to its cell layout, image and
 * price view through the six getters. Each row is hidden when its list is empty, and slots past
 * the list length are cleared so a recycled holder shows no stale item.
 */
package net.sytador.common.shopping.main.holders;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.QprimeShopItemList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;

public class QprimeShopViewHolder extends RecyclerView.ViewHolder {

    private TextView title;
    private TextView shipTo;

    private ConstraintLayout topItemLayout;
    private ConstraintLayout bottomItemLayout;

    /**
     * itemLayout1–3 are the top row's clickable cells and itemLayout4–6 the bottom row's. The
     * image and price fields below follow the same split.
     */
    private LinearLayout itemLayout1;
    private LinearLayout itemLayout2;
    private LinearLayout itemLayout3;
    private LinearLayout itemLayout4;
    private LinearLayout itemLayout5;
    private LinearLayout itemLayout6;

    private ImageView itemImage1;
    private ImageView itemImage2;
    private ImageView itemImage3;
    private ImageView itemImage4;
    private ImageView itemImage5;
    private ImageView itemImage6;

    private CellItemTextView itemPrice1;
    private CellItemTextView itemPrice2;
    private CellItemTextView itemPrice3;
    private CellItemTextView itemPrice4;
    private CellItemTextView itemPrice5;
    private CellItemTextView itemPrice6;

    /**
     * Taken from the application once per holder and used for every slot image in both rows.
     */
    Qoo10ImageLoader imageLoader;

    public QprimeShopViewHolder(@NonNull View itemView) {
        super(itemView);
        imageLoader = CommApplication.getUniversalImageLoader();

        title = itemView.findViewById(R.id.qprime_title);
        shipTo = itemView.findViewById(R.id.qprime_ship_to);
        // Kept only as a local because the arrow needs nothing after construction except its click
        // listener.
        ImageView arrow = itemView.findViewById(R.id.qprime_arrow);
        topItemLayout = itemView.findViewById(R.id.qprime_top_item_layout);
        bottomItemLayout = itemView.findViewById(R.id.qprime_bottom_item_layout);
        itemLayout1 = itemView.findViewById(R.id.qprime_item_layout1);
        itemLayout2 = itemView.findViewById(R.id.qprime_item_layout2);
        itemLayout3 = itemView.findViewById(R.id.qprime_item_layout3);
        itemLayout4 = itemView.findViewById(R.id.qprime_item_layout4);
        itemLayout5 = itemView.findViewById(R.id.qprime_item_layout5);
        itemLayout6 = itemView.findViewById(R.id.qprime_item_layout6);
        itemImage1 = itemView.findViewById(R.id.qprime_item1);
        itemImage2 = itemView.findViewById(R.id.qprime_item2);
        itemImage3 = itemView.findViewById(R.id.qprime_item3);
        itemImage4 = itemView.findViewById(R.id.qprime_item4);
        itemImage5 = itemView.findViewById(R.id.qprime_item5);
        itemImage6 = itemView.findViewById(R.id.qprime_item6);
        itemPrice1 = itemView.findViewById(R.id.qprime_price1);
        itemPrice2 = itemView.findViewById(R.id.qprime_price2);
        itemPrice3 = itemView.findViewById(R.id.qprime_price3);
        itemPrice4 = itemView.findViewById(R.id.qprime_price4);
        itemPrice5 = itemView.findViewById(R.id.qprime_price5);
        itemPrice6 = itemView.findViewById(R.id.qprime_price6);

        // The title, ship-to text and arrow share titleClick, so tapping any of them opens the
        // same page.
        title.setOnClickListener(titleClick);
        shipTo.setOnClickListener(titleClick);
        arrow.setOnClickListener(titleClick);
    }

    public void bind(QprimeShopItemList qprimeShopItemList) {

        // Set before the null check, so the header is refreshed even for a null list. In that case
        // both rows keep whatever visibility and content they had from the previous binding.
        shipTo.setText(AppUtils.getFirstShipToNation(itemView.getContext()));
        if(qprimeShopItemList != null) {
            setTopItem(qprimeShopItemList);
            setBottomItem(qprimeShopItemList);
        }

    }

    /**
     * shownCount is the prime item count capped at 3. For example, size 5 gives 3 filled slots,
     * size 2 fills slots 0 and 1 and clears slot 2, and size 0 hides the row. get(i) is only
     * called for i below getQprimeItemSize(), so that size must not exceed the list's real length.
     */
    private void setTopItem(QprimeShopItemList qprimeShopItemList) {
        int shownCount = 0;
        if (qprimeShopItemList.getQprimeItemSize() > 3) {
            shownCount = 3;
        } else {
            shownCount = qprimeShopItemList.getQprimeItemSize();
        }
        if (shownCount > 0) {
            topItemLayout.setVisibility(View.VISIBLE);
            // Loops over all three slots, not just shownCount, so that leftover slots get cleared.
            for (int i = 0; i < 3; i++) {
                if (i < shownCount) {
                    SytadorSearchAPIResult item = qprimeShopItemList.getQprimeItemList().get(i);
                    // The item's adult-goods flag is handed to the loader together with the shared
                    // display options.
                    imageLoader.displayImage(itemView.getContext(), item.getM4SImageUrl(), getTopImageView(i), CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
                    // The price is computed as normal goods type and shown with the item's
                    // sold-out state.
                    double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);
                    getTopTextView(i).setSellPriceText(sellPrice, item.isSoldOut());
                    // The lambda captures this slot's item, so each bind replaces the listener
                    // with one that opens the newly bound item's link.
                    getTopLayout(i).setOnClickListener(view -> AppUtils.startActivityWithUrl(itemView.getContext(), item.getLinkUrl()));
                } else {
                    // For an unused slot, the click is removed, the image and background are
                    // cleared and the price is emptied. Without this, a reused holder would keep
                    // showing and opening an earlier item.
                    getTopLayout(i).setOnClickListener(null);
                    getTopImageView(i).setImageDrawable(null);
                    getTopImageView(i).setBackgroundResource(0);
                    getTopTextView(i).setText("");
                }
            }
        } else {
            // GONE rather than INVISIBLE, so an empty row takes no space in the card.
            topItemLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as setTopItem, but it reads getQcashItemSize and getQcashUseAmountItemList and
     * fills the second row's cells, images and prices.
     */
    private void setBottomItem(QprimeShopItemList qprimeShopItemList) {
        int shownCount = 0;
        if (qprimeShopItemList.getQcashItemSize() > 3) {
            shownCount = 3;
        } else {
            shownCount = qprimeShopItemList.getQcashItemSize();
        }
        if (shownCount > 0) {
            bottomItemLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < 3; i++) {
                if (i < shownCount) {
                    SytadorSearchAPIResult item = qprimeShopItemList.getQcashUseAmountItemList().get(i);
                    imageLoader.displayImage(itemView.getContext(), item.getM4SImageUrl(), getBottomImageView(i), CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
                    double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);
                    getBottomTextView(i).setSellPriceText(sellPrice, item.isSoldOut());
                    getBottomLayout(i).setOnClickListener(view -> AppUtils.startActivityWithUrl(itemView.getContext(), item.getLinkUrl()));

                } else {
                    getBottomLayout(i).setOnClickListener(null);
                    getBottomImageView(i).setImageDrawable(null);
                    getBottomImageView(i).setBackgroundResource(0);
                    getBottomTextView(i).setText("");
                }
            }
        } else {
            bottomItemLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps slot 0–2 to the top row's image views. Any other index falls back to the first slot,
     * though the loops only pass 0–2.
     */
    private ImageView getTopImageView(int index) {
        ImageView imageView = null;
        switch (index) {
            case 0:
                imageView = itemImage1;
                break;
            case 1:
                imageView = itemImage2;
                break;
            case 2:
                imageView = itemImage3;
                break;
            default:
                imageView = itemImage1;
                break;
        }
        return imageView;
    }


    /**
     * Maps slot 0–2 to the top row's price views, with the same fallback to the first for other
     * indexes.
     */
    private CellItemTextView getTopTextView(int index) {
        CellItemTextView textView = null;
        switch (index) {
            case 0:
                textView = itemPrice1;
                break;
            case 1:
                textView = itemPrice2;
                break;
            case 2:
                textView = itemPrice3;
                break;
            default:
                textView = itemPrice1;
                break;
        }
        return textView;
    }


    /**
     * Maps slot 0–2 to itemImage4–6 for the bottom row. Other indexes fall back to itemImage4.
     */
    private ImageView getBottomImageView(int index) {
        ImageView imageView = null;
        switch (index) {
            case 0:
                imageView = itemImage4;
                break;
            case 1:
                imageView = itemImage5;
                break;
            case 2:
                imageView = itemImage6;
                break;
            default:
                imageView = itemImage4;
                break;
        }
        return imageView;
    }

    /**
     * Maps slot 0–2 to itemPrice4–6 for the bottom row. Other indexes fall back to itemPrice4.
     */
    private CellItemTextView getBottomTextView(int index) {
        CellItemTextView textView = null;
        switch (index) {
            case 0:
                textView = itemPrice4;
                break;
            case 1:
                textView = itemPrice5;
                break;
            case 2:
                textView = itemPrice6;
                break;
            default:
                textView = itemPrice4;
                break;
        }
        return textView;
    }


    /**
     * Maps slot 0–2 to the top row's clickable cell layouts. Other indexes fall back to
     * itemLayout1.
     */
    private LinearLayout getTopLayout(int index) {
        LinearLayout layout = null;
        switch (index) {
            case 0:
                layout = itemLayout1;
                break;
            case 1:
                layout = itemLayout2;
                break;
            case 2:
                layout = itemLayout3;
                break;
            default:
                layout = itemLayout1;
                break;
        }
        return layout;
    }


    /**
     * Maps slot 0–2 to itemLayout4–6 for the bottom row. Other indexes fall back to itemLayout4.
     */
    private LinearLayout getBottomLayout(int index) {
        LinearLayout layout = null;
        switch (index) {
            case 0:
                layout = itemLayout4;
                break;
            case 1:
                layout = itemLayout5;
                break;
            case 2:
                layout = itemLayout6;
                break;
            default:
                layout = itemLayout4;
                break;
        }
        return layout;
    }


    /**
     * Qoo10 Prime Shop 누름
     */
    private View.OnClickListener titleClick = view -> {
        // The URL is the application's web site URL with a fixed path appended, read on each tap
        // rather than at construction.
        String primeUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/mobile/express/prime.aspx";
        AppUtils.startActivityWithUrl(itemView.getContext(), primeUrl);
    };

}
