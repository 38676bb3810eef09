/*
 * Base for the app's Volley API calls: subclasses build a URL with getAPIUrl, then startRequest
 * queues a Gson request tagged with the stored Context. Each successful response passes through a
 * wrapper listener that records the wall-clock time and hour before forwarding it. isDifferentHour
 * reads those two values so subclasses can tell whether a held result is still fresh, and
 * initRequestConditions clears them.
 */
package net.sytador.common.utils.network.api;

import android.content.Context;

import java.util.Calendar;

import net.sytador.common.AppInitializer;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

import org.json.JSONObject;

public abstract class API {
    private Context _Context;

    private long MS_TIME_CALLED;
    private int HOUR_TIME_CALLED;

    public API(Context context) {
        this._Context = context;
    }

    protected Context getContext() {
        return this._Context;
    }

    protected void startRequest(Class cls, String url, JSONObject param,
                                GsonResponseListener responseLis, CommNetWorkErrorListener errorLis) {
        GsonRequest gsonRequest = VolleyRequestHelper.getInstance()
                .createGsonRequest(cls, url, param, getResponseListener(responseLis), errorLis);
        // The Context doubles as the queue tag, which cancelAll matches in cancelRequest, so every
        // pending request tagged with this Context is dropped together.
        gsonRequest.setTag(_Context);
        VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest);
    }

    public void cancelRequest(){
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(_Context);
    }

    protected String getAPIUrl(String methodName){
        return AppInitializer.sApplicationInfo.getOpenApiUrl() + "/" + methodName;
    }

    private GsonResponseListener getResponseListener(final GsonResponseListener listener){
        return new GsonResponseListener(_Context) {
            @Override
            public void onResult(Object response) {
                // Only successful responses update these values; a network error leaves the
                // previous call time untouched.
                MS_TIME_CALLED = System.currentTimeMillis();
                HOUR_TIME_CALLED = getCurrentHour();
                listener.onResult(response);
            }
        };
    }

    private int getCurrentHour() {
        Calendar cCal = Calendar.getInstance();
        return cCal.get(Calendar.HOUR_OF_DAY);
    }

    public void initRequestConditions(){
        MS_TIME_CALLED = 0;
        HOUR_TIME_CALLED = 0;
    }

    /**
     * True when nothing has been recorded yet, when the hour of day has changed, or after a full
     * 60 minutes. For example, recorded at 10:59 and checked at 11:00 gives true because the hour
     * differs.
     */
    protected boolean isDifferentHour() {
        return (MS_TIME_CALLED == 0 || HOUR_TIME_CALLED != getCurrentHour()
                || System.currentTimeMillis() - MS_TIME_CALLED >= 60L * 60L * 1000L) ? true : false;
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
