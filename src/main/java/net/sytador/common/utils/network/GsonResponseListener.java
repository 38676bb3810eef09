/*
 * Volley success listener that, before handing a parsed response to onResult, shows any notice it
 * carries through AppInformationManager.initAppInfo. JsonBaseObject and Noticeable responses are
 * handled alike: a notice shows only for an Activity context and at most once a minute across all
 * instances, while onResult runs either way. Null or any other type is only logged and never
 * reaches onResult.
 */
package net.sytador.common.utils.network;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Response;

import net.sytador.common.jsonentity.SytadorShoppingAppInformation;
import net.sytador.common.jsonentity.JsonBaseObject;
import net.sytador.common.jsonentity.Noticeable;
import net.sytador.common.utils.DevLog;

public abstract class GsonResponseListener<T> implements Response.Listener<T> {
    private Context mContext;
    /**
     * Static, so the one-minute limit is shared by all listeners of this class whatever their type
     * parameter, but not with QooResponseListener, which keeps its own.
     */
    private static long sLastNoticeTime;

    public GsonResponseListener(Context context) {
        mContext = context;
    }

    @Override
    public void onResponse(T object) {
        if (object != null && object instanceof JsonBaseObject) {
            JsonBaseObject jsonBaseObject = (JsonBaseObject) object;
            if(jsonBaseObject.isExistNotice()) {
                if (mContext instanceof Activity) {
                    SytadorShoppingAppInformation appInfo = jsonBaseObject.getAppInfo();
                    if(canShowNotice()) {
                        AppInformationManager.getInstance(mContext).initAppInfo(mContext, appInfo, false);
                        sLastNoticeTime = System.currentTimeMillis();
                    }
                }
            }
            onResult(object);
        } else if(object != null && object instanceof Noticeable) {
            Noticeable noticeable = (Noticeable) object;
            if(noticeable.isExistNotice()) {
                if(mContext instanceof Activity) {
                    SytadorShoppingAppInformation appInfo = noticeable.getAppInfo();
                    if(canShowNotice()) {
                        AppInformationManager.getInstance(mContext).initAppInfo(mContext, appInfo, false);
                        sLastNoticeTime = System.currentTimeMillis();
                    }
                }
            }
            onResult(object);
        } else {
            DevLog.devLog("GsonResponseListener", "Error Class type must be JsonBaseObject!");
        }
    }

    private boolean canShowNotice() {
        long currentTime = System.currentTimeMillis();
        if(sLastNoticeTime == 0L) {
            return true;
        } else {
            // Example: last notice at 30 s and now 95 s gives 65000 > 60000, so the notice shows;
            // at 80 s it would be skipped.
            return (currentTime - sLastNoticeTime) > (60 * 1000);
        }
    }

    public abstract void onResult(T object);
}
