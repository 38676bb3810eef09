/*
 * Lays out search results five to a ViewPager page using the landscape layout
 * group_best_value_land_view. Each cell shows an image, a title, a price and a one-based rank, and
 * tapping the image opens the goods page in ShoppingWebActivity. instantiateItem inflates and
 * attaches a page, then setView binds its five cells starting at getFirstItemPosition and hides
 * the cells whose index reaches getOrgCount. Attached pages are kept by index as weak references.
 * notifyDataSetChanged refills them in place before forwarding the notification, and destroyItem
 * forgets a page as it leaves.
 */
package net.sytador.common.shopping.categorymap.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.ref.WeakReference;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.ViewPagerAdapter;

public class GroupBestValueLandAdapter extends ViewPagerAdapter {

    /**
     * Loader obtained once from CommApplication and shared by every cell on every page.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    /**
     * Page index to weakly held page view. Entries are added in instantiateItem, removed in
     * destroyItem and walked by notifyDataSetChanged.
     */
    private SparseArray<WeakReference<View>> views = new SparseArray<>();
    private ContentsBestSellerGoodsList mDataList;
    private Context mContext;

    public GroupBestValueLandAdapter(Context context, ContentsBestSellerGoodsList dataList, int onePageItemCount) {
        super(context, dataList, onePageItemCount);
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = getInflater().inflate(R.layout.group_best_value_land_view, null, false);

        try {
            // Recording and attaching sit in finally, so the page is added to the container even
            // when binding fails, and the failure still propagates afterwards.
            setView(itemView, position);
        } finally {
            views.put(position, new WeakReference<View>(itemView));
            container.addView(itemView);
        }

        return itemView;
    }

    private void setView(View itemView, int position) {
        SquareImageView bestImageOne = (SquareImageView) itemView.findViewById(R.id.best_image_one);
        SquareImageView bestImageTwo = (SquareImageView) itemView.findViewById(R.id.best_image_two);
        SquareImageView bestImageThree = (SquareImageView) itemView.findViewById(R.id.best_image_three);
        SquareImageView bestImageFour = (SquareImageView) itemView.findViewById(R.id.best_image_four);
        SquareImageView bestImageFive = (SquareImageView) itemView.findViewById(R.id.best_image_five);

        TextView bestTitleOne = (TextView) itemView.findViewById(R.id.best_title_one);
        TextView bestTitleTwo = (TextView) itemView.findViewById(R.id.best_title_two);
        TextView bestTitleThree = (TextView) itemView.findViewById(R.id.best_title_three);
        TextView bestTitleFour = (TextView) itemView.findViewById(R.id.best_title_four);
        TextView bestTitleFive = (TextView) itemView.findViewById(R.id.best_title_five);

        CellItemTextView bestPriceOne = (CellItemTextView) itemView.findViewById(R.id.best_price_one);
        CellItemTextView bestPriceTwo = (CellItemTextView) itemView.findViewById(R.id.best_price_two);
        CellItemTextView bestPriceThree = (CellItemTextView) itemView.findViewById(R.id.best_price_three);
        CellItemTextView bestPriceFour = (CellItemTextView) itemView.findViewById(R.id.best_price_four);
        CellItemTextView bestPriceFive = (CellItemTextView) itemView.findViewById(R.id.best_price_five);

        TextView bestNumOne = (TextView) itemView.findViewById(R.id.best_number_one);
        TextView bestNumTwo = (TextView) itemView.findViewById(R.id.best_number_two);
        TextView bestNumThree = (TextView) itemView.findViewById(R.id.best_number_three);
        TextView bestNumFour = (TextView) itemView.findViewById(R.id.best_number_four);
        TextView bestNumFive = (TextView) itemView.findViewById(R.id.best_number_five);

        // The page's five cells take consecutive indices. The first cell is always bound; each of
        // the other four is bound while the running index is below getOrgCount and hidden
        // otherwise. For 7 results and a first index of 5, cells one and two show ranks 6 and 7
        // and cells three to five are hidden.
        int firstItemPosition = getFirstItemPosition(position);

        setOneItem(bestImageOne, bestPriceOne, bestNumOne, bestTitleOne, firstItemPosition++);

        if (firstItemPosition < getOrgCount()) {
            setOneItem(bestImageTwo, bestPriceTwo, bestNumTwo, bestTitleTwo, firstItemPosition++);
        } else {
            setInVisible(bestImageTwo, bestPriceTwo, bestNumTwo, bestTitleTwo);
        }

        if (firstItemPosition < getOrgCount()) {
            setOneItem(bestImageThree, bestPriceThree, bestNumThree, bestTitleThree, firstItemPosition++);
        } else {
            setInVisible(bestImageThree, bestPriceThree, bestNumThree, bestTitleThree);
        }

        if (firstItemPosition < getOrgCount()) {
            setOneItem(bestImageFour, bestPriceFour, bestNumFour, bestTitleFour, firstItemPosition++);
        } else {
            setInVisible(bestImageFour, bestPriceFour, bestNumFour, bestTitleFour);
        }

        if (firstItemPosition < getOrgCount()) {
            setOneItem(bestImageFive, bestPriceFive, bestNumFive, bestTitleFive, firstItemPosition++);
        } else {
            setInVisible(bestImageFive, bestPriceFive, bestNumFive, bestTitleFive);
        }

    }

