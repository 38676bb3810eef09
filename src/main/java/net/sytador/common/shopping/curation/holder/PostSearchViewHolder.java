package net.sytador.common.shopping.curation.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;

/**
 * Sticky filter header of the post list. Posts sort by popularity or date only.
 */
public abstract class PostSearchViewHolder extends ThemeSearchViewHolder {

    public PostSearchViewHolder(Context context, View view, StickyRecyclerHeadersTouchListener touchListener) {
        super(context, view, touchListener);
        mViewedText.setVisibility(View.GONE);
    }

    /**
     * Post orders: N recent; P (the first order) and L popular.
     */
    @Override
    protected TextView getOrderView(String orderType) {
        if ("N".equals(orderType)) {
            return mRecentText;
        }
        return mPopularText;
    }
}
