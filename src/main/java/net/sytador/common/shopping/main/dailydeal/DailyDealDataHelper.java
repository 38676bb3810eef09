/*
 * Loads daily deal items for a category, gender and ship-to nation from the deal API and keeps
 * each result in a short-lived in-memory cache. Results reach Observable observers, not return
 * values. requestItemAPI either replays a fresh cached result or fetches page 1.
 * requestItemMoreAPI then appends later pages to the current list, using the run of trailing items
 * that share the last priority to estimate how many items a full page would add. Observers receive
 * a DailyDealInfo on a category load, the grown MobileAppDealItems after a more-load, a
 * VolleyError on network failure, null on a notice or error, or a string signal such as
 * "StopMoreButton". One shared instance holds every paging counter, so all callers see the same
 * state.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.app.Activity;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Observable;

import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.shopping.main.FragmentDataHelperInterface;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

public class DailyDealDataHelper extends Observable implements FragmentDataHelperInterface {

    private static DailyDealDataHelper INSTANCE;
    private Activity mActivity;

    /**
     * Cached responses, keyed by getCacheDataKey(ctg, gender, shipTo); an entry is reused only
     * while it is under a minute old.
     */
    private HashMap<String, DailyDealInfo> mDataCacheMap;
    /**
     * Page number reached by more-loads for each cache key, so a cache hit resumes paging where it
     * stopped; a fresh page-1 fetch removes the entry.
     */
    private HashMap<String, Integer> mPageNoMap = new HashMap<>();

    private String mCurrentCTG = "0";
    private String mCurrentGender = "W", mCurrentShipTo;

    /**
     * mRequestCount is the page size the server last reported, and it is sent as page_size on the
     * next more-load.
     */
    private int mPageNo = 1, mRequestCount;
    /**
     * mItemCount is the size of the current list and mMaxCount the item count expected if every
     * page came back full; isMoreVisible compares the two. mDuplicatedCount counts the trailing
     * items that share the last priority.
     */
    private int mItemCount = 0, mMaxCount = 0, mDuplicatedCount = 0;

    /**
     * Previous screen number and value, passed to the tracking call on the next item request.
     */
    private String mBeforeNo, mBeforeValue;

    private MobileAppDealItems mCurrentDailyDealList;
    /**
     * Index of the last item in the leading run of premier items, as set by setLastPrimerItem.
     */
    private int lastPrimerItemPosition;
    /**
     * Index of the selected product in the current list, or -1 when none is selected.
     */
    private int selectedGdNoPosition = -1;

    /**
     * One shared instance. The Activity passed on the latest call is the one kept. Every call
     * resets category, gender, ship-to and paging through init(), but the cache map survives.
     */
    public static DailyDealDataHelper getInstance(Activity activity) {
        if (INSTANCE == null) {
            INSTANCE = new DailyDealDataHelper(activity);
        }
        INSTANCE.mActivity = activity;
        INSTANCE.init();
        return INSTANCE;
    }

    private DailyDealDataHelper(Activity activity) {
        this.mActivity = activity;
        mDataCacheMap = new HashMap<>();
    }

    /**
     * Resets the category to "0", the gender, the ship-to and all paging counters, but leaves the
     * current list, the cache and the page map as they were.
     */
    private void init() {
        mCurrentCTG = "0";
        mCurrentGender = "W";
        mCurrentShipTo = AppUtils.getFirstShipToNation(mActivity);

        mItemCount = 0;
        mMaxCount = 0;
        mDuplicatedCount = 0;
        mRequestCount = 0;
        mPageNo = 1;

        // A logged-in user's last gender picks the default: "m" in either case gives "M", and
        // anything else gives "W".
        if (PreferenceLoginManager.getInstance(mActivity).isLogin()) {
            String lastLoginGender = PreferenceLoginManager.getInstance(mActivity).getLastLoginGenderValue();
            if ("m".equals(lastLoginGender.toLowerCase()))
                mCurrentGender = "M";
            else
                mCurrentGender = "W";
        }
    }

    @Override
    public void setBeforeTrackingData(String beforeNo, String beforeValue) {
        this.mBeforeNo = beforeNo;
        this.mBeforeValue = beforeValue;
    }

    @Override
    public void requestItemAPI(String ctgId) {
        requestItemAPI(ctgId, mCurrentGender);
    }

    @Override
    public void requestItemAPI(final String ctg, final String gender) {
        // On a category or gender switch, tracking records screen "2300" with the old category as
        // the previous value, and paging restarts at 1. The selection is cleared unless the switch
        // is to category "0".
        if (!mCurrentCTG.equals(ctg) || !mCurrentGender.equals(gender)) {
            mBeforeNo = "2300";
            mBeforeValue = mCurrentCTG;
            mCurrentCTG = ctg;
            mCurrentGender = gender;
            mPageNo = 1;
            if (!ctg.equals("0"))
                selectedGdNoPosition = -1;
        }

        // Tracking is logged on every call, whether or not the cache is hit.
        requestTrackingAPI(mBeforeNo, mBeforeValue);
        if (doesHaveCacheData(ctg, gender, mCurrentShipTo)) {
            String cacheDataKey = getCacheDataKey(ctg, gender, mCurrentShipTo);
            DailyDealInfo cacheData = mDataCacheMap.get(cacheDataKey);
            Integer cachedPageNo = mPageNoMap.get(cacheDataKey);
            // A cached list may have grown through more-loads; the stored page number stops the
            // next more-load from asking for page 2 again.
            mPageNo = cachedPageNo != null ? cachedPageNo : 1;
            setCTGChangedData(cacheData);
        } else {
            // Observers are told a fetch has started before the request is queued.
            setChanged();
            notifyObservers("requestDailyDealAPI");

            String url = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppDailyDealAPI");

            CommJsonObject params = new CommJsonObject();
            mPageNo = 1;
            params.insert("ctg", ctg);
            params.insert("page_no", mPageNo);
            // The first page is asked for with page_size "0"; later pages use the size the
            // response reports through getPageSize.
            params.insert("page_size", "0");
            params.insert("gender", mCurrentGender);// 남녀구분 M, W
            params.insert("fit", "");
            params.insert("ship_to", mCurrentShipTo);// 국가코드 ALL
            GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(DailyDealInfo.class, url, params, new GsonResponseListener<DailyDealInfo>(mActivity) {
                @Override
                public void onResult(DailyDealInfo dailyDealInfo) {
                    try {
                        if (!dailyDealInfo.isExistNotice()) {
                            // The key uses the ship-to value at the time the response arrives, not
                            // the value when the request was sent.
                            String cacheDataKey = getCacheDataKey(ctg, gender, mCurrentShipTo);
                            // When isResearchedAll is set, ship-to switches to "ALL" for this and
                            // later requests, the result is cached under the ALL key, and
                            // observers get the toast signal before the data.
                            if (dailyDealInfo.isResearchedAll()) {
                                mCurrentShipTo = "ALL";
                                cacheDataKey = getCacheDataKey(ctg, gender, mCurrentShipTo);

                                setChanged();
                                notifyObservers("showNoResultToast");
                            }

                            // Stamps the creation time that doesHaveCacheData checks against its
                            // one-minute window.
                            dailyDealInfo.writeCreateTime();
                            mDataCacheMap.put(cacheDataKey, dailyDealInfo);
                            // The page map entry is dropped because this result holds page 1 only.
                            mPageNoMap.remove(cacheDataKey);
                            setCTGChangedData(dailyDealInfo);
                        } else {
                            setChanged();
                            notifyObservers(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setChanged();
                        notifyObservers(null);
                    }
                }
            }, new CommNetWorkErrorListener() {
                @Override
                public void onNetworkError(VolleyError volleyError) {
                    setChanged();
                    notifyObservers(volleyError);
                }
            });

            // Tagging the request with this helper lets cancelRequests drop it along with any
            // more-load request.
            request.setTag(this);
            VolleyRequestHelper.getVolleyRequestQueue().add(request);
        }
    }

    public void requestDailyDealAPI(String ctgId) {
        // Emptying the cache forces a network fetch even inside the one-minute window.
        clearCache();
        requestItemAPI(ctgId);
    }

    public void requestDailyDealAPI() {
        // Asks again for the current category and gender, so a fresh cache entry is served without
        // a network call.
        requestItemAPI(mCurrentCTG);
    }

    @Override
    public void requestItemMoreAPI() {
        // A list must already be loaded, because getLastPriority reads the item at mItemCount - 1.
        setLastPrimerItem();
        String url = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppDailyDealAPI");
        int lastPriority = getLastPriority();
        // updates mDuplicatedCount for the trailing items sharing the last priority
        getLastGoodsNos(lastPriority);

        CommJsonObject params = new CommJsonObject();
        params.insert("ctg", mCurrentCTG);
        // The page number advances only once the requested page has arrived.
        final int pageNo = mPageNo + 1;
        params.insert("page_no", pageNo);// + 1 페이지
        // mRequestCount comes from the last response; on the first more-load it is the page size
        // stored by setCTGChangedData.
        params.insert("page_size", mRequestCount);
        params.insert("gender", mCurrentGender);// 남녀구분 M, W
        params.insert("fit", "");
        params.insert("ship_to", mCurrentShipTo);// 국가코드 ALL

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(DailyDealInfo.class, url, params, new GsonResponseListener<DailyDealInfo>(mActivity) {
            @Override
            public void onResult(DailyDealInfo dailyDealInfo) {
                try {
                    if (!dailyDealInfo.isExistNotice()) {
                        // An empty or missing page sends "StopMoreButton" and leaves every counter
                        // unchanged.
                        if (dailyDealInfo.getDealItemsList() != null && dailyDealInfo.getDealItemsList().size() > 0) {
                            mRequestCount = dailyDealInfo.getPageSize();
                            mPageNo = pageNo;
                            mPageNoMap.put(getCacheDataKey(mCurrentCTG, mCurrentGender, mCurrentShipTo), pageNo);
                            // The expected total grows by one page minus the items counted at the
                            // shared priority. With 20 items, mMaxCount 20, page size 20 and 3
                            // trailing items at the last priority, mMaxCount becomes 37. Then 20
                            // new items make mItemCount 40 and isMoreVisible stays true, while 10
                            // new items give 30 and turn it false.
                            mMaxCount += (mRequestCount - mDuplicatedCount);
                            mCurrentDailyDealList.addAll(dailyDealInfo.getDealItemsList());
                            // Writes the grown list back into the cache entry, so a later cache
                            // hit shows every loaded page.
                            putMoreList(mCurrentDailyDealList);
                            mItemCount = mCurrentDailyDealList.size();

                            setChanged();
                            notifyObservers(mCurrentDailyDealList);
                        } else {
                            setChanged();
                            notifyObservers("StopMoreButton");
                        }
                    }
                } catch (Exception e) {
                    // Failures here are only printed; observers are not notified.
                    e.printStackTrace();
                }
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError volleyError) {
                setChanged();
                notifyObservers(volleyError);
            }
        });

        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    private void requestTrackingAPI(String beforeNo, String beforeValue) {
        if (mActivity != null) {
            // The screen number "2300" and the current category are fixed; only the
            // previous-screen pair varies.
            WriteAccessLogger.requestTrackingAPI(mActivity, "2300", mCurrentCTG, beforeNo, beforeValue, "");
        }
    }

    /**
     * 다음페이지 존재 유무
     *
     * @return boolean<br/>
     * true : 다음 페이지 노출 가능<br/>
     * false : 다음 페이지 노출 불가능
     */
    public boolean isMoreVisible() {
        // True only after something has loaded and the list holds at least as many items as all
        // pages so far would give if full; one short page makes it false.
        return mMaxCount != 0 && mItemCount >= mMaxCount;
    }

    /**
     * 마지막 아이템의 priority 값
     *
     * @return int
     */
    @Override
    public int getLastPriority() {
        if (mCurrentDailyDealList != null) {
            // Reads the item at mItemCount - 1, which after setCTGChangedData or a more-load is
            // the last item in the list.
            return mCurrentDailyDealList.get(mItemCount - 1).getPriority();
        } else {
            return -1;
        }
    }

    /**
     * 마지막 items 중 priority가 동일한 아이템 리스트
     *
     * @param priority 마지막 아이템의 priority
     * @return String priority에 해당하는 아이템의 상품번호들
     */
    @Override
    public String getLastGoodsNos(int priority) {
        StringBuilder strBuilder = new StringBuilder();

        mDuplicatedCount = 0;
        // Walks back from the last item and stops at the first different priority, so only the
        // trailing run counts. Priorities 5, 4, 3, 3, 3 with priority 3 give three product
        // numbers, each followed by a comma, and set mDuplicatedCount to 3.
        for (int i = mItemCount - 1; i >= 0; i--) {
            if (priority == mCurrentDailyDealList.get(i).getPriority()) {
                strBuilder.append(mCurrentDailyDealList.get(i).getGdNo());
                strBuilder.append(",");
                mDuplicatedCount++;
            } else
                break;
        }

        return strBuilder.toString();
    }

    /**
     * Finds the first non-premier item and stores the index before it. Premier flags P, P, N give
     * 1, and a list that starts with a non-premier item gives -1. If every item is premier, the
     * field keeps its old value; with no list it becomes 0.
     */
    private void setLastPrimerItem() {
        if (mCurrentDailyDealList != null) {
            for (int i = 0; i < mCurrentDailyDealList.size(); i++) {
                if (!mCurrentDailyDealList.get(i).getPremierYn()) {
                    lastPrimerItemPosition = i - 1;
                    break;
                }
            }
        } else {
            lastPrimerItemPosition = 0;
        }
    }

    public int getLastPrimerItemPosition() {
        return lastPrimerItemPosition;
    }

    /**
     * Stores the index of the first item whose product number matches, or -1 when nothing matches
     * or the list is empty.
     */
    public void selectedMainDailyDealItem(String productNo) {
        selectedGdNoPosition = -1;
        if (mCurrentDailyDealList != null && mCurrentDailyDealList.size() > 0) {
            for (int i = 0; i < mCurrentDailyDealList.size(); i++) {
                if (mCurrentDailyDealList.get(i).getGdNo().equals(productNo)) {
                    selectedGdNoPosition = i;
                    break;
                }
            }
        }
    }

    /**
     * Makes a loaded or cached result current. mMaxCount starts as the larger of the item count
     * and the page size: 15 items with page size 20 give 20, so isMoreVisible is false, while 20
     * items with page size 20 make it true.
     */
    private void setCTGChangedData(DailyDealInfo cacheData) {
        mCurrentDailyDealList = cacheData.getDealItemsList();
        if (mCurrentDailyDealList != null)
            mItemCount = mCurrentDailyDealList.size();
        else
            mItemCount = 0;
        mRequestCount = cacheData.getPageSize();
        mMaxCount = Math.max(mItemCount, mRequestCount);
        setLastPrimerItem();

        setChanged();
        notifyObservers(cacheData);
    }

    private String getCacheDataKey() {
        // Unlike the public forms, this uses the nation type's name() and has no ship-to part, so
        // its keys never match cache entries.
        return DefaultDataManager.getInstance(mActivity).getServiceNationType(mActivity).name() + "_" + mCurrentCTG + "_" + mCurrentGender;
    }

    public String getCacheDataKey(String ctgId, String gender) {
        // A two-part key with no ship-to; the cache itself uses the three-part form below.
        return DefaultDataManager.getInstance(mActivity).getServiceNationType(mActivity) + "_" + ctgId + "_" + gender;
    }

    public String getCacheDataKey(String ctgId, String gender, String shipTo) {
        // The key for mDataCacheMap and mPageNoMap: nation type, category, gender and ship-to
        // joined by underscores.
        return DefaultDataManager.getInstance(mActivity).getServiceNationType(mActivity) + "_" + ctgId + "_" + gender + "_" + shipTo;
    }

    /**
     * cache 삭제
     */
    @Override
    public void clearCache() {
        // Only the cached responses are removed; mPageNoMap and the current list are kept.
        if (mDataCacheMap != null) {
            mDataCacheMap.clear();
        }

        selectedGdNoPosition = -1;
    }

    @Override
    public boolean doesHaveCacheData(String ctgId, String gender, String shipTo) {
        String cacheDataKey = getCacheDataKey(ctgId, gender, shipTo);
        DailyDealInfo cacheData = mDataCacheMap.get(cacheDataKey);
        if (cacheData != null) {
            long createdTimeMs = cacheData.getCreatedTimeMs();
            long now = System.currentTimeMillis();
            long diff = now - createdTimeMs;

            // Fresh means stamped with a non-zero time and under 60,000 ms old; a stale entry
            // stays in the map but is ignored and overwritten by the next fetch.
            return createdTimeMs != 0 && diff < (1000 * 60);
        }

        return false;
    }

    @Override
    public boolean doesHaveCacheData(String categoryId) {
        // The single-argument check always reports that nothing is cached.
        return false;
    }

    @Override
    public void putMoreList(MobileAppDealItems dealItemsList) {
        String cacheDataKey = getCacheDataKey(mCurrentCTG, mCurrentGender, mCurrentShipTo);
        // Does nothing when no entry exists for the current key, for example after clearCache.
        if (mDataCacheMap.containsKey(cacheDataKey) && mDataCacheMap.get(cacheDataKey) != null)
            mDataCacheMap.get(cacheDataKey).setDealItemsList(dealItemsList);
    }

    public int getSelectedGdNoPosition() {
        return selectedGdNoPosition;
    }

    public String getCurrentCTG() {
        return mCurrentCTG;
    }

    public void setCurrentGender(String gender) {
        mCurrentGender = gender;
    }

    public String getCurrentGender() {
        return mCurrentGender;
    }

    public void cancelRequests() {
        // Cancels every queued request tagged with this helper.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }

    public void setCurrentShipTo(String shipTo) {
        mCurrentShipTo = shipTo;
    }

    public String getCurrentShipTo() {
        return mCurrentShipTo;
    }

}
