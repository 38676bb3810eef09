/*
 * Process-wide singleton that fetches best-seller items for a group code and ship-to country. It
 * zips them with a recommendation layer fetched only for logged-in users and publishes the result
 * to java.util.Observable observers on the main thread. Best-seller responses are cached per
 * service nation and group for under a minute, within the same clock hour and for the same
 * ship-to. Each source emits one value even on network error, an empty object, so the zip can
 * complete. A timeout or other error notifies observers with a null argument instead.
 * requestBestSellerItem normalizes the ship-to before either source reads it.
 */
package net.sytador.common.shopping.bestseller;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import net.sytador.common.jsonentity.BestSellerItems;
import net.sytador.common.jsonentity.SytadorBestSellerItems;
import net.sytador.common.jsonentity.QooboRecommendLayer;
import net.sytador.common.utils.ShipToDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BestSellerDataHelper extends Observable {

    /**
     * Created once by getInstance and keeps the first context it was given.
     */
    private static BestSellerDataHelper mInstance;
    private Context mContext;
    /**
     * Keyed "<nation>_<group>". Ship-to is not part of the key but is stored in each entry and
     * checked by hasGroupData, so a new ship-to refetches and overwrites the entry.
     */
    private HashMap<String, SytadorBestSellerItems> cacheMap;

    private String mCurrentShipTo;
    private String mGroupCode;

    /**
     * Double-checked creation; the context argument is ignored once the instance exists.
     */
    public static BestSellerDataHelper getInstance(Context context) {
        if(mInstance == null) {
            synchronized (BestSellerDataHelper.class) {
                if(mInstance == null) {
                    mInstance = new BestSellerDataHelper(context);
                }
            }
        }

        return mInstance;
    }

    private BestSellerDataHelper(Context context) {
        mContext = context;
        cacheMap = new HashMap<>();
    }

    /**
     * Fallback list used only when ShipToDataHelper has no best-seller list. Any other code,
     * compared ignoring case, becomes "ALL": "FR" turns into "ALL", while "sg" is kept as is.
     */
    private void checkShipToAvailable() {
        if("SG".equalsIgnoreCase(mCurrentShipTo) || "ID".equalsIgnoreCase(mCurrentShipTo) || "MY".equalsIgnoreCase(mCurrentShipTo)
                || "KR".equalsIgnoreCase(mCurrentShipTo) || "CN".equalsIgnoreCase(mCurrentShipTo) || "US".equalsIgnoreCase(mCurrentShipTo)
                || "JP".equalsIgnoreCase(mCurrentShipTo) || "TW".equalsIgnoreCase(mCurrentShipTo)) {

        } else {
            mCurrentShipTo = "ALL";
        }
    }

    public void requestBestSellerItem(String groupCode) {
        // Stored in a field because the best-seller source reads it only when subscribed.
        mGroupCode = groupCode;

        // A server-provided ship-to list takes precedence over the fixed list in
        // checkShipToAvailable.
        if (!ShipToDataHelper.getInstance().isBestSellerEmpty()) {
            boolean isShipTo = ShipToDataHelper.getInstance().isAvailableShipTo(mCurrentShipTo);
            if(!isShipTo) {
                mCurrentShipTo = "ALL";
            }
        } else {
            checkShipToAvailable();
        }

        // zip waits for one value from each source and merges them into a single BestSellerItems.
        rx.Observable.zip(getBestSellerItemAPI(), getQooboItemAPI(), (list, qooboLayer) -> {
            BestSellerItems bestSellerItems = new BestSellerItems();
            bestSellerItems.setBestSellerData(list);
            bestSellerItems.setRecommendItems(qooboLayer);
            return bestSellerItems;
        }).timeout(10, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BestSellerItems>() {
            @Override
            public void onCompleted() {
                // A single delivery is expected, so the subscriber unsubscribes right after.
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                // setChanged is needed before notifyObservers, which does nothing otherwise;
                // observers receive a null argument here.
                setChanged();
                notifyObservers();

                onCompleted();
            }

            @Override
            public void onNext(BestSellerItems bestSellerItems) {
                setChanged();
                notifyObservers(bestSellerItems);

                onCompleted();
            }
        });
    }

    private rx.Observable<SytadorBestSellerItems> getBestSellerItemAPI() {
        rx.Observable.OnSubscribe<SytadorBestSellerItems> onSubscribe = new rx.Observable.OnSubscribe<SytadorBestSellerItems>() {

            @Override
            public void call(Subscriber<? super SytadorBestSellerItems> subscriber) {
                // A fresh cache entry is emitted without any network call.
                if (hasGroupData(mGroupCode, mCurrentShipTo)) {
                    String key = getCacheDataKey();
                    subscriber.onNext(cacheMap.get(key));

                } else {
                    // Captured so fields changed by a later request cannot alter the cache key or
                    // ship-to stamp of this response.
                    final String groupCode = mGroupCode;
                    final String shipTo = mCurrentShipTo;
                    String url = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppBestSellerItemAPI");
                    CommJsonObject jsonObject = new CommJsonObject();
                    jsonObject.insert("group_code", groupCode);
                    jsonObject.insert("ship_to", shipTo);
                    jsonObject.insert("fit_item_nos", "");

                    GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(SytadorBestSellerItems.class, url, jsonObject, new GsonResponseListener<SytadorBestSellerItems>(mContext) {
                        @Override
                        public void onResult(SytadorBestSellerItems response) {
                            // The creation time and ship-to stamped here are what hasGroupData
                            // checks later.
                            response.writeCreateTime();
                            response.writeShipTo(shipTo);
                            // The key uses the captured group code and the nation type current at
                            // response time.
                            cacheMap.put(getCacheDataKey(groupCode), response);
                            subscriber.onNext(response);
                        }
                    }, new CommNetWorkErrorListener() {
                        @Override
                        public void onNetworkError(VolleyError error) {
                            // A network error emits an empty, uncached object so the zip can still
                            // complete.
                            subscriber.onNext(new SytadorBestSellerItems());
                        }
                    });

                    // The tag lets cancelRequests cancel this request.
                    request.setTag(BestSellerDataHelper.this);
                    VolleyRequestHelper.getVolleyRequestQueue().add(request);
                }
            }
        };

        return rx.Observable.create(onSubscribe);
    }

    private rx.Observable<QooboRecommendLayer> getQooboItemAPI() {
        rx.Observable.OnSubscribe<QooboRecommendLayer> onSubscribe = new rx.Observable.OnSubscribe<QooboRecommendLayer>() {

            @Override
            public void call(Subscriber<? super QooboRecommendLayer> subscriber) {

                // Only logged-in users trigger the recommendation request; otherwise an empty
                // layer is emitted at once.
                if (PreferenceLoginManager.getInstance(mContext).isLogin()) {
                    // QOOBO Recommends API Process
                    String url = VolleyRequestHelper.getOpenAPIFullUrl("GetQooboRecommendLayer_460");
                    CommJsonObject jsob = new CommJsonObject();
                    jsob.insert("type", "BESTSELLERS");
                    jsob.insert("keyword", "");
                    jsob.insert("gd_no", "");

                    GsonRequest gsonRequest = VolleyRequestHelper.getInstance().createGsonRequest(QooboRecommendLayer.class, url, jsob,
                            new GsonResponseListener<QooboRecommendLayer>(mContext) {
                                @Override
                                public void onResult(QooboRecommendLayer response) {
                                    subscriber.onNext(response);
                                }
                            }, new CommNetWorkErrorListener() {
                                @Override
                                public void onNetworkError(VolleyError error) {
                                    subscriber.onNext(new QooboRecommendLayer());
                                }
                            });

                    // Tagged like the best-seller request, so cancelRequests cancels both.
                    gsonRequest.setTag(BestSellerDataHelper.this);
                    VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest);
                } else {
                    subscriber.onNext(new QooboRecommendLayer());
                }
            }
        };

        return rx.Observable.create(onSubscribe);
    }

    /**
     * Builds the key from the field group code, for example nation "X" and group "G1" give "X_G1".
     */
    private String getCacheDataKey() {
        return DefaultDataManager.getInstance(mContext).getServiceNationType(mContext) + "_" + mGroupCode;
    }

    private String getCacheDataKey(String groupCode) {
        return DefaultDataManager.getInstance(mContext).getServiceNationType(mContext) + "_" + groupCode;
    }

    /**
     * An entry counts as fresh when its creation time is non-zero, it is under 60000 ms old, it
     * falls in the same hour since the epoch and it matches the ship-to ignoring case. Example:
     * created at 10:59:30 UTC and checked at 11:00:10 UTC, the age is 40 s but the hours differ,
     * so the data is refetched.
     */
    private boolean hasGroupData(String groupCode, String shipTo) {
        String key = getCacheDataKey(groupCode);
        SytadorBestSellerItems items = cacheMap.get(key);
        if(items != null) {
            long createdTime = items.getCreatedTimeMs();
            long diffTime = System.currentTimeMillis() - createdTime;
            long createdHour = TimeUnit.MILLISECONDS.toHours(createdTime);
            long currentHour = TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis());
            String cacheShipTo = items.getShipTo();

            if(createdTime != 0 && diffTime < 1*60*1000 && createdHour == currentHour && shipTo.equalsIgnoreCase(cacheShipTo)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Drops every cached group, so the next request of each group goes to the network.
     */
    public void clearCache() {
        if(cacheMap != null) {
            cacheMap.clear();
        }
    }

    /**
     * Cancels queued requests from both sources. A cancelled Volley request delivers no response,
     * so a pending zip ends through the 10-second timeout and observers get a null argument.
     */
    public void cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }

    /**
     * May be rewritten to "ALL" by the next requestBestSellerItem call.
     */
    public void setCurrentShipTo(String shipTo) {
        mCurrentShipTo = shipTo;
    }

    public String getCurrentShipTo() {
        return mCurrentShipTo;
    }
}
