package net.sytador.common.shopping.search.filterholders;

import java.util.List;

import net.sytador.common.jsonentity.CategorySearchResult;

/**
 * One row of the category filter list: its level (CategoryFilterAdapter.ViewType), the category it
 * shows (null for the "all" row), and the child rows once they are known, so that tapping the row
 * again reinserts them without a new request.
 */
public class CategoryInfo {

    private int mViewType;
    private CategorySearchResult mData;
    private List<CategorySearchResult> mSubList;

    public CategoryInfo(int viewType, CategorySearchResult data) {
        mViewType = viewType;
        mData = data;
    }

    public int getViewType() {
        return mViewType;
    }

    public CategorySearchResult getData() {
        return mData;
    }

    public List<CategorySearchResult> getSubList() {
        return mSubList;
    }

    public void setSubList(List<CategorySearchResult> subList) {
        mSubList = subList;
    }
}
