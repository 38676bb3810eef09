/*
 * Caches the seller site list fetched from an API for the logged-in user in one process-wide
 * instance. requestAPI posts the login key and stores the response stamped with that key, then
 * notifies the listener. getSellerSiteInfoData returns the cache only while that stamp still
 * matches the current login key, so data from an earlier login yields null.
 */
package net.sytador.common.shopping.qbox;

import android.content.Context;

import com.android.volley.VolleyError;

import net.sytador.common.jsonentity.SellerSiteInfo;
import net.sytador.common.utils.LanguageDataHelper;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.network.api.API;

public class SellerSiteListDataHelper {
    private static SellerSiteListDataHelper sInstance = null;

    /**
     * Only the context from the first getInstance call is kept; later contexts are ignored.
     */
    private Context mContext;

    private SellerSiteInfo mSellerSiteInfo;

    private SellerSiteListDataHelper(Context context) {
        this.mContext = context;
    }

    public static SellerSiteListDataHelper getInstance(Context context) {
        if (sInstance == null) {
            // Checked again inside the lock so that two first callers cannot both create an
            // instance.
            synchronized (LanguageDataHelper.class) {
                if (sInstance == null) {
                    sInstance = new SellerSiteListDataHelper(context);
                }
            }
        }
        return sInstance;
    }

    public void requestAPI(final API.OnCompleteListener listener) {
        // Captured before sending, so the stamp matches the key the request used even if login
        // changes meanwhile.
        final String loginKey = PreferenceLoginManager.getInstance(mContext).getLoginKeyValue();
        String url = VolleyRequestHelper.getOpenAPIFullUrl("GetSellerSiteList");
        CommJsonObject param = new CommJsonObject();
        param.insert("auth_key", loginKey);

        GsonRequest volleyRequest = VolleyRequestHelper.getInstance().createGsonRequest(SellerSiteInfo.class, url, param,
                new GsonResponseListener<SellerSiteInfo>(mContext) {
                    @Override
                    public void onResult(SellerSiteInfo response) {
                        // A null response or a network error leaves the cache as it was and never
                        // calls the listener.
                        if (response != null) {
                            mSellerSiteInfo = response;
                            mSellerSiteInfo.setDataKey(loginKey);
                            if (listener != null) {
                                listener.onComplete();
                            }
                        }
                    }
                }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {

            }
        });
        // Tagged with the helper, so QboxActivity's cancelAll(this) does not cancel it.
        volleyRequest.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(volleyRequest);
    }


    public SellerSiteInfo getSellerSiteInfoData() {
        if (mSellerSiteInfo != null) {
            String loginKey = PreferenceLoginManager.getInstance(mContext).getLoginKeyValue();
            if (mSellerSiteInfo.isValidKey(loginKey)) {
                return mSellerSiteInfo;
            }
        }
        return null;
    }
}
