/*
 * Holder that wraps a BestSellerCategoryView found in the item layout and forwards category-change
 * listening, scroll listening, the group code and scrolling to it.
 */
package net.sytador.common.shopping.bestseller.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.BestSellerCategoryView;

public class CategoryTabViewHolder extends MainBaseRecyclerViewAdapter<String> {
	
	private BestSellerCategoryView mCategoryView;
	
	public CategoryTabViewHolder(View itemView) {
		super(itemView);
		
		// Every method below checks this for null, so a layout without this view turns them all
		// into no-ops instead of crashing.
		mCategoryView = (BestSellerCategoryView) itemView.findViewById(R.id.bestseller_category_view);
	}
	
	public void setCategoryListener(BestSellerCategoryView.CategoryChangedListener listener) {
		if (mCategoryView != null) {
			mCategoryView.setCategoryChangedListener(listener);
		}
	}
	
	public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
		if (mCategoryView != null) {
			mCategoryView.addOnScrollListener(onScrollListener);
		}
	}
	
	public void setGroupCode(String groupCode) {
		if (mCategoryView != null) {
			mCategoryView.setGdGroup(groupCode);
		}
	}
	
	public void scrollBy(RecyclerView recyclerView, int dx, int dy) {
		if (mCategoryView != null) {
			mCategoryView.scrollBy(recyclerView, dx, dy);
		}
	}
	
}
