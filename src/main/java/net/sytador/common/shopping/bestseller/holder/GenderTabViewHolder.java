/*
 * Holder for the gender tab bar: the static factory builds a GenderSelectView whose tab selection
 * is forwarded to an optional listener, and bindData marks the current gender.
 */
package net.sytador.common.shopping.bestseller.holder;

import android.content.Context;
import android.view.View;

import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.GenderSelectView;

public class GenderTabViewHolder extends MainBaseRecyclerViewAdapter<GenderSelectView.Type> {
	
	private GenderSelectView mItemView;
	
	public interface OnTabChangeListener {
		void onChange(GenderSelectView.Type type);
	}
	
	public static GenderTabViewHolder getHolder(Context context, OnTabChangeListener listener) {
		GenderSelectView itemView = new GenderSelectView(context) {
			@Override
			public void onTabSelected(Type type) {
				// A null listener is allowed, and tab selections are then not reported anywhere.
				if (listener != null) {
					listener.onChange(type);
				}
			}
		};
		return new GenderTabViewHolder(itemView);
    }

	/**
	 * Private so that only getHolder creates instances, which guarantees the cast to
	 * GenderSelectView below succeeds.
	 */
	private GenderTabViewHolder(View itemView) {
		super(itemView);
		
		mItemView = (GenderSelectView) itemView;
	}
	
	@Override
	public void bindData(GenderSelectView.Type type) {
		mItemView.setCurrentGender(type);
	}
	
}
