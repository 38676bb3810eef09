package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * One classification image; its related keyword is the search choice it stands for.
 */
public class ImageCalssficationInfo {

    @SerializedName("ImageUrl")
    private String imageUrl;
    @SerializedName("RelatedKeyword")
    private String relatedKeyword;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRelatedKeyword() {
        return relatedKeyword;
    }
}
