/*
 * Loads the group-buy deal list for a category and ship-to nation, keeps each full response in a
 * one-minute cache, and pages in more normal and plus items when asked. Results reach the screen
 * only through Observable. Observers get one of these: a String event ("requestGroupBuyAPI",
 * "showNoResultToast" or "StopMoreButton"), a GroupBuyInfo for a full list, a List of
 * RecyclerItems for an appended page, a VolleyError, or null when the response held a notice or
 * failed while being handled. requestItemAPI must run before either more call, because only
 * setCTGChangedData fills the item lists that the more callbacks append to. Page counters, loaded
 * counts and the ship-to are shared fields that cache hits, responses and more calls all rewrite.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import net.sytador.common.jsonentity.GroupBuyInfo;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.shopping.main.FragmentDataHelperInterface;
import net.sytador.common.shopping.search.RecyclerItems;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

public class GroupBuyDataHelper extends Observable implements FragmentDataHelperInterface {

    /**
     * Maps a cache key (service nation, category, ship-to) to the last full response for that key.
     * The keyword is not part of the key, so requestItemAPI clears the map whenever the keyword
     * changes.
     */
    private HashMap<String, GroupBuyInfo> mDataCacheMap;
    /**
     * Uses the same keys as mDataCacheMap and holds the next normal-item page number for each
     * list, so a cached list resumes paging where it stopped.
     */
    private HashMap<String, Integer> mMoreCacheMap;

    private Context mContext;

    private String mCurrentCTG = "0";
    private String mCurrentKeyword = "";
    /**
     * Previous-screen values sent with the tracking call; requestItemAPI overwrites them when the
     * category changes.
     */
    private String mBeforeNo, mBeforeValue;
    /**
     * Keyword used by the last requestItemAPI, compared with mCurrentKeyword to decide whether the
     * cache must be dropped.
     */
    private String mPreKeyword = "";
    private String mCurrentShipTo;

    /**
     * Next page numbers for the normal and plus more calls; both begin at 2, following the list
     * that the first request returns.
     */
    private int mMorePageNo = 2;
    private int mPlusMorePageNo = 2;
    /**
     * Number of normal items loaded so far; it is also sent as start_index on the next more
     * request.
     */
    private int mItemCount = 0;
    private MobileAppDealItems mNormalItemList;

    /**
     * Totals reported by the server; isMoreVisible and isPlusMoreVisible compare the loaded counts
     * against them.
     */
    private int mWholeItemCount = 0;
    private int mWholePlusCount = 0;
    private int plusItemCount = 0;

    private MobileAppDealItems mPlusItemList;

    public GroupBuyDataHelper(Context context) {
        this.mContext = context;
        this.mDataCacheMap = new HashMap<>();
        this.mMoreCacheMap = new HashMap<>();
        init();
    }

    /**
     * Resets the category, keyword, counters and page numbers, and takes the ship-to from
     * AppUtils.getFirstShipToNation.
     */
    private void init() {
        mCurrentCTG = "0";
        mCurrentKeyword = "";
        mCurrentShipTo = AppUtils.getFirstShipToNation(mContext);
        mPreKeyword = "";
        mMorePageNo = 2;
        mPlusMorePageNo = 2;
        mItemCount = 0;
        mWholeItemCount = 0;
        mWholePlusCount = 0;
        plusItemCount = 0;
    }

    @Override
    public void setBeforeTrackingData(String beforeNo, String beforeValue) {
        this.mBeforeNo = beforeNo;
        this.mBeforeValue = beforeValue;
    }

    @Override
    public void requestItemAPI(String ctg) {
        // On a category switch, the tracking values become the fixed code and the category being
        // left. For example, moving from "0" to "12" sends "0" as the before value.
        if (!mCurrentCTG.equals(ctg)) {
            mBeforeNo = "2358";
            mBeforeValue = mCurrentCTG;
            mCurrentCTG = ctg;
        }

        // Tracking is sent on every call, whether or not the cache then answers it.
        requestTrackingAPI(mBeforeNo, mBeforeValue);
        // The keyword is not in the cache key, so a changed keyword wipes the cache before the
        // lookup and results for the old keyword are not reused.
        if (!mPreKeyword.equals(mCurrentKeyword)) {
            clearCache();
            mPreKeyword = mCurrentKeyword;
        }

        // On a hit, doesHaveCacheData has already pushed the cached data to observers, so no
        // request is sent. On a miss, the page counters are back at 2.
        if (doesHaveCacheData(ctg, "", mCurrentShipTo)) {
            return;
        }

        // Tells observers that a network load is starting.
        setChanged();
        notifyObservers("requestGroupBuyAPI");

        String fullUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppGroupBuy");
        CommJsonObject requestJson = new CommJsonObject();
        requestJson.insert("ctg", ctg);
        requestJson.insert("keyword", mCurrentKeyword);
        requestJson.insert("gdlc_cd", "");
        requestJson.insert("fit", "");
        requestJson.insert("ship_to", mCurrentShipTo);

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(GroupBuyInfo.class, fullUrl, requestJson, new GsonResponseListener<GroupBuyInfo>(mContext) {

                    @Override
                    public void onResult(GroupBuyInfo response) {
                        try {
                            boolean existNotice = response.isExistNotice();
                            if (!existNotice) {
                                // The key is built from the ctg argument of the request and the
                                // ship-to at response time.
                                String cacheDataKey = getCacheDataKey(ctg, mCurrentShipTo);

                                // When the server fell back to all nations, the helper switches
                                // its ship-to to "ALL", and the cache key follows. Later cache
                                // lookups and more calls then use that list.
                                if (response.isResearchedAll()) {
                                    mCurrentShipTo = "ALL";
                                    cacheDataKey = getCacheDataKey(ctg, mCurrentShipTo);
                                    setChanged();
                                    notifyObservers("showNoResultToast");
                                }
                                // Stamps the response so doesHaveCacheData can measure its age.
                                response.writeCreateTime();
                                mDataCacheMap.put(cacheDataKey, response);
                                mMoreCacheMap.put(cacheDataKey, mMorePageNo);
                                setCTGChangedData(response);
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
                    public void onNetworkError(VolleyError error) {
                        // Observers receive the VolleyError itself.
                        setChanged();
                        notifyObservers(error);
                    }
                });

            // Tagging each request with this helper lets cancelRequests drop every request it
            // queued.
            request.setTag(this);
            VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    @Override
    public void requestItemAPI(String ctg, String keyword) {

    }

    @Override
    public void requestItemMoreAPI() {
        String fullUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppGroupBuyMore");
        // Example: after a first list of 20 items, start_index is 20 and page_no is 2. When that
        // page returns 20 more, mItemCount becomes 40 and the stored page becomes 3.
        int start_index = mItemCount;
        int pageNo = mMorePageNo;
        // For a non-empty category, the page stored under the current key takes precedence over
        // mMorePageNo.
        if (!TextUtils.isEmpty(mCurrentCTG)) {
            if (mMoreCacheMap.containsKey(getCacheDataKey(mCurrentCTG, mCurrentShipTo))) {
                pageNo = mMoreCacheMap.get(getCacheDataKey(mCurrentCTG, mCurrentShipTo));
            }

        } else pageNo = mMorePageNo;
        CommJsonObject requestJson = new CommJsonObject();
        requestJson.insert("ctg", mCurrentCTG);
        requestJson.insert("keyword", mCurrentKeyword);
        requestJson.insert("gdlc_cd", "");
        requestJson.insert("page_no", pageNo);
        requestJson.insert("start_index", start_index);
        requestJson.insert("ship_to", mCurrentShipTo);

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(MobileAppDealItems.class, fullUrl, requestJson, new GsonResponseListener<MobileAppDealItems>(mContext) {

                    @Override
                    public void onResult(MobileAppDealItems response) {

                        // StopMoreButton goes out for every response without a notice, even an
                        // empty page, and before any items are appended. A response with a notice
                        // notifies nothing.
                        if (!response.isExistNotice()) {
                            setChanged();
                            notifyObservers("StopMoreButton");
                            try {
                                boolean existNotice = response.isExistNotice();
                                if (!existNotice) {
                                    // The page number advances for any response without a notice;
                                    // the count, list and cache change only when items arrive.
                                    mMorePageNo++;
                                    int listSize = response.size();
                                    if (listSize > 0) {
                                        mItemCount = mItemCount + listSize;
                                        // The grown list is written back into the cached
                                        // GroupBuyInfo. A later cache hit therefore restores all
                                        // loaded items, and setCTGChangedData counts them.
                                        mNormalItemList.addAll(response);
                                        putMoreList(mNormalItemList);
                                        mMoreCacheMap.put(getCacheDataKey(mCurrentCTG, mCurrentShipTo), mMorePageNo);
                                        List<RecyclerItems> recyclerItemList = new ArrayList<>();
                                        for (MobileAppDealItem item : response) {
                                            // Each new item is wrapped as a normal-item row for
                                            // the adapter.
                                            recyclerItemList.add(RecyclerItems.create(GroupBuyViewType.NORMAL_ITEM, item));
                                        }
                                        setChanged();
                                        notifyObservers(recyclerItemList);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // A network failure only stops the more button; the loaded data stays as
                        // it was.
                        setChanged();
                        notifyObservers("StopMoreButton");
                    }
                });

            request.setTag(this);
            VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Fetches the next page of plus items, sending only the category and page number. Unlike
     * normal items, appended plus items are not written to the cache and the plus page is not
     * stored per key; clearCache and the cache checks reset it to 2.
     */
    public void requestPlusItemMoreAPI() {
        String fullUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppGroupBuyPlusMore");

        CommJsonObject requestJson = new CommJsonObject();

        requestJson.insert("ctg", mCurrentCTG);
        requestJson.insert("page_no", mPlusMorePageNo);

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(MobileAppDealItems.class, fullUrl, requestJson, new GsonResponseListener<MobileAppDealItems>(mContext) {

                    @Override
                    public void onResult(MobileAppDealItems response) {

                        if (!response.isExistNotice()) {
                            setChanged();
                            notifyObservers("StopMoreButton");
                            try {
                                boolean existNotice = response.isExistNotice();
                                if (!existNotice) {
                                    mPlusMorePageNo++;
                                    int listSize = response.size();
                                    if (listSize > 0) {
                                        plusItemCount = plusItemCount + listSize;
                                        mPlusItemList.addAll(response);
                                        List<RecyclerItems> recyclerItemList = new ArrayList<>();
                                        for (MobileAppDealItem item : response) {
                                            recyclerItemList.add(RecyclerItems.create(GroupBuyViewType.PLUS_ITEM, item));
                                        }
                                        setChanged();
                                        notifyObservers(recyclerItemList);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        setChanged();
                        notifyObservers("StopMoreButton");
                    }
                });

            request.setTag(this);
            VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Makes a full response the current list. It replaces both item lists and both totals, counts
     * the loaded items (0 for a null or empty list), then pushes the GroupBuyInfo to observers.
     */
    private void setCTGChangedData(GroupBuyInfo groupBuyInfo) {

        mPlusItemList = groupBuyInfo.getPlusItemList();
        mNormalItemList = groupBuyInfo.getItemList();
        mWholeItemCount = groupBuyInfo.getItemCount();
        mWholePlusCount = groupBuyInfo.getPlusItemCount();
        if (mPlusItemList != null && mPlusItemList.size() > 0) {
            plusItemCount = mPlusItemList.size();
        } else {
            plusItemCount = 0;
        }

        if (mNormalItemList != null && mNormalItemList.size() > 0) {
            mItemCount = mNormalItemList.size();
        } else {
            mItemCount = 0;
        }

        setChanged();
        notifyObservers(groupBuyInfo);
    }

    @Override
    public void clearCache() {
        if (mDataCacheMap != null) {
            mDataCacheMap.clear();
        }

        if (mMoreCacheMap != null) {
            mMoreCacheMap.clear();
        }
        mPlusMorePageNo = 2;
    }

    @Override
    public boolean doesHaveCacheData(String ctg) {
        String cacheDataKey = getCacheDataKey(ctg, mCurrentShipTo);
        GroupBuyInfo groupBuyInfo = mDataCacheMap.get(cacheDataKey);
        if (groupBuyInfo != null) {
            mMorePageNo = (mMoreCacheMap.get(cacheDataKey));
            long cacheTime = groupBuyInfo.getCreatedTimeMs();
            long passTime = System.currentTimeMillis() - cacheTime;
            if (cacheTime != 0 && passTime < 60000L) {
                setCTGChangedData(mDataCacheMap.get(cacheDataKey));
                return true;
            } else {
                mMorePageNo = 2;
                mPlusMorePageNo = 2;
                return false;
            }
        } else {
            mMorePageNo = 2;
            mPlusMorePageNo = 2;
            return false;
        }
    }

    @Override
    public boolean doesHaveCacheData(String ctg, String keyword, String shipTo) {
        String cacheDataKey = getCacheDataKey(ctg, shipTo);
        GroupBuyInfo groupBuyInfo = mDataCacheMap.get(cacheDataKey);
        if (groupBuyInfo != null) {
            mMorePageNo = (mMoreCacheMap.get(cacheDataKey));
            long cacheTime = groupBuyInfo.getCreatedTimeMs();
            long passTime = System.currentTimeMillis() - cacheTime;
            if (cacheTime != 0 && passTime < 60000L) {
                setCTGChangedData(mDataCacheMap.get(cacheDataKey));
                return true;
            } else {
                mMorePageNo = 2;
                mPlusMorePageNo = 2;
                return false;
            }
        } else {
            mMorePageNo = 2;
            mPlusMorePageNo = 2;
            return false;
        }
    }

    /**
     * Builds "<service nation>_<ctg>_<shipTo>": ctg "12" and ship-to "ALL" give "<nation>_12_ALL".
     * The nation prefix keeps the lists of different service nations apart.
     */
    private String getCacheDataKey(String ctg, String shipTo) {
        StringBuilder builder = new StringBuilder();
        builder.append(DefaultDataManager.getInstance(mContext).getServiceNationType(mContext));
        builder.append("_");
        builder.append(ctg);
        builder.append("_");
        builder.append(shipTo);
        return builder.toString();
    }

    private String getCacheDataKey(String ctg, String keyword, String shipTo) {
        StringBuilder builder = new StringBuilder();
        builder.append(DefaultDataManager.getInstance(mContext).getServiceNationType(mContext));
        builder.append("_");
        builder.append(ctg);
        builder.append("_");
        builder.append(keyword);
        builder.append("_");
        builder.append(shipTo);
        return builder.toString();
    }

    @Override
    public void putMoreList(MobileAppDealItems moreItemList) {
        String cacheDataKey = getCacheDataKey(mCurrentCTG, mCurrentShipTo);
        if (mDataCacheMap.containsKey(cacheDataKey) && mDataCacheMap.get(cacheDataKey) != null) {
            mDataCacheMap.get(cacheDataKey).setItemList(moreItemList);
        }
    }

    @Override
    public String getLastGoodsNos(int limitCount) {
        return null;
    }

    @Override
    public int getLastPriority() {
        return 0;
    }

    /**
     * Skipped when there is no context. It sends the fixed page code with the current category and
     * the given previous-screen values.
     */
    private void requestTrackingAPI(String beforeNo, String beforeValue) {
        if (mContext != null) {
            WriteAccessLogger.requestTrackingAPI(mContext, "2358", mCurrentCTG, beforeNo, beforeValue, "");
        }
    }

    /**
     * Reloads the current category. Because the category does not change, the tracking before
     * values stay as last set.
     */
    public void requestGroupBuyAPI() {
        requestItemAPI(mCurrentCTG);
    }

    /**
     * For example, 40 loaded of 57 reported shows the more button, while 57 of 57 hides it.
     */
    boolean isMoreVisible() {
        return mItemCount < mWholeItemCount;
    }

    boolean isPlusMoreVisible() {
        return plusItemCount < mWholePlusCount;
    }

    public String getCurrentCTG() {
        return this.mCurrentCTG;
    }

    public String getCurrentKeyword() { return this.mCurrentKeyword; }

    public void setCurrentKeyword(String keyword) { this.mCurrentKeyword = keyword; }

    public int getWholeItemCount() {
        return this.mWholeItemCount;
    }

    public void cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }

    /**
     * Changes the cache key used by later lookups and the ship_to sent by later requests.
     */
    public void setCurrentShipTo(String shipTo) {
        this.mCurrentShipTo = shipTo;
    }

    public String getCurrentShipTo() {
        return mCurrentShipTo;
    }
}
