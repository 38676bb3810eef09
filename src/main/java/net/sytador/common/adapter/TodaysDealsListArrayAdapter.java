/*
 * Binds each deal search result to a recycled list row, filling in the image, name, shipping tag,
 * sold and remaining counts, review total, prices, a discount badge and a tap handler that opens
 * the goods page. The section title given to the constructor is compared with localized menu
 * strings to choose time-sale, daily-deal or normal pricing, which badge is shown and which URL a
 * tap opens. The adapter also drives the shared header view: for the active section, the first
 * qualifying bind changes the header text once and clears that section's flag. Taps go through
 * goGoodsInfo, which needs the adapter's context to be a TodaysSaleActivity.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.TodaySaleHeaderView;

public class TodaysDealsListArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {

	private LayoutInflater inflater;
    private Qoo10ImageLoader imageLoader;
	/**
	 * Section name; it must equal one of the menu strings to get special pricing or a badge, and
	 * any other value falls through to normal pricing.
	 */
	private String title;
	/**
	 * Layout inflated for each new row; the constructor's textViewResourceId is used as a layout,
	 * not as a text view id.
	 */
	private int resId;
	/**
	 * Header shared with the activity; this adapter reads and clears its per-section flags.
	 */
	private TodaySaleHeaderView mHeaderView;
	
    public TodaysDealsListArrayAdapter(Context context, int textViewResourceId, ArrayList<SytadorSearchAPIResult> objects, String title, TodaySaleHeaderView headerView) {	      
        super(context, textViewResourceId, objects);
        
        this.imageLoader = CommApplication.getUniversalImageLoader();
        this.title = title;
        resId = textViewResourceId;
        inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mHeaderView = headerView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View rowView = null;
        
        // Child views are looked up only once per inflated row and cached in the tag, so a
        // recycled row skips findViewById. Because rows are reused, any view that one branch below
        // changes must be set again on the other branches, or the previous item's state shows
        // through.
        if(convertView == null) {
        	holder = new ViewHolder();
        	// attachToRoot is false because the ListView adds the row itself; the parent only
        	// supplies layout params.
        	rowView = inflater.inflate(resId, parent, false);
            
            holder.listRelative = (RelativeLayout)rowView.findViewById(R.id.todays_list_relative);
            holder.listImage = (SquareImageView)rowView.findViewById(R.id.list_image);            
            holder.gdName = (TextView)rowView.findViewById(R.id.title_text);
            holder.gdReviewCount = (TextView)rowView.findViewById(R.id.review_count_text);
            holder.gdRetailPrice = (CellItemTextView)rowView.findViewById(R.id.retailprice_text); 
            holder.gdSellPrice = (CellItemTextView)rowView.findViewById(R.id.sellprice_text);
            holder.freeDelivery = (ShippingPriceTag)rowView.findViewById(R.id.free_delivery);
            holder.timeSaleDiscount = (TextView)rowView.findViewById(R.id.list_time_sale_discount_text);
            holder.groupBuyFlag = (TextView)rowView.findViewById(R.id.list_time_sale_group_buy_text);
            holder.soldCount = (TextView)rowView.findViewById(R.id.sold_count);
            holder.qty = (TextView)rowView.findViewById(R.id.qty_count);
            holder.nationText = (TextView)rowView.findViewById(R.id.ship_nation);	            
            rowView.setTag(holder);
        }
        else {
        	rowView = convertView;		
            holder = (ViewHolder)rowView.getTag();
        }	       
        
        final SytadorSearchAPIResult rowData = getItem(position);
        
        // A null item, or one without a goods number, returns the row hidden and skips all
        // binding below.
        if(rowData == null || rowData.getGdNo() == null) {
            rowView.setVisibility(View.INVISIBLE);
            return rowView;
        }
        // A recycled row may have been hidden by the null-item branch, so it is made visible again
        // here.
        rowView.setVisibility(View.VISIBLE);

		String img = rowData.getM4SImageUrl();
		if(img != null) {
			imageLoader.displayImage(getContext(), img, holder.listImage, CommApplication.getUniversalDisplayImageOptions(), rowData.isAdultGoods());			
		} else {
			// Clearing the drawable stops a recycled row from showing the previous item's image.
			holder.listImage.setImageDrawable(null);
		}
		
		String goodsName = rowData.getGdNm();
		holder.gdName.setText(goodsName);

		holder.freeDelivery.initTagWithTypeTimeSale(rowData.getDeliveryFlag(), rowData.getDeleveryFee(), rowData.getGdType());
		
		// SoldCount
		String soldCountText = "";
		// Fewer than 5 sold shows the new-arrival label instead. For 1234 sold, the text is "1,234
		// " plus the sold-count string, with grouping taken from the default locale.
		if(rowData.getSoldCnt() < 5) {
			soldCountText = getContext().getResources().getString(R.string.goods_new_arrival);
		} else {
			soldCountText = String.format("%,d " + getContext().getResources().getString(R.string.goods_sold_count), rowData.getSoldCnt());
		}
		
		//남은 수량 표시
		if(!TextUtils.isEmpty(rowData.getTimeSaleLimitRemainCnt()) && Integer.parseInt(rowData.getTimeSaleLimitRemainCnt()) > 0) {
			// For a remaining count of "3", qty_left is formatted with 3 and appended after " / ".
			// A non-numeric value makes Integer.parseInt throw, which fails the whole bind.
			String QtyCount = String.format(getContext().getResources().getString(R.string.qty_left), Integer.parseInt(rowData.getTimeSaleLimitRemainCnt()));
			holder.soldCount.setText(soldCountText + " / " + QtyCount);
		} else {
			holder.soldCount.setText(soldCountText);
		}

		//Review
		int reviewCnt = rowData.getReviewCnt();
		int preReviewCnt = rowData.getPreReviewCnt();
		
		// Both counts are summed, so 1200 reviews and 30 pre-reviews give "1,230". Locale.ENGLISH
		// keeps the separator a comma. INVISIBLE keeps the view's space in the layout.
		if(reviewCnt <= 0 && preReviewCnt <= 0) {
			holder.gdReviewCount.setVisibility(View.INVISIBLE);
		} else {
			holder.gdReviewCount.setText(String.format(Locale.ENGLISH, "%,d", reviewCnt + preReviewCnt));
			holder.gdReviewCount.setVisibility(View.VISIBLE);
		}
				
		// 가격
		double itemRetailPrice = 0d;
		double itemSellPrice = 0d;
		if(title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
			itemRetailPrice = PriceUtils.calculateRetailPrice(getContext(), rowData, PriceUtils.GoodsType.timesale);
			itemSellPrice = PriceUtils.calculateSellPrice(getContext(), rowData, PriceUtils.GoodsType.timesale);
			
			// The header changes at most once per flag. With 10 items, positions 0 to 7 qualify,
			// so the first of them bound triggers it. With 2 or fewer items it never fires.
			if(mHeaderView.isTimeSaleFlag() && position < getCount()-2) {
				mHeaderView.changeHeaderImageText(mHeaderView.getmTimeSale());
				mHeaderView.setTimeSaleFlag(false);
			}
		}
		else if(title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
			itemRetailPrice = PriceUtils.calculateRetailPrice(getContext(), rowData, PriceUtils.GoodsType.dailydeal);
			itemSellPrice = PriceUtils.calculateSellPrice(getContext(), rowData, PriceUtils.GoodsType.dailydeal);
			
			if(mHeaderView.isDailyDealFlag() && position < getCount()-2) {
				mHeaderView.changeHeaderImageText(mHeaderView.getmDailyDeal());
				mHeaderView.setDailyDealFlag(false);
			}
		} else {
			itemRetailPrice = PriceUtils.calculateRetailPrice(getContext(), rowData, PriceUtils.GoodsType.normal);
			itemSellPrice = PriceUtils.calculateSellPrice(getContext(), rowData, PriceUtils.GoodsType.normal);
			
			// Group buy uses normal pricing but still updates the header once through its own
			// flag.
			if(title.equals(getContext().getResources().getString(R.string.menu_group_buy)) && mHeaderView.isGroupBuyFlag() && position < getCount()-2) {
				mHeaderView.changeHeaderImageText(mHeaderView.getmGroupBuy());
				mHeaderView.setGroupBuyFlag(false);
			}
		}
		
		// The retail view gets both prices; the sell view also gets the sold-out and auction
		// state.
		holder.gdRetailPrice.setRetailPriceText(itemRetailPrice, itemSellPrice);
		holder.gdSellPrice.setSellPriceText(itemSellPrice, rowData.isSoldOut(), PriceUtils.isAuction(rowData));

		// 플래그
		if(title.equals(getContext().getResources().getString(R.string.menu_time_sale)) || title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {		
			// Only daily deal swaps in the red background; time sale keeps the layout's own one.
			if(title.equals(getContext().getResources().getString(R.string.menu_daily_deal)))
				holder.timeSaleDiscount.setBackgroundResource(R.drawable.shopping_dailydeal_flg_red);
			
			// The badge is built as the number, then "%" at its own size, a newline, then "OFF" at
			// its size, so 35 gives "35%\nOFF". setText comes before the appends so the text
			// restarts on each bind.
			int discountRatio = PriceUtils.discountRateByNation(itemRetailPrice, itemSellPrice);
			if(discountRatio > 0) {
				holder.timeSaleDiscount.setVisibility(View.VISIBLE);
				holder.timeSaleDiscount.setText(Integer.toString(discountRatio));
				SpannableString persent = new SpannableString("%");
				persent.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, persent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				persent.setSpan(new StyleSpan(Typeface.NORMAL), 0, persent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.timeSaleDiscount.append(persent);
				holder.timeSaleDiscount.append( "\n");
				SpannableString off = new SpannableString("OFF");
				off.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, off.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				off.setSpan(new StyleSpan(Typeface.NORMAL), 0, off.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.timeSaleDiscount.append(off);	
			} else {
				holder.timeSaleDiscount.setVisibility(View.GONE);
			}	
		}else if(title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {
			holder.timeSaleDiscount.setVisibility(View.GONE);
			// This replaces the sold-count text set above. A max of 0 shows only the purchased
			// count. Otherwise, now 120 and max 500 give the limited string formatted with "120",
			// followed by "500".
			if(rowData.getGroupPriceMaxQty() == 0) {
				String purchasedCnt = String.format("%,d",rowData.getGroupPriceNowQty());
				String goodsPurchasedUnit = String.format(getContext().getResources().getString(R.string.group_buy_purchased), purchasedCnt);
				holder.soldCount.setText(goodsPurchasedUnit);
			} else {
				String purchasedCnt = String.format("%,d",rowData.getGroupPriceNowQty());
				String maxQty = String.format("%,d",rowData.getGroupPriceMaxQty());
				
				String goodsLimitedUnit = String.format(getContext().getResources().getString(R.string.group_buy_limited), purchasedCnt);
				holder.soldCount.setText(goodsLimitedUnit);
				holder.soldCount.append(maxQty);
			}
			
			holder.groupBuyFlag.setBackgroundResource(R.drawable.shopping_groupbuy_flg_orange);
			
			// Same badge layout as the time-sale branch, shown on the group-buy flag view instead.
			int discountRatio = PriceUtils.discountRateByNation(itemRetailPrice, itemSellPrice);
			if(discountRatio > 0) {
				holder.groupBuyFlag.setVisibility(View.VISIBLE);
				holder.groupBuyFlag.setText(Integer.toString(discountRatio));
				SpannableString persent = new SpannableString("%");
				persent.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, persent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				persent.setSpan(new StyleSpan(Typeface.NORMAL), 0, persent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.groupBuyFlag.append(persent);
				holder.groupBuyFlag.append( "\n");
				SpannableString off = new SpannableString("OFF");
				off.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, off.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				off.setSpan(new StyleSpan(Typeface.NORMAL), 0, off.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.groupBuyFlag.append(off);	
			} else {
				holder.groupBuyFlag.setVisibility(View.GONE);
			}			
		} else {
			holder.timeSaleDiscount.setVisibility(View.GONE);
		}
		
		//qty
		holder.qty.setVisibility(View.GONE);
		
		// A new listener is attached on each bind and captures this position's rowData, so a
		// recycled row opens the item it now shows.
		holder.listRelative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = "";
				// Time sale and daily deal prefer the redirect URL when it is non-empty; all other
				// sections always use the link URL.
				if(title.equals(getContext().getResources().getString(R.string.menu_time_sale)) || title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
					if(!TextUtils.isEmpty(rowData.getRedirectUrl())) {
						url = rowData.getRedirectUrl();
					} 
					else {
						url = rowData.getLinkUrl();
					}
				} else {
					url = rowData.getLinkUrl();
				}
				goGoodsInfo(url);
			}
		});

		// The ship-from nation is filled in only when US is a target nation; otherwise this method
		// leaves nationText as it is.
		if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
			String shippingNation = AppUtils.getShippingFromNation(getContext(),
					rowData.getShipFromNationCode(), "");
			holder.nationText.setText(shippingNation);
		}

        return rowView;
    }
    
    private void goGoodsInfo(String linkUrl) {
    	// Throws ClassCastException if the adapter was built with any other context.
    	TodaysSaleActivity activity = (TodaysSaleActivity)getContext();
		activity.startWebViewActivity(linkUrl);
    }

	/**
	 * Child views of one row, found once at inflation and kept in the row's tag.
	 */
	class ViewHolder {
		public RelativeLayout listRelative;
		public SquareImageView listImage;
		public TextView gdName;
		public TextView gdReviewCount;
		public CellItemTextView gdRetailPrice;
		public CellItemTextView gdSellPrice;
		public TextView timeSaleDiscount;
		public TextView groupBuyFlag;
		public ShippingPriceTag freeDelivery;
		public TextView soldCount;
		public TextView qty;
		public TextView nationText; // 해외서비스 배송지 표시
	}
}
