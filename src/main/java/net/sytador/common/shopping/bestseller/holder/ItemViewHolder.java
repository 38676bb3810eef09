/*
 * List-row best-seller cell that fills image, name, prices, review count, star rating, optional
 * rank number, alcohol flag and shipping info from one search result, and routes a tap to the
 * goods page. The init methods restyle a bound row for the best-value, global and Qoobo sections
 * or mark it selected. bindData does not reset the background or divider colors, so on a recycled
 * holder those come from the layout or an earlier init call.
 */
package net.sytador.common.shopping.bestseller.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.QooboSytadorSearchAPIResult;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QShipToFlagUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;

public class ItemViewHolder extends MainBaseRecyclerViewAdapter<SytadorSearchAPIResult> {
	
	private TextView mNumberTextView;
	private SquareImageView mImageView;
	private ImageTextView mNameTextView;
	private CellItemTextView mRetailPriceView;
	private CellItemTextView mSellPriceView;
	private TextView mReviewCountTextView;
	private ImageView mRatingView;
	private View mDivider;
	private ImageView alcoholFlag;
	
	private TextView mShipFrom;
	private View mShipDivider;
	private ShippingPriceTag mShipTag;
	private View mSelectedView;
	
	
	public ItemViewHolder(View itemView) {
		super(itemView);
		
		mNumberTextView = (TextView) itemView.findViewById(R.id.item_numbering_textview);
		mImageView = (SquareImageView) itemView.findViewById(R.id.list_image);
		mNameTextView = (ImageTextView) itemView.findViewById(R.id.title_text);
		mReviewCountTextView = (TextView) itemView.findViewById(R.id.review_count_text);
		mRetailPriceView = (CellItemTextView) itemView.findViewById(R.id.retailprice_text);
		mSellPriceView = (CellItemTextView) itemView.findViewById(R.id.sellprice_text);
		mRatingView = (ImageView) itemView.findViewById(R.id.star_image);
		mDivider = itemView.findViewById(R.id.divider);
		alcoholFlag = (ImageView) itemView.findViewById(R.id.alcohol_flag_list);
		
		mShipFrom = (TextView) itemView.findViewById(R.id.ship_nation);
		mShipDivider = itemView.findViewById(R.id.nation_divider);
		mShipTag = (ShippingPriceTag) itemView.findViewById(R.id.free_delivery);
		
		mSelectedView = itemView.findViewById(R.id.selected_view);
	}
	
	@Override
	public void bindData(SytadorSearchAPIResult data, String usingShipToCountryCode) {
		// A null result binds nothing and leaves the row as it was.
		if (data != null) {
			// The goods number is captured now, so the tap uses the value from this bind; an empty
			// one makes the tap do nothing.
			String gdNo = data.getGdNo();

			itemView.setOnClickListener(v -> {
                String webSiteUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();

                if (TextUtils.isEmpty(gdNo)) {
					return;
				}
				
				String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webSiteUrl, gdNo);
				// The Qoobo subtype opens through its own goods-page path, all others through a
				// plain web activity.
				if (data instanceof QooboSytadorSearchAPIResult) {
					startGoodsPageFromQoobo(getContext(), url);
					
				} else {
					startWebActivity(getContext(), url);
				}
			});
			
			String imageUrl = data.getM4SImageUrl();
			// A null URL skips loading, so the image view keeps whatever it showed before.
			if (imageUrl != null) {
				displayImage(imageUrl, mImageView, CommApplication.getUniversalDisplayImageOptions(), data.isAdultGoods());
			}
			
			ServiceNationType serviceNationType = DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext());
			
			mNameTextView.setText(data.getGdNm());
			
