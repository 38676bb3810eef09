/*
 * Sends page-view tracking records to the WriteAccessLog4 open API and measures app start-up time.
 * The three requestTrackingAPI overloads first fetch an affiliate code asynchronously through
 * CommWebViewHolder, and only in that callback call requestWriteAccess. requestWriteAccess builds
 * the JSON body (page numbers, extra info, process memory, login key, developer flag, affiliate
 * code) and queues a Volley request tagged with the context. startAppTime stores a timestamp in
 * static state, and startingAppEndTime posts the elapsed milliseconds as the loading time for page
 * 2325. Responses and errors are discarded.
 */
package net.sytador.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

import org.json.JSONObject;

/**
 * <pre>
 *   실제적으로는 Direct write_access_log API 호출 해 주는 부분.
 * </pre>
 */
public class WriteAccessLogger {

    /**
     * Set by startAppTime and zero before that. If startingAppEndTime runs first, the elapsed time
     * is measured from zero and equals the current epoch milliseconds.
     */
    private static long mAppStartTime;

    /**
     * Variant with one extra info field; add_info2 is sent empty. A null or empty affiliate result
     * is sent as "".
     */
    public static void requestTrackingAPI(final Context context, final String pageNo, final String pageValue, final String refererPageNo, final String refererPageValue, String loadingTime, final String addInfo1) {
        CommWebViewHolder.getAffiliateCode(context, new ResultListenerCallback() {
            @Override
            public void onResult(String result) {
                String affiliateCode = "";
                if (!TextUtils.isEmpty(result)) {
                    affiliateCode = result;
                }

                requestWriteAccess(context, pageNo, pageValue, refererPageNo, refererPageValue, loadingTime, addInfo1, "", affiliateCode);
            }
        });
    }

    /**
     * Variant that forwards both extra info fields unchanged.
     */
    public static void requestTrackingAPI(final Context context, final String pageNo, final String pageValue, final String refererPageNo, final String refererPageValue, final String loadingTime, final String addInfo1, final String addInfo2) {
        CommWebViewHolder.getAffiliateCode(context, new ResultListenerCallback() {
            @Override
            public void onResult(String result) {
                String affiliateCode = "";
                if (!TextUtils.isEmpty(result)) {
                    affiliateCode = result;
                }

                requestWriteAccess(context, pageNo, pageValue, refererPageNo, refererPageValue, loadingTime, addInfo1, addInfo2, affiliateCode);
            }
        });
    }

    /**
     * Variant with no extra info; both add_info fields are sent empty.
     */
    public static void requestTrackingAPI(final Context context, final String pageNo, final String pageValue, final String refererPageNo, final String refererPageValue, final String loadingTime) {
        CommWebViewHolder.getAffiliateCode(context, new ResultListenerCallback() {
            @Override
            public void onResult(String result) {
                String affiliateCode = "";
                if (!TextUtils.isEmpty(result)) {
                    affiliateCode = result;
                }

                requestWriteAccess(context, pageNo, pageValue, refererPageNo, refererPageValue, loadingTime, "", "", affiliateCode);
            }
        });
    }

    private static void requestWriteAccess(final Context context, String pageNo, String pageValue, String refererPageNo, String refererPageValue, String loadingTime, String addInfo1, String addInfo2, String affiliateCd) {

        String url = VolleyRequestHelper.getOpenAPIFullUrl("WriteAccessLog4");
        try {
            // An empty page number becomes 0, and "2325" becomes 2325. A non-numeric value such as
            // "abc" throws NumberFormatException, which the catch below swallows, so nothing is
            // sent.
            int page_no = 0;
            if (!TextUtils.isEmpty(pageNo)) {
                page_no = Integer.parseInt(pageNo);
            }

            int referer_page_no = 0;
            if (!TextUtils.isEmpty(refererPageNo)) {
                referer_page_no = Integer.parseInt(refererPageNo);
            }

            JSONObject params = new JSONObject();
            params.put("page_no", page_no);
            params.put("page_value", pageValue);
            params.put("referer_page_no", referer_page_no);
            params.put("referer_page_value", refererPageValue);
            params.put("add_info1", addInfo1);
            params.put("add_info2", addInfo2);
            // add_info3 is always sent empty.
            params.put("add_info3", "");
            // Memory is sent as a string in bytes, or "" when no reading was taken.
            params.put("use_memory", getUsedMemory(context));
            params.put("page_loding_time", loadingTime);

            String memberNo = PreferenceLoginManager.getInstance(context).getLoginKeyValue();
            params.put("key_value", memberNo);
            // The developer_mode field carries the direct page-view setting, not the developer
            // mode flag.
            params.put("developer_mode", DefaultDataManager.getInstance(context).isDirectPVEnabled());
            params.put("affiliate_cd", affiliateCd);

            // Success, pm and error callbacks all have empty bodies, so the server reply and any
            // network failure are dropped.
            CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(
                    url, params,
                    new QooResponseListener(context) {
                        @Override
                        public void onResult(JSONObject responseJsonObject) {}

                        @Override
                        public void onPm() {}
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {}
                    }
            );

            // Tagging with the context allows the queue to cancel this request along with others
            // carrying the same tag.
            request.setTag(context);
            VolleyRequestHelper.getVolleyRequestQueue().add(request);

        } catch (Exception e) {
            // Any failure while parsing, building or queueing is only printed, and the tracking
            // call is skipped.
            e.printStackTrace();
        }
    }

    //앱 시작 시각을 기록한다.
    public static void startAppTime() {
        mAppStartTime = System.currentTimeMillis();
    }

    public static void startingAppEndTime(Context context) {
        // Starting at 1,000,000 ms and ending at 1,003,500 ms sends "3500" as the loading time.
        long partTime = System.currentTimeMillis() - mAppStartTime;
        // Uses the affiliate code already held in application info instead of the async lookup, so
        // the request is queued at once.
        requestWriteAccess(context, "2325", "", "", "", Long.toString(partTime), "", "", AppInitializer.sApplicationInfo.getAffiliateCd());
    }

    /**
     * Finds this app's pid by matching the process name to the package name. If none matches, the
     * pid stays at the array default 0. Total PSS in kilobytes times 1024 gives bytes, so 51200 KB
     * becomes "52428800". At 2,097,152 KB or more the int product wraps.
     */
    private static String getUsedMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pids = activityManager.getRunningAppProcesses();

        int[] myMempid = new int[1];
        // Stops at the first process whose name equals the package name.
        for (ActivityManager.RunningAppProcessInfo process : pids) {
            if (context.getPackageName().equals(process.processName)) {
                myMempid[0] = process.pid;
                break;
            }
        }
        String used = "";
        Debug.MemoryInfo[] myMemInfo = activityManager.getProcessMemoryInfo(myMempid);

        // One pid is queried, so this normally assigns once; an empty result array leaves the
        // value "".
        for (Debug.MemoryInfo info : myMemInfo) {
            used = Integer.toString(info.getTotalPss() * 1024); //KiloByte -> Byte
        }

        return used;
    }
}