    private void setInVisible(SquareImageView imageView, CellItemTextView priceView, TextView numView, TextView titleView) {
        // Hidden with INVISIBLE rather than GONE, so the empty cells still take up their share of
        // the row and the filled ones keep their place.
        imageView.setVisibility(View.INVISIBLE);
        priceView.setVisibility(View.INVISIBLE);
        numView.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.INVISIBLE);
    }

    private void setOneItem(SquareImageView imageView, CellItemTextView priceView, TextView numView, TextView titleView, int position) {
        // A null entry skips binding and leaves the cell's views as they were.
        final SytadorSearchAPIResult searchAPIResult = mDataList.get(position);
        if (searchAPIResult != null) {
            // Shown again before filling, since a rebind from notifyDataSetChanged may land on a
            // cell hidden by an earlier pass.
            imageView.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.VISIBLE);
            numView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(searchAPIResult.getGdNm());
            priceView.setSellPriceText(PriceUtils.calculateSellPrice(mContext, searchAPIResult, PriceUtils.GoodsType.normal), searchAPIResult.isSoldOut(), PriceUtils.isAuction(searchAPIResult));
            // The rank is the list index plus one, so the item at index 0 reads 1.
            numView.setText(Integer.toString(position + 1));
            imageLoader.displayImage(searchAPIResult.getM4SImageUrl(), imageView, getUniversalDisplayImageOptions());
            imageView.changeBorder(Color.parseColor("#e8e8e8"));
            // The listener holds the result bound here; the next rebind of this cell swaps in a
            // new listener.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The address is the configured site URL followed by the goods path, with the
                    // item's goods number as goodscode.
                    String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", AppInitializer.sApplicationInfo.getWebSiteUrl(), searchAPIResult.getGdNo());
                    startWebActivity(url);
                }
            });
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        views.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public void notifyDataSetChanged() {
        // The loop bound is taken once. Each recorded page is rebound under its own key before the
        // base class is notified.
        for (int index = 0, count = views.size(); index < count; ++index) {
            int key = views.keyAt(index);
            WeakReference<View> viewWeakReference = views.get(key);
            setView(viewWeakReference.get(), key);
        }
        super.notifyDataSetChanged();
    }

    private DisplayImageOptions getUniversalDisplayImageOptions() {
        // Options are rebuilt on every call. They show a loading drawable and clear the view
        // before each load, fade in over 500 ms, cache both in memory and on disk, scale exactly
        // to the view and decode as RGB_565.
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_l)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private void startWebActivity(String url) {
        Intent intent = new Intent(mContext, ShoppingWebActivity.class);
        // The new-task flag is needed for startActivity to succeed when mContext is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The goods address travels to ShoppingWebActivity in the "url" extra.
        intent.putExtra("url", url);
        mContext.startActivity(intent);

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

}
