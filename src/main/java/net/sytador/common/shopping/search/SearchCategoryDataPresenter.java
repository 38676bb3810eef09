/*
 * Builds and sends category search, image search and coupon requests, and loads group-category and
 * best-seller contents, delivering every outcome to observers through an overridden
 * notifyObservers that always marks the object changed. Category search keeps the previous
 * ship-to, sort and ship-from values between calls, so the re-search flag sent to the server, and
 * whether an empty result is reported as NO_RESULT, depend on the order of earlier calls. Contents
 * loads are wrapped in ContentsObserveData with a request code, while API results, errors and the
 * NO_RESULT marker are sent bare. Search requests are tagged with this presenter so
 * cancelRequests() can drop them.
 */
package net.sytador.common.shopping.search;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Observable;

import net.sytador.common.AppInitializer;
import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.CategoryTotalResult;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.ImageCalssficationInfo;
import net.sytador.common.utils.AppUtils;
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

public class SearchCategoryDataPresenter extends Observable {

    /**
     * Request codes placed in ContentsObserveData so observers can tell a group-category load from
     * a best-seller load.
     */
    public final int REQUEST_GROUP_CATEGORY4 = 0;
    public final int REQUEST_BESTSELLER_LIST = 1;

    /**
     * Version of the last group-category contents sent to observers. It is null until the first
     * delivery, so the first load always notifies, and later loads notify only when the version
     * changes.
     */
    private String mVersionGroupCategory4;

    private Context mContext;

    /**
     * State carried over from the previous category search. shipTo, sortType and shipFrom are read
     * before being overwritten with this request's values, and researchYN and partialMatchOnOff
     * are reused by filter-driven searches.
     */
    private String shipTo = "";
    private String sortType = "";
    private String shipFrom = "";
    private String researchYN = "";
    private String partialMatchOnOff = "";
    private String prevShipTo = "";

    /**
     * Sent instead of a result when the ship-to nation changed and the search came back empty.
     */
    public static final String NO_RESULT = "no_result";

    public SearchCategoryDataPresenter(Context context) {
        this.mContext = context;
    }


