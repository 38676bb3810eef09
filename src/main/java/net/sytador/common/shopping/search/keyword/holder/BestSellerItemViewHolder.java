/*
 * Shows one ranked best-seller product in a GalleryItemView: bindData fills the cell, shows its
 * rank number and makes a tap open the product's goods detail page, built from the site's base URL
 * and the item's goods number.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GalleryItemView;

public class BestSellerItemViewHolder extends ViewHolder {

    private GalleryItemView mItemView;

    public static BestSellerItemViewHolder newInstance(ViewGroup parent, int viewType) {
        GalleryItemView itemView = new GalleryItemView(parent.getContext());
        itemView.setTag(viewType);

        return new BestSellerItemViewHolder(itemView);
    }

    /**
     * Used by newInstance, where the holder's root view is the GalleryItemView itself; any other
     * root view fails the cast.
     */
    public BestSellerItemViewHolder(View itemView) {
        super(itemView);

        mItemView = (GalleryItemView) itemView;
    }

    /**
     * For layouts that hold the gallery cell as a child; the view type is tagged on that child
     * rather than on the root.
     */
    public BestSellerItemViewHolder(View view, int viewType) {
        super(view);

        mItemView = (GalleryItemView) view.findViewById(R.id.search_best_seller_item_view);
        mItemView.setTag(viewType);
    }

    public void bindData(SytadorSearchAPIResult item, int itemPosition) {
        mItemView.initCell(item);
        mItemView.getmNumber().setVisibility(View .VISIBLE);

        // The rank shows the passed position unchanged, so position 3 displays 3; the caller
        // applies any offset.
        String strViewPosition = Integer.toString(itemPosition);
        mItemView.getmNumber().setText(strViewPosition);

        mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String goodsDetailUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", AppInitializer.sApplicationInfo.getWebSiteUrl(), item.getGdNo());
                AppUtils.startActivityWithUrl(itemView.getContext(), goodsDetailUrl);
            }
        });
    }
}
