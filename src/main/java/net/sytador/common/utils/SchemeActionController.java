/*
 * Parses a custom scheme string into a method name and query parameters, then routes it to one
 * abstract callback per method, which a subclass implements. init stores the string and runs
 * parseData synchronously. parseData builds a java.net.URI, takes the method name from the text
 * between the first "//" and the following "?", and decodes the query into a map. It then picks a
 * callback by exact match against the Constants strings. A string that fails URI or query parsing
 * triggers no callback. CategoryInfoEntity carries the searchCategory parameters.
 */
package net.sytador.common.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.qlibrary.Log.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public abstract class SchemeActionController {

    /**
     * Raw scheme string from the last init call; parseData reads it, and kcpCardPay receives it
     * whole.
     */
    private String data;

    /**
     * Each call replaces the stored string and dispatches at once on the calling thread, so one
     * instance can handle several schemes in turn.
     */
    public void init(String data) {
        this.data = data;
        parseData();
    }

    private void parseData() {
        // Null when the string is not a valid URI; the dispatch below is then skipped, though the
        // report step still runs.
        URI uri = getURI(data);

        try {
            // Reports every incoming scheme string at debug level before dispatch; a failure while
            // reporting is swallowed so routing still proceeds.
            Logger.getInstance().report(false, "SchemeAction", Log.DEBUG, "SchemeData : " + data, net.sytador.common.utils.WebErrorReport.getDetailMsg(CommApplication.sAppContext, 999, "SchemeTest", data.toString()), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (uri != null) {
            List<NameValuePair> params = null;
            try {
                // Yields the query's name/value pairs with percent escapes already resolved; a
                // failure here aborts the whole dispatch, including the dummy handling at the end.
                params = URLEncodedUtils.parse(uri, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            String methodName = null;
            try {
                // A string with no "//" makes getMethodName index past its split array; the
                // exception is caught and methodName stays null, which sends control into the
                // fallback below.
                methodName = getMethodName(data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(methodName)) {
                try {
                    String url = data.substring((data.indexOf("//") + 2), data.length());
                    url = URLDecoder.decode(url, "utf-8");
                    if (!TextUtils.isEmpty(url) && url.contains("http")) {
                        execute("", url, "");
                        return;
                    } else if (!TextUtils.isEmpty(url) && url.equals("kakaolink")) {
                        methodName = Constants.METHOD_KAKAOLINK;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // When a key repeats, the later value wins because put overwrites; absent keys read
            // back as null and reach the callbacks as null.
            Map<String, String> map = new HashMap<>();

            for (NameValuePair param : params) {
                map.put(param.getName(), param.getValue());
            }

            // Names are compared exactly and case-sensitively; a name matching no branch runs no
            // callback but still reaches the dummy handling.
            if (methodName != null && methodName.equals(Constants.METHOD_MOVETAB)) {
                String index = map.get("index");
                String url = map.get("url");
                moveTab(index, url);
            } else if (methodName != null && methodName.equals(Constants.METHOD_EXECUTE)) {
                String type = map.get("type");
                String url = map.get("url");
                String script = map.get("script");
                execute(type, url, script);
            } else if (methodName != null && methodName.equals(Constants.METHOD_SEARCH)) {
                String keyword = map.get("keyword");
                search(keyword);
            } else if (methodName != null && methodName.equals(Constants.METHOD_LINE_PAY)) {
                String url = map.get("url");
                if (!TextUtils.isEmpty(url) && !url.contains("http://") && !url.contains("https://")) {
                    url = "https://" + url;
                }

                execute("", url, "");
            } else if (methodName != null && methodName.equals(Constants.METHOD_SEARCH_CATEGORY)) {
                // Keys missing from the query set their fields to null, replacing the entity's
                // empty-string defaults.
                CategoryInfoEntity categoryInfo = new CategoryInfoEntity();
                categoryInfo.setKeyword(map.get("keyword"));
                categoryInfo.setGroup_cd(map.get("group_cd"));
                categoryInfo.setGroup_nm(map.get("group_nm"));
                categoryInfo.setGdlc_cd(map.get("gdlc_cd"));
                categoryInfo.setGdlc_nm(map.get("gdlc_nm"));
                categoryInfo.setGdmc_cd(map.get("gdmc_cd"));
                categoryInfo.setGdmc_nm(map.get("gdmc_nm"));
                categoryInfo.setGdsc_cd(map.get("gdsc_cd"));
                categoryInfo.setGdsc_nm(map.get("gdsc_nm"));
                searchCategory(categoryInfo);
            } else if (methodName != null && methodName.equals(Constants.METHOD_SCANQR)) {
                executeScanQR();

            } else if (methodName != null && methodName.equals(Constants.METHOD_QLOGIN)) {
                String appPkg = map.get("appPkg");
                String appKey = map.get("appKey");
                String appCode = map.get("appCode");
                String sdkVersion = map.get("sdkVersion");
                String appSignature = map.get("appSignature");
                String callbackUri = map.get("callbackUri");

                qLogin(appPkg, appKey, appCode, sdkVersion, appSignature, callbackUri);
            } else if (methodName != null && methodName.equals(Constants.METHOD_APP_PAY)) {
                String appPkg = map.get("appPkg");
                String appKey = map.get("appKey");
                String appCode = map.get("appCode");
                String sdkVersion = map.get("sdkVersion");
                String appSignature = map.get("appSignature");
                String callbackUri = map.get("callbackUri");
                String orderNo = map.get("orderNo");
                String params_ = map.get("params");
                String sign = map.get("sign");

                try {
                    // The query parser already decoded this value once, so this removes one more
                    // level of encoding; a missing value or a malformed escape throws here and
                    // leaves params_ empty.
                    params_ = URLDecoder.decode(params_, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    params_ = "";
                }
                appPay(appPkg, appKey, appCode, sdkVersion, appSignature, callbackUri, orderNo, params_, sign);
            } else if (methodName != null && methodName.equals(Constants.METHOD_APP_PAYMENT_CALLBACK)) {
                String txnrefid = map.get("txnrefld");
                appPaymentCallback(txnrefid);
            } else if (methodName != null && methodName.equals(Constants.METHOD_APP_LOGIN_RESULT)) {
                String auth_key = map.get("auth_key");
                String next_url = map.get("next_url");
                String org_nation_cd = map.get("org_nation_cd");
                appLoginResult(auth_key, next_url, org_nation_cd);
            } else if (methodName != null && methodName.equals(Constants.METHOD_KCP_PAY)) {
                // Receives the whole raw string parsed as an Android Uri instead of values from
                // the map.
                Uri scheme = Uri.parse(data);
                kcpCardPay(scheme);
            } else if (methodName != null && methodName.equals(Constants.METHOD_KAKAOLINK)) {
                String url = map.get("url");
                kakaoLink(url);
            }

            // Any scheme that got past query parsing and the http fallback stores a non-empty
            // dummy value, whichever callback ran or even if none did.
            String dummy = map.get("dummy");
            if (!TextUtils.isEmpty(dummy)) {
                PreferenceManager.getInstance(CommApplication.sAppContext).setSchemeDummy(dummy);
                DevLog.devLog("SchemeActionController", "scheme dummy = " + dummy);
            }
        }
    }

    /**
     * Callbacks are invoked synchronously from parseData; each argument is the decoded query value
     * and may be null when its key is absent.
     */
    public abstract void moveTab(String index, String url);

    public abstract void execute(String type, String url, String script);

    public abstract void search(String keyword);

    public abstract void searchCategory(CategoryInfoEntity category);

    public abstract void executeScanQR();

    public abstract void qLogin(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri);

    public abstract void appPay(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature,
                                String callbackUri, String orderNo, String params, String sign);

    public abstract void appPaymentCallback(String txnRefId);

    public abstract void appLoginResult(String auth_key, String next_url, String org_nation_cd);

    public abstract void kcpCardPay(Uri schemedata);

    public abstract void kakaoLink(String url);


    private String getMethodName(String data) {
        String[] methodSplit = data.split("//");
        String methodName = null;
        if (methodSplit[1].contains("?")) {
            methodName = methodSplit[1].substring(0, methodSplit[1].indexOf("?"));
        } else {
            methodName = methodSplit[1];
        }

        return methodName;
    }

    /**
     * Returns null instead of throwing on a syntax error, so parseData's null check is the only
     * sign of a malformed string.
     */
    private URI getURI(String data) {
        URI uri = null;
        try {
            uri = new URI(data);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Every field starts as an empty string, but the setters can store null.
     */
    public class CategoryInfoEntity {
        private String group_cd = "";
        private String group_nm = "";
        private String gdlc_cd = "";
        private String gdlc_nm = "";
        private String gdmc_cd = "";
        private String gdmc_nm = "";
        private String gdsc_cd = "";
        private String gdsc_nm = "";
        private String keyword = "";

        public String getGroup_cd() {
            return group_cd;
        }

        public void setGroup_cd(String group_cd) {
            this.group_cd = group_cd;
        }

        public String getGroup_nm() {
            return group_nm;
        }

        public void setGroup_nm(String group_nm) {
            this.group_nm = group_nm;
        }

        public String getGdlc_cd() {
            return gdlc_cd;
        }

        public void setGdlc_cd(String gdlc_cd) {
            this.gdlc_cd = gdlc_cd;
        }

        public String getGdlc_nm() {
            return gdlc_nm;
        }

        public void setGdlc_nm(String gdlc_nm) {
            this.gdlc_nm = gdlc_nm;
        }

        public String getGdmc_cd() {
            return gdmc_cd;
        }

        public void setGdmc_cd(String gdmc_cd) {
            this.gdmc_cd = gdmc_cd;
        }

        public String getGdmc_nm() {
            return gdmc_nm;
        }

        public void setGdmc_nm(String gdmc_nm) {
            this.gdmc_nm = gdmc_nm;
        }

        public String getGdsc_cd() {
            return gdsc_cd;
        }

        public void setGdsc_cd(String gdsc_cd) {
            this.gdsc_cd = gdsc_cd;
        }

        public String getGdsc_nm() {
            return gdsc_nm;
        }

        public void setGdsc_nm(String gdsc_nm) {
            this.gdsc_nm = gdsc_nm;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        /**
         * Maps group codes 1-6 to positions 0-5 and code 10 to 6: "3" gives 2, "10" gives 6, "7"
         * gives -1. Integer.parseInt throws NumberFormatException when group_cd is empty, null or
         * non-numeric.
         */
        public int getGroupPositionForCategory() {
            List<Integer> expandItemsIndex = Arrays.asList(1, 2, 3, 4, 5, 6, 10);
            int categoryIndex = Integer.parseInt(getGroup_cd());
            // group 10 is shown right after group 6
            return expandItemsIndex.contains(categoryIndex) ? (categoryIndex == 10 ? 7 : categoryIndex) - 1 : -1;
        }

        /**
         * Same order as getCategoryNames, so index i of both arrays describes the same level.
         */
        public String[] getCategoryCodes() {
            String[] codeArr = {group_cd, gdlc_cd, gdmc_cd, gdsc_cd};
            return codeArr;
        }

        public String[] getCategoryNames() {
            String[] nameArr = {getCategoryMultiLang(getGroup_cd(), getGroup_nm()),
                    getCategoryMultiLang(getGdlc_cd(), getGdlc_nm()),
                    getCategoryMultiLang(getGdmc_cd(), getGdmc_nm()),
                    getCategoryMultiLang(getGdsc_cd(), getGdsc_nm())};
            return nameArr;
        }


        /**
         * Looks up the entry in the "CategoryMultiLang" group keyed by the code, passing the
         * percent-decoded name; a NullPointerException from the lookup yields an empty string.
         */
        private String getCategoryMultiLang(String gdlc, String gdlc_nm) {
            String multiLang = "";
            try {
                multiLang = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", gdlc, Uri.decode(gdlc_nm));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return multiLang;
        }
    }

    /**
     * Method names recognised by parseData, matched exactly against the text between "//" and "?".
     */
    public class Constants {
        public static final String METHOD_MOVETAB = "moveTab";
        public static final String METHOD_EXECUTE = "execute";
        public static final String METHOD_SEARCH = "search";
        public static final String METHOD_SEARCH_CATEGORY = "searchCategory";
        public static final String METHOD_SCANQR = "scanQR";
        public static final String METHOD_QLOGIN = "appLogin";
        public static final String METHOD_APP_PAY = "appPay";
        public static final String METHOD_APP_PAYMENT_CALLBACK = "appPaymentCallback";
        public static final String METHOD_APP_LOGIN_RESULT = "appLoginResult";
        public static final String METHOD_KCP_PAY = "kcppay";
        public static final String METHOD_LINE_PAY = "linepay";
        public static final String METHOD_KAKAOLINK = "kakaolink";
    }
}
