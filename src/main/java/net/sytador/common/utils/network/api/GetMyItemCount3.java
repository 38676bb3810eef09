package net.sytador.common.utils.network.api;

import android.content.Context;

import com.android.volley.VolleyError;

import net.sytador.common.jsonentity.MyItemCountData;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonResponseListener;

/**
 * Fetches the user's item counts and stores the cart, Qpost message and order counts, which the
 * badges read back from preferences; complete() follows once they are stored.
 */
public abstract class GetMyItemCount3 extends API {

    private final String METHOD_NAME = "GetMyItemCount3";

    public GetMyItemCount3(Context context) {
        super(context);
    }

    public void request() {
        CommJsonObject param = new CommJsonObject();
        param.insert("auth_key", PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue());
        param.insert("call_from", "BADGE");
        param.insert("last_read_date", PreferenceManager.getInstance(getContext()).getString("qpostLastReadDate"));

        startRequest(MyItemCountData.class, getAPIUrl(METHOD_NAME), param, new GsonResponseListener<MyItemCountData>(getContext()) {
            @Override
            public void onResult(MyItemCountData data) {
                // A notice response carries no counts, so the stored ones stay.
                if (data == null || data.isExistNotice()) {
                    return;
                }
                PreferenceManager preferenceManager = PreferenceManager.getInstance(getContext());
                preferenceManager.setCurrentCartCount(data.getCartCount());
                preferenceManager.setQpostMessageCount(data.getMessageCount());
                preferenceManager.setOrderCount(data.getShoppingCount());
                complete();
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // The badges keep their last stored counts.
            }
        });
    }

    public abstract void complete();
}
