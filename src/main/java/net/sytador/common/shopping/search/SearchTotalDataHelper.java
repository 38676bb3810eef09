/*
 * Builds the request bodies for item search, category search and coupon lookup, sends them through
 * Volley, and reports every outcome to registered Observers. Observers must tell the outcomes
 * apart by the notified object's type: search results, the NO_RESULT marker, category results, a
 * best-seller list, a coupon list, or a VolleyError. Item search keeps a page counter that
 * advances on each follow-up load and rolls back when that page fails. Both search requests
 * remember the ship-to, sort and ship-from they used, and the next request passes those values to
 * getResearchYnKeyword to build its research flag. Callbacks run after the request method has
 * returned, so values they need are captured in final locals.
 */
package net.sytador.common.shopping.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import java.util.Observable;

import net.sytador.common.AppInitializer;
import net.sytador.common.jsonentity.BestSeller10;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.jsonentity.FilterCategorySearchResult;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.location.LocationPreferenceManager;
import net.sytador.qlibrary.location.QLocationManager;

public class SearchTotalDataHelper extends Observable {

    /**
     * Notified instead of the result when a search for a newly chosen, specific ship-to
     * destination returns no goods.
     */
    public static final String NO_RESULT = "no_result";

    /**
     * Application context used for preferences, prices and Volley callbacks; the activity below is
     * kept for the location services.
     */
    private Context mContext;
    private Activity mActivity;

    // 데이터 페이징을 위한 페이지 넘버, 처음에 1로 초기화 했다가 더 보기 할때마다 1씩 증가.
    private int apiPageNumber = 1;

    /**
     * Filter values from the most recent search or category request, read by getResearchYnKeyword
     * on the following request.
     */
    private String shipTo = "";
    private String sortType = "";
    private String shipFrom = "";
    private String researchYN = "";
    private String partialMatchOnOff = "";
    /**
     * Ship-to value from before the current item search, taken just before shipTo is overwritten.
     */
    private String prevShipTo = "";

    public SearchTotalDataHelper(Activity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
    }

    public int getApiPageNumber() {
        return apiPageNumber;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    /**
     * isFirstLoad restarts at page 1, otherwise the next page is requested;
     * isFilterConditionNoChanged reuses the stored research flag and partial-match setting instead
     * of recomputing them.
     */
    public void requestAPIForSearchItems(boolean isFilterConditionNoChanged, boolean isFirstLoad, final SearchInfo searchInfo) {
        final String keyword = searchInfo.getKeyword();
        // Returns before the page counter or any filter state changes, so an empty keyword leaves
        // the helper untouched.
        if (TextUtils.isEmpty(keyword))
            return;

        prevShipTo = shipTo;
        // Captured per request, so the response handler compares against the ship-to in force
        // before this request even if another search starts meanwhile.
        final String requestPrevShipTo = prevShipTo;
        resetParams(isFirstLoad);
        // The error handler rolls back only while the counter still equals this page, so a failure
        // cannot undo a newer request's page.
        final int requestedPageNumber = apiPageNumber;
        // The first page is sent as "SEARCH" with page size 50 and later pages as "SEARCH_DETAIL"
        // with page size 100.
        String searchLocation = (apiPageNumber == 1) ? "SEARCH" : "SEARCH_DETAIL";

        String minPrice = searchInfo.getMinPrice();
        String maxPrice = searchInfo.getMaxPrice();

        // For the US or SG service nations the price bounds are converted to USD before sending.
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG)) {
            minPrice = PriceUtils.getExchangePriceToUSD(mContext, minPrice);
            maxPrice = PriceUtils.getExchangePriceToUSD(mContext, maxPrice);
        }

        final String languageType = DefaultDataManager.getInstance(mContext).getLanguageType();
        final String apiUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetTotalSearchItems");

        // When the filter is unchanged the stored partial-match value is written back into
        // searchInfo, so the value inserted below matches earlier pages; otherwise both values are
        // recomputed from the previous request's filter.
        if (isFilterConditionNoChanged) {
            searchInfo.setPartialMatchOnOff(partialMatchOnOff);
        } else {
            researchYN = searchInfo.getResearchYnKeyword(shipTo, sortType, shipFrom);
            partialMatchOnOff = searchInfo.getPartialMatchOnOff();
        }

