/*
 * A row holding one shopping news item, drawn by bindData into the row's root_layout through a new
 * MainNewsItemView on each call. The holder also keeps two banner indexes that callers set and
 * read back; nothing in this class uses them itself.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.ShoppingNewsData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.MainNewsItemView;

public class ShoppingNewsViewHolder extends MainBaseRecyclerViewAdapter<BannerDataItem> {
    /**
     * Keeps its own reference to the row view passed to the constructor; bindData looks up
     * root_layout through it.
     */
    private View itemView;

    /**
     * Plain stored values; this class does not link one to the other.
     */
    private int mBannerIndex, mBannerReversedIndex;

    public ShoppingNewsViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    public void bindData(ShoppingNewsData item) {
        View rootLayout = itemView.findViewById(R.id.root_layout);
        new MainNewsItemView(getContext()).setView(rootLayout, item);
    }

    public void setBannerIndex(int bannerIndex) {
        mBannerIndex = bannerIndex;
    }

    public int getBannerIndex() {
        return mBannerIndex;
    }

    public void setBannerReverseIndex(int bannerIndex) {
        mBannerReversedIndex = bannerIndex;
    }

    public int getBannerReverseIndex() {
        return mBannerReversedIndex;
    }
}
