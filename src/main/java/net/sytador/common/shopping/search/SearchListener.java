package net.sytador.common.shopping.search;

import android.view.View;

/**
 * Callbacks from the search result rows to the screen that hosts them. Each screen overrides only
 * the events its rows raise; the others do nothing.
 */
public abstract class SearchListener {

    /**
     * A more button was tapped or reached. type is the row's view type.
     */
    public void onMoreClick(View view, int type) {
    }

    /**
     * The goods more button of the category screen.
     */
    public void onMoreClick() {
    }

    /**
     * The more button while the category screen shows image results.
     */
    public void onMoreImageClick() {
    }

    public void onSearchKeyword(String keyword) {
    }

    /**
     * The wish button of a goods row. isWishItem is the state shown when the row was bound.
     */
    public void onAddedWishItem(int position, boolean isWishItem, String goodsCode, int auctionNo) {
    }

    public void onChangeGlobalShippingNation(String countryCode) {
    }

    public void onImageClick(String imageUrl) {
    }
}
