/*
 * Gallery-style best-seller cell that hands most of the rendering to a GalleryItemView and adds
 * the rank badge, divider colors, background and a tap to the goods page. initEmptyBestValue,
 * initBestValue, initGlobalItem, initSelectedItem and iniiQooboItem then restyle it per section;
 * bindData resets visibility, colors and badge, so those calls belong after it.
 */
package net.sytador.common.shopping.bestseller.holder;

import android.graphics.Color;
import android.view.View;

import java.util.Locale;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.QooboSytadorSearchAPIResult;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.GalleryItemView;

public class ItemGalleryViewHolder extends MainBaseRecyclerViewAdapter<SytadorSearchAPIResult> {
	
	private GalleryItemView mGalleryItemView;
	private View mSelectedView;
	
	public ItemGalleryViewHolder(View itemView) {
		super(itemView);
		mGalleryItemView = (GalleryItemView) itemView.findViewById(R.id.gallery_item_view);
		mSelectedView = itemView.findViewById(R.id.gallery_selected_view);
	}
	
	@Override
	public void bindData(SytadorSearchAPIResult sytadorResult, String usingShipToCountryCode) {
		// A null result leaves the cell untouched, including a gallery view that
		// initEmptyBestValue hid.
		if (sytadorResult != null) {
			// Undoes initEmptyBestValue on a recycled holder.
			mGalleryItemView.setVisibility(View.VISIBLE);
			mGalleryItemView.initCell(sytadorResult, usingShipToCountryCode);
			mGalleryItemView.getDivider().setBackgroundColor(Color.parseColor("#eeeeee"));
			mGalleryItemView.getShipDivider().setBackgroundColor(Color.parseColor("#f2f2f2"));
			itemView.setBackgroundColor(Color.WHITE);
			
			mGalleryItemView.getmNumber().setVisibility(View.VISIBLE);
			mGalleryItemView.getmNumber().setBackgroundResource(R.drawable.shopping_best_seller_number_l);
			mGalleryItemView.getmNumber().setText(Integer.toString(sytadorResult.getBestSellerNumbering()));
			
			// Results of the Qoobo subtype go through the Qoobo goods-page path; the goods number
			// is read when tapped and put into the URL as it is.
			mGalleryItemView.setOnClickListener(v -> {
                String webSiteUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
				String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webSiteUrl, sytadorResult.getGdNo());
				if (sytadorResult instanceof QooboSytadorSearchAPIResult) {
					startGoodsPageFromQoobo(getContext(), url);
					
				} else {
					startWebActivity(getContext(), url);
				}
			});
		}
	}
	
	/**
	 * For a best-value slot with no item: the whole gallery view is removed from layout and only
	 * the best-value background remains.
	 */
	public void initEmptyBestValue() {
		mGalleryItemView.setVisibility(View.GONE);
		itemView.setBackgroundColor(getContext().getResources().getColor(R.color.best_seller_bestvalue));
	}
	
	public void initBestValue() {
		mGalleryItemView.getmNumber().setVisibility(View.GONE);
		itemView.setBackgroundColor(getContext().getResources().getColor(R.color.best_seller_bestvalue));
		mGalleryItemView.getDivider().setBackgroundColor(Color.parseColor("#dfd2f1"));
		mGalleryItemView.getShipDivider().setBackgroundColor(Color.parseColor("#dfd2f1"));
	}
	
	/**
	 * Reuses the rank badge as a flag showing the given position; Locale.ENGLISH keeps the digits
	 * ASCII whatever the device locale, e.g. 7 shows "7".
	 */
	public void initGlobalItem(int position) {
		itemView.setBackgroundColor(getContext().getResources().getColor(R.color.best_seller_global));
		mGalleryItemView.getmNumber().setVisibility(View.VISIBLE);
		mGalleryItemView.getmNumber().setBackgroundResource(R.drawable.globalqshop_flg);
		mGalleryItemView.getmNumber().setText(String.format(Locale.ENGLISH, "%d", position));
	}
	
	public void initSelectedItem(boolean selected) {
		if (selected) {
			mSelectedView.setBackgroundResource(R.drawable.best_seller_selected_bg);
		} else {
			// Deselection sets a transparent color instead of removing the background drawable.
			mSelectedView.setBackgroundColor(Color.TRANSPARENT);
		}
    }
	
	public void iniiQooboItem() {
		mGalleryItemView.getmNumber().setVisibility(View.GONE);
	}
}
