/*
 * Fetches the shopping main-page item list with an empty JSON body and passes the parsed result to
 * the abstract onComplete. Every failure path ends in onFail. Because the request goes through
 * startRequest, a successful response also updates the base class's call-time values that
 * isDifferentHour checks.
 */
package net.sytador.common.utils.network.api;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.List;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.MainItemDataList;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonResponseListener;

import org.json.JSONObject;

public abstract class GetShoppingAppMainItem extends API {

    private final String METHOD_NAME = "GetShoppingAppMainItem_460";

    private String mCalledApiUrl;
    private MainItemDataList mDataList;
    private List<SytadorSearchAPIResult> timeSaleDataList;
    private MobileAppDealItems dailyDealItems;
    private List<MobileAppContents> themeDataList;
    private String finishTime;

    public GetShoppingAppMainItem(Context context) {
        super(context);
    }

    public void call() {
        String apiUrl = getAPIUrl(METHOD_NAME);
        if (!isDifferentHour() && apiUrl.equals(mCalledApiUrl) && mDataList != null) {
            onComplete(mDataList);
        } else {
            try {
                // The URL is recorded before queueing, so it stays stored even if the request
                // later fails.
                mCalledApiUrl = apiUrl;
                startRequest(MainItemDataList.class, apiUrl, new JSONObject(), new GsonResponseListener<MainItemDataList>(getContext()) {
                    @Override
                    public void onResult(MainItemDataList mainItemDataList) {
                        try {
                            // A response flagged with a notice stops here, and neither onComplete
                            // nor onFail is called.
                            if (mainItemDataList.isExistNotice()) {
                                return;
                            }
                            onComplete(mainItemDataList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFail();
                        }
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        error.printStackTrace();
                        onFail();
                    }
                });
            } catch(Exception e) {
                e.printStackTrace();
                onFail();
            }
        }
    }

    public abstract void onComplete(MainItemDataList mainItemDataList);

    public abstract void onFail();

}
