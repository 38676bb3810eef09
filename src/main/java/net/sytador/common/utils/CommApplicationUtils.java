/*
 * Static helpers used across the app. They end the app process, drop WebView session cookies and
 * cached data, force the app's language, and pick a default currency. The currency is chosen from
 * the locale code, stored in preferences, and announced with an event bus post.
 */
package net.sytador.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Locale;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.database.PreferenceManager;

public class CommApplicationUtils {
    private CommApplicationUtils() {
    }

    /**
     * Finishes every tracked activity, sends the task to the back and finishes the caller before
     * killing its own process; the background-process kill is requested for the same package name.
     */
    public static void requestKillProcess(Activity appCompatActivity) {
        CommApplication.finishActivities();
        appCompatActivity.moveTaskToBack(true);
        appCompatActivity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        ActivityManager activityManager = (ActivityManager) appCompatActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses(appCompatActivity.getPackageName());
    }

    /**
     * The site URL is built from the configured cookie domain; any exception is printed and
     * swallowed, so callers never see a failure.
     */
    public static void removeSessionCookie() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            String siteURL = "http://" + AppInitializer.sApplicationInfo.getSiteCookieDomain();
            cookieManager.getCookie(siteURL);
            cookieManager.removeSessionCookie();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Besides clearing history and cache, deletes the two WebView database files by name through
     * the view's context; a null view does nothing.
     */
    public static void clearWebViewCache(WebView webView) {
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearView();
            webView.getContext().deleteDatabase("webview.db");
            webView.getContext().deleteDatabase("webviewCache.db");
        }
    }

    /**
     * Keeps the country of the current resource configuration and replaces only the language: lang
     * "ja" with country "SG" gives ja_SG.
     */
    public static void setLocale(Context context, String lang) {
        String country = context.getResources().getConfiguration().locale.getCountry();

        Locale newLocale = new Locale(lang, country);

        // The JVM default locale is replaced only when its country is empty; otherwise only the
        // resources configuration changes.
        if (TextUtils.isEmpty(Locale.getDefault().getCountry())) {
            Locale.setDefault(newLocale);
        }

        Configuration config = new Configuration();
        config.locale = newLocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Runs only when ServiceNationType.containsTargetNation accepts US, SG or QB; for other
     * nations nothing is stored and no event is posted.
     */
    public static void setDefaultCurrency(Context context){
        if(ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG, ServiceNationType.QB)) {
            String languageCode = AppUtils.getLocaleCodeForCurrencyGlobal(context);
            String currencySymbol;
            String currencyCode;
            String currencyPosition;
            if (!TextUtils.isEmpty(languageCode)) {

                // Codes are matched by prefix and the first matching branch wins, so any code
                // starting with "en" yields USD whatever follows. Each branch sets a symbol, an
                // ISO currency code and a position letter "A" or "B".
                if (languageCode.startsWith("en") || languageCode.startsWith("us")  || languageCode.startsWith("ca")) {//미국, 캐나다
                    currencySymbol = "US$";
                    currencyCode = "USD";
                    currencyPosition = "B";
                } else if (languageCode.startsWith("kr")) {//한국
                    currencySymbol = "원";
                    currencyCode = "KRW";
                    currencyPosition = "A";
                } else if (languageCode.startsWith("jp")) {//일본
                    currencySymbol = "円";
                    currencyCode = "JPY";
                    currencyPosition = "A";
                } else if (languageCode.startsWith("cn")) {//중국
                    currencySymbol = "元";
                    currencyCode = "CNY";
                    currencyPosition = "A";
                } else if (languageCode.startsWith("hk") || languageCode.startsWith("mo")) {//홍콩,마카오
                    currencySymbol = "HK$";
                    currencyCode = "HKD";
                    currencyPosition = "B";
                } else if (languageCode.startsWith("sg") || languageCode.startsWith("bn")) {//싱가포르, 부르나이
                    currencySymbol = "S$";
                    currencyCode = "SGD";
                    currencyPosition = "B";
                } else if (languageCode.startsWith("id")) {//인도네시아
                    currencySymbol = "Rp";
                    currencyCode = "IDR";
                    currencyPosition = "B";
                } else if (languageCode.startsWith("my")) {//말레이시아
                    currencySymbol = "RM";
                    currencyCode = "MYR";
                    currencyPosition = "B";
                } else if (languageCode.startsWith("ph")) {//필리핀
                    currencySymbol = "P";
                    currencyCode = "PHP";
                    currencyPosition = "B";
                } else if (languageCode.startsWith("tw")) {//대만
                    currencySymbol = "NT$";
                    currencyCode = "TWD";
                    currencyPosition = "B";
                } else if (languageCode.startsWith("vn")) {//베트남
                    currencySymbol = "₫";
                    currencyCode = "VND";
                    currencyPosition = "A";
                } else if (languageCode.startsWith("th")) {//태국
                    currencySymbol = "฿";
                    currencyCode = "THB";
                    currencyPosition = "B";
                } else if (languageCode.startsWith("in")) {//인도
                    currencySymbol = "₹";
                    currencyCode = "INR";
                    currencyPosition = "B";
                }else if (languageCode.startsWith("ru")) {//러시아
                    currencySymbol = "₽";
                    currencyCode = "RUB";
                    currencyPosition = "A";
                }else if (languageCode.startsWith("gb") || languageCode.startsWith("uk")) {//영국
                    currencySymbol = "￡";
                    currencyCode = "GBP";
                    currencyPosition = "B";
                }else if (languageCode.startsWith("fr")  // 프랑스
                        || languageCode.startsWith("de") // 독일
                        || languageCode.startsWith("es") // 스페인
                        || languageCode.startsWith("pt") // 포르투칼
                        || languageCode.startsWith("nl") // 네덜란드
                        || languageCode.startsWith("be") // 벨기에
                        || languageCode.startsWith("lu") // 룩셈부르크
                        || languageCode.startsWith("at") // 오스트리아
                        || languageCode.startsWith("it") // 이태리
                        || languageCode.startsWith("gr") // 그리스
                        || languageCode.startsWith("cy") // 키프로스
                        || languageCode.startsWith("lt") // 리투아니아
                        || languageCode.startsWith("lv") // 라트비아
                        || languageCode.startsWith("ee") // 에스토니아
                        || languageCode.startsWith("fi") // 핀란드
                        || languageCode.startsWith("si") // 슬로베니아
                        || languageCode.startsWith("sk") // 슬로바키아
                        || languageCode.startsWith("ie")  // 아일랜드
                ) {
                    currencySymbol = "€";
                    currencyCode = "EUR";
                    currencyPosition = "B";
                } else if (languageCode.startsWith("au")  // 호주
                        || languageCode.startsWith("nz")  // 뉴질랜드
                ) {
                    currencySymbol = "AU$";
                    currencyCode = "AUD";
                    currencyPosition = "B";
                }else {//기타국가
                    currencySymbol = "US$";
                    currencyCode = "USD";
                    currencyPosition = "B";
                }
            }else {
                // A null or empty code also gets USD.
                currencySymbol = "US$";
                currencyCode = "USD";
                currencyPosition = "B";
            }

            // A chosen code missing from the loaded currency map is replaced: SGD when the nation
            // is SG, USD otherwise. Example: "jp" picks JPY, and if the map has no JPY on the SG
            // service the stored values become SGD, "B", "S$".
            if(!CurrencyDataHelper.getInstance().getCurrencyMap().containsKey(currencyCode)){
                if(ServiceNationType.containsTargetNation(ServiceNationType.SG)){
                    currencyCode = "SGD";
                    currencyPosition = "B";
                    currencySymbol = "S$";
                }else {
                    currencyCode = "USD";
                    currencyPosition = "B";
                    currencySymbol = "US$";
                }
            }

            // The three values are written before the event is posted, so listeners that read the
            // preferences on the event see the new currency.
            PreferenceManager.getInstance(context).setString("currentCurrencyCode", currencyCode);
            PreferenceManager.getInstance(context).setString("currentCurrencyPosition", currencyPosition);
            PreferenceManager.getInstance(context).setString("currentCurrency", currencySymbol);
            EventBusPostHelper.postEvent("default_currency_fnished", null);
        }
    }
}
