/*
 * Carries the filter's category counts as a list of lists, the same nested shape SearchResultData
 * holds. A missing key leaves it null.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Category counts for the search filter.
 */
public class FilterCategorySearchResult extends JsonBaseObject {

    @SerializedName("ArrayOfCategorySearchResult")
    private List<List<CategorySearchResult>> arrayOfCategorySearchResult;

    public List<List<CategorySearchResult>> getArrayOfCategorySearchResult() {
        return arrayOfCategorySearchResult;
    }
}
