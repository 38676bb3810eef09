/*
 * Serves only as the outer class of QstorePlusItem and has no fields of its own; SearchResultData
 * lists the items directly under SearchQstorePlusList. Each item gives a title, an image and a
 * link.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Qstore plus stores of a search result.
 */
public class QstorePlusDataList {

    public static class QstorePlusItem {
        @SerializedName("Title")
        private String title;
        @SerializedName("ImageUrl")
        private String imageUrl;
        @SerializedName("LinkUrl")
        private String linkUrl;

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
