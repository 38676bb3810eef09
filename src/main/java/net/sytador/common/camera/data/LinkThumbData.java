/*
 * Holds one link preview, built by the link tab from a fetched page and serialised by Gson into
 * the JSON sent back to the page, where the fields take the keys url, title, image and domain from
 * their annotations.
 */
package net.sytador.common.camera.data;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

/**
 * Preview of a linked web page: its address, title and image, read from the page's meta tags.
 */
public class LinkThumbData {

    @SerializedName("url")
    private String thumbUrl;
    @SerializedName("title")
    private String thumbTitle;
    @SerializedName("image")
    private String thumbImageUrl;
    @SerializedName("domain")
    private String thumbDomain;

    public LinkThumbData(String url, String title, String imageUrl) {
        thumbUrl = url;
        thumbTitle = title;
        thumbImageUrl = imageUrl;
        // The domain is the host part as parsed by the platform's Uri, so the address needs a
        // scheme for a host to be found.
        thumbDomain = Uri.parse(url).getHost();
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getThumbTitle() {
        return thumbTitle;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public String getThumbDomain() {
        return thumbDomain;
    }
}
