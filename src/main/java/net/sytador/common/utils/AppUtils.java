/*
 * Static helpers for a shopping app. They build the web-view user agent and its encrypted device
 * token, and turn device locale and stored preferences into site, currency, language and ship-to
 * nation codes. They also post push notifications, inspect running tasks, and send URLs either to
 * the in-app web activity or to companion apps and the system browser. Many helpers read shared
 * state from AppInitializer.sApplicationInfo, ServiceNationType and the preference singletons, so
 * app initialization must have run first. URL routing runs from the public start... overloads
 * through the private startActivity, then startUrlLinkActivity and sendExecuteScheme or
 * sendScheme, and ends in sendIntentActionView. The notification builders use
 * getNotificationIdBySeqNm for both the notification id and the PendingIntent request code.
 */
package net.sytador.common.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.os.ConfigurationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.activitys.PushRelayActivity;
import net.sytador.common.facebook.GoogleLogin;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.newweb.RelatedLoginActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.push.SytadorPushServiceRegister;
import net.sytador.common.push.TotalMessageHelper;
import net.sytador.common.shopping.activities.HistoryActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.IntroImageManager;
import net.sytador.common.utils.managers.PageLogPreference;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.MoveNationDialog;
import net.sytador.common.views.UserReviewDialog;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.biometric.BiometricDataManager;
import net.sytador.qlibrary.contents.ContentsCacheHelper;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsUtils;
import net.sytador.qlibrary.crypto.CryptDES;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;

/**
 * Only static members; the private constructor below keeps the class from being instantiated.
 */
public class AppUtils {
    public static final String TAG = "QstyleUtils";

    private AppUtils() {
    }

    /**
     * Convenience overload that reads the resource info from AppInitializer.sApplicationInfo,
     * which must already be set or the overload below fails on its first call.
     */
    public static String getCustomUserAgent(Context context) {
        return getCustomUserAgent(context, AppInitializer.sApplicationInfo);
    }

    /**
     * 웹 WEBVIEW User Agent
     */
    public static String getCustomUserAgent(Context context, AppResourceInfoData appResourceInfoData) {
        // The result has the shape
        // platform_appName_versionName_versionCode(secretCode;model;osRelease;language_COUNTRY;affiliate;SHIPTO;).
        // The language comes from DefaultDataManager, the country from the first system locale,
        // and the ship-to nation is upper-cased.
        String _appName = appResourceInfoData.getAppName();
        String _platformString = appResourceInfoData.getDeviceType();
        String _localCodeString = getSystemLocale().getCountry();
        String shipToNationCode = AppUtils.getFirstShipToNation(context);

        String _appVersionString = "";
        String _appVersionCode = "";
        // If the package lookup fails, the version name and code stay empty strings, so the agent
        // gets empty segments and the secret code is built with an empty version instead of the
        // request failing.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            _appVersionString = pInfo.versionName;
            _appVersionCode = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String _appCode = appResourceInfoData.getSytadorAppCode();
        // The secret code depends on the cached device id from getUUID, so the first call may also
        // write that id to preferences.
        String _secretCode = getSecretCode(context, getUUID(context), _appVersionString, _appCode);
        StringBuffer sb = new StringBuffer();
        sb.append(_platformString).append("_").append(_appName).append("_")
                .append(_appVersionString).append("_").append(_appVersionCode)
                .append("(").append(_secretCode)
                .append(";").append(Build.MODEL)
                .append(";").append(Build.VERSION.RELEASE)
                .append(";").append(DefaultDataManager.getInstance(context).getLanguageType()).append("_").append(_localCodeString)
                .append(";").append(appResourceInfoData.getAffiliateCd())
                .append(";").append(shipToNationCode.toUpperCase())
                .append(";").append(")");
        return sb.toString();
    }

    public static String getLangSettingString(Context context) {
        String lang = DefaultDataManager.getInstance(context).getLanguageType();
        String localCode = getSystemLocale().getCountry();
        return lang + "_" + localCode;
    }

    /**
     * Derives the key from the app code plus the version name and encrypts
     * "deviceKey:::appCodeVersion" with it. On any exception the result falls back to just the
     * fixed prefix.
     */
    private static String getSecretCode(Context context, String deviceKey, String version, String appCode) {
        // The key is forced to exactly 8 characters. For example, app code "X9" plus version "1.2"
        // gives "X91.2" (5 chars), padded with three spaces; "X92.10.35" (9 chars) is cut to
        // "X92.10.3".
        String secretKey = appCode + version;
        if (secretKey.length() < 8) {
            while (secretKey.length() < 8) {
                secretKey = secretKey + " ";
            }
        } else if (secretKey.length() > 8) {
            secretKey = secretKey.substring(0, 8);
        }
        // The plaintext repeats appCode + version after the ":::" separator, next to the device
        // key from getUUID.
        String secretCode = deviceKey + ":::" + appCode + version;
        try {
            secretCode = CryptDES.encryptByKey(secretCode, secretKey);
            secretCode = sytadorUrlEncode(secretCode);
        } catch (Exception e) {
            e.printStackTrace();
            secretCode = "";
        }
        secretCode = "GMKTV2_" + secretCode;
        return secretCode;
    }

    private static String sytadorUrlEncode(String encURL) {
        String reutuen = encURL;

        reutuen = reutuen.replace("/_g_/g", "_g_8_");
        reutuen = reutuen.replace("///+/g", "_g_1_");
        reutuen = reutuen.replace("/////g", "_g_2_");
        reutuen = reutuen.replace("/=/g", "_g_3_");
        reutuen = reutuen.replace("/&/g", "_g_4_");
        reutuen = reutuen.replace("/</g", "_g_5_");
        reutuen = reutuen.replace("/>/g", "_g_6_");
        reutuen = reutuen.replace("/@/g", "_g_7_");

        return reutuen;
    }

