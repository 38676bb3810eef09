/*
 * Pages through the GetSectionSearchItems endpoint with Volley and publishes each outcome to
 * java.util.Observable observers. A successful response without a notice is published as a
 * SectionSearchInfo, and a failure is published as the VolleyError. With isStartPage true the
 * counter resets so the request asks for page 1, and each later call asks for the next page.
 * getPageNo reports the last page requested and not rolled back.
 */
package net.sytador.common.shopping.main.section.result;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.Observable;

import net.sytador.common.shopping.main.section.SearchParams;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

class ResultHelper extends Observable {
    private Context mContext;

    private int mPageNo;

    ResultHelper(Context context) {
        mContext = context;
    }

    void requestSessionSearchItems(boolean isStartPage, SearchParams searchParams) {
        // Without a reset the counter continues from the previous call, even when the search
        // parameters have changed.
        if (isStartPage) mPageNo = 0;

        String requestUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetSectionSearchItems");

        CommJsonObject requestData = new CommJsonObject();
        requestData.insert("keyword", searchParams.getKeyword());
        requestData.insert("page_type", searchParams.getPageType());
        // The counter advances before the response arrives and is rolled back if the request
        // fails.
        final int requestedPageNo = ++mPageNo;
        requestData.insert("page_no", Integer.toString(requestedPageNo));
        // Page size is fixed at 50 per request.
        requestData.insert("page_size", "50");
        requestData.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());
        requestData.insert("ship_to", AppUtils.getFirstShipToNation(mContext));

        GsonRequest<SectionSearchInfo> gsonRequest = VolleyRequestHelper.getInstance().createGsonRequest(
                SectionSearchInfo.class, requestUrl, requestData,
                new GsonResponseListener<SectionSearchInfo>(mContext) {
                    @Override
                    public void onResult(SectionSearchInfo sessionSearchInfo) {
                        // A response that carries a notice is not forwarded, so observers get no
                        // callback for it.
                        if (!sessionSearchInfo.isExistNotice()) {
                            // setChanged is needed because Observable's notifyObservers does
                            // nothing unless the changed flag is set.
                            setChanged();
                            notifyObservers(sessionSearchInfo);
                        }
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError volleyError) {
                        // Rolls back only if no later call has advanced the counter. For example,
                        // if page 2 fails while the counter is still 2, it returns to 1 and the
                        // next call asks for page 2 again; if a page-3 request went out meanwhile,
                        // the counter stays at 3.
                        if (mPageNo == requestedPageNo) mPageNo--;
                        showNetworkErrorDialog(mContext);

                        setChanged();
                        notifyObservers(volleyError);
                    }
                });
        // Tagging with this helper lets Volley's cancelAll(this) find the request in the queue.
        gsonRequest.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest);
    }

    int getPageNo() {
        return mPageNo;
    }
}
