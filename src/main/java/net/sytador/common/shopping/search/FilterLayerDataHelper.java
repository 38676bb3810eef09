/*
 * Holds the option lists a search filter layer can show, taken once from a SearchFilterData:
 * shipping origins, destination nations, brands, coupons and classifications. The has methods tell
 * whether a list has anything to show, and the getters return the fields as stored. Only the
 * coupon list can be replaced after construction.
 */
package net.sytador.common.shopping.search;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.CategoryClassification;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.utils.database.DefaultDataManager;

public class FilterLayerDataHelper {

    private List<CategorySearchResult> shippingFromList;
    private List<CategorySearchResult> shippingToList;
    private List<SearchResultData.SearchBrand> searchBrandList;
    private CouponInfoList couponInfoList;
    private ArrayList<CategoryClassification> classificationList;

    /**
     * Each list is taken from the response as returned; a null list stays null and makes the
     * matching has method return false.
     */
    public FilterLayerDataHelper(SearchFilterData initialDataResponse) {
        DefaultDataManager manager = DefaultDataManager.getInstance(CommApplication.sAppContext);
        manager.getServiceNationType(CommApplication.sAppContext);
        shippingToList = initialDataResponse.getAvailableNationList();
        shippingFromList = initialDataResponse.getShippingList();
        searchBrandList = initialDataResponse.getSearchBrandList();
        // A null coupon list leaves the field at its default null, so getCouponInfoList returns
        // null until setCouponInfoList is called.
        if (initialDataResponse.getCouponList() != null) {
            couponInfoList = initialDataResponse.getCouponList();
        }
        classificationList = initialDataResponse.getClassificationList();
    }

    /**
     * Each has method is false for both a null and an empty list, so callers can skip a section
     * without their own null check.
     */
    public boolean hasShippingFromList() {
        return shippingFromList != null && shippingFromList.size() > 0;
    }

    public boolean hasShippingToList() {
        return shippingToList != null && shippingToList.size() > 0;
    }

    public boolean hasSearchBrandList() {
        return searchBrandList != null && searchBrandList.size() > 0;
    }

    public boolean hasClassificationList() {
        return classificationList != null && classificationList.size() > 0;
    }

    /**
     * Replaces the coupon list taken in the constructor; null is stored as is.
     */
    public void setCouponInfoList(CouponInfoList couponInfoList) {
        this.couponInfoList = couponInfoList;
    }

    public List<CategorySearchResult> getShippingFromList() {
        return shippingFromList;
    }

    public List<CategorySearchResult> getShippingToList() {
        return shippingToList;
    }

    public List<SearchResultData.SearchBrand> getSearchBrandList() {
        return searchBrandList;
    }

    public CouponInfoList getCouponInfoList() {
        return couponInfoList;
    }

    public ArrayList<CategoryClassification> getClassificationList() {
        return classificationList;
    }
}
