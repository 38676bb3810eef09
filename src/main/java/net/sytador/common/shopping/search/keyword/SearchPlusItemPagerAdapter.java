/*
 * Pager adapter that shows search result items three to a page, each slot with an image and a
 * price, and opens the item's link when an image is tapped. instantiateItem asks the base adapter
 * for the page's first item and fills the later slots only while the index stays below
 * getOrgCount, hiding leftover slots; setOneItem loads the image with options built here and
 * formats the price. The constructor passes availableShowCount on to the base adapter.
 */
package net.sytador.common.shopping.search.keyword;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.ViewPagerAdapter;

public class SearchPlusItemPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public SearchPlusItemPagerAdapter(Context context, List<SytadorSearchAPIResult> list, int availableShowCount) {
        super(context, list, availableShowCount);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getInflater().inflate(R.layout.shopping_item_home_daily_deal, null);
        ImageView imageView1 = (ImageView) view.findViewById(R.id.home_daily_image1);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.home_daily_image2);
        ImageView imageView3 = (ImageView) view.findViewById(R.id.home_daily_image3);

        TextView price1 = (TextView) view.findViewById(R.id.home_daily_price_text1);
        TextView price2 = (TextView) view.findViewById(R.id.home_daily_price_text2);
        TextView price3 = (TextView) view.findViewById(R.id.home_daily_price_text3);

        // The first slot is filled without a bounds check; the later ones are checked against
        // getOrgCount, so a page starting at index 6 of seven items hides slots two and three as
        // INVISIBLE rather than GONE, and they still take their space.
        int firstPos = getFirstItemPosition(position);
        setOneItem(imageView1, price1, firstPos);
        firstPos++;
        if (firstPos < getOrgCount()) {
            setOneItem(imageView2, price2, firstPos);
        } else {
            imageView2.setVisibility(View.INVISIBLE);
            price2.setVisibility(View.INVISIBLE);
        }
        firstPos++;
        if (firstPos < getOrgCount()) {
            setOneItem(imageView3, price3, firstPos);
        } else {
            imageView3.setVisibility(View.INVISIBLE);
            price3.setVisibility(View.INVISIBLE);
        }
        container.addView(view);
        return view;
    }

    /**
     * Built anew for each image: resets the view before loading, waits 1000 ms before loading,
     * fades in over 500 ms, caches in memory and on disk, scales to the exact view size, and
     * decodes as RGB_565, which uses two bytes per pixel and has no alpha.
     */
    private DisplayImageOptions getUniversalDisplayImageOptions() {
        return new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                .delayBeforeLoading(1000)
                .displayer(new FadeInBitmapDisplayer(500))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    private void setOneItem(ImageView image, TextView price, final int pos) {
        // An empty image URL skips loading, but the click listener and price are still set.
        if (!TextUtils.isEmpty(getItem(pos).getM4SImageUrl())) {
            imageLoader.displayImage(getContext(), getItem(pos).getM4SImageUrl(), image, getUniversalDisplayImageOptions(), getItem(pos).isAdultGoods());
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again at tap time using the captured position.
                String landUrl = getItem(pos).getLinkUrl();
                AppUtils.startActivityWithUrl(getContext(), landUrl);
            }
        });
        double sellingPrice = PriceUtils.calculateSellPrice(getContext(), getItem(pos), PriceUtils.GoodsType.normal);
        price.setText(PriceUtils.getCurrencyPrice(getContext(), sellingPrice));
        price.setTextColor(getContext().getResources().getColor(R.color.search_contents_price_color));
    }

}
