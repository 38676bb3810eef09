/*
 * Builds plain-text diagnostic reports for failed web page loads, and decides whether JavaScript
 * console messages count as reportable script errors. getDetailMsg joins three sections (user,
 * device, URL). It pulls stored login data and keys, reads the cookie for the failing host through
 * getCookieString, and turns the WebView error code into text through
 * getErrorDetailMsgByErrorCode. checkScriptError picks where the on/off switch for script
 * reporting comes from, and checkConsoleMessage matches console text against the constant
 * fragments. Every method is static, and the class keeps no state of its own.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebViewClient;

import java.net.URL;

import net.sytador.common.AppInitializer;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.Log.QLog;

/**
 * <pre>
 * 웹에러 리포트 유틸형 클래스 , 스크립트 에러 핸들링 등을 담당함.
 * </pre>
 */
@SuppressWarnings("unused")
public class WebErrorReport {

    public static final String SCRIPT_REPORT = "JavascriptError";
    /**
     * checkConsoleMessage matches the next four fragments in pairs: this type-error prefix with
     * SCRIPT_UNDEFINED, and the reference-error prefix with SCRIPT_NOT_DEFINED.
     */
    public static final String SCRIPT_TYPE_ERROR = "Uncaught TypeError: Cannot read property";
    public static final String SCRIPT_REFERENCE_ERROR = "Uncaught ReferenceError";
    public static final String SCRIPT_UNDEFINED = "of undefined";
    public static final String SCRIPT_NOT_DEFINED = "is not defined";

    /**
     * The sections are joined by plain string concatenation, so a null description or failingUrl
     * appears as the text "null". When no login data is stored, isLogin reads NO and name, email
     * and gender print as empty strings.
     */
    public static String getDetailMsg(Context context, int errorCode, String description, String failingUrl) throws PackageManager.NameNotFoundException {
        LoginInfoData loginInfoData = null;
        // The login data is read once and reused for all four user fields, so each field comes
        // from the same stored record.
        loginInfoData = PreferenceLoginManager.getInstance(context).getLoginInfoValue();

        return "[User Info]"
                + "\n isLogin : " + (loginInfoData == null ? "NO" : "YES")
                + "\n Name : " + (loginInfoData == null ? "" : loginInfoData.getUserName())
                + "\n Email : " + (loginInfoData == null ? "" : loginInfoData.getUserEmail())
                + "\n Gender : " + (loginInfoData == null ? "" : loginInfoData.getGender())
                + "\n Key Value :" + PreferenceLoginManager.getInstance(context).getLoginKeyValue()
                + "\n Description :" + description
                + "\n\n"
                + "[Device Info]"
                + "\n DeviceID :" + AppUtils.getUUID(context)
                + "\n Platform : " + AppInitializer.sApplicationInfo.getDeviceType()
                + "\n System OS Info :" + android.os.Build.VERSION.RELEASE
                + "\n GCM RegKey :" + DefaultDataManager.getInstance(context).getGCMRegKey()
                + "\n GDM RegKey : " + DefaultDataManager.getInstance(context).getGDMRegKey()
                + "\n\n"
                + "[URL Info]"
                + "\n Error Code :" + errorCode
                + "\n Error Code Detail :" + getErrorDetailMsgByErrorCode(errorCode)
                + "\n FailingUrl :" + failingUrl
                + "\n CookieString : " + getCookieString(context, failingUrl)
                + "\n Referer URL : " + PreferenceManager.getInstance(context).getRefererUrl()
                + "\n\n";
    }

