/*
 * Loads the selectable nation list together with the country code the server returns, and keeps
 * the last good result in a singleton. getNationList first hands any cached list to the listener
 * and then always starts a request. A caller that already has cached data can therefore hear back
 * twice: once immediately and once when the reply arrives.
 */
package net.sytador.common.utils.network.api;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import net.sytador.common.jsonentity.NationInfoList;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonResponseListener;

public class GetSelectNationList  extends API {

    private final String METHOD_NAME = "GetSwitchNationList_460";

    private static GetSelectNationList sInstance;
    private ArrayList<NationInfoList.NationInfo> mList;
    private String mCountryCode;

    public GetSelectNationList(Context context) {
        super(context);
        // Starts as an empty string, so a null response to the very first request still gives
        // listeners an empty code rather than null.
        mCountryCode = "";
    }

    public static GetSelectNationList getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GetSelectNationList.class) {
                if (sInstance == null) {
                    sInstance = new GetSelectNationList(context);
                }
            }
        }
        return sInstance;
    }

    public void getNationList(onResultListener listener) {
        if (mList != null && mList.size() > 0) {
            listener.onResult(mList, mCountryCode);
        }
        request(listener);
    }

    private void request(final onResultListener listener) {
        startRequest(NationInfoList.class, getAPIUrl(METHOD_NAME), new CommJsonObject(), new GsonResponseListener<NationInfoList>(getContext()) {
            @Override
            public void onResult(NationInfoList nationInfoList) {
                // A null response keeps the previous list and code, and the listener receives
                // those cached values; the list is null if no earlier response succeeded.
                if(nationInfoList != null){
                    mList = nationInfoList.getNationList();
                    mCountryCode = nationInfoList.getCountryCode();
                }
                if(listener != null) {
                    listener.onResult(mList, mCountryCode);
                }
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                if(listener != null) {
                    // Errors report a null list and an empty code, not the cached values.
                    listener.onResult(null, "");
                }
            }
        });

    }

    public interface onResultListener {
        void onResult(ArrayList<NationInfoList.NationInfo> list, String nationCode);
    }
}
