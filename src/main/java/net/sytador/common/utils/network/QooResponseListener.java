/*
 * Listener for raw JSON-object responses that looks for a "PMNoticeInfo" string; when present it
 * is shown as app information through initAppInfo and onPm is called instead of onResult.
 * Responses without it go to onResult unchanged.
 */
package net.sytador.common.utils.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.google.gson.Gson;

import net.sytador.common.jsonentity.SytadorShoppingAppInformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json Object Response result from qoo
 */

public abstract class QooResponseListener implements Response.Listener<JSONObject> {
    /**
     * A clock separate from GsonResponseListener's: one notice per minute across all instances of
     * this class.
     */
    private static long sLastNoticeTime;
    private Context mContext;

    public QooResponseListener(Context context) {
        mContext = context;
    }

    @Override
    public void onResponse(JSONObject object) {
        if(!TextUtils.isEmpty(object.toString())) {
            String noticeInfo = null;
            try {
                noticeInfo = object.getString("PMNoticeInfo");
            } catch(JSONException e) {
            }
            if(!TextUtils.isEmpty(noticeInfo)) {
                if(canShowNotice()) {
                    SytadorShoppingAppInformation noticeObject = new Gson().fromJson(noticeInfo, SytadorShoppingAppInformation.class);
                    AppInformationManager.getInstance(mContext).initAppInfo(mContext, noticeObject, false);
                    sLastNoticeTime = System.currentTimeMillis();
                }
                // onPm runs even when the one-minute limit suppressed the notice, and onResult is
                // then never called for this response.
                onPm();
            } else {
                onResult(object);
            }
        }
    }

    private boolean canShowNotice() {
        long currentTime = System.currentTimeMillis();
        if(sLastNoticeTime == 0L) {
            return true;
        } else {
            return (currentTime - sLastNoticeTime) > (60 * 1000);
        }
    }

    public abstract void onResult(JSONObject object);
    public abstract void onPm();
}
