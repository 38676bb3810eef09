/*
 * Shows search results two per row in a list. Each adapter row covers two consecutive items, the
 * left one at twice the row position and the right one just after it. getView inflates or reuses
 * the row, hides rows whose left item is a placeholder, and hands each cell to setItemView.
 * setItemView fills one cell from its item. The stored title is compared against the menu strings
 * to choose the pricing type, the badge style and which header flag on the shared header view is
 * checked and cleared. Tapping an image opens the goods link through the hosting
 * TodaysSaleActivity.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.TodaySaleHeaderView;

public class TodaysDealsTwoArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {

    /**
     * Shared header whose time-sale, daily-deal and group-buy flags are read and cleared while
     * cells are bound, so each header text change happens at most once until the flag is set
     * again.
     */
    private TodaySaleHeaderView mHeaderView;

    int groupBuyLimitFlag = 1;
    int groupBuyDealFlag = 2;

    /**
     * Menu label compared by equals() against string resources on every bind to choose time-sale,
     * daily-deal, group-buy or normal handling.
     */
    String title;

    LayoutInflater inflater;

    /**
     * Image loader fetched from the application once per adapter and used for every cell image.
     */
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public TodaysDealsTwoArrayAdapter(Context context, int textViewResourceId,
                                      List<SytadorSearchAPIResult> objects, String title, TodaySaleHeaderView headerView) {
        super(context, textViewResourceId, objects);
        this.title = title;
        // The inflater is taken from the constructor context, which goGoodsInfo later casts to
        // TodaysSaleActivity.
        inflater = (LayoutInflater) (context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.mHeaderView = headerView;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        // Returns rows, not items, rounding up so an odd last item still gets a row. Example: 5
        // items give 5 / 2 = 2, plus 1, for 3 rows, and the third row has only a left cell.
        if (super.getCount() % 2 == 0) {
            return super.getCount() / 2;
        } else {
            return (super.getCount() / 2) + 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View root = null;
        TodaysSaleViewHolder holder = null;

        // Maps row position to item indices. Example: row 2 uses items 4 and 5.
        int leftIndex = position * 2;
        int rightIndex = leftIndex + 1;

        // Views are looked up only when a new row is inflated; recycled rows get them back from
        // the holder stored with setTag.
        if (convertView == null) {
            root = inflater.inflate(R.layout.comm_item_todays_sale_two, parent, false);

            holder = new TodaysSaleViewHolder();
            holder.rootLayout = (LinearLayout) root.findViewById(R.id.root_layout);
            holder.itemLeftImage = (SquareImageView) root.findViewById(R.id.item_image_left_imageButton);
            holder.gdLeftName = (TextView) root.findViewById(R.id.group_buy_gdname_textview);
            holder.gdLeftRetailPrice = (TextView) root.findViewById(R.id.retailprice_left_textview);
            holder.gdLeftSellPrice = (TextView) root.findViewById(R.id.sellprice_left_textview);
            holder.gdLeftSoldCount = (TextView) root.findViewById(R.id.group_buy_gdcount_textview);
            holder.timeSaleLeftDiscount = (TextView) root.findViewById(R.id.item_left_discount);
            holder.groupBuyLeftFlag = (TextView) root.findViewById(R.id.item_left_group_buy_flag);
            holder.qtyLeft = (TextView) root.findViewById(R.id.qty_left_count);

            holder.itemRightImage = (SquareImageView) root.findViewById(R.id.item_image_right_imageButton);
            holder.gdRightName = (TextView) root.findViewById(R.id.gdname_right_textview);
            holder.gdRightRetailPrice = (TextView) root.findViewById(R.id.retailprice_right_textview);
            holder.gdRightSellPrice = (TextView) root.findViewById(R.id.sellprice_right_textview);
            holder.gdRightSoldCount = (TextView) root.findViewById(R.id.gdcount_right_textview);
            holder.timeSaleRightDiscount = (TextView) root.findViewById(R.id.item_right_discount);
            holder.groupBuyRightFlag = (TextView) root.findViewById(R.id.item_right_group_buy_flag);
            holder.qtyRight = (TextView) root.findViewById(R.id.qty_right_count);

            root.setTag(holder);
        } else {
            root = convertView;
            holder = (TodaysSaleViewHolder) root.getTag();
        }

        SytadorSearchAPIResult rowLeftData = getItem(leftIndex);
        // An item with no goods number and a non-zero title hides the whole row. The early return
        // skips binding both cells.
        if (rowLeftData.getGdNo() == null && rowLeftData.getTitle() != 0) {
            holder.rootLayout.setVisibility(View.GONE);
            return root;
        } else {
            // Visibility is reset because a recycled row may have been hidden for a placeholder
            // earlier.
            holder.rootLayout.setVisibility(View.VISIBLE);
        }

        setItemView(rowLeftData, holder.itemLeftImage, holder.gdLeftName, holder.gdLeftSoldCount, holder.gdLeftRetailPrice, holder.gdLeftSellPrice, holder.timeSaleLeftDiscount, holder.qtyLeft, holder.groupBuyLeftFlag, leftIndex);

        // The right container is looked up on every call rather than cached in the holder.
        RelativeLayout rightRelative = (RelativeLayout) root.findViewById(R.id.list_grid_right_relative);
        // Compared with the item count from super.getCount(), not the halved row count; on the
        // last row of an odd list the right cell is made INVISIBLE, so it still keeps its space.
        if (rightIndex < super.getCount()) {
            SytadorSearchAPIResult rowRightData = getItem(rightIndex);
            rightRelative.setVisibility(View.VISIBLE);

            setItemView(rowRightData, holder.itemRightImage, holder.gdRightName, holder.gdRightSoldCount, holder.gdRightRetailPrice, holder.gdRightSellPrice, holder.timeSaleRightDiscount, holder.qtyRight, holder.groupBuyRightFlag, leftIndex);
        } else {
            rightRelative.setVisibility(View.INVISIBLE);
        }

        return root;
    }

    private void setItemView(final SytadorSearchAPIResult itemData, SquareImageView image, TextView nameView, TextView soldCountView,
                             TextView retailPriceView, TextView sellPriceView, TextView discountView, TextView qtyView,
                             TextView groupBuyFlagView, final int position) {
        // With no image URL the drawable is cleared, so a recycled cell does not keep the previous
        // item's picture.
        String imageUrl = itemData.getM4SImageUrl();
        if (imageUrl != null)
            imageLoader.displayImage(getContext(), imageUrl, image, CommApplication.getUniversalDisplayImageOptions(), itemData.isAdultGoods());
        else
            image.setImageDrawable(null);

        // A new listener is set on each bind so the click uses this item, not the one the recycled
        // view showed before.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String linkUrl = "";
                if (title.equals(getContext().getResources().getString(R.string.menu_time_sale)) || title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                    // For time sale and daily deal a non-empty redirect URL wins over the link
                    // URL; other menus always use the link URL.
                    linkUrl = TextUtils.isEmpty(itemData.getRedirectUrl()) ? itemData.getLinkUrl() : itemData.getRedirectUrl();
                } else {
                    linkUrl = itemData.getLinkUrl();
                }
                goGoodsInfo(linkUrl);
            }
        });

        nameView.setText(itemData.getGdNm());

        //(sold count) / Qty left
        String soldCount = "";
        // Fewer than 5 sold shows the new-arrival label instead of a number. Otherwise the count
        // is grouped with %,d, so 1234 becomes "1,234" followed by the sold label in the default
        // locale.
        if (itemData.getSoldCnt() < 5) {
            soldCount = getContext().getResources().getString(R.string.goods_new_arrival);
        } else {
            soldCount = String.format("%,d " + getContext().getResources().getString(R.string.goods_sold_count), itemData.getSoldCnt());
        }

        // The remaining count arrives as a string and is parsed with Integer.parseInt; only a
        // positive value appends " / " and the qty-left text. A non-numeric string would throw
        // NumberFormatException here.
        if (!TextUtils.isEmpty(itemData.getTimeSaleLimitRemainCnt()) && Integer.parseInt(itemData.getTimeSaleLimitRemainCnt()) > 0) {
            int leftQty = Integer.parseInt(itemData.getTimeSaleLimitRemainCnt());
            String leftCount = String.format(getContext().getResources().getString(R.string.qty_left), leftQty);
            soldCount += " / " + leftCount;

            soldCountView.setText(soldCount);
        } else {
            soldCountView.setText(soldCount);
        }

        // Both prices come from PriceUtils with a goods type chosen by the title: timesale,
        // dailydeal, or normal for everything else, group buy included.
        double retail;
        double sell;
        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {

            retail = PriceUtils.calculateRetailPrice(getContext(), itemData, PriceUtils.GoodsType.timesale);
            sell = PriceUtils.calculateSellPrice(getContext(), itemData, PriceUtils.GoodsType.timesale);
            // time sale 헤더 변경
            if (mHeaderView.isTimeSaleFlag() && position < (getCount() * 2 - 2)) {
                // Fires only while the header flag is set and the passed position is below
                // getCount() * 2 - 2. With 7 items that is 4 rows, so the limit is 6 and positions
                // 0, 2 and 4 qualify. Clearing the flag right away stops later cells from changing
                // the header again.
                mHeaderView.changeHeaderImageText(mHeaderView.getmTimeSale());
                mHeaderView.setTimeSaleFlag(false);
            }
        } else if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {

            retail = PriceUtils.calculateRetailPrice(getContext(), itemData, PriceUtils.GoodsType.dailydeal);
            sell = PriceUtils.calculateSellPrice(getContext(), itemData, PriceUtils.GoodsType.dailydeal);
            // daily deal 헤더 변경
            if (mHeaderView.isDailyDealFlag() && position < (getCount() * 2 - 2)) {
                mHeaderView.changeHeaderImageText(mHeaderView.getmDailyDeal());
                mHeaderView.setDailyDealFlag(false);
            }
        } else {
            retail = PriceUtils.calculateRetailPrice(getContext(), itemData, PriceUtils.GoodsType.normal);
            sell = PriceUtils.calculateSellPrice(getContext(), itemData, PriceUtils.GoodsType.normal);

            if (title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {
                if (mHeaderView.isGroupBuyFlag() && position < (getCount() * 2 - 2)) {
                    // Group buy prices as normal goods but still swaps the header text once, with
                    // the same flag and position rule.
                    mHeaderView.changeHeaderImageText(mHeaderView.getmGroupBuy());
                    mHeaderView.setGroupBuyFlag(false);
                }
            }
        }

        // A retail price is shown with strike-through only when positive; otherwise the view is
        // emptied.
        if (retail > 0) {
            retailPriceView.setText(PriceUtils.getCurrencyPrice(getContext(), retail));
            retailPriceView.setPaintFlags(retailPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            retailPriceView.setText("");
        }

        sellPriceView.setText(PriceUtils.getCurrencyPrice(getContext(), sell));

        // Only time sale and daily deal show the discount badge; daily deal also swaps the badge
        // background.
        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale)) || title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
            if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                discountView.setBackgroundResource(R.drawable.shopping_dailydeal_flg_red);
            }
            // The badge reads rate, "%" and a line break, then "OFF". A rate of 30 renders as
            // "30%" over "OFF". A rate of zero or less hides the badge.
            int priceRate = PriceUtils.discountRateByNation(retail, sell);
            if (priceRate > 0) {
                discountView.setVisibility(View.VISIBLE);
                discountView.setText(Integer.toString(priceRate));
                // Each appended piece gets its own size span from a dimension resource and a
                // NORMAL style span, so the styling differs from the number set by setText.
                SpannableString spanText = new SpannableString("%");
                spanText.setSpan(new AbsoluteSizeSpan(getContext().getResources()
                                .getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0,
                        spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new StyleSpan(Typeface.NORMAL), 0,
                        spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                discountView.append(spanText);
                discountView.append("\n");
                spanText = new SpannableString("OFF");
                spanText.setSpan(new AbsoluteSizeSpan(getContext().getResources()
                                .getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0,
                        spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new StyleSpan(Typeface.NORMAL), 0,
                        spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                discountView.append(spanText);

            } else {
                discountView.setVisibility(View.GONE);
            }

        } else if (title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {
            discountView.setVisibility(View.GONE);
            // A maximum quantity of 0 shows the purchased text with the current quantity.
            // Otherwise the limited text is followed by the grouped maximum, which replaces the
            // sold text set above.
            if (itemData.getGroupPriceMaxQty() == 0)
                soldCountView.setText(String.format(getContext().getResources().getString(R.string.group_buy_purchased),
                        String.format("%,d", itemData.getGroupPriceNowQty())));
            else{
                soldCountView.setText(String.format(getContext().getResources().getString(R.string.group_buy_limited),
                        String.format("%,d", itemData.getGroupPriceNowQty())));
                soldCountView.append(String.format("%,d", itemData.getGroupPriceMaxQty()));
            }

            // Group buy puts its discount on the separate flag view with an orange background,
            // using the same rate, "%" and "OFF" layout.
            groupBuyFlagView.setBackgroundResource(R.drawable.shopping_groupbuy_flg_orange);
            int priceRate = PriceUtils.discountRateByNation(retail, sell);
            if (priceRate > 0) {
                groupBuyFlagView.setVisibility(View.VISIBLE);
                groupBuyFlagView.setText(Integer.toString(priceRate));
                SpannableString spanText = new SpannableString("%");
                spanText.setSpan(new AbsoluteSizeSpan(getContext().getResources()
                                .getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0,
                        spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new StyleSpan(Typeface.NORMAL), 0,
                        spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                groupBuyFlagView.append(spanText);
                groupBuyFlagView.append("\n");
                spanText = new SpannableString("OFF");
                spanText.setSpan(new AbsoluteSizeSpan(getContext().getResources()
                                .getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0,
                        spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new StyleSpan(Typeface.NORMAL), 0,
                        spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                groupBuyFlagView.append(spanText);
            } else {
                groupBuyFlagView.setVisibility(View.GONE);
            }
        } else {
            discountView.setVisibility(View.GONE);
        }
        // The quantity view is hidden for every item in every mode.
        qtyView.setVisibility(View.GONE);
    }

    private void goGoodsInfo(String url) {
        // The cast requires the adapter's context to be a TodaysSaleActivity; any other context
        // throws ClassCastException when an image is tapped.
        final TodaysSaleActivity mainActivity = ((TodaysSaleActivity) getContext());

        mainActivity.startWebViewActivity(url);
    }

    /**
     * Caches one row's views, a set for each of the left and right cells, and is attached to the
     * row with setTag.
     */
    public class TodaysSaleViewHolder {
        public LinearLayout rootLayout;
        public SquareImageView itemLeftImage;
        public TextView timeSaleLeftDiscount;
        public TextView gdLeftName;
        public TextView gdLeftRetailPrice;
        public TextView gdLeftSellPrice;
        public TextView gdLeftSoldCount;
        public TextView groupBuyLeftFlag;
        public TextView qtyLeft;

        public SquareImageView itemRightImage;
        public TextView timeSaleRightDiscount;
        public TextView gdRightName;
        public TextView gdRightRetailPrice;
        public TextView gdRightSellPrice;
        public TextView gdRightSoldCount;
        public TextView groupBuyRightFlag;
        public TextView qtyRight;
    }

}