        CommJsonObject jsonObject = new CommJsonObject();
        jsonObject.insert("gdlc_cd", searchInfo.getGdlcCode());
        jsonObject.insert("gdmc_cd", searchInfo.getGdmcCode());
        jsonObject.insert("gdsc_cd", searchInfo.getGdscCode());
        jsonObject.insert("search_str", keyword);
        jsonObject.insert("page_size", apiPageNumber == 1 ? "50" : "100");
        jsonObject.insert("page_no", Integer.toString(apiPageNumber));
        jsonObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());
        jsonObject.insert("lang_cd", languageType);
        jsonObject.insert("sort_type", searchInfo.getSortType());
        jsonObject.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());
        jsonObject.insert("min_price", minPrice);
        jsonObject.insert("max_price", maxPrice);
        jsonObject.insert("ship_to", searchInfo.getShipTo());
        jsonObject.insert("filterDelivery", searchInfo.getFilterDelivery());
        jsonObject.insert("search_location", searchLocation);
        jsonObject.insert("brand_no", searchInfo.getBrandNoListString());
        jsonObject.insert("brand_nm", "");
        jsonObject.insert("etc_info1", searchInfo.getGlobalYN());
        jsonObject.insert("etc_info5", searchInfo.getCouponNo());
        jsonObject.insert("etc_info6", "");
        jsonObject.insert("etc_info7", searchInfo.getReSearchKeyword());
        jsonObject.insert("etc_info8", isFilterConditionNoChanged ? researchYN : searchInfo.getResearchYnKeyword(shipTo, sortType, shipFrom));
        jsonObject.insert("etc_info9", PreferenceLoginManager.getInstance(mContext).getLoginKeyValue());
        jsonObject.insert("etc_info10", "");
        jsonObject.insert("partialMatchOnOff", searchInfo.getPartialMatchOnOff());

        String lat = "0.0";
        String lon = "0.0";
        String currentAddr = LocationPreferenceManager.getInstance(mActivity).getString("current_address", "");
        QLocationManager.newInstance(mActivity);
        QLocationManager.SearchAddressInfo addressInfo = QLocationManager.getLocationInfo(mContext, currentAddr);
        if (addressInfo != null) {
            lat = String.valueOf(addressInfo.latitude);
            lon = String.valueOf(addressInfo.longitude);
        }
        // Both coordinates still reading "0.0" means no usable location, so the application's
        // default coordinates are sent; note etc_info2 carries longitude and etc_info3 latitude.
        if ("0.0".equals(lat) && "0.0".equals(lon)) {
            jsonObject.insert("etc_info2", AppInitializer.sApplicationInfo.getDefaultGeoLongitude());
            jsonObject.insert("etc_info3", AppInitializer.sApplicationInfo.getDefaultGeoLatitude());
        } else {
            jsonObject.insert("etc_info2", lon);
            jsonObject.insert("etc_info3", lat);
        }
        jsonObject.insert("etc_info4", "10000");

        // Updated only after the request body is built, so this request's research flag used the
        // previous values and the next one compares against these.
        shipTo = searchInfo.getShipTo();
        sortType = searchInfo.getSortType();
        shipFrom = searchInfo.getShipFromNationCode();

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(SearchResultData.class, apiUrl, jsonObject,
                new GsonResponseListener<SearchResultData>(mContext) {
                    @Override
                    public void onResult(SearchResultData result) {
                        // Responses that carry a notice are dropped without notifying observers.
                        if (!result.isExistNotice()) {
                            // For example, previous ship-to "ALL" and new ship-to "US" with zero
                            // goods notifies NO_RESULT, while "US" followed by "US" with zero
                            // goods notifies the empty result itself.
                            if (!"all".equalsIgnoreCase(searchInfo.getShipTo()) && !requestPrevShipTo.equalsIgnoreCase(searchInfo.getShipTo())) {
                                if (result.getGoodsList() != null && result.getGoodsList().size() > 0) {
                                    // Observable skips notifyObservers unless setChanged was
                                    // called first.
                                    setChanged();
                                    notifyObservers(result);
                                } else {
                                    setChanged();
                                    notifyObservers(NO_RESULT);
                                }
                            } else {
                                setChanged();
                                notifyObservers(result);
                            }
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError volleyError) {
                        // A failed later page is rolled back, so the next load asks for it again.
                        if (requestedPageNumber > 1 && apiPageNumber == requestedPageNumber) {
                            apiPageNumber--;
                        }
                        setChanged();
                        notifyObservers(volleyError);
                    }

                });

        // Tagged with this helper so its queued search requests can be cancelled together by that
        // tag.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Package-private; it is the only place the page counter advances or resets.
     */
    void resetParams(boolean isFirstLoad) {
        if (isFirstLoad) {
            apiPageNumber = 1;
        } else {
            apiPageNumber++;
        }
    }

    /**
     * Asks for category filter data for the current search; it does not touch the page counter,
     * and prices are converted to USD only for the US service nation here.
     */
    public void requestAPIForCategory(final SearchInfo searchInfo, SearchFilterData.SearchFilterInfo befInfo, int depth) {
        String minPrice = searchInfo.getMinPrice();
        String maxPrice = searchInfo.getMaxPrice();

        if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
            minPrice = PriceUtils.getExchangePriceToUSD(mContext, minPrice);
            maxPrice = PriceUtils.getExchangePriceToUSD(mContext, maxPrice);
        }

        final String languageType = DefaultDataManager.getInstance(mContext).getLanguageType();
        final String apiUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetSearchCategoryInfo");

        CommJsonObject jsonObject = new CommJsonObject();

        String gdlcCd = "";
        String gdmcCd = "";
        // Case 3 falls through into case 2: depth 3 sends both the middle and large codes from
        // befInfo, depth 2 only the large code, and any other depth sends both empty.
        switch (depth) {
            case 3:
                gdmcCd = befInfo.getGdmcCode();
            case 2:
                gdlcCd = befInfo.getGdlcCode();
        }

        jsonObject.insert("gdlc_cd", gdlcCd);
        jsonObject.insert("gdmc_cd", gdmcCd);
        jsonObject.insert("gdsc_cd", "");
        jsonObject.insert("search_str", searchInfo.getKeyword());
        jsonObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());
        jsonObject.insert("lang_cd", languageType);
        jsonObject.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());
        jsonObject.insert("min_price", minPrice);
        jsonObject.insert("max_price", maxPrice);
        jsonObject.insert("ship_to", searchInfo.getShipTo());
        jsonObject.insert("filterDelivery", searchInfo.getFilterDelivery());
        jsonObject.insert("partialMatchOnOff", searchInfo.getPartialMatchOnOff());
        jsonObject.insert("search_location", "SEARCH");
        jsonObject.insert("brand_no", searchInfo.getBrandNoListString());
        jsonObject.insert("brand_nm", "");
        jsonObject.insert("etc_info1", searchInfo.getGlobalYN());
        jsonObject.insert("etc_info5", searchInfo.getCouponNo());
        jsonObject.insert("etc_info6", "");
        jsonObject.insert("etc_info7", searchInfo.getReSearchKeyword());
        jsonObject.insert("etc_info8", searchInfo.getResearchYnKeyword(shipTo, sortType, shipFrom));
        jsonObject.insert("etc_info9", PreferenceLoginManager.getInstance(mContext).getLoginKeyValue());
        jsonObject.insert("etc_info10", "");
        jsonObject.insert("partialMatchOnOff", searchInfo.getPartialMatchOnOff());

        String lat = "0.0";
        String lon = "0.0";
        String currentAddr = LocationPreferenceManager.getInstance(mActivity).getString("current_address", "");
        QLocationManager.newInstance(mActivity);
        QLocationManager.SearchAddressInfo addressInfo = QLocationManager.getLocationInfo(mContext, currentAddr);
        if (addressInfo != null) {
            lat = String.valueOf(addressInfo.latitude);
            lon = String.valueOf(addressInfo.longitude);
        }
        if ("0.0".equals(lat) && "0.0".equals(lon)) {
            jsonObject.insert("etc_info2", AppInitializer.sApplicationInfo.getDefaultGeoLongitude());
            jsonObject.insert("etc_info3", AppInitializer.sApplicationInfo.getDefaultGeoLatitude());
        } else {
            jsonObject.insert("etc_info2", lon);
            jsonObject.insert("etc_info3", lat);
        }
        jsonObject.insert("etc_info4", "10000");

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(FilterCategorySearchResult.class, apiUrl, jsonObject,
                new GsonResponseListener<FilterCategorySearchResult>(mContext) {
                    @Override
                    public void onResult(FilterCategorySearchResult result) {
                        if (!result.isExistNotice()) {
                            setChanged();
                            notifyObservers(result);
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError volleyError) {
                        setChanged();
                        notifyObservers(volleyError);
                    }

                });

        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);

        // Saved after the request is queued; the body is already built, so only later requests see
        // these values.
        shipTo = searchInfo.getShipTo();
        sortType = searchInfo.getSortType();
        shipFrom = searchInfo.getShipFromNationCode();
    }

    /**
     * Notifies observers with at most the first ten best-seller goods, for example ten from a list
     * of 25 or all four from a list of four; a null or empty list notifies nothing.
     */
    public void requestBestSeller10Contents() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(
                    this,
                    "ContentsBestSellerGoodsList",
                    "Contents_0.json",
                    "",
                    ContentsBestSellerGoodsList.class,
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isRemote, int result, ContentsLoadData loadType, T returnObj) {
                            ContentsBestSellerGoodsList bestGoods = (ContentsBestSellerGoodsList) returnObj;
                            if (bestGoods != null && bestGoods.size() > 0) {
                                BestSeller10 bestSeller10List = new BestSeller10();
                                for (int i = 0; i < 10 && i < bestGoods.size(); ++i) {
                                    bestSeller10List.add(bestGoods.get(i));
                                }

                                setChanged();
                                notifyObservers(bestSeller10List);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the logged-in customer's coupon list; unlike the searches, the result is passed on
     * without a notice check.
     */
    public void requestAPIForCoupon() {
        String custNo = PreferenceLoginManager.getInstance(mContext).getLoginKeyValue();
        final String apiUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetMyCouponList");
        CommJsonObject jsonObject = new CommJsonObject();
        jsonObject.insert("cust_no", custNo);

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(CouponInfoList.class, apiUrl, jsonObject,
                new GsonResponseListener<CouponInfoList>(mContext) {
                    @Override
                    public void onResult(CouponInfoList list) {
                        setChanged();
                        notifyObservers(list);
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError volleyError) {
                        setChanged();
                        notifyObservers(volleyError);
                    }

                });

        // Tagged with the application context rather than this helper, so cancelling by the
        // helper's tag does not include this request.
        request.setTag(mContext);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }
}
