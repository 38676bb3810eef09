/*
 * Fetches the logged-in user's joined-nation data and keeps one result per login key in a map
 * owned by a process-wide singleton. request answers from the map when an entry exists and reports
 * null when there is no login key. Otherwise it defers to requestWithoutCache, which always goes
 * to the network, stores the parsed result under the key read at call time, and hands the stored
 * value to the listener.
 */
package net.sytador.common.utils.network.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import java.util.HashMap;

import net.sytador.common.jsonentity.UserCustomJoinedNationData;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonResponseListener;

public class GetCustomJoinedNationList extends API {

    private final String METHOD_NAME = "GetCustomJoinedNationList";

    private static GetCustomJoinedNationList sInstance = null;

    private HashMap<String, UserCustomJoinedNationData> mCacheMap;

    public GetCustomJoinedNationList(Context context) {
        super(context);
        mCacheMap = new HashMap<>();
    }

    /**
     * Double-checked lazy creation: only the Context from the first call is kept, and later calls
     * ignore their argument.
     */
    public static GetCustomJoinedNationList getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GetCustomJoinedNationList.class) {
                if (sInstance == null) {
                    sInstance = new GetCustomJoinedNationList(context);
                }
            }
        }
        return sInstance;
    }

    public void request(final GetCustomJoinedNationList.OnCompleteListener onCompleteListener) {
        String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        if (!TextUtils.isEmpty(authKey)) {
            // A null entry counts as missing, so a stored null response leads to a new network
            // call the next time.
            if (mCacheMap != null && mCacheMap.get(authKey) != null) {
                onCompleteListener.onComplete(mCacheMap.get(authKey));
            } else {
                requestWithoutCache(onCompleteListener);
            }
        } else {
            onCompleteListener.onComplete(null);
        }
    }

    public void requestWithoutCache(final GetCustomJoinedNationList.OnCompleteListener onCompleteListener) {
        String url = getAPIUrl(METHOD_NAME);
        // Captured as final so the callback stores the result under the key that was sent, even if
        // the login changes before the reply arrives.
        final String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();

        CommJsonObject param = new CommJsonObject();
        param.insert("key_value", authKey);

        startRequest(UserCustomJoinedNationData.class, url, param, new GsonResponseListener<UserCustomJoinedNationData>(getContext()) {
            @Override
            public void onResult(UserCustomJoinedNationData userCustomJoinedNationData) {
                if (mCacheMap != null) {
                    mCacheMap.put(authKey, userCustomJoinedNationData);
                }
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete(mCacheMap.get(authKey));
                }
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // Failures are not stored in the map, so the next request call tries the network
                // again.
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete(null);
                }
            }
        });

    }

    public interface OnCompleteListener {
        void onComplete(UserCustomJoinedNationData responseData);
    }
}
