package net.sytador.common.shopping.search.keyword.holder;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.view.GallerySearchItemView;

/**
 * Goods cell of the two-column gallery list. Its item view is a GallerySearchItemView built in
 * code; a tap opens the goods page.
 */
public class GalleryTypeViewHolder extends ViewHolder {

    private GallerySearchItemView mItemView;
    private SearchListener mListener;

    public static GalleryTypeViewHolder newInstance(ViewGroup parent, int viewType, SearchListener listener) {
        GallerySearchItemView view = new GallerySearchItemView(parent.getContext());
        // initCell sets the cell's margins, so the view needs margin layout params from the start.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTag(viewType);
        return new GalleryTypeViewHolder(view, listener);
    }

    private GalleryTypeViewHolder(GallerySearchItemView itemView, SearchListener listener) {
        super(itemView);

        mItemView = itemView;
        mListener = listener;
    }

    /**
     * position decides the cell's column (even left, odd right) and is reported with a wish tap.
     */
    public void bindData(final SytadorSearchAPIResult item, String nationCode, String globalYN, int position, String shipTo) {
        if (item == null) {
            return;
        }

        mItemView.initCell(position, item, nationCode, globalYN, mListener, shipTo);
        itemView.setOnClickListener(v -> startWebActivity(item.getLinkUrl()));
    }
}
