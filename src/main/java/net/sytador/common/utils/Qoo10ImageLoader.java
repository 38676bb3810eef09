/*
 * Wraps Universal Image Loader's ImageLoader as a lazily created singleton. It rewrites
 * protocol-relative URIs, those starting with "//", to http before handing them to the library.
 * Every overridden loadImage and displayImage overload changes only the URI and passes the other
 * arguments straight to the base class. Two extra displayImage variants gate adult images: when
 * the item is adult-flagged and the stored last-login adult value is not "Y", they show a
 * placeholder resource instead of loading. As with the base ImageLoader, init must be called with
 * a configuration before images are loaded.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import net.sytador.common.utils.managers.PreferenceLoginManager;

public class Qoo10ImageLoader extends ImageLoader {
    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static Qoo10ImageLoader instance;

    /**
     * The lock is taken only while instance is still null. The second check inside it stops two
     * threads that both saw null from creating two loaders.
     */
    public static Qoo10ImageLoader getInstance() {
        if (instance == null) {
            synchronized (Qoo10ImageLoader.class) {
                if (instance == null) {
                    instance = new Qoo10ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain a loader.
     */
    private Qoo10ImageLoader() {
    }

    /**
     * Synchronized so concurrent init calls run one at a time on the shared instance.
     */
    @Override
    public synchronized void init(ImageLoaderConfiguration configuration) {
        super.init(configuration);
    }

    @Override
    public void loadImage(String uri, ImageLoadingListener listener) {
        super.loadImage(getAvailableUri(uri), listener);
    }

    @Override
    public void loadImage(String uri, ImageSize targetImageSize, ImageLoadingListener listener) {
        super.loadImage(getAvailableUri(uri), targetImageSize, listener);
    }

    @Override
    public void loadImage(String uri, ImageSize targetImageSize, DisplayImageOptions options, ImageLoadingListener listener) {
        super.loadImage(getAvailableUri(uri), targetImageSize, options, listener);
    }

    @Override
    public void loadImage(String uri, ImageSize targetImageSize, DisplayImageOptions options, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        super.loadImage(getAvailableUri(uri), targetImageSize, options, listener, progressListener);
    }

    @Override
    public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        super.loadImage(getAvailableUri(uri), options, listener);
    }

    @Override
    public void displayImage(String uri, ImageAware imageAware) {
        super.displayImage(getAvailableUri(uri), imageAware);
    }

    @Override
    public void displayImage(String uri, ImageAware imageAware, ImageLoadingListener listener) {
        super.displayImage(getAvailableUri(uri), imageAware, listener);
    }

    @Override
    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        super.displayImage(getAvailableUri(uri), imageAware, options, listener, progressListener);
    }

    @Override
    public void displayImage(String uri, ImageView imageView) {
        super.displayImage(getAvailableUri(uri), imageView);
    }

    @Override
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        super.displayImage(getAvailableUri(uri), imageView, options);
    }

    @Override
    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        super.displayImage(getAvailableUri(uri), imageView, listener);
    }

    @Override
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        super.displayImage(getAvailableUri(uri), imageView, options, listener);
    }

    @Override
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        super.displayImage(getAvailableUri(uri), imageView, options, listener, progressListener);
    }

    @Override
    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options) {
        super.displayImage(getAvailableUri(uri), imageAware, options);
    }

    @Override
    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options, ImageLoadingListener listener) {
        super.displayImage(getAvailableUri(uri), imageAware, options, listener);
    }

    /**
     * The image loads when adultYn is false or the last-login adult value equals "Y". Otherwise
     * the adult placeholder is set directly and the loader is never called, so options are unused.
     */
    public void displayImage(Context context, String uri, ImageView view, DisplayImageOptions options, boolean adultYn) {
        String lastLoginAdultValue = PreferenceLoginManager.getInstance(context).getLastLoginAdultValue();
        if ("Y".equals(lastLoginAdultValue) || !adultYn) {
            super.displayImage(getAvailableUri(uri), view, options);
        } else {
            view.setImageResource(ImageUtils.getAdultImageResource(context));
        }
    }

    /**
     * Same adult rule as above; when the placeholder is used, the listener gets no callbacks
     * because no load is started.
     */
    public void displayImage(Context context, String uri, ImageView view, DisplayImageOptions options, boolean adultYn, ImageLoadingListener listener) {
        String lastLoginAdultValue = PreferenceLoginManager.getInstance(context).getLastLoginAdultValue();
        if ("Y".equals(lastLoginAdultValue) || !adultYn) {
            super.displayImage(getAvailableUri(uri), view, options, listener);
        } else {
            view.setImageResource(ImageUtils.getAdultImageResource(context));
        }
    }

    private String getAvailableUri(String uri) {
        String newUri = uri;
        if (!TextUtils.isEmpty(uri) && uri.startsWith("//")) {
            newUri = "http:" + uri;
        }
        return newUri;
    }
}
