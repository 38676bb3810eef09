/*
 * Registers the device's push token with the server and skips the call when nothing relevant has
 * changed. request sends only if needToRequest sees a token or version change, or if the
 * preferences say the token is not yet registered. The reply is logged to the push log file and to
 * QLog, then mapped to the abstract complete or fail. complete runs only for a non-null,
 * notice-free response whose resultYN is "Y"; every other outcome, including network errors, calls
 * fail.
 */
package net.sytador.common.utils.network.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import net.sytador.common.AppInitializer;
import net.sytador.common.jsonentity.RegPushIDResultData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.qlibrary.Log.QLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SetMobilePushInfo3 extends API {
    private final String METHOD_NAME = "SetMobilePushInfo3";
    /**
     * Holds the same Context the base class holds; it is used here for preferences, package lookup
     * and logging.
     */
    private Context _context;

    private String TAG = "SetMobilePushInfo3";
    private LogHelper _logHelper;

    public SetMobilePushInfo3(Context context) {
        super(context);
        _context = context;
        _logHelper = LogHelper.getInstance(_context, "SytadorPushLog");
    }

    /**
     * Returns false only when both tokens are equal and the stored version equals the installed
     * versionName. For example, equal tokens with a stored version that differs from the installed
     * one give true, so registration is sent again after an app update.
     */
    private boolean needToRequest(String deviceToken, String upgradeDeviceToken) {
        String currVersion = PreferenceManager.getInstance(_context).getCurrentVersion();

        PackageInfo installInfo;
        try {
            installInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();

            // If the installed package cannot be read, registration is forced.
            return true;
        }

        // deviceToken and the stored version must be non-null here, because this comparison sits
        // outside the try block.
        if (deviceToken.equals(upgradeDeviceToken) && currVersion.equals(installInfo.versionName)) {
            return false;
        }

        return true;
    }

    public void request(String deviceToken, String upgradeDeviceToken) {
        // When the check finds no change and the token is already registered, nothing is sent and
        // neither complete nor fail runs.
        if (needToRequest(deviceToken, upgradeDeviceToken)
                || !PreferenceManager.getInstance(_context).isPushTokenRegistered()) {
            startRequest(RegPushIDResultData.class, getAPIUrl(METHOD_NAME), getParams(deviceToken, upgradeDeviceToken), new GsonResponseListener<RegPushIDResultData>(_context) {
                @Override
                public void onResult(RegPushIDResultData response) {
                    // The parsed response is serialized back to JSON only so it can be written to
                    // the logs.
                    String responseData = new Gson().toJson(response);
                    if (_logHelper != null) {
                        _logHelper.writeLog(true, true, TAG, Log.INFO, "requestRegistrationID() / Response --> %s", responseData);
                    }
                    QLog.d(TAG, responseData);
                    if (response == null) {
                        fail();
                    } else if (!response.isExistNotice()) {
                        if (response != null && response != null) {
                            if (!TextUtils.isEmpty(response.resultYN) && response.resultYN.equals("Y")) {
                                complete();
                            } else {
                                fail();
                            }
                        }
                    } else {
                        if (_logHelper != null) {
                            _logHelper.writeLog(true, true, TAG, Log.INFO, "requestRegistrationID() / Response --> Error : %s", "PM notice!");
                        }
                        QLog.e(TAG, "PM notice!");
                        fail();
                    }
                }
            }, new CommNetWorkErrorListener() {
                @Override
                public void onNetworkError(VolleyError error) {
                    // A null error is replaced with a fixed message so that both logs still
                    // receive a string.
                    String errorString = (null == error) ? "Error is null." : error.toString();
                    if (_logHelper != null) {
                        _logHelper.writeLog(true, true, TAG, Log.INFO, "requestRegistrationID() / Response --> Error : %s", errorString);
                    }
                    QLog.e(TAG, errorString);
                    fail();
                }
            });
        }
    }

    /**
     * Builds the registration body from both tokens, a fixed change flag "Y", OS "Android", empty
     * login and customer fields, the device UUID, the app code and the push engine type. A
     * JSONException is only printed, so the returned object can lack every field after the one
     * that failed.
     */
    public JSONObject getParams(String deviceToken, String upgradeDeviceToken) {
        JSONObject params = new JSONObject();
        try {
            params.put("device_token", deviceToken);
            params.put("device_token_change", "Y");
            params.put("os_type", "Android");
            params.put("login_id", "");
            params.put("cust_no", "");
            params.put("device_code", AppUtils.getUUID(_context));
            params.put("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());
            params.put("c2dm_device_token", upgradeDeviceToken);

            String PushType = AppUtils.getPushTypeString(_context);
            params.put("push_engine_type", PushType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public abstract void complete();

    public abstract void fail();
}