    //////////////////////
    /// 검색 카테고리
    //////////////////////
    public void requestSearchItems7Contents(final boolean fromFilter, int pageNo, final SearchInfo searchInfo) {
        String languageCd = DefaultDataManager.getInstance(mContext).getLanguageType();

        String requestUrl = VolleyRequestHelper.getOpenAPIFullUrl("SearchItems9");
        // Snapshot the previous ship-to before shipTo is overwritten below. The final copy keeps
        // the value for this request's callback even if another search runs before the response
        // arrives.
        prevShipTo = shipTo;
        final String requestPrevShipTo = prevShipTo;
        String minPrice = searchInfo.getMinPrice();
        String maxPrice = searchInfo.getMaxPrice();

        // In US or SG service the entered prices are converted to USD before sending; elsewhere
        // they are sent as entered.
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG)) {
            minPrice = PriceUtils.getExchangePriceToUSD(mContext, searchInfo.getMinPrice());
            maxPrice = PriceUtils.getExchangePriceToUSD(mContext, searchInfo.getMaxPrice());
        }

        // A filter change restores the partial-match setting and re-search flag from the last
        // non-filter search, so filtering does not reset them. A fresh search records both from
        // searchInfo, with the flag derived from the previous shipTo, sortType and shipFrom.
        if (fromFilter) {
            searchInfo.setPartialMatchOnOff(partialMatchOnOff);
        } else {
            partialMatchOnOff = searchInfo.getPartialMatchOnOff();
            researchYN = searchInfo.getResearchYnCategory(shipTo, sortType, shipFrom);
        }

        CommJsonObject jsonObject = new CommJsonObject();
        jsonObject.insert("gdlc_cd", searchInfo.getGdlcCode());
        jsonObject.insert("gdmc_cd", searchInfo.getGdmcCode());
        jsonObject.insert("gdsc_cd", searchInfo.getGdscCode());
        jsonObject.insert("search_str", searchInfo.getKeyword());
        jsonObject.insert("page_size", "100");
        jsonObject.insert("page_no", Integer.toString(pageNo));
        jsonObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());
        jsonObject.insert("lang_cd", languageCd);
        jsonObject.insert("sort_type", searchInfo.getSortType());
        jsonObject.insert("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());
        jsonObject.insert("min_price", minPrice);
        jsonObject.insert("max_price", maxPrice);
        jsonObject.insert("ship_to", searchInfo.getShipTo());
        jsonObject.insert("brand_no", searchInfo.getBrandNoListString());
        jsonObject.insert("filterDelivery", searchInfo.getFilterDelivery());
        // For a fresh search this recomputes the flag with the same previous values that were
        // stored in researchYN above.
        jsonObject.insert("is_research_yn", fromFilter ? researchYN : searchInfo.getResearchYnCategory(shipTo, sortType, shipFrom));
        jsonObject.insert("search_location", "CATEGORY");
        jsonObject.insert("origin_category_type", searchInfo.getOriginCategoryType());
        jsonObject.insert("coupon_no", searchInfo.getCouponNo());
        jsonObject.insert("category_specific_nos", searchInfo.getClassPropertyNoToString());
        jsonObject.insert("partialMatchOnOff", searchInfo.getPartialMatchOnOff());

        // These are stored only after the request body is built, so the next call compares against
        // them.
        shipTo = searchInfo.getShipTo();
        sortType = searchInfo.getSortType();
        shipFrom = searchInfo.getShipFromNationCode();

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(CategoryTotalResult.class, requestUrl, jsonObject, new GsonResponseListener<CategoryTotalResult>(mContext) {
                    @Override
                    public void onResult(CategoryTotalResult categoryTotalResult) {
                        if (categoryTotalResult.isExistNotice() == false) {
                            // A result is passed on when ship-to is "all" or unchanged. Otherwise,
                            // for example when the previous ship-to differs from the new one and
                            // the goods list is null or has 0 items, observers get NO_RESULT
                            // instead of the empty result.
                            if ("all".equalsIgnoreCase(searchInfo.getShipTo()) || requestPrevShipTo.equalsIgnoreCase(searchInfo.getShipTo())) {
                                notifyObservers(categoryTotalResult);
                            } else {
                                if (categoryTotalResult.getSearchResultData() != null && categoryTotalResult.getSearchResultData().getGoodsList() != null && categoryTotalResult.getSearchResultData().getGoodsList().size() > 0) {
                                    notifyObservers(categoryTotalResult);
                                } else {
                                    notifyObservers(NO_RESULT);
                                }
                            }
                        }
                    }
                }
                , new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // Unlike ImageSearchDataHelper, no error dialog is shown here; observers
                        // get only the VolleyError.
                        notifyObservers(error);
                    }
                });
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Sends an image search within the category, using the classification's related keyword as
     * choice_no and no ship-to filter. A response with a notice is dropped without notifying.
     */
    public void requestCategoryImageSearchAll(int pageNo, SearchInfo searchInfo, ImageCalssficationInfo imageCalssficationInfo) {
        String requestUrl = VolleyRequestHelper.getOpenAPIFullUrl("CategoryImageSearchAll");

        CommJsonObject jsonObject = new CommJsonObject();
        jsonObject.insert("page_no", Integer.toString(pageNo));
        jsonObject.insert("page_size", "100");
        jsonObject.insert("gdlc_cd", searchInfo.getGdlcCode());
        jsonObject.insert("gdmc_cd", searchInfo.getGdmcCode());
        jsonObject.insert("gdsc_cd", searchInfo.getGdscCode());
        jsonObject.insert("keyword", searchInfo.getKeyword());
        jsonObject.insert("shipto", "");
        jsonObject.insert("image_search_recommed_items_nos", "");
        jsonObject.insert("choice_no", imageCalssficationInfo.getRelatedKeyword());

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(CategoryImageResult.class, requestUrl, jsonObject, new GsonResponseListener<CategoryImageResult>(mContext) {
                    @Override
                    public void onResult(CategoryImageResult categoryImageResult) {
                        if (categoryImageResult.isExistNotice() == false) {
                            notifyObservers(categoryImageResult);
                        }
                    }
                }
                , new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        notifyObservers(error);
                    }
                });
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    ///////////////////////
    /// 그룹 4차 카테고리
    ///////////////////////
    public void requestContentsGroupCategory4() {
        try {
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsGroupCategory4", "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isSuccess, int resultCode, ContentsLoadData contentsLoadData, T contents) {
                    if (contentsLoadData != null) {
                        String versionResult = contentsLoadData.getContentsVersion();
                        // Parsing and notification happen only for a new version. The version is
                        // recorded after observers are notified, so if parsing or an observer
                        // throws, the same version is tried again next time.
                        if (!versionResult.equals(mVersionGroupCategory4)) {
                            // The group list is read from the file at the loaded contents path.
                            GroupDataList groupDataList = AppUtils.getParsingContents(mContext, GroupDataList.class, contentsLoadData.getContentsPath(), "ContentsGroupCategory");

                            ContentsObserveData observeData = new ContentsObserveData(REQUEST_GROUP_CATEGORY4, contentsLoadData, groupDataList);
                            notifyObservers(observeData);
                            mVersionGroupCategory4 = versionResult;
                        }
                    }
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Failures thrown while starting a load reach observers as the Exception itself.
            notifyObservers(e);
        }
    }

    ///////////////////////
    /// 베스트셀러
    ///////////////////////
    public void requestContentsBestSeller() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", "Contents_0.json", "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isSuccess, int resultCode, ContentsLoadData contentsLoadData, T contents) {
                    ContentsBestSellerGoodsList bestSellerResult = (ContentsBestSellerGoodsList) contents;

                    // Delivered without checking isSuccess, so observers see whatever the load
                    // returned together with its load data.
                    ContentsObserveData observeData = new ContentsObserveData(REQUEST_BESTSELLER_LIST, contentsLoadData, bestSellerResult);
                    notifyObservers(observeData);
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            notifyObservers(e);
        }
    }

    /**
     * 타겟이 되는 모든 요청을 취소합니다.
     */
    public void cancelRequests() {
        // Volley drops every queued or running request whose tag is this presenter, and a
        // cancelled request's listeners are not called.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }

    /**
     * Marking the object changed on every call is what makes each notification in this class reach
     * observers, including those from the anonymous listeners; java.util.Observable would
     * otherwise ignore the call.
     */
    @Override
    public void notifyObservers(Object object) {
        setChanged();
        super.notifyObservers(object);
    }

    public void requestAPIForCoupon() {
        // The stored login key is sent as the customer number.
        String custNo = PreferenceLoginManager.getInstance(mContext).getLoginKeyValue();

        String requestUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetMyCouponList");
        CommJsonObject jsonObject = new CommJsonObject();
        jsonObject.insert("cust_no", custNo);

        // The coupon list is delivered without a notice check.
        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(CouponInfoList.class, requestUrl, jsonObject, new GsonResponseListener<CouponInfoList>(mContext) {
                    @Override
                    public void onResult(CouponInfoList result) {
                        setChanged();
                        notifyObservers(result);
                    }
                }
                , new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        setChanged();
                        notifyObservers(error);
                    }
                });

        // Tagged with the context rather than this presenter, so cancelRequests() does not cancel
        // this request.
        request.setTag(mContext);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

}
