package net.sytador.common.shopping.main;

import java.util.ArrayList;

import net.sytador.common.jsonentity.DummyCategory;

/**
 * Process-wide holder for the category list. getInstance lazily creates one shared instance, and
 * callers store and read the list through it.
 */
public class MainCategoryDataHelper {

    private static MainCategoryDataHelper sInstance;

    private ArrayList<DummyCategory> categoryList;

    public static MainCategoryDataHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MainCategoryDataHelper();
        }
        return sInstance;
    }

    private MainCategoryDataHelper() {
    }

    public ArrayList<DummyCategory> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(ArrayList<DummyCategory> categoryList) {
        this.categoryList = categoryList;
    }

    /**
     * True only when the list is non-null and non-empty.
     */
    public boolean isCategoryList() {
        return this.categoryList != null && this.categoryList.size() > 0;
    }
}
