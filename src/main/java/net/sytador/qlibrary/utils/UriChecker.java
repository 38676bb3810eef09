/*
 * Parses one URL once and answers questions about it: which scheme it uses, whether its path, host
 * or query holds known app pages, and whether it is a deep link another app should open. The
 * constructor splits the URL through UriHelper and stores lowercased copies of the query-stripped
 * URL and of the scheme, host, path and query. Every check therefore compares lowercase text, and
 * constants are lowercased at call time. hasDeepLinkPattern records a target package that
 * getPackageName returns afterwards, so it must be called first.
 */
package net.sytador.qlibrary.utils;

import android.text.TextUtils;

import java.util.List;
import java.util.regex.Pattern;

public class UriChecker {

    /**
     * Exposed through getUriHelper. hasTargetQueryKey asks it directly, so key lookups follow
     * UriHelper's own matching rather than the lowercased copies kept here.
     */
    protected UriHelper uriHelper;
    /**
     * The lowercased URL built after clearQuery, or empty when the constructor got an empty URL.
     * The scheme-link and deep-link checks run on this field.
     */
    private String mainUrl;

    private String query;
    private String protocol;
    private String host;
    private String path;

    /**
     * Set only when hasDeepLinkPattern returns true, and kept across later calls.
     */
    private String packageName;


    public UriChecker(String mainUrl) {
        uriHelper = new UriHelper(mainUrl);

        // Each part goes through toLowerCase, which also turns null into "", so these fields are
        // never null and the checks need no null tests.
        this.mainUrl = TextUtils.isEmpty(mainUrl) ? "" : toLowerCase(uriHelper.clearQuery().build().toString());

        this.protocol = toLowerCase(uriHelper.getProtocol());
        this.host = toLowerCase(uriHelper.getHost());
        this.path = toLowerCase(uriHelper.getPath());

        this.query = toLowerCase(uriHelper.getParametersString());
    }


    private String toLowerCase(String str) {
        return TextUtils.isEmpty(str) ? "" : str.toLowerCase();
    }

    public boolean hasHost() {
        return host.isEmpty() == false;
    }

    public boolean containHttpOrHttpsOrSytador() {
        return isWebProtocol() || isSytador();
    }


    public boolean isWebProtocol() {
        // Exact comparison, so a scheme such as httpx does not count, unlike the substring tests
        // below.
        return protocol.equals("http") || protocol.equals("https");
    }

    public boolean isIosStore() {
        // Any scheme containing itms, including itms-apps, returns true.
        return protocol.contains("itms-apps") || protocol.contains("itms");
    }

    public boolean isAndroidStore() {
        return protocol.contains("market");
    }

    public boolean isSytador() {
        return protocol.contains("sytador");
    }

    public boolean isQoo10Scheme() {
        return protocol.contains("qoo10");
    }

    public boolean isQubeScheme() {
        return protocol.contains("qube");
    }


    /**
     * page
     */


    /**
     * @return true if it is the QPay page.
     */
    public boolean isQpayPage() {
        // Constants are mixed case, so they are lowercased here to compare against the lowercased
        // path.
        return path.contains(Constants.QPAY_URL.toLowerCase());
    }

    public boolean isTopupPage() {
        return path.contains(Constants.TOPUP_URL.toLowerCase());
    }

    /**
     * @return true if it is the login page.
     */
    public boolean isLoginPage() {
        // The logout path also counts as a login page.
        return path.contains(Constants.LOGOUT_ROOT_URL.toLowerCase()) || path.contains(Constants.LOGIN_ROOT_URL.toLowerCase());
    }


    /**
     * @return true if it is the cart page.
     */
    public boolean isCartPage() {
        return path.contains(Constants.CART_ROOT_URL.toLowerCase())
                || path.contains(Constants.CART_ROOT_URL.toLowerCase());
    }

    /**
     * @use js open page->sytador://javascript:opener.
     */
    public boolean isOpenerControl() {
        // String.matches needs the whole string to match, so the pattern is wrapped in .* to act
        // as a contains test; the dots inside the constant act as regex wildcards.
        return this.mainUrl.matches(".*" + Constants.WEB_OPENER_CONTROL.toLowerCase() + ".*");
    }

    public boolean isLoginWebView() {
        return path.matches(".*" + Constants.LOGIN_ROOT_URL.toLowerCase() + ".*");
    }


    public boolean isExecuteMobileWebBrowser() {
        return hasTargetQueryKey(Constants.GO_MOBILE_WEB_BROWSER);
    }

    public boolean isTargetSelf() {
        // True for the goods_target_self key, or for the literal _target=_self anywhere in the
        // lowercased query.
        return hasTargetQueryKey(Constants.GOODS_PAGE_TARGET_SELF) || query.contains("_target=_self");
    }

