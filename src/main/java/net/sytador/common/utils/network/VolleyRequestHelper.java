/*
 * Holds the app's single Volley request queue and builds the two request kinds used against the
 * open API, each stamped with the same headers. Full URLs join the configured open API base and a
 * method name with a slash. Header values are read from the login and device preference stores
 * when a request is built, not when it is sent.
 */
package net.sytador.common.utils.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;

import org.json.JSONObject;

public class VolleyRequestHelper<T> {

    /**
     * Created on first use with the context of that first call; later contexts are ignored.
     */
    private static RequestQueue mRequestQueue;
    private static VolleyRequestHelper sInstance;

    public static RequestQueue getVolleyRequestQueue(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
        return mRequestQueue;
    }

    public static RequestQueue getVolleyRequestQueue() {
        // Uses the application context, so CommApplication.sAppContext must be set before the
        // first call.
        return getVolleyRequestQueue(CommApplication.sAppContext);
    }

    public static String getOpenAPIFullUrl(String shortUrl) {
        // Example: the base plus "GetShoppingAppInformation" gives base/GetShoppingAppInformation.
        return AppInitializer.sApplicationInfo.getOpenApiUrl() + "/" + shortUrl;
    }

    public static String getFlierAPIFullUrl(String shortUrl) {
        return "";
    }

    public static VolleyRequestHelper getInstance() {
        if (sInstance == null) {
            synchronized (VolleyRequestHelper.class) {
                if (sInstance == null) {
                    sInstance = new VolleyRequestHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Adds user agent, gender, login key, adult flag, advertising id and certification key
     * headers, then turns caching off so every call reaches the network; whether the body is null
     * decides GET or POST inside GsonRequest.
     */
    public GsonRequest<T> createGsonRequest(Class<T> clazz, String requestUrl, JSONObject jsonParam, GsonResponseListener<Class<T>> response, Response.ErrorListener errorListener) {
        GsonRequest<T> gsonRequest = new GsonRequest(clazz, requestUrl, jsonParam, response, errorListener);
        gsonRequest.addHeader("User-Agent", AppUtils.getCustomUserAgent(CommApplication.sAppContext));
        gsonRequest.addHeader("Sytador-Gender", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginGenderValue());
        gsonRequest.addHeader("Sytador-Auth", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLoginKeyValue());
        gsonRequest.addHeader("Sytador-isAdult", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginAdultValue());
        gsonRequest.addHeader("idfa", DefaultDataManager.getInstance(CommApplication.sAppContext).getGoogleAdId());
        gsonRequest.addHeader("SytadorCertificationKey", AppInitializer.sApplicationInfo.getApiKey());
        gsonRequest.setShouldCache(false);
        return gsonRequest;
    }

    /**
     * Same header set and no-cache rule as createGsonRequest, for responses handled as plain JSON
     * objects.
     */
    public CommJsonObjectRequest createJsonRequest(String requestUrl, JSONObject jsonParam, Response.Listener<JSONObject> response, Response.ErrorListener errorListener) {
        CommJsonObjectRequest jsObjRequest = new CommJsonObjectRequest(requestUrl, jsonParam, response, errorListener);
        jsObjRequest.addHeader("User-Agent", AppUtils.getCustomUserAgent(CommApplication.sAppContext));
        jsObjRequest.addHeader("Sytador-Gender", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginGenderValue());
        jsObjRequest.addHeader("Sytador-Auth", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLoginKeyValue());
        jsObjRequest.addHeader("Sytador-isAdult", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginAdultValue());
        jsObjRequest.addHeader("idfa", DefaultDataManager.getInstance(CommApplication.sAppContext).getGoogleAdId());
        jsObjRequest.addHeader("SytadorCertificationKey", AppInitializer.sApplicationInfo.getApiKey());
        jsObjRequest.setShouldCache(false);
        return jsObjRequest;
    }

}