			double sellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.normal);
			// For ServiceNationType.ID the retail price is hidden but keeps its space; elsewhere
			// both prices are computed against the same sell price.
			if (serviceNationType == ServiceNationType.ID) {
				mRetailPriceView.setVisibility(View.INVISIBLE);
				
			} else {
				mRetailPriceView.setVisibility(View.VISIBLE);
				double retailPrice = PriceUtils.calculateRetailPrice(getContext(), data, PriceUtils.GoodsType.normal);
				mRetailPriceView.setRetailPriceText(retailPrice, sellPrice);
			}
			mSellPriceView.setSellPriceText(sellPrice, data.isSoldOut(), PriceUtils.isAuction(data));
			
			// Written reviews plus pre-reviews: 0 hides the text with INVISIBLE, 1000 and above
			// show "999+", and e.g. 120 shows "120 " with a trailing space.
			int reviewCount = data.getReviewCnt() + data.getPreReviewCnt();
			if (reviewCount == 0) {
				mReviewCountTextView.setVisibility(View.INVISIBLE);
				
			} else {
				if (reviewCount > 999) {
					mReviewCountTextView.setText("999+");
				} else {
					mReviewCountTextView.setText(String.format("%,d ", reviewCount));
				}
				mReviewCountTextView.setVisibility(View.VISIBLE);
			}
			// star rating drawables are consecutive resources starting at this id
			mRatingView.setImageResource(AppUtils.getGoodsAvgPointToStarCount(data.getGoodsAvgPoint()) + R.drawable.star_0_small);
			
			// A zero numbering leaves the number view alone, so its visibility then comes from the
			// layout or an earlier init call.
			if (data.getBestSellerNumbering() != 0) {
				mNumberTextView.setVisibility(View.VISIBLE);
				mNumberTextView.setBackgroundResource(R.drawable.shopping_best_seller_number_l);
				mNumberTextView.setText(Integer.toString(data.getBestSellerNumbering()));
			}
			
			// The alcohol flag can show only when SG is a target nation and the item needs an age
			// check; otherwise it is GONE.
			if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
				if (data.isAlcoholAgeCheck()) {
					alcoholFlag.setVisibility(View.VISIBLE);
				} else {
					alcoholFlag.setVisibility(View.GONE);
				}
			} else {
				alcoholFlag.setVisibility(View.GONE);
			}
			
			QShipToFlagUtils.setShipToFlag(getContext(), mShipTag, data, usingShipToCountryCode);
			
			// An empty ship-from code hides both the code and its divider with GONE.
			String fromCountryCode = data.getShipFromNationCode();
			if (!TextUtils.isEmpty(fromCountryCode)) {
				mShipDivider.setVisibility(View.VISIBLE);
				mShipFrom.setVisibility(View.VISIBLE);
				mShipFrom.setText(fromCountryCode);
				
			} else {
				mShipDivider.setVisibility(View.GONE);
				mShipFrom.setVisibility(View.GONE);
			}
			
		}
	}
	
	/**
	 * Best-value styling: hides the rank number and tints both dividers and the background with
	 * the best-value colors.
	 */
	public void initBestValue() {
		mNumberTextView.setVisibility(View.GONE);
		mDivider.setBackgroundColor(Color.parseColor("#dfd2f1"));
		mShipDivider.setBackgroundColor(Color.parseColor("#dfd2f1"));
		itemView.setBackgroundColor(getContext().getResources().getColor(R.color.best_seller_bestvalue));
	}
	
	/**
	 * Global styling: shows the position on a flag badge, with Locale.ENGLISH keeping ASCII digits
	 * (e.g. position 3 shows "3"), and resets the main divider to #eeeeee.
	 */
	public void initGlobalItem(int position) {
		mNumberTextView.setVisibility(View.VISIBLE);
		mDivider.setBackgroundColor(Color.parseColor("#eeeeee"));
		itemView.setBackgroundColor(getContext().getResources().getColor(R.color.best_seller_global));
		mNumberTextView.setText(String.format(Locale.ENGLISH, "%d", position));
		mNumberTextView.setBackgroundResource(R.drawable.globalqshop_flg);
	}
	
	public void initSelectedItem(boolean selected) {
		if (selected) {
			mSelectedView.setBackgroundResource(R.drawable.best_seller_selected_bg);
		} else {
			mSelectedView.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	/**
	 * Hides the rank number for Qoobo rows; a later bind with a nonzero numbering shows it again.
	 */
	public void initQooboItem() {
		mNumberTextView.setVisibility(View.GONE);
	}
	
}
