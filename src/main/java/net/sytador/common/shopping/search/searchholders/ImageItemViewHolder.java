/*
 * Shows one image-search result as a square product image with its sell price underneath. The
 * static factory inflates the row layout and tags it with the view type. The constructor looks up
 * the image and price views once. bindData then fills them from a search result and makes the
 * image open the result's link.
 */
package net.sytador.common.shopping.search.searchholders;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.SquareImageView;

/**
 * 이미지 결과 상품 아이템
 */

public class ImageItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Shared loader taken from the application once per holder and used by bindData to fetch the
     * product image.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public static ImageItemViewHolder newInstance(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_search_result, parent, false);
        // The view type is kept as the root view's tag, so code that holds only the view can read
        // which type it was created for.
        itemView.setTag(viewType);
        return new ImageItemViewHolder(itemView);
    }

    private SquareImageView imageView;
    private CellItemTextView price;

    private ImageItemViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image_search_img);
        price = itemView.findViewById(R.id.image_price);
    }

    public void bindData(SytadorSearchAPIResult data) {
        // A null result leaves the recycled views showing whatever they were last bound to.
        if (data != null) {
            // The price is computed as normal goods and passed to the cell together with the
            // sold-out and auction flags.
            double tPrice = PriceUtils.calculateSellPrice(itemView.getContext(), data, PriceUtils.GoodsType.normal);
            price.setSellPriceText(tPrice, data.isSoldOut(), PriceUtils.isAuction(data));
            imageLoader.displayImage(itemView.getContext(), data.getM4SImageUrl(), imageView, CommApplication.getUniversalDisplayImageOptions(), data.isAdultGoods());

            // data binding
            final String link = data.getLinkUrl();
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty link makes the tap do nothing instead of starting an
                    // activity.
                    if (!TextUtils.isEmpty(link))
                        AppUtils.startActivityWithUrl(itemView.getContext(), link);
                }
            });
        }
    }
}
