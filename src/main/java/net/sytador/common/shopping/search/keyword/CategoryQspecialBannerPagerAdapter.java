/*
 * Pager adapter that turns each banner item into a page with a title and a wide image sized from
 * the screen width, and opens the item's action URL when the page is tapped. The page count is the
 * list size captured in the constructor, and each page is built in instantiateItem from
 * getItem(position).
 */
package net.sytador.common.shopping.search.keyword;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.BorderImageView;
import net.sytador.common.views.ViewPagerAdapter;

public class CategoryQspecialBannerPagerAdapter extends ViewPagerAdapter<BannerDataItem> {

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private float ratio = 2.17f;
    /**
     * Fixed at construction, so later changes to the list do not change getCount.
     */
    int listSize;

    public CategoryQspecialBannerPagerAdapter(Context context, List<BannerDataItem> list) {
        super(context, list);
        listSize = list.size();
    }

    @Override
    public int getCount() {
        return listSize;

    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View view = getInflater().inflate(R.layout.item_contents_qspecial, null, false);
        TextView titleTextView = (TextView) view.findViewById(R.id.title);
        BorderImageView mainBannerImage = (BorderImageView) view.findViewById(R.id.banner);
        final int outWidth = getDispWidth();
        // Banner width is the screen width less 14dp, and the height keeps a 2.17 width-to-height
        // ratio: at 1080px wide, if 14dp comes to 42px, the width is 1038px and the height is 1038
        // / 2.17 truncated to 478px.
        int mainSize = outWidth - AppUtils.dipToPx(getContext(), 14.0f);
        int bannerHeight = (int) (mainSize / ratio);
        ViewGroup.LayoutParams params = mainBannerImage.getLayoutParams();
        params.height = bannerHeight;
        params.width = mainSize;
        mainBannerImage.setLayoutParams(params);
        final BannerDataItem item = getItem(position);
        // A missing item yields a sized but empty page that is not added to the container.
        if (item == null)
            return view;
        String imageUrl = item.getIconImage();
        // Only an etc10 value of exactly "Y" passes true as the adult flag to the image loader.
        boolean isAdult = "Y".equals(item.getEtc10()) ? true : false;

        // main image
        mainBannerImage.setIsAutoResize(false);
        if (!TextUtils.isEmpty(imageUrl)) {
            imageLoader.displayImage(getContext(), item.getIconImage(), mainBannerImage, CommApplication.getUniversalDisplayImageOptions(), isAdult);
        }

        titleTextView.setText(item.getTitle());

        container.addView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String landUrl = item.getAction();
                AppUtils.startActivityWithUrl(getContext(), landUrl);
            }
        });
        return view;
    }

    /**
     * Reads the current width in pixels of the default display through WindowManager.
     */
    private int getDispWidth() {
        DisplayMetrics dm = new DisplayMetrics();

        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
