/*
 * Requests the logged-in user's coin amount and reports it through two abstract hooks that the
 * caller implements. complete receives the amount as a string, and onFail covers every
 * unsuccessful path. Each call to request sends a new request, and no result is kept.
 */
package net.sytador.common.utils.network.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import net.sytador.common.jsonentity.MyQCoinData;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonResponseListener;

public abstract class GetMyQCoinAmount extends API {

    private final String METHOD_NAME = "GetMyQCoinAmount";

    public GetMyQCoinAmount(Context context) {
        super(context);
    }

    public void request() {
        String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();

        // Without a login key no request is sent, and onFail runs at once on the calling thread.
        if(!TextUtils.isEmpty(authKey)) {
            String url = getAPIUrl(METHOD_NAME);
            CommJsonObject param = new CommJsonObject();
            // The login key is sent under "auth_key", while the joined-nation call sends it under
            // "key_value".
            param.insert("auth_key", authKey);

            startRequest(MyQCoinData.class, url, param, new GsonResponseListener<MyQCoinData>(getContext()) {
                @Override
                public void onResult(MyQCoinData myQCoinData) {
                    // A null parse result is handled the same way as a network error.
                    if (myQCoinData != null) {
                        complete(myQCoinData.getCoinAmount());
                    } else {
                        onFail();
                    }
                }
            }, new CommNetWorkErrorListener() {
                @Override
                public void onNetworkError(VolleyError error) {
                    onFail();
                }
            });
        } else {
            onFail();
        }
    }

    protected abstract void complete(String qCoin);

    protected abstract void onFail();
}
