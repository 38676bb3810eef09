/*
 * Base view holder that gives category-map rows shared helpers: image loading through one loader,
 * change checks for gender and currency, screen size lookups, and activity launches. Each
 * constructor takes a snapshot of the last login gender and the currency code. isGenderChanged and
 * isCurrencyChanged compare the current value with that snapshot and refresh it when it differs.
 * The start-side methods first ask the optional closeDrawerInterface listener to close, then
 * launch their activity 250 ms later on a Handler.
 */
package net.sytador.common.shopping.categorymap;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceLoginManager;

/**
 * 리사이클러뷰의 기본.
 * 이미지 다운로드, 리스너 등
 * 기본 메소드들.
 */
public class BaseRecyclerAdapter extends RecyclerView.ViewHolder {

    /**
     * Every displayImage overload delegates to this loader, which is taken from the application
     * once for each holder.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();


    /**
     * Snapshot values that the change checks read and overwrite; they start as empty strings and
     * are filled by every constructor.
     */
    protected String mCurrentGender = "";
    protected String mCurrentCurrency = "";
    /**
     * Only the two-argument constructor changes this from portrait, and only isPortraitOrientation
     * reads it.
     */
    protected int orientation = Configuration.ORIENTATION_PORTRAIT;

    public interface closeDrawerInterface {
        void onDrawerClose();
    }
    /**
     * Null when the holder was built without a listener; the start-side methods then launch
     * without closing anything.
     */
    protected closeDrawerInterface mCloseDrawerListener;

    public BaseRecyclerAdapter(View view) {
        super(view);
        // getContext reads itemView, which is already set once super(view) has run.
        mCurrentGender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
        mCurrentCurrency = AppInitializer.sApplicationInfo.getCurrencyCode();
    }

    public BaseRecyclerAdapter(View view, int orientation) {
        super(view);
        mCurrentGender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
        mCurrentCurrency = AppInitializer.sApplicationInfo.getCurrencyCode();
        this.orientation = orientation;
    }

    public BaseRecyclerAdapter(View view, closeDrawerInterface listener) {
        super(view);
        mCurrentGender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
        mCurrentCurrency = AppInitializer.sApplicationInfo.getCurrencyCode();
        mCloseDrawerListener = listener;
    }

    /**
     * get default viewholder itemview's child view by resource id
     */
    protected View findViewById(int resourceID) {
        return itemView.findViewById(resourceID);
    }

    /**
     * get default viewholder itemview's context
     */
    protected Context getContext() {
        return itemView.getContext();
    }

    /**
     * UniversalImageLoader displayImage
     */
    protected void displayImage(String imageUrl, ImageView imageView, DisplayImageOptions displayImageOptions) {
        imageLoader.displayImage(imageUrl, imageView, displayImageOptions);
    }

    /**
     * UniversalImageLoader displayImage
     */
    protected void displayImage(String imageUrl, ImageView imageView, DisplayImageOptions displayImageOptions, boolean isSlide) {
        imageLoader.displayImage(getContext(), imageUrl, imageView, displayImageOptions, isSlide);
    }

    /**
     * UniversalImageLoader displayImage
     */
    protected void displayImage(String imageUrl, ImageView imageView, DisplayImageOptions displayImageOptions, ImageLoadingListener imageLoadingListener) {
        imageLoader.displayImage(imageUrl, imageView, displayImageOptions, imageLoadingListener);
    }

    /**
     * PreferenceLoginManager gender check
     */
    protected boolean isGenderChanged() {
        // Returns true at most once per change. If the snapshot is A and the stored value becomes
        // B, the first call returns true and stores B, and later calls return false until the
        // value changes again.
        String currentGender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
        // equals is called on the freshly read value, so that value must not be null.
        if (!currentGender.equals(mCurrentGender)) {
            mCurrentGender = currentGender;
            return true;
        } else {
            return false;
        }
    }

    /**
     * sApplicationInfo currency check
     */
    protected boolean isCurrencyChanged() {
        // Same compare-and-refresh rule as isGenderChanged, applied to the application's currency
        // code.
        String currcode = AppInitializer.sApplicationInfo.getCurrencyCode();
        if (!currcode.equals(mCurrentCurrency)) {
            mCurrentCurrency = currcode;
            return true;
        } else {
            return false;
        }
    }


    /**
     *
     * @return true=portrait / false=landscape
     */
    protected boolean isPortraitOrientation() {
        return (orientation == Configuration.ORIENTATION_PORTRAIT) ? true : false;
    }

    /**
     * getDispWidth
     */
    protected int getDispWidth() {
        // The default display is queried on every call rather than cached, so the size reflects
        // the current configuration.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * getDispHeight
     */
    protected int getDispHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * start ShoppingWebActivity
     */
    protected void startWebActivity(String url) {
        Intent i = new Intent(getContext(), ShoppingWebActivity.class);
        // NEW_TASK lets startActivity succeed even when the item view's context is not an
        // Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("url", url);
        getContext().startActivity(i);
    }

    /**
     * start ShoppingWebActivity
     */
    protected void startSideWebActivity(final String url) {
        // The drawer is asked to close first; the launch is posted 250 ms later so it happens
        // after closing has begun.
        if (mCloseDrawerListener != null) {
            mCloseDrawerListener.onDrawerClose();
        }
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(getContext(), ShoppingWebActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("url", url);
                getContext().startActivity(i);
            }
        }, 250);
    }


    /**
     * start SideQboxWebActivity
     */
    protected void startSideQboxWebActivity() {
        if (mCloseDrawerListener != null) {
            mCloseDrawerListener.onDrawerClose();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The URL is built when the runnable runs, so it uses the site URL current at that
                // moment.
                String webUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/Navigation.aspx";
                Intent intent = new Intent(getContext(), QboxActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // REORDER_TO_FRONT brings an existing instance of the activity forward instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("url", webUrl);
                getContext().startActivity(intent);
            }
        }, 250);
    }


    /**
     * start SideCategoryActivity
     */
    protected void startSideCategoryActivity(final String groupCode) {
        if (mCloseDrawerListener != null) {
            mCloseDrawerListener.onDrawerClose();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(getContext(), GroupCategoryMenuActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The group code string is passed under the extra key "groupNo".
                i.putExtra("groupNo", groupCode);
                getContext().startActivity(i);
            }
        }, 250);
    }

    /**
     * get default display image options
     * showloadingImage @{@code loading_l}
     * resetviewbeforeloading : 'true'
     * fadein
     * cache in memory, cache on disk
     * imagescaletype @{@code ImageScaleType.EXACTLY}
     * bitmapconfig @{@code Bitmap.Config.RGB_565}
     */
    protected DisplayImageOptions getUniversalDisplayImageOptions() {
        // A new options object is built on each call. RGB_565 stores 2 bytes per pixel instead of
        // 4 for ARGB_8888, the fade-in lasts 500 ms, and EXACTLY scales the decoded image to the
        // target view size.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_l)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

}
