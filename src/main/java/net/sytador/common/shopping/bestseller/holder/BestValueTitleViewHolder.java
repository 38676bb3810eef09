/*
 * Header row for the best-value section: a tap on the row or on its more button opens the same
 * best-value page on the configured web site in a web activity.
 */
package net.sytador.common.shopping.bestseller.holder;

import android.view.View;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class BestValueTitleViewHolder extends MainBaseRecyclerViewAdapter<String> {
	
	public BestValueTitleViewHolder(View itemView) {
		super(itemView);
		
		itemView.setOnClickListener(v -> {
			String bestValueUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx";
			startWebActivity(itemView.getContext(), bestValueUrl);
		});
		
		// The more button needs its own listener because a clickable child takes the tap itself
		// instead of passing it to the row.
		itemView.findViewById(R.id.best_value_more).setOnClickListener(v -> {
			String bestValueUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx";
			startWebActivity(itemView.getContext(), bestValueUrl);
		});
	}
}
