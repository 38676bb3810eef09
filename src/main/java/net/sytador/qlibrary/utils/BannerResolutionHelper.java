package net.sytador.qlibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * Asks the image server for a banner sized to this screen by adding the screen size in pixels
 * as a "resolution" parameter, for example "...intro.jpg?resolution=1080x1920".
 */
public class BannerResolutionHelper {

    private Context mContext;
    private String mUrl;

    public BannerResolutionHelper(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    /**
     * The URL with the screen resolution added; an empty URL is returned as it is.
     */
    public String getUrlWithResolution() {
        if (TextUtils.isEmpty(mUrl)) {
            return mUrl;
        }

        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        UriHelper helper = new UriHelper(mUrl);
        helper.addParameter("resolution", metrics.widthPixels + "x" + metrics.heightPixels, true);
        return helper.getUri().toString();
    }
}
