package net.sytador.common.camera.data;

import com.google.gson.annotations.SerializedName;

/**
 * Settings the page hands to the camera module as JSON: which tabs to show, the pages of the item
 * and post tabs, and the upload target and callback.
 */
public class CameraModuleData {

    /** The maximum upload size in bytes when the page gives none (10 MB). */
    private static final String DEFAULT_FILE_SIZE = "10485760";

    @SerializedName("tabType")
    private String tabType;
    @SerializedName("tabList")
    private String[] tabList;
    @SerializedName("userType")
    private String userType;
    @SerializedName("postUrl")
    private String postUrl;
    @SerializedName("myItemUrl")
    private String itemUrl;
    @SerializedName("callback")
    private String callback;
    @SerializedName("linkCallback")
    private String linkCallback;
    @SerializedName("folder")
    private String folder;
    @SerializedName("basePath")
    private String basePath;
    @SerializedName("width")
    private String width;
    @SerializedName("height")
    private String height;
    @SerializedName("size")
    private String fileSize;
    @SerializedName("videoSize")
    private String videoSize;

    /** The tab to open first: a tab key, or C / G for the photo camera or gallery. */
    public String getTabType() {
        return tabType;
    }

    public String[] getTabList() {
        return tabList;
    }

    /** S for a seller, B for a buyer. */
    public String getUserType() {
        return userType;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public String getCallback() {
        return callback;
    }

    /** The page function that receives a registered link; the upload callback when none is given. */
    public String getLinkCallbackData() {
        return linkCallback != null ? linkCallback : callback;
    }

    public String getImageForder() {
        return folder;
    }

    public String getImageBasePath() {
        return basePath;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getFileSize() {
        return fileSize != null ? fileSize : DEFAULT_FILE_SIZE;
    }

    public String getVideoSize() {
        return videoSize != null ? videoSize : "";
    }
}
