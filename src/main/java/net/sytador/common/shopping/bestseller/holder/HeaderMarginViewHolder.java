/*
 * Blank spacer row whose height is 44dp converted to pixels plus an extra pixel margin, set at
 * creation and changeable later through setMargin.
 */
package net.sytador.common.shopping.bestseller.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

public class HeaderMarginViewHolder extends MainBaseRecyclerViewAdapter {
	
	public HeaderMarginViewHolder(View view, int marginRange) {
		super(view);
		
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
		params.height = AppUtils.dipToPx(view.getContext(), 44.0f) + marginRange;
		view.setLayoutParams(params);
	}
	
	public void setMargin(int marginRange) {
		// The cast relies on the RecyclerView.LayoutParams that the constructor installed; only
		// the height changes, e.g. 132 px plus 20 when 44dp maps to 132 px.
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
		params.height = AppUtils.dipToPx(itemView.getContext(), 44.0f) + marginRange;
		itemView.setLayoutParams(params);
    }
	
}
