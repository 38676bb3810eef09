/*
 * Holds a category or nation entry that either Gson or the two-argument constructor creates.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * One category (or ship-from / ship-to nation) of a search result, with its item count. Sorting
 * puts the categories with the most items first.
 */
public class CategorySearchResult implements Comparable<CategorySearchResult> {

    @SerializedName("CategoryCode")
    private String categoryCode;
    @SerializedName("CategoryName")
    private String categoryName;
    @SerializedName("ResultCount")
    private int resultCount;
    @SerializedName("ConnectURL")
    private String connectUrl;

    public CategorySearchResult() {
    }

    /**
     * Builds an entry by hand with a count of 0 and no connect url until set.
     */
    public CategorySearchResult(String categoryCode, String categoryName) {
        this.categoryCode = categoryCode;
        this.categoryName = categoryName;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public String getConnectUrl() {
        return connectUrl;
    }

    @Override
    public int compareTo(CategorySearchResult other) {
        // The arguments are swapped to sort in descending order. Comparing a count of 5 with 12
        // gives Integer.compare(12, 5) = 1, so 12 sorts first. Equal counts return 0, so a stable
        // sort such as Collections.sort keeps their incoming order.
        return Integer.compare(other.resultCount, resultCount);
    }
}
