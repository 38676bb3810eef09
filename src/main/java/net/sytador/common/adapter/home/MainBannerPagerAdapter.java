/*
 * Pages banner images into a pager. Each page is an ImageView that shows the loading drawable as
 * its background and draws the banner's icon through ContentImage, using the local contents path
 * given at construction. Tapping a banner passes its action to the subclass's startWebActivity.
 * The pager always sees at least one page, and POSITION_NONE makes pages rebuild on every data
 * change.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.utils.ContentImage;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class MainBannerPagerAdapter extends ViewPagerAdapter<BannerDataItem> {
    private String localContentsFilePath;

    public MainBannerPagerAdapter(Context context, ArrayList<BannerDataItem> items, String localContentsFilePath) {
        super(context, items);
        this.localContentsFilePath = localContentsFilePath;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int getCount() {
        // With no banners, one page is still reported, so the pager shows a single page with only
        // the loading background.
        return super.getCount() == 0 ? 1 : super.getCount();
    }

    public Object instantiateItem(ViewGroup container, int position) {
        final int mPosition = position;
        ImageView nowView = null;

        nowView = new ImageView(getContext());
        nowView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        nowView.setScaleType(ImageView.ScaleType.FIT_XY);
        nowView.setBackgroundResource(R.drawable.loading_m);
        // 데이터 셋팅...
        if (getItem(position) != null) {
            // Only a non-null item gets an image and a click handler, so a page without an item
            // stays blank and does nothing when tapped.
            ContentImage contentImage = new ContentImage();
            contentImage.display(nowView, localContentsFilePath, getItem(position).getIconImage());
            nowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is fetched again at click time through the captured position.
                    startWebActivity(getItem(mPosition).getAction());
                }
            });
        }

        container.addView(nowView);

        return nowView;
    }

    public abstract void startWebActivity(String action);

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
