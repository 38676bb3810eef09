/*
 * Card-style best-seller cell: bindData fills image, name, prices, review count, star rating, rank
 * number, ship-from nation and ship-to tag from one search result, and wires a tap to the goods
 * page. The init methods restyle the card after binding for the best-value and Qoobo variants and
 * for selection. bindData restores the white background, the visible rank number and the #eeeeee
 * divider, so any init call must come after it or the next bind undoes it.
 */
package net.sytador.common.shopping.bestseller.holder;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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

public class ItemCardViewHolder extends MainBaseRecyclerViewAdapter<SytadorSearchAPIResult> {

	private ConstraintLayout itemLayout;
	private FrameLayout selectedLayout;
	private SquareImageView mSlideImage;
	private TextView sildeNumberText;
	private ImageTextView gdNameText;
	private TextView reviewCount;
	private CellItemTextView retailPriceText;
	private CellItemTextView sellPriceText;
	private ImageView mRatingView;
	
	private TextView mShipFrom;
	private View mShipDivider;
	private ShippingPriceTag mShipTag;

	public ItemCardViewHolder(View view) {
		super(view);

		itemLayout = (ConstraintLayout) findViewById(R.id.item_layout);
		selectedLayout = (FrameLayout) view.findViewById(R.id.selected_layout);
		mSlideImage = (SquareImageView) findViewById(R.id.slide_image);
		sildeNumberText = (TextView) findViewById(R.id.bs_slide_numbering_text);
		gdNameText = (ImageTextView) findViewById(R.id.goods_title);
		retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
		sellPriceText = (CellItemTextView) findViewById(R.id.sellprice_textview);
		reviewCount = (TextView) findViewById(R.id.review_count);
		mRatingView = (ImageView) findViewById(R.id.star_image);
		
		mShipFrom = (TextView) view.findViewById(R.id.ship_nation);
		mShipDivider = view.findViewById(R.id.nation_divider);
		mShipTag = (ShippingPriceTag) view.findViewById(R.id.shipTag);
	}

	@Override
	public void bindData(SytadorSearchAPIResult sytadorResult, String usingShipToCountryCode) {
		// A null result binds nothing, leaving the card as the last bind left it.
		if (sytadorResult != null) {
			itemView.setBackgroundColor(Color.WHITE);

			displayImage(sytadorResult.getmSImageUrl(), mSlideImage, CommApplication.getUniversalDisplayImageOptions(), sytadorResult.isAdultGoods());

			setPriceSetting(sytadorResult);

            gdNameText.setText(sytadorResult.getGdNm());

			// Restores the rank badge and plain divider that initBestValue or initQooboItem may
			// have changed on a recycled holder.
			sildeNumberText.setVisibility(View.VISIBLE);
			sildeNumberText.setBackgroundResource(R.drawable.shopping_best_seller_number_b);
			findViewById(R.id.divider).setBackgroundColor(Color.parseColor("#eeeeee"));
            sildeNumberText.setText(Integer.toString(sytadorResult.getBestSellerNumbering()));

			// Written reviews and pre-reviews are added: e.g. 40 + 5 shows "45 ", 990 + 20 = 1010
			// shows "999+", and 0 hides the text while keeping its space. The formatted branch
			// only gets values up to 999, so the thousands separator of %,d never appears.
			int reviewCnt = sytadorResult.getReviewCnt() + sytadorResult.getPreReviewCnt();
			if (reviewCnt == 0) {
                reviewCount.setVisibility(View.INVISIBLE);
			} else {
                reviewCount.setVisibility(View.VISIBLE);
                if (reviewCnt > 999) {
                    reviewCount.setText(String.format("999+"));
                } else {
                    reviewCount.setText(String.format("%,d ", reviewCnt));
                }
            }
            // star rating drawables are consecutive resources starting at this id
            mRatingView.setImageResource(AppUtils.getGoodsAvgPointToStarCount(sytadorResult.getGoodsAvgPoint()) + R.drawable.star_0_small);

			// The site URL and goods number are read when the card is tapped; an empty goods
			// number makes the tap do nothing.
			itemView.setOnClickListener(v -> {
                String webSiteUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();

                String gdNo = sytadorResult.getGdNo();
				if (TextUtils.isEmpty(gdNo)) {
					return;
				}

				String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webSiteUrl, gdNo);
				// Results of the Qoobo subtype open through the Qoobo goods-page path, all others
				// in a plain web activity.
				if (sytadorResult instanceof QooboSytadorSearchAPIResult) {
					startGoodsPageFromQoobo(getContext(), url);
					
				} else {
					startWebActivity(getContext(), url);
				}
			});
			
			QShipToFlagUtils.setShipToFlag(getContext(), mShipTag, sytadorResult, usingShipToCountryCode);
			
			String fromCountryCode = sytadorResult.getShipFromNationCode();
			// An empty or null ship-from code hides both the code and its divider with GONE, so
			// they take no space.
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
	 * The sell price is computed once and passed to both price views, so the retail text is built
	 * against the same sell price that is shown.
	 */
	private void setPriceSetting(SytadorSearchAPIResult sytadorResult) {
		double sellPrice = PriceUtils.calculateSellPrice(getContext(), sytadorResult, PriceUtils.GoodsType.normal);

		ServiceNationType serviceNationType = DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext());
		// For ServiceNationType.ID the retail price is hidden with INVISIBLE, which keeps its
		// space so the layout does not shift.
		if (serviceNationType == ServiceNationType.ID) {
            retailPriceText.setVisibility(View.INVISIBLE);
		} else {
            retailPriceText.setVisibility(View.VISIBLE);
            retailPriceText.setRetailPriceText(PriceUtils.calculateRetailPrice(getContext(), sytadorResult, PriceUtils.GoodsType.normal), sellPrice);
		}
		sellPriceText.setSellPriceText(sellPrice, sytadorResult.isSoldOut(), PriceUtils.isAuction(sytadorResult));
	}

	/**
	 * Restyles a bound card for the best-value section with the best-value background, no rank
	 * number and a #dfd2f1 divider.
	 */
	public void initBestValue() {
		itemView.setBackgroundColor(getContext().getResources().getColor(R.color.best_seller_bestvalue));
        sildeNumberText.setVisibility(View.GONE);
		findViewById(R.id.divider).setBackgroundColor(Color.parseColor("#dfd2f1"));
	}

	public void initSelectedItem(boolean selected) {
		if (selected) {
            selectedLayout.setBackgroundResource(R.drawable.best_seller_selected_bg);
		} else {
            // Resource 0 clears the selection background.
            selectedLayout.setBackgroundResource(0);
		}
	}

	/**
	 * Hides the rank number for Qoobo cards; call it after bindData, which makes the number
	 * visible again.
	 */
	public void initQooboItem() {
        sildeNumberText.setVisibility(View.GONE);
	}
	
}
