package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

/**
 * One shopping talk theme (or banner) of a category list.
 */
public class QstyleData {

    @SerializedName("Title")
    private String title;
    @SerializedName("CuratorName")
    private String curatorName;
    @SerializedName("PostCount")
    private int postCount;
    @SerializedName("ImageUrl")
    private String imageUrl;
    @SerializedName("Url")
    private String url;
    /**
     * "P" for a portrait (vertical) image.
     */
    @SerializedName("ImageType")
    private String imageType;

    /**
     * Category the list was loaded for, kept for tracking.
     */
    private String categoryIndex;

    public String getTitle() {
        return title;
    }

    public String getCuratorName() {
        return curatorName;
    }

    public int getPostCount() {
        return postCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPortrait() {
        return "P".equalsIgnoreCase(imageType);
    }

    public String getCategoryIndex() {
        return categoryIndex;
    }

    public void setCategoryIndex(String categoryIndex) {
        this.categoryIndex = categoryIndex;
    }
}
