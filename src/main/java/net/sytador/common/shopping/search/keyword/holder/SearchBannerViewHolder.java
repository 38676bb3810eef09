package net.sytador.common.shopping.search.keyword.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;

/**
 * Banner row of the keyword search (the search's extend option banner). The image and its link are
 * fixed when the row is created; a tap opens the link.
 */
public class SearchBannerViewHolder extends ViewHolder {

    public static SearchBannerViewHolder newInstance(ViewGroup parent, int viewType, String imageUrl, String connectUrl) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_shop_banner, parent, false);
        view.setTag(viewType);

        return new SearchBannerViewHolder(view, imageUrl, connectUrl);
    }

    private SearchBannerViewHolder(View itemView, String imageUrl, final String connectUrl) {
        super(itemView);

        ImageView bannerView = (ImageView) itemView.findViewById(R.id.banner_image_view);
        bannerView.setAdjustViewBounds(true);
        if (!TextUtils.isEmpty(imageUrl)) {
            CommApplication.getUniversalImageLoader().displayImage(imageUrl, bannerView,
                    CommApplication.getUniversalDisplayImageOptions());
        }

        bannerView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(connectUrl)) {
                startWebActivity(connectUrl);
            }
        });
    }
}
