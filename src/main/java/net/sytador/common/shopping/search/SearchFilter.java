package net.sytador.common.shopping.search;

import android.graphics.Point;

import net.sytador.common.jsonentity.SearchResultData;

/**
 * Callbacks through which a filter view reports changes to price, delivery, brand, category and
 * property, and asks for the sort, ship-to, ship-from, filter and category dialogs.
 */
public interface SearchFilter {
    void syncFilterView(FilterViewStateData filterViewState);
    void onChangePrice(String min, String max);
    void onChangeFree();
    void onChangeEticketOrStorePickUp();
    void showShipFromDialog();
    void onChangeQprime();
    void onChangeQs();
    void onChangeQx();
    void onChangeStorePickUp();
    void onChangeBrandKeyword(SearchResultData.SearchBrand searchBrand);
    void onApplyClassificationProperty(String propertyList, String classNo);
    void onChangeItemViewType();
    void onChangeCategory(String gdcCode, String categoryName);
    void invisiblePriceInfo();
    /**
     * Shows the price-info popup at the point, with the price as its text and the bubble of the
     * given PriceWindowHelper view type.
     */
    void visiblePriceInfo(Point point, int price, int viewType);

    void removeHistoryTag(int type, String outputString);
    void showSortDialog();
    void showShipToDialog();
    void showFilterDialog(int dialogViewType);
    void showCategoryDialog();
}
