/*
 * Requests shop-live shopping news and passes the parsed result to the abstract onComplete, with
 * onFail for errors. Each call sends a new request. Before sending, it writes false to the
 * "tweets_sync" preference through the application context rather than this object's Context.
 */
package net.sytador.common.utils.network.api;

import android.content.Context;

import com.android.volley.VolleyError;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.ShoppingNewsShopLiveData;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonResponseListener;

import org.json.JSONObject;

public abstract class GetShoppingNewsShopLive extends API {

    private final String METHOD_NAME = "GetShoppingNewsShopLiveAPI";

    public GetShoppingNewsShopLive(Context context) {
        super(context);
    }

    public void call() {
        try {
            // The flag is cleared even when the request that follows fails.
            PreferenceManager.getInstance(CommApplication.sAppContext).putBoolean("tweets_sync", false);
            startRequest(ShoppingNewsShopLiveData.class, getAPIUrl(METHOD_NAME), new JSONObject(), new GsonResponseListener<ShoppingNewsShopLiveData>(getContext()) {
                @Override
                public void onResult(ShoppingNewsShopLiveData shoppingNewsShopLiveData) {
                    try {
                        // Responses flagged with a notice end silently, without either callback
                        // running.
                        if (shoppingNewsShopLiveData.isExistNotice()) {
                            return;
                        }
                        onComplete(shoppingNewsShopLiveData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFail();
                    }
                }
            }, new CommNetWorkErrorListener() {
                @Override
                public void onNetworkError(VolleyError error) {
                    error.printStackTrace();
                    onFail();
                }
            });
        } catch(Exception e){
            e.printStackTrace();
            onFail();
        }
    }

    public abstract void onComplete(ShoppingNewsShopLiveData result);
    public abstract void onFail();
}
