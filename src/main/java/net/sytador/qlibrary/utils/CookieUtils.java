package net.sytador.qlibrary.utils;

import android.webkit.CookieManager;

/**
 * WebView cookie helpers.
 */
public class CookieUtils {

    /**
     * Writes the WebView cookies held in memory to storage.
     */
    public static void syncCookie() {
        CookieManager.getInstance().flush();
    }

    /**
     * Removes every WebView cookie, session cookies included, and stores the empty jar.
     */
    public static void removeCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