    /**
     * 쿠키 정보 얻기.
     */
    public static String getCookieString(Context context, String url) {
        // Sets up the cookie sync manager for this context before the shared cookie store is read.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();

        String cookie = "";
        try {
            cookie = cookieManager.getCookie(new URL(url).getHost());
            // 쿠키 값 자체는 로그에 남기지 않는다.
            QLog.d("Cookie", cookie == null ? "none" : "present");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns "" when an exception occurred, or whatever getCookie produced, which may be null
        // when the store holds no cookie for that host.
        return cookie;
    }

    /**
     * 스크립트 서버 리포트 보내는 모드인가 아닌가 알려줌
     */
    public static boolean checkScriptError(Context context) {
        boolean isCheckScriptError = false;

        // In developer mode the locally stored JS-error toggle decides. Otherwise the
        // console-check flag from application info decides, so the developer toggle has no effect
        // outside developer mode.
        if (DefaultDataManager.getInstance(context).isDeveloperMode()) {
            isCheckScriptError = DefaultDataManager.getInstance(context).isJsErrorMode();
        } else {
            isCheckScriptError = AppInitializer.sApplicationInfo.isCheckJavascriptConsole();
        }
        return isCheckScriptError;
    }

    /**
     * 콘솔 메시지에 스크립트 에러가 포함되어 있는지 체크한다.
     */
    public static boolean checkConsoleMessage(String message) {
        boolean bError = false;
        // Both fragments of a pair must be present. "Uncaught ReferenceError: foo is not defined"
        // sets true, while "Uncaught ReferenceError" alone does not. A null message throws
        // NullPointerException at the first contains call.
        if (message.contains(SCRIPT_REFERENCE_ERROR) && message.contains(SCRIPT_NOT_DEFINED)) {
            bError = true;
        }

        // This check can only turn the result on, so either pair is enough. "Uncaught TypeError:
        // Cannot read property 'a' of undefined" gives true, but the same text ending in "of null"
        // gives false.
        if (message.contains(SCRIPT_TYPE_ERROR) && message.contains(SCRIPT_UNDEFINED)) {
            bError = true;
        }

        return bError;
    }

    /**
     * Maps each WebViewClient ERROR_* constant to its name plus a short English description. Any
     * other code, including 0, falls to the default case and yields "", which leaves the report's
     * detail line blank.
     */
    private static String getErrorDetailMsgByErrorCode(int errorCode) {
        String errLog = "";
        switch (errorCode) {
            case WebViewClient.ERROR_AUTHENTICATION:
                errLog = "ERROR_AUTHENTICATION : User authentication failed on server";
                break;
            case WebViewClient.ERROR_BAD_URL:
                errLog = "ERROR_BAD_URL : Malformed URL";
                break;
            case WebViewClient.ERROR_CONNECT:
                errLog = "ERROR_CONNECT : Failed to connect to the server";
                break;
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                errLog = "ERROR_FAILED_SSL_HANDSHAKE : Failed to perform SSL handshake";
                break;
            case WebViewClient.ERROR_FILE:
                errLog = "ERROR_FILE : Generic file error";
                break;
            case WebViewClient.ERROR_FILE_NOT_FOUND:
                errLog = "ERROR_FILE_NOT_FOUND : File not found";
                break;
            case WebViewClient.ERROR_HOST_LOOKUP:
                errLog = "ERROR_HOST_LOOKUP : Server or proxy hostname lookup failed";
                break;
            case WebViewClient.ERROR_IO:
                errLog = "ERROR_IO : Failed to read or write to the server";
                break;
            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                errLog = "ERROR_PROXY_AUTHENTICATION : User authentication failed on proxy";
                break;
            case WebViewClient.ERROR_REDIRECT_LOOP:
                errLog = "ERROR_REDIRECT_LOOP : Too many redirects";
                break;
            case WebViewClient.ERROR_TIMEOUT:
                errLog = "ERROR_TIMEOUT : Connection timed out";
                break;
            case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                errLog = "ERROR_TOO_MANY_REQUESTS : Too many requests during this load";
                break;
            case WebViewClient.ERROR_UNKNOWN:
                errLog = "ERROR_UNKNOWN : Generic error";
                break;
            case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                errLog = "ERROR_UNSUPPORTED_AUTH_SCHEME : Unsupported authentication scheme (not basic or digest)";
                break;
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                errLog = "ERROR_UNSUPPORTED_SCHEME : Unsupported URI scheme";
                break;
            default:
                errLog = "";
        }

        return errLog;
    }
}
