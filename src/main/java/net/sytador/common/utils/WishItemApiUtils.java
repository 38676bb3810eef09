/*
 * Sends one API call with the login key, goods code and auction number. isWishItem picks the
 * remove or the add method, and the request is queued on Volley tagged with the context. A
 * successful response first updates the shared WishDataHelper map and then calls the subclass
 * hook. A notice or a failed response changes nothing, and a network error only shows the error
 * dialog.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;

import net.sytador.common.jsonentity.JsonBaseObject;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

/**
 * Adds an item to the logged-in user's wish list, or removes it when it is already there, and
 * keeps WishDataHelper's map in step. The callbacks run only when the server reports success.
 */
public abstract class WishItemApiUtils {

    /**
     * Method names turned into the full API url by getOpenAPIFullUrl.
     */
    private static final String ADD_METHOD_NAME = "AddWishItem";
    private static final String REMOVE_METHOD_NAME = "RemoveWishItem";

    public static class WishItemResult extends JsonBaseObject {
        @SerializedName("SUCC_YN")
        private String successYn;

        public boolean isSuccess() {
            // Only "Y" or "y" counts as success. A missing field (null) or any other value is a
            // failure.
            return "Y".equalsIgnoreCase(successYn);
        }
    }

    /**
     * @param isWishItem true when the item is already a wish item, so it is removed
     * @param auctionNo  an empty value is sent as "0"
     */
    public void requestAddOrRemoveWishItem(final Context context, final boolean isWishItem, final String goodsCode, String auctionNo) {
        // The same normalized number is sent and used as the map key, so the map entry matches
        // what the server got. E.g. null or "" becomes "0".
        final String wishAuctionNo = TextUtils.isEmpty(auctionNo) ? "0" : auctionNo;

        CommJsonObject param = new CommJsonObject();
        param.insert("auth_key", PreferenceLoginManager.getInstance(context).getLoginKeyValue());
        param.insert("gd_no", goodsCode);
        param.insert("auction_no", wishAuctionNo);

        String url = VolleyRequestHelper.getOpenAPIFullUrl(isWishItem ? REMOVE_METHOD_NAME : ADD_METHOD_NAME);
        GsonRequest<WishItemResult> request = VolleyRequestHelper.getInstance().createGsonRequest(WishItemResult.class, url, param,
                new GsonResponseListener<WishItemResult>(context) {
                    @Override
                    public void onResult(WishItemResult result) {
                        // Either condition ends here, with no map change and no callback.
                        if (result.isExistNotice() || !result.isSuccess()) {
                            return;
                        }

                        // The flag captured when the request was made picks the branch, so the map
                        // is updated the same way the request went.
                        if (isWishItem) {
                            WishDataHelper.getInstance(context).removeWishItemDataMap(goodsCode, wishAuctionNo);
                            onRemoveWishItem();
                        } else {
                            WishDataHelper.getInstance(context).addWishItemDataMap(goodsCode, wishAuctionNo);
                            onAddWishItem();
                        }
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        showNetworkErrorDialog(context);
                    }
                });
        // Tagging with the context lets all of this screen's requests be cancelled together
        // through the queue's cancelAll(tag).
        request.setTag(context);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    protected abstract void onAddWishItem();

    protected abstract void onRemoveWishItem();
}
