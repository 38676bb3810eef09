/*
 * Holds the parts of an image search response that Gson reads beyond the JsonBaseObject fields.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Image search result: the found goods, their categories and paging.
 */
public class CategoryImageResult extends JsonBaseObject {

    @SerializedName("ImageResult")
    private List<SytadorSearchAPIResult> imageResult;
    /**
     * A list of groups, each group itself a list of category entries.
     */
    @SerializedName("ArrayOfCategorySearchResult")
    private List<List<CategorySearchResult>> arrayOfCategorySearchResult;
    /**
     * The total here is text; CategoryImageResultInfo.getTotalSizeInt gives it as a number.
     */
    @SerializedName("PageInfo")
    private CategoryImageResultInfo pageInfo;

    public List<SytadorSearchAPIResult> getImageResult() {
        return imageResult;
    }

    public List<List<CategorySearchResult>> getArrayOfCategorySearchResult() {
        return arrayOfCategorySearchResult;
    }

    public CategoryImageResultInfo getPageInfo() {
        return pageInfo;
    }
}
