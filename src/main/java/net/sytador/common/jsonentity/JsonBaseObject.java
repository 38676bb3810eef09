package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the API responses. Any response may carry a server notice under "PMNoticeInfo", which
 * GsonResponseListener shows before handing the response on.
 */
public class JsonBaseObject {

    @SerializedName("PMNoticeInfo")
    private SytadorShoppingAppInformation appInfo;

    public boolean isExistNotice() {
        return appInfo != null;
    }

    public SytadorShoppingAppInformation getAppInfo() {
        return appInfo;
    }
}
