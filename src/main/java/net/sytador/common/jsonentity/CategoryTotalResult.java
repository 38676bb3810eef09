package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Category page result: the goods search and the category top contents in one response.
 */
public class CategoryTotalResult extends JsonBaseObject {

    @SerializedName("SearchResultData")
    private SearchResultData searchResultData;
    @SerializedName("CategoryTopContents")
    private CategoryTopContents categoryTopContents;

    public SearchResultData getSearchResultData() {
        return searchResultData;
    }

    public CategoryTopContents getCategoryTopContents() {
        return categoryTopContents;
    }
}