    /**
     * Maps the first system locale to a lower-case site/currency code. Countries in the long list
     * pass through unchanged; any other or empty country becomes "en", and only then does the
     * language decide the code.
     */
    public static String getLocaleCodeForCurrencyGlobal(Context context) {
        String language = AppUtils.getSystemLocale().getLanguage();
        String countryCode = AppUtils.getSystemLocale().getCountry();

        if (!TextUtils.isEmpty(countryCode)) {
            if (countryCode.equalsIgnoreCase("kr")
                    || countryCode.equalsIgnoreCase("jp")
                    || countryCode.equalsIgnoreCase("cn")
                    || countryCode.equalsIgnoreCase("hk")
                    || countryCode.equalsIgnoreCase("mo")
                    || countryCode.equalsIgnoreCase("tw")
                    || countryCode.equalsIgnoreCase("sg")
                    || countryCode.equalsIgnoreCase("bn")
                    || countryCode.equalsIgnoreCase("id")
                    || countryCode.equalsIgnoreCase("my")
                    || countryCode.equalsIgnoreCase("vn")
                    || countryCode.equalsIgnoreCase("th")
                    || countryCode.equalsIgnoreCase("ph")
                    || countryCode.equalsIgnoreCase("in")
                    || countryCode.equalsIgnoreCase("ru")
                    || countryCode.equalsIgnoreCase("gb")
                    || countryCode.equalsIgnoreCase("uk")
                    || countryCode.equalsIgnoreCase("fr")
                    || countryCode.equalsIgnoreCase("de")
                    || countryCode.equalsIgnoreCase("es")
                    || countryCode.equalsIgnoreCase("pt")
                    || countryCode.equalsIgnoreCase("nl")
                    || countryCode.equalsIgnoreCase("be")
                    || countryCode.equalsIgnoreCase("lu")
                    || countryCode.equalsIgnoreCase("au")
                    || countryCode.equalsIgnoreCase("it")
                    || countryCode.equalsIgnoreCase("gr")
                    || countryCode.equalsIgnoreCase("cy")
                    || countryCode.equalsIgnoreCase("lt")
                    || countryCode.equalsIgnoreCase("lv")
                    || countryCode.equalsIgnoreCase("ee")
                    || countryCode.equalsIgnoreCase("fi")
                    || countryCode.equalsIgnoreCase("si")
                    || countryCode.equalsIgnoreCase("sk")
                    || countryCode.equalsIgnoreCase("ie")
                    || countryCode.equalsIgnoreCase("au")
                    || countryCode.equalsIgnoreCase("nz")
                    || countryCode.equalsIgnoreCase("us")
                    || countryCode.equalsIgnoreCase("ca")) {
                // do nothing...
            } else if (countryCode.equalsIgnoreCase("HK") || countryCode.equalsIgnoreCase("HANT")) {
                countryCode = "hk";
            } else {
                countryCode = "en";
            }
        } else {
            countryCode = "en";
        }
        // Language fallback, applied only when the country step produced "en". For example,
        // country "BR" with language "pt" gives "fr", and an empty country with language "ja"
        // gives "jp".
        if (countryCode.equals("en")) {
            if (!TextUtils.isEmpty(language)) {
                if (language.equals("zh-cn")) {
                    // When SG is among the configured target nations, Chinese falls to "sg" rather
                    // than "cn"; the same SG check decides the final else-branch.
                    if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                        countryCode = "sg";
                    } else {
                        countryCode = "cn";
                    }
                } else if (language.equals("zh-hk") || language.equals("zh-mo")) {
                    countryCode = "hk";
                } else if (language.equals("zh-tw") || language.equals("zh")) {
                    countryCode = "tw";
                } else if (language.equals("zh-sg")) {
                    countryCode = "sg";
                } else if (language.equals("in")) {
                    countryCode = "id";
                } else if (language.equals("ja")) {
                    countryCode = "jp";
                } else if (language.equals("ko")) {
                    countryCode = "kr";
                } else if (language.equals("ms")) {
                    countryCode = "my";
                } else if (language.equals("id")) {
                    countryCode = "id";
                } else if (language.equals("vi")) {
                    countryCode = "vn";
                } else if (language.equals("th")) {
                    countryCode = "th";
                } else if (language.equals("tl")) {
                    countryCode = "ph";
                } else if (language.equals("hi")) {
                    countryCode = "in";
                } else if (language.equals("ru")) {
                    countryCode = "ru";
                } else if (language.equals("fr")
                        || language.equals("de")
                        || language.equals("es")
                        || language.equals("pt")
                        || language.equals("nl")
                        || language.equals("it")
                        || language.equals("el")
                        || language.equals("lt")
                        || language.equals("lv")
                        || language.equals("et")
                        || language.equals("fi")
                        || language.equals("sl")
                        || language.equals("sk")
                        || language.equals("ga")) {
                    // All listed European languages share the single code "fr".
                    countryCode = "fr";
                } else {
                    if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                        countryCode = "sg";
                    } else {
                        countryCode = "en";
                    }
                }
            }
        }
        // Lower-casing means a listed country such as "KR" comes back as "kr".
        return countryCode.toLowerCase();
    }

    /**
     * Groups the system locale country into one of three site codes. Unlisted or empty countries
     * return an empty string rather than a default, unlike getDefaultSite.
     */
    public static String getDefaultSiteByLocale() {
        String nation = "";
        String countryCode = AppUtils.getSystemLocale().getCountry();

        if (!TextUtils.isEmpty(countryCode)) {
            if (countryCode.equalsIgnoreCase("th") || countryCode.equalsIgnoreCase("vn") || countryCode.equalsIgnoreCase("bn")
                    || countryCode.equalsIgnoreCase("sg") || countryCode.equalsIgnoreCase("ph") || countryCode.equalsIgnoreCase("hk")
                    || countryCode.equalsIgnoreCase("in") || countryCode.equalsIgnoreCase("tr") || countryCode.equalsIgnoreCase("sa")
                    || countryCode.equalsIgnoreCase("ae") || countryCode.equalsIgnoreCase("au") || countryCode.equalsIgnoreCase("nz")) {
                // Several South-East Asian, Middle-Eastern and Oceanian countries share the "sg"
                // site here, while MY and ID keep their own codes.
                nation = "sg";
            } else if (countryCode.equalsIgnoreCase("my")) {
                nation = "my";
            } else if (countryCode.equalsIgnoreCase("id")) {
                nation = "id";
            } else if (countryCode.equalsIgnoreCase("cn") || countryCode.equalsIgnoreCase("tw") || countryCode.equalsIgnoreCase("kr")
                    || countryCode.equalsIgnoreCase("jp") || countryCode.equalsIgnoreCase("us")) {
                nation = "us";
            }
        }
        return nation;
    }

    /**
     * Unlike getDefaultSiteByLocale, this version always yields "sg" or "us". Null, empty or
     * unlisted codes keep the "sg" default, and "my" and "id" fold into "sg" as well.
     */
    public static String getDefaultSite(String localeNationCode) {
        String nation = "sg";
        if (!TextUtils.isEmpty(localeNationCode)) {

            if (localeNationCode.equalsIgnoreCase("th") || localeNationCode.equalsIgnoreCase("vn") || localeNationCode.equalsIgnoreCase("bn")
                    || localeNationCode.equalsIgnoreCase("sg") || localeNationCode.equalsIgnoreCase("ph") || localeNationCode.equalsIgnoreCase("hk")
                    || localeNationCode.equalsIgnoreCase("in") || localeNationCode.equalsIgnoreCase("tr") || localeNationCode.equalsIgnoreCase("sa")
                    || localeNationCode.equalsIgnoreCase("ae") || localeNationCode.equalsIgnoreCase("au") || localeNationCode.equalsIgnoreCase("nz")
                    || localeNationCode.equalsIgnoreCase("my") || localeNationCode.equalsIgnoreCase("id")) {
                // The "us" list covers East Asian, North and South American and European codes;
                // the comparison ignores case, so "KR" and "kr" behave the same.
                nation = "sg";
            } else if (localeNationCode.equalsIgnoreCase("kr") || localeNationCode.equalsIgnoreCase("jp") || localeNationCode.equalsIgnoreCase("cn")
                    || localeNationCode.equalsIgnoreCase("tw") || localeNationCode.equalsIgnoreCase("us") || localeNationCode.equalsIgnoreCase("ca")
                    || localeNationCode.equalsIgnoreCase("gy") || localeNationCode.equalsIgnoreCase("gt") || localeNationCode.equalsIgnoreCase("ni")
                    || localeNationCode.equalsIgnoreCase("do") || localeNationCode.equalsIgnoreCase("mx") || localeNationCode.equalsIgnoreCase("bb")
                    || localeNationCode.equalsIgnoreCase("ve") || localeNationCode.equalsIgnoreCase("bz") || localeNationCode.equalsIgnoreCase("bo")
                    || localeNationCode.equalsIgnoreCase("br") || localeNationCode.equalsIgnoreCase("ar") || localeNationCode.equalsIgnoreCase("ht")
                    || localeNationCode.equalsIgnoreCase("ec") || localeNationCode.equalsIgnoreCase("sv") || localeNationCode.equalsIgnoreCase("hn")
                    || localeNationCode.equalsIgnoreCase("uy") || localeNationCode.equalsIgnoreCase("jm") || localeNationCode.equalsIgnoreCase("cl")
                    || localeNationCode.equalsIgnoreCase("cr") || localeNationCode.equalsIgnoreCase("co") || localeNationCode.equalsIgnoreCase("cu")
                    || localeNationCode.equalsIgnoreCase("tt") || localeNationCode.equalsIgnoreCase("pa") || localeNationCode.equalsIgnoreCase("py")
                    || localeNationCode.equalsIgnoreCase("pe") || localeNationCode.equalsIgnoreCase("pr") || localeNationCode.equalsIgnoreCase("gr")
                    || localeNationCode.equalsIgnoreCase("nl") || localeNationCode.equalsIgnoreCase("no") || localeNationCode.equalsIgnoreCase("dk")
                    || localeNationCode.equalsIgnoreCase("de") || localeNationCode.equalsIgnoreCase("lv") || localeNationCode.equalsIgnoreCase("ru")
                    || localeNationCode.equalsIgnoreCase("lu") || localeNationCode.equalsIgnoreCase("lt") || localeNationCode.equalsIgnoreCase("be")
                    || localeNationCode.equalsIgnoreCase("se") || localeNationCode.equalsIgnoreCase("ch") || localeNationCode.equalsIgnoreCase("sk")
                    || localeNationCode.equalsIgnoreCase("si") || localeNationCode.equalsIgnoreCase("ie") || localeNationCode.equalsIgnoreCase("ee")
                    || localeNationCode.equalsIgnoreCase("es") || localeNationCode.equalsIgnoreCase("gb") || localeNationCode.equalsIgnoreCase("at")
                    || localeNationCode.equalsIgnoreCase("ua") || localeNationCode.equalsIgnoreCase("it") || localeNationCode.equalsIgnoreCase("cz")
                    || localeNationCode.equalsIgnoreCase("cy") || localeNationCode.equalsIgnoreCase("pt") || localeNationCode.equalsIgnoreCase("pl")
                    || localeNationCode.equalsIgnoreCase("fr") || localeNationCode.equalsIgnoreCase("fi") || localeNationCode.equalsIgnoreCase("hu")) {
                nation = "us";
            }
        }
        return nation;
    }

    /**
     * Returns a device id cached in preferences. Only the first call with an empty cache builds
     * one and stores it, so later changes to the id sources do not change the returned value.
     */
    public static String getUUID(Context context) {
        if (!TextUtils.isEmpty(PreferenceManager.getInstance(context).getUUID())) {
            return PreferenceManager.getInstance(context).getUUID();
        }
        // A null ANDROID_ID becomes an empty string so the format below never prints "null".
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = deviceId != null ? deviceId : "";

        String macAddress = getMACAddress("wlan0");
        // Result looks like "<androidId>____<mac>"; if the MAC lookup fails it ends with the four
        // underscores and nothing after them.
        deviceId = String.format("%s____%s", deviceId, macAddress);

        PreferenceManager.getInstance(context).setUUID(deviceId);

        return deviceId;
    }

    @SuppressWarnings("unused")
    private static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null)
                return info.getMacAddress();
        }
        return null;
    }

    /**
     * Returns the hardware address of the named interface as upper-case hex pairs joined by
     * colons, for example bytes 0x0A,0x1B become "0A:1B". A null name makes the first enumerated
     * interface match.
     */
    public static String getMACAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    // Case-insensitive name match; non-matching interfaces are skipped, so the
                    // loop stops at the first match only.
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                // The first matching interface decides the result: with no hardware address it
                // returns "" at once instead of searching further.
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                // Drops the trailing colon that every byte's "%02X:" leaves behind; %02X on a byte
                // prints negative values as their unsigned two-digit form.
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
        } // for now eat exceptions
        // Reached when no interface matches or enumeration throws; callers such as getUUID then
        // get an empty MAC part.
        return "";
    }

    /**
     * Returns "WiFi", "3G" or "None". Wi-Fi is checked first, so a device connected on both
     * reports "WiFi", and any connected mobile network is reported as "3G".
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        String state = "None";

        if (wifi != null && wifi.isConnected()) {
            state = "WiFi";
        } else if (mobile != null && mobile.isConnected()) {
            state = "3G";
        }

        return String.format("%s", state);
    }

    /**
     * Builds a selector where entries are matched in the order added. A view that is pressed and
     * selected fails the normal entry (it needs both states absent) and gets the pressed drawable;
     * selected-only gets the focus drawable.
     */
    public static StateListDrawable getDrawableSelecter(Drawable normal, Drawable press, Drawable focus) {
        StateListDrawable drawable = new StateListDrawable();

        if (normal != null) {
            // The negative attribute ids mean "state must be off", so this entry applies only when
            // the view is neither pressed nor selected.
            drawable.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_selected}, normal);
        }

        if (press != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, press);
        }

        if (focus != null) {
            drawable.addState(new int[]{android.R.attr.state_selected}, focus);
        }

        return drawable;
    }

    /**
     * Same as the three-argument form without a selected entry, so no entry matches a selected but
     * unpressed view.
     */
    public static StateListDrawable getDrawableSelecter(Drawable normal, Drawable press) {
        StateListDrawable drawable = new StateListDrawable();

        if (normal != null) {
            drawable.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_selected}, normal);
        }

        if (press != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, press);
        }

        return drawable;
    }

    /**
     * Presence check through getApplicationInfo: true when the package manager knows the package,
     * false on NameNotFoundException.
     */
    public static boolean isInstalledApplication(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the installed app through its launcher intent; otherwise falls through to the
     * store-or-browser logic, whose boolean result is ignored here.
     */
    public static void moveToOtherApplication(Context context, String pkg) {
        if (isInstalledApplication(context, pkg)) {
            PackageManager pm = context.getPackageManager();
            Intent appIntent = pm.getLaunchIntentForPackage(pkg);
            context.startActivity(appIntent);
        } else {
            movePlayStoreForQShoppingAppDownload(context, pkg);
        }
    }

    private static void moveToMarketForAppDownload(Context context, String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            moveToWebBrowser(context, String.format("https://play.google.com/store/apps/details?id=%s", packageName));
        }
    }

    /**
     * Returns false only when Play services are unavailable and the package is not the one
     * special-cased below; in that case nothing is opened.
     */
    public static boolean movePlayStoreForQShoppingAppDownload(Context context, String pkg) {
        boolean isPlayService = true;
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (resultCode == ConnectionResult.SUCCESS) {
            // 구글 플레이스토어 설치된 기기
            moveToMarketForAppDownload(context, pkg);
        } else {
            // Without Play services this one package gets a fixed page on the configured web site,
            // built from AppInitializer.sApplicationInfo.getWebSiteUrl().
            if (pkg.equals("net.sytador.qpost")) {
                moveToWebBrowser(context, String.format("%s/%s",
                        AppInitializer.sApplicationInfo.getWebSiteUrl(), "gmkt.inc/Mobile/qtalk/qtalk.aspx"));
            } else {
                isPlayService = false;
            }
        }
        return isPlayService;
    }

    /**
     * True only for ConnectionResult.SUCCESS; any other availability code, including ones that
     * could be resolved by updating, gives false.
     */
    public static boolean checkPlayServices(Context context) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when the configured app code equals one of the two fixed codes; a null or empty
     * code gives false.
     */
    public static boolean isBlackBerryApp() {
        String appCode = AppInitializer.sApplicationInfo.getSytadorAppCode();
        return !TextUtils.isEmpty(appCode) && (appCode.equals("B001") || appCode.equals("B004"));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this run from a non-Activity context. A URI that no app can
     * handle throws ActivityNotFoundException to the caller.
     */
    public static void moveToWebBrowser(Context context, String webLink) {
        Uri uri = Uri.parse(webLink);
        Intent webLinkIntent = new Intent(Intent.ACTION_VIEW, uri);
        webLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(webLinkIntent);
    }

    /**
     * Resets cached content, web-view caches, page logs, popup timers, intro content time and
     * screenshots in one pass. Login info is kept; only the last-login values are blanked when no
     * login info is stored.
     */
    public static void clearApplicationCache(Context context) {
        ContentsCacheHelper.INSTANCE.clearCache();

        // A short-lived WebView is created only to reach the web-view cache, and it is destroyed
        // once the cache and its databases are cleared.
        WebView webView = new WebView(context);
        webView.clearCache(true);
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        webView.destroy();

        //Contents sharedpreferences
        ContentsManager.getInstance().clearContentsVersion();

        // The last-login values are cleared only when getLoginInfoValue() is null, so a signed-in
        // user keeps them.
        if (PreferenceLoginManager.getInstance(context).getLoginInfoValue() == null)
            PreferenceLoginManager.getInstance(context).setLastLoginValues("", false);

        PageLogPreference.getInstance(context).clearData();

        // Both main-popup delay hours are set to 0, alongside the zeroed intro-content loaded time
        // below.
        PreferenceManager.getInstance(context).setMainPopupDelayHourAPI(0);
        PreferenceManager.getInstance(context).setMainPopupDelayHourContents(0);

        String shipToNation = AppUtils.getFirstShipToNation(context);
        // The intro content time is keyed by the current ship-to nation, so only that nation's
        // entry is reset to 0.
        IntroImageManager.getInstance(context).setContentsLoadedTime(shipToNation, 0L);

        //ScreenShot Cache Clear
        ScreenShotManager.getInstance(context).clearCache();
    }

    /**
     * Converts dp to pixels with the display density and truncates; for example 10dp at density
     * 2.75 gives 27.5, returned as 27.
     */
    public static int dipToPx(Context context, float value) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, r.getDisplayMetrics());
    }

    /**
     * Returns "latitude/longitude" with six decimals from the last known fix. Without the
     * fine-location permission, with no enabled provider or with no fix it returns
     * "0.000000/0.000000".
     */
    public static String getLocationInfo(Context context) {
        double latitude = 0.0;
        double longitude = 0.0;

        if (PermissionUtils.permissionCheck(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            Criteria criteria = new Criteria();
            // Coarse, low-power criteria; cost is allowed so a provider that may incur charges can
            // still be chosen.
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setSpeedRequired(false);
            criteria.setCostAllowed(true);

            // Passing true limits the choice to enabled providers, so null here means none is
            // enabled.
            String provider = lm.getBestProvider(criteria, true);
            Location loc = null;

            if (provider != null) {
                try {
                    // The SecurityException catch covers a permission revoked between the check
                    // above and this call; loc then stays null.
                    loc = lm.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }

            if (loc != null) {
                latitude = loc.getLatitude();
                longitude = loc.getLongitude();
            }
        }

        return String.format("%f/%f", latitude, longitude);
    }

    /**
     * 일반 Push
     */
    public static void setNotificationInfoDefault(Context context, TotalMessageHelper.MessageData data, Intent intent) {
        // Posts a big-text push. The notification id and the PendingIntent request code both come
        // from the last four digits of messageSeqNo, so a later message with the same id replaces
        // the earlier one.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(data.title);
        bigTextStyle.setSummaryText(context.getString(R.string.app_name));
        bigTextStyle.bigText(data.content);

        // On KitKat only, the existing PendingIntent for this id is cancelled first, so the next
        // call creates a new one instead of updating the old one in place.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
            getNotificationPedingIntent(context, AppUtils.getNotificationIdBySeqNm(data.messageSeqNo), intent).cancel();
        }

        // FLAG_UPDATE_CURRENT in getNotificationPedingIntent replaces the extras of any
        // PendingIntent already registered under the same request code.
        PendingIntent contentIntent = getNotificationPedingIntent(context, AppUtils.getNotificationIdBySeqNm(data.messageSeqNo), intent);
        int priority = NotificationCompat.PRIORITY_MAX;

        // An option list containing "SC" lowers priority to PRIORITY_LOW; a null or empty list
        // keeps PRIORITY_MAX.
        if (data.optionTypes != null && data.optionTypes.length > 0) {
            List list = Arrays.asList(data.optionTypes);
            if (list.contains("SC")) {
                priority = NotificationCompat.PRIORITY_LOW;
            }
        }
        // The channel id is passed both to the builder and again with setChannelId; the group id
        // ties this message to the summary posted below.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "importance_high_channel_id")
                .setAutoCancel(true)
                .setSmallIcon(data.iconResourceId)
                .setTicker(data.content)
                .setContentTitle(data.title)
                .setContentText(data.content)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setChannelId("importance_high_channel_id")
                .setGroup("default_group_id")
                .setStyle(bigTextStyle);


        // Accent color only applies from Lollipop; the tablet package named here gets a purple
        // accent and every other package gets red.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (context.getPackageName().equals("xyz.quube.shopping.tablet")) {
                builder.setColor(Color.parseColor("#7240d5"));
            } else {
                builder.setColor(Color.parseColor("#ff3f47"));
            }
        }

        // The large icon is always the bundled app drawable here; the Normal variant below can use
        // a supplied image instead.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.shopping_icon);
        builder.setLargeIcon(icon);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);

        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(AppUtils.getNotificationIdBySeqNm(data.messageSeqNo), builder.build());

        // From Nougat, when more than one notification is active, a group summary with a fixed id
        // is re-posted so the grouped messages collapse under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int size = notificationManager.getActiveNotifications().length;
            // The active count includes the message just posted, so the summary appears from the
            // second active notification on.
            if (size > 1) {
                NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(context, "importance_high_channel_id")
                        .setAutoCancel(true)
                        .setSmallIcon(data.iconResourceId)
                        .setPriority(priority)
                        .setGroup("default_group_id")
                        .setGroupSummary(true)
                        .setVisibility(Notification.VISIBILITY_PUBLIC);

                notificationManager.notify(NotificationChannelUtil.DEFAULT_GROUP_NOTIFY_ID, summaryBuilder.build());
            }
        }
        Log.d(TAG, "Setting Notification Default : " + AppUtils.getNotificationIdBySeqNm(data.messageSeqNo));
    }

    /**
     * 일반 Push
     */
    public static void setNotificationInfoNormal(Context context, TotalMessageHelper.MessageData data, Intent intent, Bitmap image) {
        // Same flow as the default variant, but the large icon comes from the image argument when
        // it is non-null.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(data.title);
        bigTextStyle.setSummaryText(context.getString(R.string.app_name));
        bigTextStyle.bigText(data.content);

        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
            getNotificationPedingIntent(context, AppUtils.getNotificationIdBySeqNm(data.messageSeqNo), intent).cancel();
        }

        PendingIntent contentIntent = getNotificationPedingIntent(context, AppUtils.getNotificationIdBySeqNm(data.messageSeqNo), intent);
        int priority = NotificationCompat.PRIORITY_MAX;

        if (data.optionTypes != null && data.optionTypes.length > 0) {
            List list = Arrays.asList(data.optionTypes);
            if (list.contains("SC")) {
                priority = NotificationCompat.PRIORITY_LOW;
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "importance_high_channel_id")
                .setAutoCancel(true)
                .setSmallIcon(data.iconResourceId)
                .setTicker(data.content)
                .setContentTitle(data.title)
                .setContentText(data.content)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .setStyle(bigTextStyle)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setChannelId("importance_high_channel_id")
                .setGroup("default_group_id");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (context.getPackageName().equals("xyz.quube.shopping.tablet")) {
                builder.setColor(Color.parseColor("#7240d5"));
            } else {
                builder.setColor(Color.parseColor("#ff3f47"));
            }
        }

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.shopping_icon);
        // A null image falls back to the decoded bundled icon, which is decoded on every call
        // whether or not it is used.
        if (image != null) {
            builder.setLargeIcon(image);
        } else {
            builder.setLargeIcon(icon);
        }

        builder.setDefaults(Notification.DEFAULT_VIBRATE);

        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(AppUtils.getNotificationIdBySeqNm(data.messageSeqNo), builder.build());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int size = notificationManager.getActiveNotifications().length;
            if (size > 1) {
                NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(context, "importance_high_channel_id")
                        .setAutoCancel(true)
                        .setSmallIcon(data.iconResourceId)
                        .setPriority(priority)
                        .setGroup("default_group_id")
                        .setGroupSummary(true)
                        .setVisibility(Notification.VISIBILITY_PUBLIC);

                notificationManager.notify(NotificationChannelUtil.DEFAULT_GROUP_NOTIFY_ID, summaryBuilder.build());
            }
        }

        Log.d(TAG, "Setting NotificationType Normal : " + AppUtils.getNotificationIdBySeqNm(data.messageSeqNo));
    }

    /**
     * Expandable Push
     */
    public static void setNotificationInfoExpandable(Context context, TotalMessageHelper.MessageData data, Intent intent, Bitmap image) {
        // Big-picture variant: the image becomes the expanded picture while the collapsed view
        // keeps the bundled large icon; the summary text is the message content, not the app name.
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(data.title);
        bigPictureStyle.setSummaryText(data.content);
        bigPictureStyle.bigPicture(image);

        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
            getNotificationPedingIntent(context, AppUtils.getNotificationIdBySeqNm(data.messageSeqNo), intent).cancel();
        }
        PendingIntent contentIntent = getNotificationPedingIntent(context, AppUtils.getNotificationIdBySeqNm(data.messageSeqNo), intent);

        int priority = NotificationCompat.PRIORITY_MAX;
        if (data.optionTypes != null && data.optionTypes.length > 0) {
            List list = Arrays.asList(data.optionTypes);
            if (list.contains("SC")) {
                priority = NotificationCompat.PRIORITY_LOW;
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "importance_high_channel_id")
                .setAutoCancel(true)
                .setSmallIcon(data.iconResourceId)
                .setTicker(data.content)
                .setContentTitle(data.title)
                .setContentText(data.content)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setChannelId("importance_high_channel_id")
                .setGroup("default_group_id")
                .setStyle(bigPictureStyle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (context.getPackageName().equals("xyz.quube.shopping.tablet")) {
                builder.setColor(Color.parseColor("#7240d5"));
            } else {
                builder.setColor(Color.parseColor("#ff3f47"));
            }
        }

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.shopping_icon);
        builder.setLargeIcon(icon);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);

        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(AppUtils.getNotificationIdBySeqNm(data.messageSeqNo), builder.build());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int size = notificationManager.getActiveNotifications().length;
            if (size > 1) {
                NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(context, "importance_high_channel_id")
                        .setAutoCancel(true)
                        .setSmallIcon(data.iconResourceId)
                        .setPriority(priority)
                        .setGroup("default_group_id")
                        .setGroupSummary(true)
                        .setVisibility(Notification.VISIBILITY_PUBLIC);

                notificationManager.notify(NotificationChannelUtil.DEFAULT_GROUP_NOTIFY_ID, summaryBuilder.build());
            }
        }
    }

    /***
     * @param keyword 해시태그 # 문자 체크
     */
    public static String sharpChack(String keyword) {
        // Adds a leading "#" only when no "#" appears anywhere, so "sale" becomes "#sale" but
        // "big#sale" stays unchanged; a null keyword throws.
        if (!keyword.contains("#")) {
            keyword = "#" + keyword;
        }
        return keyword;
    }

    /**
     * FullImage Push
     */
    public static void setNotificationInfoFullImage(Context context, TotalMessageHelper.MessageData data, Intent intent, Bitmap image) {
        // Full-image variant renders a custom RemoteViews layout. Unlike the other variants it
        // sets no accent color, large icon or group summary.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.comm_push_noti_fullimage);

        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
            getNotificationPedingIntent(context, AppUtils.getNotificationIdBySeqNm(data.messageSeqNo), intent).cancel();
        }
        int priority = NotificationCompat.PRIORITY_MAX;
        if (data.optionTypes != null && data.optionTypes.length > 0) {
            List list = Arrays.asList(data.optionTypes);
            if (list.contains("SC")) {
                priority = NotificationCompat.PRIORITY_LOW;
            }
        }
        PendingIntent contentIntent = getNotificationPedingIntent(context, AppUtils.getNotificationIdBySeqNm(data.messageSeqNo), intent);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "importance_high_channel_id")
                .setAutoCancel(true)
                .setSmallIcon(data.iconResourceId)
                .setTicker(data.content)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setChannelId("importance_high_channel_id")
                .setGroup("default_group_id")
                .setContent(remoteViews);

        // The bitmap is set on the RemoteViews after the builder was given it; this still works
        // because the builder only reads the layout at build() time below.
        remoteViews.setImageViewBitmap(R.id.comm_push_noti_type3_image, image);
        // The time line is filled only when the push-date preference is on, for example "3/7
        // 09:05" for 7 March at 09:05; the month and day are not zero-padded.
        if (PreferenceManager.getInstance(context).isPushDateShow()) {
            Calendar calender = Calendar.getInstance();
            // Calendar.MONTH 는 0부터 시작
            remoteViews.setTextViewText(R.id.push_time_type3,
                    String.format("%s/%s %02d:%02d", calender.get(Calendar.MONTH) + 1, calender.get(Calendar.DATE),
                            calender.get(Calendar.HOUR_OF_DAY), calender.get(Calendar.MINUTE)));
        }

        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(AppUtils.getNotificationIdBySeqNm(data.messageSeqNo), builder.build());

        Log.d(TAG, "Setting NotificationType Full Image : " + AppUtils.getNotificationIdBySeqNm(data.messageSeqNo));
    }

    /**
     * Wraps the intent in a back stack built from the parent chain that the manifest declares for
     * PushRelayActivity, so back from the opened screen follows that chain. The id doubles as the
     * request code.
     */
    private static PendingIntent getNotificationPedingIntent(Context context, int uniqueId, Intent intent) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(PushRelayActivity.class);
        stackBuilder.addNextIntent(intent);
        return stackBuilder.getPendingIntent(uniqueId, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Uses the older PowerManager.isScreenOn check: true while the display is interactive.
     */
    public static boolean isScreenON(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * Checks only the single most recent task. The class name is matched by substring, so "Main"
     * also matches "MainActivity", and the package must be this app's.
     */
    public static boolean isTopRunningActivity(Context context, String activityName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : list) {
            if (runningTaskInfo.topActivity.getClassName().indexOf(activityName) != -1
                    && runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans up to 100 running tasks for one whose root activity exactly matches the given package
     * and class.
     */
    public static boolean isBaseActivityRunning(Context context, String packageName, String activityClassName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.baseActivity.getPackageName().equals(packageName)
                    && task.baseActivity.getClassName().equals(activityClassName)) return true;
        }
        return false;
    }

    /**
     * Mixes two fields: the package is taken from each task's root activity while the class is
     * compared against its top activity, both exactly.
     */
    public static boolean isTopActivityRunning(Context context, String packageName, String activityClassName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100); //100 개중


        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.baseActivity.getPackageName().equals(packageName)
                    && task.topActivity.getClassName().equals(activityClassName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the most recent task's top activity belongs to another package. A null or empty
     * task list gives false.
     */
    public static boolean isAppBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
        if (runningTaskInfo != null && !runningTaskInfo.isEmpty()) {
            ComponentName topActivity = runningTaskInfo.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a toast with a custom layout; the y offset of 75 is in pixels relative to the given
     * gravity, and showtime is passed straight to setDuration.
     */
    public static void showCustomToast(Context context, int textWindowIconId, String textTitleMessage, String alertTextMessage, int gravityType, int showtime) {
        Toast mToast = new Toast(context);
        View layout = View.inflate(context, R.layout.qstyle_push_alert_toast, null);

        TextView textTitle = (TextView) layout.findViewById(R.id.push_toast_title_text_view);
        TextView textMessage = (TextView) layout.findViewById(R.id.push_alert_content_text_view);
        ImageView imageView = (ImageView) layout.findViewById(R.id.push_toast_app_logo_image_view);
        textTitle.setText(textTitleMessage);
        textMessage.setText(alertTextMessage);
        imageView.setBackgroundResource(textWindowIconId);

        mToast.setView(layout);
        mToast.setGravity(gravityType, 0, 75);
        mToast.setDuration(showtime);
        mToast.show();
    }

    /**
     * Cancels every notification this app has posted, including the group summary.
     */
    public static void clearAllNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * The id must be the same value used to post, such as the result of getNotificationIdBySeqNm.
     */
    public static void clearNotification(Context context, int uniqueId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(uniqueId);
    }

    /**
     * Inverse-style check to isAppBroughtToBackground, but an empty task list gives true
     * (background) here instead of false.
     */
    public static boolean isBackgroundState(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (!taskInfo.isEmpty()) {
            ComponentName topActivity = taskInfo.get(0).topActivity;
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a JSON string with "hp_no" and "enc_hp_no". Both are empty when the permission, line
     * number or SIM country code is missing.
     */
    public static String getSimHpNoJson(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String hpNoWithoutNational = null;

        // Without READ_PHONE_STATE the number stays null, which leads to the empty JSON values at
        // the end.
        if (PermissionUtils.permissionCheck(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                hpNoWithoutNational = telManager.getLine1Number();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(hpNoWithoutNational)) {
            // 싱가포르 국가 번호( +65 )는 잘라 냄
            if (hpNoWithoutNational.startsWith("+65")) {
                // A leading "+65" is stripped with nothing added, for example "+6591234567"
                // becomes "91234567".
                hpNoWithoutNational = hpNoWithoutNational.substring(3, hpNoWithoutNational.length());
            } else if (hpNoWithoutNational.charAt(0) == '+') {
                // 그 외 국가 번호( 예: +82 )는 잘라 내고 앞에 0 을 붙임
                int prefixLength = 3;
                try {
                    prefixLength = 1 + String.valueOf(PhoneNumberUtil.getInstance().parse(hpNoWithoutNational, null).getCountryCode()).length();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hpNoWithoutNational = "0" + hpNoWithoutNational.substring(prefixLength, hpNoWithoutNational.length());
            }
        }

        // The prefix actually sent comes from the SIM's country ISO, not from the number, and
        // getCountryCodeForRegion returns 0 for an unknown region.
        int countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(telManager.getSimCountryIso().toUpperCase());
        CommJsonObject jsonObj = new CommJsonObject();
        if (countryCode != 0 && !TextUtils.isEmpty(hpNoWithoutNational)) { // contains a valid country code
            // Continuing the example with a Korean SIM, hp_no becomes "+82-01012345678".
            hpNoWithoutNational = "+" + countryCode + "-" + hpNoWithoutNational;

            String baseString = "yyyy-MM-dd HH:mm:ss";
            String utcTime = getGMTTime(baseString);
            // The plaintext is the current GMT time and the number joined by "::", for example
            // "2020-01-31 08:00:00::+82-0101...".
            String gmkt = utcTime + "::" + hpNoWithoutNational;

            String gmktEncode = gmkt;

            try {
                // If encryption throws, enc_hp_no carries the unencrypted time-and-number string
                // because gmktEncode was initialised to it.
                gmktEncode = CryptDES.encrypt(context, gmkt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonObj.insert("hp_no", hpNoWithoutNational);
            jsonObj.insert("enc_hp_no", gmktEncode);
        } else {
            jsonObj.insert("hp_no", "");
            jsonObj.insert("enc_hp_no", "");
        }
        return jsonObj.toString();
    }

    /**
     * Formats the current instant with the given pattern in GMT, independent of the device time
     * zone.
     */
    private static String getGMTTime(String baseString) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(baseString);
        TimeZone gmtTz = TimeZone.getTimeZone("GMT");

        sdf.setTimeZone(gmtTz);

        return sdf.format(date);
    }

    /**
     * 콘텐츠 파일 파싱.
     */
    public static <T> T getParsingContents(Context context, Class<T> objectClass, String contentsFileName, String contentsName) {
        // Reads a contents file and maps its JSON onto objectClass with Gson. It returns null for
        // an empty file name or on any read or parse failure.
        if (!TextUtils.isEmpty(contentsFileName)) {
            String listData = "";
            try {
                listData = ContentsUtils.readContentsFile(context, contentsFileName);
                Gson gson = new Gson();
                return gson.fromJson(listData, objectClass);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                // On malformed JSON the stored local version for contentsName is set to "0"; other
                // exceptions leave the version unchanged.
                ContentsManager.getInstance().setLocalVersion(contentsName, 0 + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException. Scale is
     * relative to a 720x1280 baseline and takes the smaller axis ratio.
     */
    public static float getScaleFactor(Context context) {
        final float DISPLAY_WIDTH = 720;
        final float DISPLAY_HEIGHT = 1280;
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float widthScale = metrics.widthPixels / DISPLAY_WIDTH;
        float heightScale = metrics.heightPixels / DISPLAY_HEIGHT;
        // For example 1080x1920 gives 1.5 on both axes, and 1080x2400 gives min(1.5, 1.875) = 1.5,
        // so content always fits the narrower ratio.
        return Math.min(widthScale, heightScale);
    }

    /**
     * @return True if scaledDensity is 2.0
     */
    public static boolean compareDensity(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Exact float equality, so a scaledDensity of 2.0 with font scaling above 1.0 reports
        // false. The context must be an Activity here as well.
        return metrics.scaledDensity == 2.0f;
    }

    public static Drawable getScaledDrawable(Context context, Bitmap bmp, float scale) {
        if (bmp == null) return null;
        // New size is the scale times each side, truncated: a 200x101 bitmap at 1.5 becomes
        // 300x151 (151.5 truncated). A null bitmap returns null.
        int w = (int) (bmp.getWidth() * scale);
        int h = (int) (bmp.getHeight() * scale);
        return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bmp, w, h, true));
    }

    /**
     * Returns null when color is empty. An empty pressColor reuses color, and unparseable strings
     * make Color.parseColor throw IllegalArgumentException.
     */
    public static ColorStateList getColorSelector(String color, String pressColor) {
        if (TextUtils.isEmpty(color)) return null;
        if (TextUtils.isEmpty(pressColor)) {
            pressColor = color;
        }
        // The pressed entry must come first: ColorStateList picks the first matching state set,
        // and the empty set matches every state as the default.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int[] colors = new int[]{
                Color.parseColor(pressColor),
                Color.parseColor(color)
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Derives a notification id from the last four digits of a numeric sequence number longer than
     * four characters: "1234567" gives 4567. "1234", "12a45" or empty input give 0, so all such
     * messages share id 0.
     */
    public static int getNotificationIdBySeqNm(String seqNo) {
        if (!TextUtils.isEmpty(seqNo) && seqNo.length() > 4 && TextUtils.isDigitsOnly(seqNo)) {
            return Integer.parseInt(seqNo.substring(seqNo.length() - 4, seqNo.length()));
        }
        return 0;
    }

    /**
     * Formats epoch milliseconds with the pattern in the device's default time zone and locale,
     * unlike getGMTTime.
     */
    public static String getMsTimeString(long time, String format) {
        Date shippeDate = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(shippeDate);
    }

    /**
     * True when at least one activity can handle the URI, with no action set on the probe intent.
     */
    public static boolean canOpenIntent(Context context, String schemeString) {
        PackageManager pm = context.getPackageManager();
        Intent appIntent = new Intent();
        appIntent.setData(Uri.parse(schemeString));

        List apps = pm.queryIntentActivities(appIntent, 0);
        return apps.size() > 0;
    }

    @SuppressWarnings("deprecation")
    public static void copyClipboard(Context context, String str) {
        // Below Honeycomb only the older text clipboard exists; newer versions use a plain-text
        // ClipData labelled "Copied Text".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(str);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", str);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Takes the first Google account the AccountManager returns and gives back the part before its
     * first "@". With no accounts it returns null.
     */
    public static String getGoogleEmail(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        List<String> possibleEmails = new LinkedList<String>();
        for (Account account : accounts) {
            possibleEmails.add(account.name);
        }
        if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
            String email = possibleEmails.get(0);
            String[] parts = email.split("@");
            if (parts.length > 0 && parts[0] != null)
                return parts[0];
            else
                return null;
        } else
            return null;
    }

    /**
     * Returns the URL scheme for this build: one value for the tablet package named here, the
     * default otherwise.
     */
    public static String getSchemeString(Context context) {
        String schemeString = "qoo10tabsg";
        if (context.getPackageName().equals("xyz.quube.shopping.tablet")) {
            schemeString = "qubetab";
        }
        return schemeString;
    }

    /**
     * Feeds the inflow_referer parameter added in getWebBrowserUrlWithParams, and likewise
     * switches on the package name.
     */
    public static String getInflowRefererScheme(Context context) {
        String schemeString = "qoo10.tablet";
        if (context.getPackageName().equals("xyz.quube.shopping.tablet")) {
            schemeString = "quube.tablet";
        }
        return schemeString;
    }

    /**
     * Opens a URL with ACTION_VIEW in a new task. Any exception, including no handler for the URI,
     * is printed and swallowed, so callers get no failure signal.
     */
    public static void sendIntentActionView(Context context, String url) {

        try {

            // Only web-protocol URLs get the referer parameter; custom schemes built by sendScheme
            // are sent unchanged.
            if (new UriChecker(url).isWebProtocol()) {
                url = getWebBrowserUrlWithParams(context, url);
            }
            Intent mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.setData(Uri.parse(url));
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getWebBrowserUrlWithParams(Context context, String originalUrl) {
        if (!TextUtils.isEmpty(originalUrl)) {
            UriHelper mHelper = new UriHelper(originalUrl);
            mHelper.addParameter("inflow_referer", "http://" + getInflowRefererScheme(context), true);
            return mHelper.getUri().toString();
        } else {
            return "";
        }
    }

    /**
     * Rebuilds a SearchInfo from a search page URL's query parameters; it returns null when the
     * URL or its query string is empty.
     */
    public static SearchInfo getSearchRestoreData(String url) {
        if (!TextUtils.isEmpty(url)) {
            UriHelper urlHelper = new UriHelper(url);
            String query = urlHelper.getParametersString();
            if (!TextUtils.isEmpty(query)) {
                String group_code = urlHelper.getParamterValue("group_code", "");
                String gdlc_cd = urlHelper.getParamterValue("gdlc_cd", "");
                String gdmc_cd = urlHelper.getParamterValue("gdmc_cd", "");
                String gdsc_cd = urlHelper.getParamterValue("gdsc_cd", "");

                String group_nm = urlHelper.getParamterValue("group_nm", "");
                String gdlc_nm = urlHelper.getParamterValue("gdlc_nm", "");
                String gdmc_nm = urlHelper.getParamterValue("gdmc_nm", "");
                String gdsc_nm = urlHelper.getParamterValue("gdsc_nm", "");

                String globalYn = urlHelper.getParamterValue("globalYN", "");
                String targetNation = urlHelper.getParamterValue("shipTo", "");

                String imageUrl = urlHelper.getParamterValue("imageUrl", "");

                // Category codes and names are kept as parallel four-level arrays in group, large,
                // middle, small order, each passed through safety so a literal "null" becomes "".
                String[] group_code_array = {safety(group_code), safety(gdlc_cd), safety(gdmc_cd), safety(gdsc_cd)};
                String[] group_name_array = {safety(group_nm), safety(gdlc_nm), safety(gdmc_nm), safety(gdsc_nm)};

                String keyword = urlHelper.getParamterValue("search_str", "");
                String filterDelivery = urlHelper.getParamterValue("filterDelivery", "");
                String minPrice = urlHelper.getParamterValue("minPrice", "");
                String maxPrice = urlHelper.getParamterValue("maxPrice", "");
                String partailMatchYn = urlHelper.getParamterValue("partialMatchOnOff", "on");
                String sortType = urlHelper.getParamterValue("sortType", "1");
                String researchYn = urlHelper.getParamterValue("researchYn", "N");

                // A missing keyword_cnt is read with default "0", giving no extra keywords. A
                // present but empty value is replaced by 3, so keyword1..keyword3 are read.
                String keywordCntStr = urlHelper.getParamterValue("keyword_cnt", "0");
                if (TextUtils.isEmpty(keywordCntStr)) {
                    keywordCntStr = "3";
                }

                List<String> keywords = new ArrayList<String>();
                // A non-numeric keyword_cnt makes parseInt throw NumberFormatException, which this
                // method does not catch.
                int keywordCnt = Integer.parseInt(keywordCntStr);
                for (int i = 1; i < keywordCnt + 1; i++) {
                    // Only non-empty keywordN values are collected, so gaps such as an empty
                    // keyword2 are skipped without shifting later indices.
                    String subKey = safety(urlHelper.getParamterValue("keyword" + i, ""));
                    if (subKey != null && !TextUtils.isEmpty(subKey)) keywords.add(subKey);
                }

                SearchInfo info = new SearchInfo(
                        "",
                        safety(keyword),
                        safety(filterDelivery),
                        safety(minPrice),
                        safety(maxPrice),
                        "",
                        safety(partailMatchYn),
                        group_code_array,
                        group_name_array,
                        safety(globalYn),
                        safety(targetNation),
                        safety(imageUrl),
                        keywords,
                        safety(sortType),
                        safety(researchYn));

                String imagePV = urlHelper.getParamterValue("imagePV", "");
                info.setImagePV(safety(imagePV));

                return info;
            }
        }

        return null;
    }

    /**
     * Turns the literal text "null" into an empty string; any other value, including a real null,
     * passes through.
     */
    private static String safety(String value) {
        if ("null".equals(value)) {
            return "";
        } else {
            return value;
        }
    }

    /**
     * type보고 객체 구분 Util
     *
     * @param filterString 거르고 싶은 String Type 값.
     */
    public static List<DataList.DataItem> typeCheckCtgList(List<DataList.DataItem> dataItems, String filterString) {
        // Keeps items whose type is empty or equals filterString, in the original order: types
        // "A", "", "B" filtered by "A" keep the first two. A null list throws.
        ArrayList<DataList.DataItem> data = new ArrayList<DataList.DataItem>();
        for (DataList.DataItem dataItem : dataItems) {
            String type = dataItem.getType();

            if (TextUtils.isEmpty(type) || type.equals(filterString)) {
                data.add(dataItem);
            }
        }
        return data;
    }

    /**
     * Opens the chat app's live room through its custom scheme when installed, otherwise its store
     * page. The room number is appended without encoding.
     */
    public static void startQtalkWithLiveForum(Context context, String roomNo) {
        if (AppUtils.isInstalledApplication(context, "net.sytador.qpost")) {
            String url = "qtalk://" + "liveqtalk?";
            url += "room_no=" + roomNo;

            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            AppUtils.moveToMarketForAppDownload(context, "net.sytador.qpost");
        }
    }

    /**
     * A count of 0 also clears the stored badge URL before the broadcast. The broadcast names
     * IntroBannerActivity as the class whose icon carries the badge.
     */
    public static void broadcastBadgeCount(Context context, int count) {
        if (count == 0) {
            PreferenceManager.getInstance(context).setBadgeUrl("");
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", IntroBannerActivity.class.getName());
        intent.putExtra("badge_count", count);
        context.sendBroadcast(intent);
    }

    /**
     * Clears the stored login, cart count, message counts and wish list, signs out of Facebook and
     * Google, and then posts the cart-badge event so listeners read the already-cleared count.
     */
    public static void appLogOut(Context context) {
        PreferenceLoginManager.getInstance(context).setLoginInfoValue("", false);
        PreferenceManager.getInstance(context).setCurrentCartCount(0);
        PreferenceLoginManager.getInstance(context).setLoginKeyValue("");
        PreferenceLoginManager.getInstance(context).clearLoginInfoForOld();
        PreferenceLoginManager.getInstance(context).setMainAffiliateShareInfo("");
        PreferenceManager.getInstance(context).setQpostMessageCount(0);
        PreferenceManager.getInstance(context).setQboxLoginValue("");
        WishDataHelper.getInstance(context).clearWishItemData();
        PreferenceManager.getInstance(context).putString("qpostLastReadDate", "");
        LoginManager.getInstance().logOut();
        new GoogleLogin(context).signOut();
        EventBusPostHelper.postEvent("event_action_cart_badge_change", null);
    }

    public static void showAlertStyle1(final Activity activity, final String message) {
        // Posted to the UI thread so it can be called from a worker thread; the dialog's only
        // button just dismisses it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message).setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    public static void showAlertReview(final Activity activity, final String version) {
        // Both buttons record the given version as guided before dismissing; only the positive
        // button also opens this app's store page.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The title and message strings each take the app name as their single format
                // argument.
                String alertText = String.format(activity.getString(R.string.alert_review_msg), activity.getString(R.string.app_name));
                String title = String.format(activity.getString(R.string.alert_review_title), activity.getString(R.string.app_name));

                final UserReviewDialog dialog = new UserReviewDialog(activity);
                dialog.setTitle(title);
                dialog.setMessage(alertText);
                dialog.setNegativeButton(activity.getString(R.string.alert_review_later), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DefaultDataManager.getInstance(activity.getApplicationContext()).setReviewGuidedVersion(version);
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(activity.getString(R.string.alert_review_okay), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DefaultDataManager.getInstance(activity.getApplicationContext()).setReviewGuidedVersion(version);
                        moveToMarketForAppDownload(activity, activity.getPackageName());
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * Returns the domestic-shipping label when the item ships from the buyer's nation, the
     * shipping nation code as given otherwise, and "" when shippingFromNation is empty.
     */
    public static String getShippingFromNation(Context context, String shippingFromNation, String nationCode) {
        ServiceNationType serviceType = DefaultDataManager.getInstance(context).getServiceNationType(context);

        // For US, SG or QB targets an empty nationCode falls back to the locale country, then to
        // the locale language; other service types always use the service type's enum name, for
        // example "ID".
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG, ServiceNationType.QB)) {
            if (TextUtils.isEmpty(nationCode)) {
                nationCode = AppUtils.getSystemLocale().getCountry().toLowerCase();
                if (TextUtils.isEmpty(nationCode)) {
                    nationCode = AppUtils.getSystemLocale().getLanguage().toLowerCase();
                }
            }
        } else {
            nationCode = serviceType.name();
        }

        // The match ignores case: nationCode "sg" with shippingFromNation "SG" gives the domestic
        // label, while "KR" returns "KR".
        if (!TextUtils.isEmpty(shippingFromNation)) {
            if (nationCode.equalsIgnoreCase(shippingFromNation))
                return context.getString(R.string.shipping_domestic);
            else
                return shippingFromNation;
        }
        return "";
    }

    /**
     * Maps a site code to the tablet package for that site, ignoring case; unknown or null codes
     * return null.
     */
    public static String getQoo10PkgByCode(String nationCode) {
        if ("sg".equalsIgnoreCase(nationCode)) {
            return "net.sytador.shopping4pad.sg";
        } else if ("my".equalsIgnoreCase(nationCode)) {
            return "net.sytador.shopping4pad.my";
        } else if ("id".equalsIgnoreCase(nationCode)) {
            return "net.sytador.shopping4pad.id";
        } else if ("us".equalsIgnoreCase(nationCode)) {
            return "net.sytador.shopping4pad.hub";
        } else if ("qb".equalsIgnoreCase(nationCode)) {
            return "xyz.quube.shopping.tablet";
        }
        return null;
    }

    /**
     * Escapes regex-special characters in a search keyword. Each one is wrapped so "a.b" becomes
     * "a\[.\]b" and "(" becomes "\(".
     */
    public static String escapeKeyword(String charSequence) {
        String value = charSequence;
        String[] targetStrings = {"[?]", "[$]", "\\(", "\\)", "\\{", "\\}",
                "[*]", "[+]", "\\^", "[|]", "\\[", "\\]", "[.]"};

        String[] beReplacedStrings = {"\\\\[?\\\\]", "\\\\[\\$\\\\]", "\\\\(", "\\\\)", "\\\\{", "\\\\}",
                "\\\\[*\\\\]", "\\\\[+\\\\]", "\\\\^", "\\\\[|\\\\]", "\\\\[", "\\\\]", "\\\\[.\\\\]"};

        // The pattern is a backslash followed by any character. If one is found anywhere, every
        // backslash in the keyword becomes "/" first, so "a\b" turns into "a/b".
        String expString = "(\\\\)(.)";
        Pattern pattern = Pattern.compile(expString);
        Matcher matcher = pattern.matcher(value);

        // 역슬래시(\\) 뒤에 문자가 오면 역슬래시를 슬래시(/)로 바꿔 처리.
        if (matcher.find()) {
            // This runs before the loop below, so the backslashes that the loop adds are never
            // converted.
            value = value.replace("\\", "/");
        }

        for (int i = 0; i < beReplacedStrings.length; i++) {
            // targetStrings[i] is a regex and beReplacedStrings[i] a replacement, so the two
            // arrays must stay the same length and in the same order.
            value = value.replaceAll(targetStrings[i], beReplacedStrings[i]);
        }

        return value;
    }

    /**
     * Opens the in-app web activity only for non-empty URLs that ServiceNationType recognizes as
     * belonging to a target nation; other URLs are ignored.
     */
    public static void startWebActivityWithBadgeUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url) && ServiceNationType.containsTargetNation(url)) {
            Intent intent = new Intent(context, ShoppingWebActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    /**
     * The public overloads differ only in the flags passed on: fromScheme marks scheme-originated
     * links, isNewTask adds FLAG_ACTIVITY_NEW_TASK, and only startUrlCheckActivityWithUrl enables
     * the original-URL check.
     */
    public static void startActivityWithUrlFromScheme(Context context, String requestUrl, String script) {
        startActivity(context, requestUrl, script, null, false, true, false);
    }

    public static void startActivityWithUrlFromSchemeWithNewTask(Context context, String requestUrl, String script) {
        startActivity(context, requestUrl, script, null, true, true, false);
    }

    public static void startActivityWithUrlFromScheme(Context context, String requestUrl) {
        startActivity(context, requestUrl, null, null, false, true, false);
    }

    public static void startActivityWithUrl(Context context, String requestUrl) {
        startActivity(context, requestUrl, null, null, false, false, false);
    }

    public static void startNewTaskActivityWithUrl(Context context, String requestUrl) {
        startActivity(context, requestUrl, null, null, true, false, false);
    }

    public static void startUrlCheckActivityWithUrl(Context context, String targetUrl, String originalUrl) {
        startActivity(context, targetUrl, null, originalUrl, true, false, true);
    }

    /**
     * Central router. URLs meant for the external browser leave the app, PDFs go to a viewer, and
     * on the SG tablet package a nation check runs first. Known link paths go to companion apps,
     * and everything else opens in ShoppingWebActivity.
     */
    private static void startActivity(Context context, String requestUrl, String script, String originalUrl,
                                      boolean isNewTask, boolean fromScheme, boolean urlCheckRequired) {
        if (!TextUtils.isEmpty(requestUrl)) {
            // A non-Activity context is only logged; callers should then request a new task
            // because a plain startActivity would need FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                DevLog.devLog("It started from Application Context");
            }
            UriChecker uriChecker = new UriChecker(requestUrl);
            // External-browser URLs skip all nation and path checks and go straight to
            // sendIntentActionView.
            if (uriChecker.isExecuteMobileWebBrowser()) {
                sendIntentActionView(context, requestUrl);
            } else {
                ServiceNationType deviceServiceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context);
                //PDF Check
                if (uriChecker.isPdfFile()) {
                    startPDFFileViewer(context, requestUrl);
                }
                //싱가폴 태블릿 앱에서만 국가 체크가 작동중.
                else if (context.getPackageName().equals("net.sytador.shopping4pad.sg")) {
                    // The link proceeds when its nation equals the device's service nation, or
                    // when its host matches the configured exception pattern; in both cases
                    // routing continues in startUrlLinkActivity.
                    if (ServiceNationType.getTargetNation(context, requestUrl) == deviceServiceNationType ||
                            uriChecker.hasTargetPatternHost(AppInitializer.sApplicationInfo.getDomainChangeExceptionPattern())) {
                        startUrlLinkActivity(context, requestUrl, script, originalUrl, isNewTask, urlCheckRequired);
                    } else {
                        // For a foreign-nation link the dialog is offered only when switching to
                        // that nation is allowed; otherwise the link is dropped silently.
                        if (ServiceNationType.canChangeNation(context, ServiceNationType.getTargetNation(context, requestUrl).name())) {
                            new MoveNationDialog(context, ServiceNationType.getTargetNation(context, requestUrl).name()) {
                                @Override
                                public void onMove() {
                                    // Moving restarts at the intro screen with CLEAR_TOP and
                                    // SINGLE_TOP, passing the URL so it can open after the nation
                                    // switch.
                                    Intent intent = new Intent(context, IntroBannerActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra("isAppFinish", true);
                                    intent.putExtra("appIntentUrl", requestUrl);
                                    context.startActivity(intent);
                                }

                                @Override
                                public void requestRelateLogin(String urlStr) {
                                    Intent intent = new Intent(context, RelatedLoginActivity.class);
                                    intent.putExtra("url", urlStr);
                                    intent.putExtra("nextUrl", requestUrl);
                                    context.startActivity(intent);
                                    // When the request came from the scanner screen, that screen
                                    // is closed after handing the URL to the related-login flow.
                                    if (context instanceof CaptureActivity) {
                                        ((CaptureActivity) context).finish();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            }.show();
                        }
                    }
                } else if (Pattern.matches("(http|https)://.*.shopsite.*/live10link/.*", requestUrl)) {
                    // Outside the SG tablet package the same live-link, app-intent and prime-link
                    // path checks as startUrlLinkActivity run here, each falling back to the
                    // browser when the target app is missing.
                    if (AppUtils.isInstalledApplication(context, "net.sytador.qpost")) {
                        sendSchemeWithPackageName(context, "net.sytador.qpost", "run", requestUrl);
                    } else {
                        sendIntentActionView(context, requestUrl);
                    }
                } else if (Pattern.matches("(http|https)://.*.shopsite.*/appintent/.*", requestUrl)) {
                    if (AppUtils.isInstalledApplication(context, "net.sytador.shopping.sg")) {
                        sendExecuteScheme(context, "net.sytador.shopping.sg", requestUrl);
                    } else {
                        sendIntentActionView(context, requestUrl);
                    }
                } else if (Pattern.matches("(http|https)://.*.shopsite-sg.example/primelink/.*", requestUrl)) {
                    if (AppUtils.isInstalledApplication(context, "net.sytador.qstyle.sg")) {
                        sendExecuteScheme(context, "net.sytador.qstyle.sg", requestUrl);
                    } else {
                        sendIntentActionView(context, requestUrl);
                    }
                } else {
                    // The default branch opens the in-app web activity with the URL and an
                    // optional script; fromScheme is not read anywhere in this method.
                    Intent brandsIntent = new Intent(context, ShoppingWebActivity.class);
                    brandsIntent.putExtra("url", requestUrl);
                    brandsIntent.putExtra("script", script);
                    if (isNewTask) {
                        brandsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // With the check enabled, nothing starts when the target URL equals the
                    // original URL, even though the intent was already built.
                    if (urlCheckRequired) {
                        if (originalUrl != null && originalUrl.equals(requestUrl)) {
                            return;
                        }
                    }

                    context.startActivity(brandsIntent);
                }
            }
        }
    }

    /**
     * Opens the URL as application/pdf in a new task; having no viewer installed is caught and
     * only printed.
     */
    public static void startPDFFileViewer(Context context, String pdfLink) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(pdfLink), "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes by URL path pattern, and the order matters: the specific paths are tested first, and
     * the broad rule for any host in the cube domain comes last so it does not catch them.
     */
    public static void startUrlLinkActivity(Context context, String requestUrl, String script, String originalUrl,
                                            boolean isNewTask, boolean urlCheckRequired) {
        if (Pattern.matches("(http|https)://.*.shopsite.*/live10link/.*", requestUrl)) {
            if (AppUtils.isInstalledApplication(context, "net.sytador.qpost")) {
                sendSchemeWithPackageName(context, "net.sytador.qpost", "run", requestUrl);
            } else {
                sendIntentActionView(context, requestUrl);
            }
        } else if (Pattern.matches("(http|https)://.*.shopsite.*/appintent/.*", requestUrl)) {
            if (AppUtils.isInstalledApplication(context, "net.sytador.shopping.sg")) {
                sendExecuteScheme(context, "net.sytador.shopping.sg", requestUrl);
            } else {
                sendIntentActionView(context, requestUrl);
            }
        } else if (Pattern.matches("(http|https)://.*.shopsite.*/tabletappintent/.*", requestUrl)) {
            // A tablet app-intent link opens in-app when this is the SG tablet package; any other
            // package hands it to that app or the browser.
            if (context.getPackageName().equals("net.sytador.shopping4pad.sg")) {
                Intent brandsIntent = new Intent(context, ShoppingWebActivity.class);
                brandsIntent.putExtra("url", requestUrl);
                if (isNewTask) {
                    brandsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(brandsIntent);
            } else {
                if (AppUtils.isInstalledApplication(context, "net.sytador.shopping4pad.sg")) {
                    sendExecuteScheme(context, "net.sytador.shopping4pad.sg", requestUrl);
                } else {
                    sendIntentActionView(context, requestUrl);
                }
            }
        } else if (Pattern.matches("(http|https)://.*.cubesite.example/tabletappintent/.*", requestUrl)) {
            if (context.getPackageName().equals("xyz.quube.shopping.tablet")) {
                Intent brandsIntent = new Intent(context, ShoppingWebActivity.class);
                brandsIntent.putExtra("url", requestUrl);
                if (isNewTask) {
                    brandsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(brandsIntent);
            } else {
                if (AppUtils.isInstalledApplication(context, "xyz.quube.shopping.tablet")) {
                    sendExecuteScheme(context, "xyz.quube.shopping.tablet", requestUrl);
                } else {
                    sendIntentActionView(context, requestUrl);
                }
            }
        } else if (Pattern.matches("(http|https)://.*.shopsite-sg.example/primelink/.*", requestUrl)) {
            if (AppUtils.isInstalledApplication(context, "net.sytador.qstyle.sg")) {
                sendExecuteScheme(context, "net.sytador.qstyle.sg", requestUrl);
            } else {
                sendIntentActionView(context, requestUrl);
            }
        } else if (Pattern.matches("(http|https)://.*.cubesite.example/appintent/.*", requestUrl)) {
            //1. qube link 인 경우
            if (AppUtils.isInstalledApplication(context, "xyz.quube.mobile")) {
                sendExecuteScheme(context, "xyz.quube.mobile", requestUrl);
            } else {
                sendIntentActionView(context, requestUrl);
            }
        } else if (Pattern.matches("^(http|https)://.+\\.cubesite\\.example.*", requestUrl) && !context.getPackageName().equals("xyz.quube.shopping.tablet")) {
            //qube 호스트이고 현재 앱이 QUBE 태블릿 앱이 아닌 경우 intent 호출.
            if (AppUtils.isInstalledApplication(context, "xyz.quube.shopping.tablet")) {
                // Links to the cube host from another package prefer the cube tablet app, then the
                // cube mobile app, then the browser.
                sendExecuteScheme(context, "xyz.quube.shopping.tablet", requestUrl);
            } else if (AppUtils.isInstalledApplication(context, "xyz.quube.mobile")) {
                sendExecuteScheme(context, "xyz.quube.mobile", requestUrl);
            } else {
                sendIntentActionView(context, requestUrl);
            }
        } else {
            // Fallback mirrors the default branch of startActivity, including the equal-URL guard
            // when urlCheckRequired is set.
            Intent brandsIntent = new Intent(context, ShoppingWebActivity.class);
            brandsIntent.putExtra("url", requestUrl);
            brandsIntent.putExtra("script", script);
            if (isNewTask) {
                brandsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (urlCheckRequired) {
                if (originalUrl != null && requestUrl != null && originalUrl.equals(requestUrl))
                    return;
            }
            context.startActivity(brandsIntent);
        }
    }

    /**
     * Maps a known package to its scheme and action and sends the URL to that app; when the app is
     * missing the URL opens in the browser. Unknown packages do nothing.
     */
    public static void startDeepLinkUrl(Context context, String requestUrl, String packageName) {
        //qtalk
        if ("net.sytador.qpost".equalsIgnoreCase(packageName)) {
            // The chat app uses the "run" action while every other app uses "execute", matching
            // sendSchemeWithPackageName callers.
            if (AppUtils.isInstalledApplication(context, "net.sytador.qpost")) {
                sendScheme(context, "qtalk", "run", requestUrl);
            } else {
                sendIntentActionView(context, requestUrl);
            }
        }
        //qoo10sg
        else if ("net.sytador.shopping.sg".equalsIgnoreCase(packageName)) {
            if (AppUtils.isInstalledApplication(context, "net.sytador.shopping.sg")) {
                sendScheme(context, "qoo10sg", "execute", requestUrl);
            } else {
                sendIntentActionView(context, requestUrl);
            }
        }
        //qoo10tabsg
        else if ("net.sytador.shopping4pad.sg".equalsIgnoreCase(packageName)) {
            if (AppUtils.isInstalledApplication(context, "net.sytador.shopping4pad.sg")) {
                sendScheme(context, "qoo10tabsg", "execute", requestUrl);
            } else {
                sendIntentActionView(context, requestUrl);
            }
        }
        //qstylesg
        else if ("net.sytador.qstyle.sg".equalsIgnoreCase(packageName)) {
            if (AppUtils.isInstalledApplication(context, "net.sytador.qstyle.sg")) {
                sendScheme(context, "qstylesg", "execute", requestUrl);
            } else {
                sendIntentActionView(context, requestUrl);
            }
        }
        //qube
        else if ("xyz.quube.mobile".equalsIgnoreCase(packageName)) {
            if (AppUtils.isInstalledApplication(context, "xyz.quube.mobile")) {
                sendScheme(context, "qube", "execute", requestUrl);
            } else {
                sendIntentActionView(context, requestUrl);
            }
        }
        //qubetab
        else if ("xyz.quube.shopping.tablet".equalsIgnoreCase(packageName)) {
            if (AppUtils.isInstalledApplication(context, "xyz.quube.shopping.tablet")) {
                sendScheme(context, "qubetab", "execute", requestUrl);
            } else {
                sendIntentActionView(context, requestUrl);
            }
        }
    }

    /**
     * Returns the string resource id naming the site for a code, ignoring case; unknown codes
     * return 0, which is not a valid resource id.
     */
    public static int getCountryId(String nationCode) {
        if ("sg".equalsIgnoreCase(nationCode)) {
            return R.string.site_sg;
        } else if ("my".equalsIgnoreCase(nationCode)) {
            return R.string.site_my;
        } else if ("id".equalsIgnoreCase(nationCode)) {
            return R.string.site_id;
        } else if ("us".equalsIgnoreCase(nationCode)) {
            return R.string.site_us;
        }
        return 0;
    }

    /**
     * Builds the MobilePass URL on the configured SSL site with next_url, oauth_key and
     * org_nation_cd; a null or empty nation code is sent as "".
     */
    public static String getMobilePassUrl(String oAuthKey, String orgNationCode, String nextUrl) {
        String orgNation = TextUtils.isEmpty(orgNationCode) ? "" : orgNationCode;
        String url = AppInitializer.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/MobilePass.aspx";
        UriHelper helper = new UriHelper(url);
        helper.addParameter("next_url", nextUrl, true);
        helper.addParameter("oauth_key", oAuthKey, true);
        helper.addParameter("org_nation_cd", orgNation, true);
        return helper.getUri().toString();
    }

    public static String getPushTypeString(Context context) {
        return getPushType(context).name();
    }

    /**
     * Always returns GCM; the context argument is not read.
     */
    public static SytadorPushServiceRegister.PushServiceType getPushType(Context context) {
        return SytadorPushServiceRegister.PushServiceType.GCM;
    }


    /**
     * For a US target the device language always decides. For other targets it decides only on
     * first install; after that the site's default language is used.
     */
    public static String getDefaultLangCode(Context context) {
        String langCode;

        if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
            // 'us' 일 경우 디바이스 언어 설정 참조.
            langCode = AppUtils.getLangCodeByDeviceSetting();
        } else {
            if (DefaultDataManager.getInstance(context).isFirstInstall()) {
                // 최초 설치 시 디바이스 언어 설정 참조.
                langCode = AppUtils.getLangCodeByDeviceSetting();
            } else {
                // 서비스 국가의 기본 언어를 참조.
                langCode = AppUtils.getSiteDefaultLangCode();
            }
        }

        return langCode;
    }


    /**
     * An App language is decided based on system Locales setting in multiple language settings.
     *
     * @return device current multi language.
     */
    public static Locale getSystemLocale() {
        // Reads the first locale of the system configuration, so it follows the device language
        // list rather than any locale override inside the app.
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
    }


    /**
     * Uses the push-related service nation type from the application context; only ID gives "id"
     * and every other case, including unknown, gives "en".
     */
    private static String getSiteDefaultLangCode() {
        ServiceNationType serviceNationType = DefaultDataManager.getInstance(CommApplication.sAppContext).getServiceNationPushType(CommApplication.sAppContext);
        if (serviceNationType == ServiceNationType.SG) {
            return "en";
        } else if (serviceNationType == ServiceNationType.US) {
            return "en";
        } else if (serviceNationType == ServiceNationType.ID) {
            return "id";
        } else if (serviceNationType == ServiceNationType.MY) {
            return "en";
        } else if (serviceNationType == ServiceNationType.QB) {
            return "en";
        }
        return "en";
    }

    /**
     * Starts from the site default and overrides it for a few languages. Chinese gets a region
     * suffix and the legacy "in" code for Indonesian becomes "id"; any other language keeps the
     * default.
     */
    public static String getLangCodeByDeviceSetting() {

        Locale locale = getSystemLocale();
        String langCode = locale.getLanguage();// 언어 코드
        String conCode = locale.getCountry();
        String result = getSiteDefaultLangCode();

        if (langCode != null) {
            if (langCode.equals("zh")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From Lollipop the script decides: Hant gives "zh-hk" and Hans gives "zh-cn".
                    // With no script set, Chinese keeps the site default.
                    if ("Hant".equalsIgnoreCase(locale.getScript())) {
                        result = langCode + "-hk";
                    }
                    if ("Hans".equalsIgnoreCase(locale.getScript())) {
                        result = langCode + "-cn";
                    }
                } else {
                    // Before Lollipop the country decides: HK, TW or HANT give "zh-hk", and any
                    // other country gives "zh-cn".
                    if (conCode != null) {
                        if (conCode.equals("HK") || conCode.equals("TW") || conCode.equals("HANT")) {
                            result = langCode + "-hk";
                        } else {
                            result = langCode + "-cn";
                        }
                    } else {
                        result = langCode + "-cn";
                    }
                }
            } else if (langCode.equals("ja")) {
                result = langCode; //JA
            } else if (langCode.equals("ko")) {
                result = langCode; //KO
            } else if (langCode.equals("in")) {
                result = "id";
            } else if (langCode.equals("th")) {
                result = "th";
            } else if (langCode.equals("ru")) {
                result = "ru";
            } else if (langCode.equals("vi")) {
                result = "vi";
            } else if (langCode.equals("es")) {
                result = "es";
            }
        }
        return result;
    }

    /**
     * Adds a fixed test message view straight to the window manager on the UI thread; only
     * Activity contexts do anything.
     */
    public static void showTestSystemDialog(Context context) {
        if (context instanceof Activity && context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                    // Set Parameters ----------------------------- Start
                    final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
                    mParams.gravity = Gravity.CENTER;
                    mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    mParams.alpha = 1.0f;
                    mParams.packageName = context.getPackageName();
                    mParams.buttonBrightness = 1.0f;
                    mParams.windowAnimations = android.R.style.Animation_Dialog;
                    // Set Parameters ----------------------------- End

                    // 레이아웃 설정.
                    View view = View.inflate(context, R.layout.view_system_alert, null);

                    TextView textView = (TextView) view.findViewById(R.id.tv_contentText);
                    textView.setText("Test System message");

                    Button btnOkay = (Button) view.findViewById(R.id.btn_okay);
                    // The view is added with TYPE_APPLICATION parameters and nothing here removes
                    // it.
                    windowManager.addView(view, mParams);
                }
            });
        }
    }


    /**
     * Resolves the ship-to nation. For US, SG or QB targets it uses the stored delivery nation,
     * then for logged-in users the last delivery nation, then the device nation. ID and MY targets
     * are fixed, and anything else gives "ALL".
     */
    public static String getFirstShipToNation(Context context) {
        String shipToNation = "ALL";

        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG, ServiceNationType.QB)) {
            shipToNation = PreferenceManager.getInstance(context).getDeliveryNationCd();
            // The last-delivery fallback applies only to logged-in users; guests go straight from
            // the stored value to the device nation.
            if (PreferenceLoginManager.getInstance(context).isLogin()) {
                if (TextUtils.isEmpty(shipToNation)) {
                    shipToNation = PreferenceLoginManager.getInstance(context).getLastDeliveryNationCd();
                    if (TextUtils.isEmpty(shipToNation)) {
                        shipToNation = getDeviceNation();
                    }
                }
            } else {
                if (TextUtils.isEmpty(shipToNation)) {
                    shipToNation = getDeviceNation();
                }
            }
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.ID)) {
            shipToNation = "ID";
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.MY)) {
            shipToNation = "MY";
        }
        return shipToNation;
    }

    /**
     * Upper-cased locale country; when the locale has no country it defaults to "SG" if SG is a
     * target nation, else "US".
     */
    public static String getDeviceNation() {
        String nation = AppUtils.getSystemLocale().getCountry();
        nation = nation.toUpperCase();

        if (TextUtils.isEmpty(nation)) {
            if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                nation = "SG";
            } else {
                nation = "US";
            }
        }
        return nation;
    }

    /**
     * Maps the stored service nation type to its site host; unknown types keep the SG host.
     */
    public static String getServiceNationHost(Context context) {
        String host = "shopsite-sg.example";
        ServiceNationType serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType();
        if (serviceNationType == ServiceNationType.SG) {
            host = "shopsite-sg.example";
        } else if (serviceNationType == ServiceNationType.US) {
            host = "shopsite-us.example";
        } else if (serviceNationType == ServiceNationType.ID) {
            host = "shopsite-id.example";
        } else if (serviceNationType == ServiceNationType.MY) {
            host = "shopsite-my.example";
        } else if (serviceNationType == ServiceNationType.QB) {
            host = "cubesite.example";
        }
        return host;
    }

    /**
     * True when a delivery nation is stored, or when a logged-in user has a last delivery nation;
     * it follows the same first two steps as getFirstShipToNation.
     */
    public static boolean isSetUpShipTo(Context context) {
        if (TextUtils.isEmpty(PreferenceManager.getInstance(context).getDeliveryNationCd())) {
            if (PreferenceLoginManager.getInstance(context).isLogin()) {
                String value = PreferenceLoginManager.getInstance(context).getLastDeliveryNationCd();
                if (!TextUtils.isEmpty(value)) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /*
    BiometricsData, FindPW Biometrics Data 체크 및 삭제
     */
    public static void checkQCoinWalletAddress(Context context) {
        // Logged-in only. Biometric data stored for a different customer number is deleted
        // outright; for the same customer, a changed wallet address deletes the old address's data
        // and the find-password data.
        if (PreferenceLoginManager.getInstance(context).isLogin()) {
            // Assumes getLoginInfoValue() is non-null whenever isLogin() is true; otherwise this
            // line throws.
            String currentCustNo = PreferenceLoginManager.getInstance(context).getLoginInfoValue().getCustNo();
            String qcoinWalletAddress = PreferenceLoginManager.getInstance(context).getQcoinWalletAddress();
            String oldQcoinWalletAddress = PreferenceLoginManager.getInstance(context).getOldQcoinWalletAddress();

            /*
            BiometricsData, FindPW Biometrics Data 내부 CustNo 체크
             */
            BiometricDataManager biometricDataManager = BiometricDataManager.getInstance(context);
            if (!biometricDataManager.isSameCustNo(currentCustNo)) {
                biometricDataManager.deleteCustData();
            } else {
                /*
                BiometricsData, PIN 내부 Wallet address 체크
                 */
                if (!TextUtils.isEmpty(oldQcoinWalletAddress) && !oldQcoinWalletAddress.equals(qcoinWalletAddress)) {
                    // Runs only when an old address exists and differs from the current one, so an
                    // unchanged or first-time address keeps its biometric data.
                    biometricDataManager.deleteBiometricsData(oldQcoinWalletAddress);
                    biometricDataManager.deleteBiometricsData("QCOIN_FINDPW");
                }
            }
        }
    }

    /**
     * Maps a known package to its custom URL scheme, ignoring case. An unknown package leaves the
     * scheme empty, and sendScheme then does nothing.
     */
    public static void sendSchemeWithPackageName(Context context, String packageName, String type, String url) {
        String scheme = "";
        if ("net.sytador.shopping.sg".equalsIgnoreCase(packageName)) {
            scheme = "qoo10sg";
        } else if ("net.sytador.shopping4pad.sg".equalsIgnoreCase(packageName)) {
            scheme = "qoo10tabsg";
        } else if ("net.sytador.qpost".equalsIgnoreCase(packageName)) {
            scheme = "qtalk";
        } else if ("net.sytador.qstyle.sg".equalsIgnoreCase(packageName)) {
            scheme = "qstylesg";
        } else if ("xyz.quube.mobile".equalsIgnoreCase(packageName)) {
            scheme = "qube";
        } else if ("xyz.quube.shopping.tablet".equalsIgnoreCase(packageName)) {
            scheme = "qubetab";
        }
        sendScheme(context, scheme, type, url);
    }

    public static void sendScheme(Context context, String scheme, String type, String url) {
        if (!TextUtils.isEmpty(scheme)) {
            String sendIntennUrl = scheme + "://" + type + "?" + "url" + "=" + Uri.encode(url);
            sendIntentActionView(context, sendIntennUrl);
        }
    }

    /**
     * Shorthand for the "execute" action used by the routing code for every companion app except
     * the chat app's live links.
     */
    public static void sendExecuteScheme(Context context, String packageName, String url) {
        sendSchemeWithPackageName(context, packageName, "execute", url);
    }

    /**
     * True when Integer.valueOf accepts the text. Null, "", "1.5" and out-of-range values such as
     * "2147483648" all throw NumberFormatException and give false.
     */
    public static boolean paseAbleToInteger(String value) {
        try {
            Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * For the four listed nations the history is a web page on the configured site, opened through
     * the scheme router; other targets use the native history screen.
     */
    public static void goHistory(Context context) {
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.MY, ServiceNationType.ID)) {
            String webSiteUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
            String myUrlBase = "/gmkt.inc/Mobile/my/activity/Recitembyhist.aspx";
            startActivityWithUrlFromScheme(context, webSiteUrl + myUrlBase);
        } else {
            Intent brandsIntent = new Intent(context, HistoryActivity.class);
            context.startActivity(brandsIntent);
        }
    }

    /**
     * Uses the platform's status_bar_height dimension when it exists. Otherwise it estimates 24dp
     * from Marshmallow on (25dp before) and rounds up, for example 24 x 2.0 density = 48px.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourcesId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourcesId > 0) {
            return resources.getDimensionPixelSize(resourcesId);
        } else {
            int defaultStatusBarDp = 25;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                defaultStatusBarDp = 24;
            }
            return (int) Math.ceil((defaultStatusBarDp * resources.getDisplayMetrics().density));
        }
    }

    /**
     * Buckets an average point into 0 to 5 stars: 0 or less is 0, 15 is 2, 50 is 3, 99 is 4, and
     * 100 or more is 5.
     */
    public static int getGoodsAvgPointToStarCount(int avgPoint) {
        if (avgPoint <= 0) {
            return 0;
        } else if (avgPoint <= 10) {
            return 1;
        } else if (avgPoint <= 20) {
            return 2;
        } else if (avgPoint <= 50) {
            return 3;
        } else if (avgPoint <= 99) {
            return 4;
        } else {
            return 5;
        }
    }

    /**
     * Returns a constant image URL; the context argument is not read.
     */
    public static String getShareImageLogoUrl(Context context) {
        return "http://images.shopsite.example/dp2016/US/design/front/share/share_qoo10_logo800x800.png";
    }
}
