package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.ViewPagerAdapter;

/**
 * Pager of the images found for a keyword, onePageCount images side by side on each page. A tap
 * on an image hands its URL to onClickImage, which starts an image search with it.
 */
public abstract class SearchImagesForAdapter extends ViewPagerAdapter<MobileAppContents> {

    public SearchImagesForAdapter(Context context, List<MobileAppContents> data, int onePageCount) {
        super(context, data, onePageCount);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.HORIZONTAL);

        int margin = AppUtils.dipToPx(getContext(), 2);
        int firstPos = getFirstItemPosition(position);
        for (int i = 0; i < getOnePageItemCount(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(margin, 0, margin, 0);
            page.addView(imageView, params);

            // Slots past the end stay INVISIBLE so the filled ones keep their width.
            int itemPos = firstPos + i;
            if (itemPos < getOrgCount()) {
                setOneItem(imageView, getItem(itemPos));
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }

        container.addView(page);
        return page;
    }

    private void setOneItem(ImageView imageView, MobileAppContents item) {
        final String imageUrl = item != null ? item.getIconImage() : null;
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        CommApplication.getUniversalImageLoader().displayImage(imageUrl, imageView,
                CommApplication.getUniversalDisplayImageOptions());
        imageView.setOnClickListener(v -> onClickImage(imageUrl));
    }

    public abstract void onClickImage(String url);
}
