/*
 * Pages banner items in a ViewPager, each page an image with a title that opens the item's action
 * URL in ShoppingWebActivity when tapped. setImageLayout must run before pages are built, because
 * its width and height are applied to each image as the page is inflated. An empty list still
 * reports one page, which is added with sizing only. getItemPosition returns POSITION_NONE, so
 * every page is torn down and rebuilt on each data-set change.
 */
package net.sytador.common.shopping.categorymap.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.ViewPagerAdapter;

public class GroupQSpecialPagerAdapter extends ViewPagerAdapter<BannerDataItem> {
    /**
     * Shared image loader obtained from CommApplication in both constructors.
     */
    private Qoo10ImageLoader imageLoader;
    /**
     * Page image width in pixels; stays 0 until setImageLayout is called.
     */
    private int mWidthPx;
    /**
     * Page image height in pixels; stays 0 until setImageLayout is called.
     */
    private int mBannerHeight;

    public GroupQSpecialPagerAdapter(Context context, List<BannerDataItem> dataList) {
        super(context, dataList);
        imageLoader = CommApplication.getUniversalImageLoader();
    }

    public GroupQSpecialPagerAdapter(Context context, List<BannerDataItem> dataList, int categoryType) {
        super(context, dataList, categoryType);
        imageLoader = CommApplication.getUniversalImageLoader();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.group_qspecial_view, null);
        ImageView specialImageView = (ImageView) view.findViewById(R.id.group_speical_image);
        TextView specialTitle = (TextView) view.findViewById(R.id.group_special_title);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidthPx, mBannerHeight);
        // Adds a 5dp gap on the left and right of each image and none above or below.
        params.setMargins(AppUtils.dipToPx(getContext(), 5), 0, AppUtils.dipToPx(getContext(), 5), 0);
        specialImageView.setLayoutParams(params);
        specialImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // With an empty list, getCount still reports one page. That page gets no image, title or
        // click handler because getItem has nothing to return for it.
        if (super.getCount() == 0) {
            container.addView(view);
            return view;
        }
        imageLoader.displayImage(getContext(), getItem(position).getIconImage(), specialImageView, getUniversalDisplayImageOptions(), false);
        specialTitle.setText(getItem(position).getTitle());

        // One listener serves both the image and the title. It reads the item at the captured
        // position at tap time.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
                // NEW_TASK lets startActivity succeed when the adapter's context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", getItem(position).getAction());
                getContext().startActivity(intent);
            }
        };
        specialImageView.setOnClickListener(clickListener);
        specialTitle.setOnClickListener(clickListener);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page on
        // notifyDataSetChanged, so changed banners are always redrawn.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // A page's key object is the root view that instantiateItem returned, so an identity check
        // is enough.
        return view == obj;
    }

    @Override
    public int getCount() {
        // Keeps the pager at one page when there is no data, matching the empty branch in
        // instantiateItem.
        if (super.getCount() == 0) {
            return 1;
        }
        return super.getCount();
    }

    public void setImageLayout(int widthPx, int bannerHeight) {
        this.mWidthPx = widthPx;
        this.mBannerHeight = bannerHeight;
    }

    /**
     * Builds new options on each call. They show the loading drawable, fade in over 500 ms, cache
     * in memory and on disk, and decode as RGB_565 at 2 bytes per pixel.
     */
    private DisplayImageOptions getUniversalDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_l)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }
}
