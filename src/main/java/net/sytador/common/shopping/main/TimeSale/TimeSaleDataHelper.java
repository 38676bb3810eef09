package net.sytador.common.shopping.main.TimeSale;

import android.app.Application;
import android.content.Context;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Observable;

import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.jsonentity.TimeSaleInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

/**
 * Loads the time sale page for one category, gender and ship-to nation. Observers tell updates
 * apart by the notify argument: a TimeSaleInfo (fresh or cached), null (notice response or a
 * failure while handling it), a VolleyError, or the strings "requestTimeSaleAPI" (a request went
 * out) and "showNoResultToast" (the server searched all nations instead).
 */
public class TimeSaleDataHelper extends Observable {

    private static TimeSaleDataHelper INSTANCE;
    private Context mContext;

    private HashMap<String, TimeSaleInfo> mDataCacheMap;

    private String mCurrentCTG = "0";
    private String mCurrentGender = "W", mCurrentShipTo;
    private String mBeforeNo, mBeforeValue;

    private MobileAppDealItems mCurrentOnGoingList;
    private String mSelectedGdNo;
    private int selectedGdNoPosition = -1;

    /**
     * One shared instance on the Application. Every call resets category, gender and ship-to
     * through init(); the cache survives.
     */
    public static TimeSaleDataHelper getInstance(Application application) {
        if (INSTANCE == null) {
            INSTANCE = new TimeSaleDataHelper(application);
        }
        INSTANCE.init();
        return INSTANCE;
    }

    private TimeSaleDataHelper(Context context) {
        mContext = context;
        mDataCacheMap = new HashMap<>();
    }

    private void init() {
        mCurrentCTG = "0";
        mCurrentGender = "W";
        mCurrentShipTo = AppUtils.getFirstShipToNation(mContext);
        mSelectedGdNo = null;
        selectedGdNoPosition = -1;

        if (PreferenceLoginManager.getInstance(mContext).isLogin()) {
            String lastLoginGender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();
            mCurrentGender = "m".equalsIgnoreCase(lastLoginGender) ? "M" : "W";
        }
    }

    public void setBeforeTrackingData(String beforeNo, String beforeValue) {
        mBeforeNo = beforeNo;
        mBeforeValue = beforeValue;
    }

    /**
     * Reloads the current category; an entry under a minute old is served from the cache.
     */
    public void requestTimeSaleAPI() {
        requestItemAPI(mCurrentCTG);
    }

    public void requestItemAPI(String ctg) {
        requestItemAPI(ctg, mCurrentGender);
    }

    public void requestItemAPI(final String ctg, final String gender) {
        // A category or gender change is tracked as coming from this page ("2250") with the
        // previous category as its value.
        if (!mCurrentCTG.equals(ctg) || !mCurrentGender.equals(gender)) {
            mBeforeNo = "2250";
            mBeforeValue = mCurrentCTG;
            mCurrentCTG = ctg;
            mCurrentGender = gender;
        }

        requestTrackingAPI(mBeforeNo, mBeforeValue);
        if (doesHaveCacheData(ctg, gender, mCurrentShipTo)) {
            setChangedData(mDataCacheMap.get(getCacheDataKey(ctg, gender, mCurrentShipTo)));
            return;
        }

        setChanged();
        notifyObservers("requestTimeSaleAPI");

        String url = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppTimeSaleAPI");

        CommJsonObject params = new CommJsonObject();
        params.insert("ctg", ctg);
        params.insert("gender", gender);
        params.insert("ship_to", mCurrentShipTo);
        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(TimeSaleInfo.class, url, params, new GsonResponseListener<TimeSaleInfo>(mContext) {
            @Override
            public void onResult(TimeSaleInfo timeSaleInfo) {
                if (!ctg.equals(mCurrentCTG) || !gender.equals(mCurrentGender)) {
                    return;
                }
                try {
                    if (!timeSaleInfo.isExistNotice()) {
                        // The server widened the search to all destinations: ship-to becomes
                        // "ALL" for this and later requests, and the result is cached under it.
                        if (timeSaleInfo.isResearchedAll()) {
                            mCurrentShipTo = "ALL";
                            setChanged();
                            notifyObservers("showNoResultToast");
                        }
                        timeSaleInfo.writeCreateTime();
                        mDataCacheMap.put(getCacheDataKey(ctg, gender, mCurrentShipTo), timeSaleInfo);
                        setChangedData(timeSaleInfo);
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

        // Tagged with this helper so cancelRequests drops every pending request.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    private void setChangedData(TimeSaleInfo timeSaleInfo) {
        mCurrentOnGoingList = timeSaleInfo.getOnGoing();
        findSelectedPosition();

        setChanged();
        notifyObservers(timeSaleInfo);
    }

    private void requestTrackingAPI(String beforeNo, String beforeValue) {
        WriteAccessLogger.requestTrackingAPI(mContext, "2250", mCurrentCTG, beforeNo, beforeValue, "");
    }

    /**
     * Remembers the goods number to highlight; its index in the ongoing list is looked up now and
     * again whenever new data arrives.
     */
    public void selectedTimeSaleItem(String gdNo) {
        mSelectedGdNo = gdNo;
        findSelectedPosition();
    }

    /**
     * Stays -1 when there is no selection or the goods number is not in the ongoing list.
     */
    private void findSelectedPosition() {
        selectedGdNoPosition = -1;
        if (mSelectedGdNo == null || mCurrentOnGoingList == null) {
            return;
        }
        for (int i = 0; i < mCurrentOnGoingList.size(); i++) {
            if (mSelectedGdNo.equals(mCurrentOnGoingList.get(i).getGdNo())) {
                selectedGdNoPosition = i;
                break;
            }
        }
    }

    public int getSelectedGdNoPosition() {
        return selectedGdNoPosition;
    }

    /**
     * A cached entry counts only while it is under 60 seconds old.
     */
    public boolean doesHaveCacheData(String ctg, String gender, String shipTo) {
        TimeSaleInfo cacheData = mDataCacheMap.get(getCacheDataKey(ctg, gender, shipTo));
        if (cacheData != null) {
            long createdTimeMs = cacheData.getCreatedTimeMs();
            return createdTimeMs != 0 && System.currentTimeMillis() - createdTimeMs < 60 * 1000;
        }
        return false;
    }

    private String getCacheDataKey(String ctg, String gender, String shipTo) {
        return DefaultDataManager.getInstance(mContext).getServiceNationType(mContext) + "_" + ctg + "_" + gender + "_" + shipTo;
    }

    public void clearCache() {
        mDataCacheMap.clear();
    }

    public void cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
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

    public void setCurrentShipTo(String shipTo) {
        mCurrentShipTo = shipTo;
    }

    public String getCurrentShipTo() {
        return mCurrentShipTo;
    }
}
