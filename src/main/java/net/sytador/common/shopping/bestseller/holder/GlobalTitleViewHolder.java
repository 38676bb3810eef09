/*
 * Title row of the global section; each bind installs a click listener that opens the global
 * best-item page with the bound string as its g parameter.
 */
package net.sytador.common.shopping.bestseller.holder;

import android.view.View;

import net.sytador.common.AppInitializer;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class GlobalTitleViewHolder extends MainBaseRecyclerViewAdapter<String> {
	
	public GlobalTitleViewHolder(View itemView) {
		super(itemView);
	}
	
	@Override
	public void bindData(String data) {
		// Set here and not in the constructor because the URL needs the bound value.
		itemView.setOnClickListener(v -> {
			String bestGlobalUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + String.format("/gmkt.inc/Mobile/GlobalQShop/Default.aspx?g=%s#bestItem", data);
			startWebActivity(getContext(), bestGlobalUrl);
		});
	}
}
