/*
 * Shows a featured shop's banner image across the full display width and opens the banner's link
 * when tapped. The constructor sizes the image view once from the display width, and bindData
 * loads a new image and click target only when given a different info object.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.pagelog.FeaturedShopInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class FeaturedShopBannerViewHolder extends ViewHolder {
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    /**
     * The same large loading drawable is shown while loading and on failure, and images are cached
     * in memory and on disk.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(false)
            .showImageOnFail(R.drawable.loading_l)
            .showImageOnLoading(R.drawable.loading_l)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    private ImageView mBannerView;
    private float ratio = 3.21f;
    private int mWidthPx;
    private int mBannerHeight;
    private FeaturedShopInfo mShopInfoData;

    public static FeaturedShopBannerViewHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_shop_banner, parent, false);
        view.setTag(viewType);

        return new FeaturedShopBannerViewHolder(view);
    }

    private FeaturedShopBannerViewHolder(View view) {
        super(view);

        mBannerView = (ImageView) view.findViewById(R.id.banner_image_view);
        mWidthPx = getDispWidth();
        // The height follows the fixed ratio and is truncated: a 1080-pixel display gives 1080 /
        // 3.21 ≈ 336.4, so 336 pixels.
        mBannerHeight = (int) (mWidthPx / ratio);
        // The cast requires the banner view's parent in this layout to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mBannerView.getLayoutParams();
        lp.height = mBannerHeight;
        lp.width = mWidthPx;
        mBannerView.setLayoutParams(lp);
    }

    public void bindData(FeaturedShopInfo shopInfo) {
        // Compared by reference: the same object skips reloading, while an equal but new object
        // reloads; a differing argument must be non-null because initBanner reads it.
        if (mShopInfoData != shopInfo) {
            mShopInfoData = shopInfo;
            initBanner();
        }
    }

    private void initBanner() {
        String bannerImageUrl = mShopInfoData.getBannerImageUrl();
        final String bannerConnUrl = mShopInfoData.getBannerConnUrl();

        imageLoader.displayImage(bannerImageUrl, mBannerView, displayImageOptions);

        mBannerView.setOnClickListener(
                view -> AppUtils.startActivityWithUrl(itemView.getContext(), bannerConnUrl));
    }

    /**
     * Width of the whole default display in pixels, not of the parent view, so the banner spans
     * the screen even when the list is narrower.
     */
    protected int getDispWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager winManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        winManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
