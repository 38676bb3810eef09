/*
 * Shows or loads images whose path is either a web address or a file under a base directory. A
 * path counts as remote when UriHelper finds a host in it. Remote paths go through the shared
 * Qoo10ImageLoader, and local paths are read from base path plus path.
 */
package net.sytador.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.qlibrary.utils.UriHelper;

public class ContentImage {

    public void display(ImageView imageView, String imageBasePath, String imagePath) {

        // An empty imagePath does nothing, and a local path is ignored when no base path is given.
        if (!TextUtils.isEmpty(imagePath)) {

            if (isUrlPath(imagePath)) {
                Qoo10ImageLoader.getInstance().displayImage(imagePath, imageView, CommApplication.getUniversalDisplayImageOptions());
            } else if (!TextUtils.isEmpty(imageBasePath)) {
                // The local file path is a plain concatenation, so the base path must end with its
                // separator: "/data/img/" + "a.png".
                LocalImageTask task = new LocalImageTask(imageView);
                task.display(imageBasePath + imagePath);
            }
        }
    }

    /**
     * Same as the other display overload, but remote images use the caller's options instead of
     * the application-wide ones; local images ignore them.
     */
    public void display(ImageView imageView, String imageBasePath, String imagePath, DisplayImageOptions options) {

        if (!TextUtils.isEmpty(imagePath)) {

            if (isUrlPath(imagePath)) {
                Qoo10ImageLoader.getInstance().displayImage(imagePath, imageView, options);
            } else if (!TextUtils.isEmpty(imageBasePath)) {
                LocalImageTask task = new LocalImageTask(imageView);
                task.display(imageBasePath + imagePath);
            }
        }
    }

    private boolean isUrlPath(String path) {
        UriHelper helper = new UriHelper(path);

        return !TextUtils.isEmpty(helper.getHost());
    }

    /**
     * For remote paths the listener is called only when loading completes, so failure or cancel
     * reports nothing. For local paths the file basePath + path + ".dat" is decoded at once on the
     * calling thread, for example "/c/" and "p" give "/c/p.dat". An undecodable file hands the
     * listener a null bitmap.
     */
    public void loadImage(String basePath, String path, final ImageListener listener) {

        if (!TextUtils.isEmpty(path)) {
            if (isUrlPath(path)) {
                Qoo10ImageLoader.getInstance().loadImage(path, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (listener != null) {
                            listener.getBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            } else if (listener != null) {
                Bitmap bm = BitmapFactory.decodeFile(basePath + path + ".dat");
                listener.getBitmap(bm);
            }
        }
    }

    public interface ImageListener {
        void getBitmap(Bitmap bm);
    }
}
