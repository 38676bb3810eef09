/*
 * Wraps a shared, statically held WeChat SDK handle for login and payment. One of the regToWx
 * overloads must run first to create and register API. Every other method does nothing while API
 * is null.
 */
package net.sytador.common.utils.managers;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinUtil {

    public static IWXAPI API;

    public static boolean regToWx(Context context) {
        boolean isIwxSupported = false;

        // Only one package name gets the handle from this overload; otherwise API keeps any
        // earlier value and the method returns false.
        if(context.getPackageName().equals("net.sytador.shopping4pad.sg")){
            API = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            API.registerApp("YOUR_WECHAT_APP_ID");

            isIwxSupported = API.isWXAppInstalled();
        }

        return isIwxSupported;
    }

    /**
     * Overwrites any handle created before without unregistering it.
     */
    public static void regToWx(Context context, String appId) {
        API = WXAPIFactory.createWXAPI(context, null);
        API.registerApp(appId);
    }


    public static boolean isPaySupport() {
        if (API != null) {
            int wxSdkVersion = API.getWXAppSupportAPI();
            // Compares the API level the installed app supports with a fixed minimum.
            return wxSdkVersion >= 570425345;
        }
        return false;
    }

    public static void requestLogIn() {
        if (API != null) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The same fixed state is sent on every request.
            req.state = "none";
            API.sendReq(req);
        }
    }

    public static void requestPay(PayReq request) {
        if (API != null && request != null) {
            API.sendReq(request);
        }
    }

    public static void unRegister() {
        if (API != null) {
            API.unregisterApp();
        }
    }
}
