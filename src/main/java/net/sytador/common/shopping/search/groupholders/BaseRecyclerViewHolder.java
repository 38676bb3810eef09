/*
 * Gives the group-category RecyclerView holders one shared base. View lookups and the Context both
 * come from the holder's itemView. Image loads go through one image loader taken from
 * CommApplication. Screen width and height are read from the window manager on each call. The
 * orientation field starts as portrait, and isPortraitOrientation compares against it, so
 * subclasses see portrait unless they reassign it.
 */
package net.sytador.common.shopping.search.groupholders;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {


    /**
     * Fetched once, when the holder is constructed; all three displayImage overloads delegate to
     * this same instance.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Defaults to portrait; subclasses may reassign it, and isPortraitOrientation compares against
     * this value.
     */
    protected int orientation = Configuration.ORIENTATION_PORTRAIT;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    protected View findViewById(int resId) {
        return this.itemView.findViewById(resId);
    }

    protected  Context getContext() {
        return this.itemView.getContext();
    }

    protected void startWebActivity(String url) {
        AppUtils.startActivityWithUrl(getContext(), url);
    }

    protected void displayImage(String imageUrl, final ImageView imageView, DisplayImageOptions options){
        imageLoader.displayImage(imageUrl, imageView, options);
    }

    /**
     * This is the only overload that also hands the holder's Context to the loader, together with
     * the isPrivateImage flag.
     */
    protected void displayImage(String imageUrl, final ImageView imageView, DisplayImageOptions options, boolean isPrivateImage){
        imageLoader.displayImage(getContext(), imageUrl, imageView, options, isPrivateImage);
    }

    protected void displayImage(String imageUrl, final ImageView imageView, DisplayImageOptions options, ImageLoadingListener loadingListener){
        imageLoader.displayImage(imageUrl, imageView, options, loadingListener);
    }

    protected boolean isPortraitOrientation() {
        return this.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Allocates a fresh DisplayMetrics and re-queries the default display on every call instead of
     * caching; getDispHeight works the same way but returns heightPixels.
     */
    protected int getDispWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    protected int getDispHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
