/*
 * Shows one banner image, sized to the display width at the same 2.46 width-to-height ratio as the
 * header pager, with a 5 dp top margin. A click opens the banner's action URL. It also carries a
 * forward and reversed index that callers set and read back.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

public class BannerViewHolder extends MainBaseRecyclerViewAdapter<BannerDataItem> {
    private float ratio = 2.46F;
    private DisplayImageOptions mImageOption;

    private ImageView mBannerImageView;

    private int mBannerIndex;
    private int mBannerReversedIndex;

    private int mWidthPx;
    private int mBannerHeight;

    public BannerViewHolder(View view) {
        super(view);
        mBannerImageView = findViewById(R.id.image_banner_view);

        mWidthPx = getDispWidth();
        // With a 1080 px wide display this gives 439 px, since 1080 / 2.46 = 439.02 is truncated.
        mBannerHeight = (int) (mWidthPx / ratio);

        // Image loading resets the view before each load, so a recycled holder never shows the
        // previous banner. The loading_m placeholder is used both while loading and on failure.
        // Images are cached in memory and on disk and decoded as RGB_565, which has no alpha
        // channel.
        mImageOption = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.loading_m)
                .showImageOnFail(R.drawable.loading_m)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        int topMargin = AppUtils.dipToPx(getContext(), 5);

        // The cast requires the image view's parent to be a RelativeLayout; topMargin exists only
        // on margin-capable params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBannerImageView.getLayoutParams();
        layoutParams.height = mBannerHeight;
        layoutParams.width = mWidthPx;
        layoutParams.topMargin = topMargin;
        mBannerImageView.setLayoutParams(layoutParams);
    }

    @Override
    public void bindData(BannerDataItem data) {
        // A null item leaves the previous image and click listener in place.
        if (data != null) {
            displayImage(data.getIconImage(), mBannerImageView, mImageOption);
            mBannerImageView.setOnClickListener(view -> startWebActivity(getContext(), data.getAction()));
        }
    }

    /**
     * These index values are only stored and returned here; nothing in this class reads them.
     */
    public void setBannerIndex(int index) {
        mBannerIndex = index;
    }

    public int getBannerIndex() {
        return mBannerIndex;
    }

    public void setBannerReverseIndex(int index) {
        mBannerReversedIndex = index;
    }

    public int getBannerReverseIndex() {
        return mBannerReversedIndex;
    }
}