    public boolean isGoodsAllImagesURL() {
        return path.matches(".*" + Constants.GOODS_ALL_IMG_URL.toLowerCase() + ".*");
    }

    public boolean isStyleHomeDetailWebURL() {
        return path.matches(".*" + Constants.STYLE_HOME_SITE_URL.toLowerCase() + ".*");
    }


    /**
     * etc
     */


    public boolean hasTargetHost(String targetHost) {
        // Empty input gives false; otherwise this is a substring test, so host a.b.c matches both
        // b.c and c.
        if (TextUtils.isEmpty(targetHost))
            return false;
        targetHost = targetHost.toLowerCase();
        return this.host.contains(targetHost);
    }

    public boolean hasTargetPath(String targetPath) {
        if (TextUtils.isEmpty(targetPath))
            return false;
        targetPath = targetPath.toLowerCase();
        return path.contains(targetPath);
    }

    public boolean hasTargetQuery(String targetQuery) {
        if (TextUtils.isEmpty(targetQuery))
            return false;
        targetQuery = targetQuery.toLowerCase();
        return query.contains(targetQuery);
    }

    public boolean hasTargetQueryKey(String queryKey) {
        return uriHelper.hasKey(queryKey);
    }


    public boolean hasTargetPatternPath(List<String> listUrlRegex) {
        // Each regex is lowercased and must match the whole path, as String.matches requires. A
        // null or empty list gives false, and the first match ends the loop.
        if (listUrlRegex != null && listUrlRegex.size() > 0) {
            for (String keyword : listUrlRegex) {
                keyword = keyword.toLowerCase();
                if (path.matches(keyword)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasTargetPatternHost(List<String> listUrlRegex) {
        // Same rules as hasTargetPatternPath, applied to the lowercased host.
        if (listUrlRegex != null && listUrlRegex.size() > 0) {
            for (String keyword : listUrlRegex) {
                keyword = keyword.toLowerCase();
                if (host.matches(keyword)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks the url against the deep link patterns and remembers the target package.
     *
     * @param _curPackage package name of the running app
     * @return true if the link belongs to another app
     */
    public boolean hasDeepLinkPattern(String _curPackage) {
        // if the string has Static value, it doesn't mean that the string has Regex pattern(ex : qoo10)

        // QTalk
        if (Pattern.matches(Constants.QTALK_LINK, mainUrl)) {
            // Patterns are tried in this order, and the first whole-URL match decides. When the
            // running app is itself the target, false is returned and packageName keeps its
            // earlier value. For example, a QOO10_LINK URL gives false inside QOO10_SG_PACKAGE but
            // true, with packageName set to QOO10_SG_PACKAGE, inside QTALK_PACKAGE.
            if (Constants.QTALK_PACKAGE.equals(_curPackage)) {
                return false;
            }
            this.packageName = Constants.QTALK_PACKAGE;
            return true;

        // SG
        } else if (Pattern.matches(Constants.QOO10_LINK, mainUrl)) {
            if (Constants.QOO10_SG_PACKAGE.equals(_curPackage)) {
                return false;
            }
            this.packageName = Constants.QOO10_SG_PACKAGE;
            return true;

            // M18
        } else if (Pattern.matches(Constants.M18_LINK, mainUrl)) {
            if (Constants.QOO10_M18_PACKAGE.equals(_curPackage)) {
                return false;
            }
            this.packageName = Constants.QOO10_M18_PACKAGE;
            return true;

            // QUUBE
        } else if (Pattern.matches(Constants.QUUBE_LINK, mainUrl)) {
            if (Constants.QUUBE_PACKAGE.equals(_curPackage)) {
                return false;
            }
            this.packageName = Constants.QUUBE_PACKAGE;
            return true;

            // QPRIME
        } else if (Pattern.matches(Constants.QPRIME_LINK, mainUrl)) {
            if (Constants.QPRIME_PACKAGE.equals(_curPackage)) {
                return false;
            }
            this.packageName = Constants.QPRIME_PACKAGE;
            return true;

        } else {
            // Fallback for any http or https URL on a subdomain of the host in QUUBE_LINK, not
            // only its appintent path. It is sent to QUUBE_PACKAGE unless the running app is
            // QUUBE_PACKAGE or QUUBE_TABLET_PACKAGE.
            if (Pattern.matches("^(http|https)://.+\\.shop-c\\.example.*", mainUrl)) {
                if (Constants.QUUBE_PACKAGE.equals(_curPackage) || Constants.QUUBE_TABLET_PACKAGE.equals(_curPackage)) {
                    return false;
                }

                this.packageName = Constants.QUUBE_PACKAGE;

                return true;
            }
        }

        return false;
    }

    public String getPackageName() {
        // Returns "" until a hasDeepLinkPattern call has returned true.
        return TextUtils.isEmpty(packageName) == false ? packageName : "";
    }


    public boolean isPdfFile() {
        // Whole-path match with no whitespace that ends in pdf in any case: /docs/a.PDF is true,
        // and /my docs/a.pdf is false.
        return path.matches("^\\S+.(?i)pdf$");
    }

    public boolean isShoppingTalkPage() {
        // Runs on mainUrl rather than the path, because links such as the ones in Constants keep
        // their text in the scheme and host.
        return this.mainUrl.matches(".*" + Constants.SHOPPINGTALK_PAGE.toLowerCase() + ".*");
    }

    /**
     * @use js open page->sytador://close
     */
    public boolean isClosePopupWebView() {
        return this.mainUrl.matches(".*" + Constants.SELF_CLOSE_POPUP_WEBVIEW.toLowerCase() + ".*");
    }

    public boolean isOpenPopupWebView() {
        return this.mainUrl.matches(".*" + Constants.OPEN_POPUP_WEBVIEW.toLowerCase() + ".*");
    }

    public UriHelper getUriHelper() {
        return uriHelper;
    }

    /**
     * String constants: page paths, query keys, in-app scheme links, deep-link regexes, and the
     * package names those links map to. Mixed case does not matter, because callers lowercase the
     * values before comparing.
     */
    public class Constants {
        public static final String CART_ROOT_URL = "/gmkt.inc/Mobile/Order/Cart.aspx";
        // page url
        public static final String QSTYLE_URL = "/gmkt.inc/Mobile/QStyle/Default.aspx"; // qstyle home page

        public static final String QPAY_URL = "/gmkt.inc/Mobile/Live/QPay/MyQPay.aspx"; // qpay
        public static final String TOPUP_URL = "/gmkt.inc/Mobile/My/Topup/OnlineTopup.aspx"; // topup

        public static final String LOGIN_ROOT_URL = "/gmkt.inc/Mobile/Login/Login.aspx";
        public static final String LOGOUT_ROOT_URL = "/gmkt.inc/Mobile/Login/Logout.aspx";

        public static final String GO_MOBILE_WEB_BROWSER = "GO_FRONT_SAFARI";
        public static final String GOODS_PAGE_TARGET_SELF = "goods_target_self";

        public static final String SHOPPINGTALK_PAGE = "qoo10://shoppingtalk"; // call shoppingtalk page
        public static final String SELF_CLOSE_POPUP_WEBVIEW = "sytador://close"; // call close popup webview page
        public static final String WEB_OPENER_CONTROL = "sytador://javascript:opener."; // call opener page
        public static final String OPEN_POPUP_WEBVIEW = "sytador://open/"; // call open popup webview page
        public static final String WINDOW_OPEN_POPUP_HEADER_TYPE = "app_header_type=popup";

        public static final String GOODS_ALL_IMG_URL = "gmkt.inc/Mobile/Goods/GoodsAllImages.aspx";
        // style home SiteURL
        public static final String STYLE_HOME_SITE_URL = "/gmkt.inc/mobile/qstyle/qstyletop.aspx";

        // get deep link
        public final static String QTALK_LINK = "(http|https)://.*.shop-a.example/live10link/.*";
        /**
         * Each deep-link regex must match the whole lowercased URL, and its unescaped dots match
         * any character.
         */
        public final static String QOO10_LINK = "(http|https)://.*.shop-a.example/appintent/.*";
        public final static String M18_LINK = "(http|https)://.*.shop-b.example/appintent/.*";
        public final static String QUUBE_LINK = "(http|https)://.*.shop-c.example/appintent/.*";
        public final static String QPRIME_LINK = "(http|https)://.*.shop-a.example/primelink/.*";

        // deep link package name
        public static final String QTALK_PACKAGE = "net.sytador.qpost";
        public static final String QOO10_SG_PACKAGE = "net.sytador.shopping.sg";
        public static final String QOO10_M18_PACKAGE = "com.m18.mobile.android"; // M18
        public static final String QUUBE_PACKAGE = "xyz.quube.mobile";
        public static final String QUUBE_TABLET_PACKAGE = "xyz.quube.shopping.tablet";
        public static final String QPRIME_PACKAGE = "net.sytador.qstyle.sg";

        public static final String SHPF_EVENT_DO_NOT_SHOW_AGAIN_DEFAULT_HOUR = "eventDoNotShowAgainDefaultHour";

    }
}
