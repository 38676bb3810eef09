/*
 * Owns one WebView, either created from a Context or supplied by the caller, and applies fixed
 * settings to it in the constructor. Most of its methods guard against a null view and delegate to
 * it. destroyWebview detaches and destroys the view, then clears the field. loadUrl requires
 * setWebLoadInfoData to have been called first, because the request headers come from that object.
 * The JavaScript helpers load script URLs or evaluate script on the owned view.
 */
package net.sytador.qlibrary.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.sytador.qlibrary.Log.Logger;

/**
 * 웹뷰를 컨트롤 하는 컨트롤러 클래스
 */
public class QooWebviewController {
    private WebView mWebView;
    /**
     * Replaced only by non-null values. loadUrl throws while it is still null.
     */
    private QooWebLoadInfoData loadInfo;
    /**
     * Captured the first time a suffix is appended. Each later suffix is added to this saved
     * value, so suffixes replace one another instead of stacking.
     */
    private String mOriginUserAgentString;

    private final String FILTER = "QooWebviewController Return Bridge";

    private Logger mLogger;

    // LogCat 표시여부 ( true : 보임, false : 안보임 )
    private boolean sIsShowLogCat = false;

    public QooWebviewController(Context context) {
        mLogger = Logger.getInstance();
        mWebView = new WebView(context);
        initializeWebView();
    }

    public QooWebviewController(WebView webView) {
        mLogger = Logger.getInstance();
        mWebView = webView;
        initializeWebView();
    }

    /**
     * A null argument is ignored, so any earlier load info stays in effect.
     */
    public void setWebLoadInfoData(QooWebLoadInfoData webLoadInfoData) {
        if (webLoadInfoData != null) {
            loadInfo = webLoadInfoData;
        }
    }

    public void setWebChromeClient(WebChromeClient webChromeClient) {
        mWebView.setWebChromeClient(webChromeClient);
    }

    public void setWebViewClient(WebViewClient webViewClient) {
        mWebView.setWebViewClient(webViewClient);
    }

    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    /**
     * An empty or null URL returns silently. The fragment is split off and appended again:
     * "a.html#top" gives fragment "#top" and base "a.html", and the result is "a.html#top".
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) return;

        if (loadInfo == null) {
            throw new NullPointerException("Must set web load info data before call this method.");
        }

        String fragment = null;
        String bookmark = "";

        if (url.contains("#")) {
            fragment = url.substring(url.indexOf("#"));
            url = url.substring(0, url.indexOf("#"));
        }

        if (!TextUtils.isEmpty(fragment)) {
            bookmark += fragment;
        }

        url += bookmark;

        // The headers from the load info are sent with this request.
        mWebView.loadUrl(url, loadInfo.getHeaderInfo());
    }

    public void postUrl(String url, byte[] postData) {
        if (mWebView != null) {
            mWebView.postUrl(url, postData);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initializeWebView() {
        // Requests focus for the view on press and release if it does not already have it.
        // Returning false leaves the event to the WebView's own handling.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_DOWN:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
                }

                return false;
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // With multiple windows supported, window.open requests are delivered to the
        // WebChromeClient instead of replacing the current page.
        mWebView.getSettings().setSupportMultipleWindows(true);

        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setVerticalFadingEdgeEnabled(false);

        mWebView.setHorizontalScrollbarOverlay(true);
        mWebView.setHorizontalFadingEdgeEnabled(false);

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);

        // Only on API 12+
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mWebView.getSettings().setDisplayZoomControls(false);
        }

        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // Text zoom is pinned at 100 percent.
        mWebView.getSettings().setTextZoom(100);
        mWebView.setBackgroundColor(Color.WHITE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages will not load HTTP subresources.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Third-party cookies are enabled for this view only; getWebView returns the same view
            // here.
            cookieManager.setAcceptThirdPartyCookies(getWebView(), true);
        }
    }

    public void setWebContentsDebuggingEnabled(boolean flag) {
        if (Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT) {
            // API Level 19 이상에서 setWebContentsDebuggingEnabled 사용 가능
            WebView.setWebContentsDebuggingEnabled(flag);
        }
    }

    /**
     * If the current agent already contains the suffix, nothing changes. For example, with
     * original "UA", the suffix "X" gives "UA X", and a later "Y" gives "UA Y".
     */
    public void setCustomUserAgent(String appendOptions) {
        if (mWebView != null) {
            WebSettings webSettings = mWebView.getSettings();
            if (webSettings != null) {
                String curUserAgent = webSettings.getUserAgentString();
                if (!curUserAgent.contains(appendOptions)) {
                    if (TextUtils.isEmpty(mOriginUserAgentString)) {
                        mOriginUserAgentString = webSettings.getUserAgentString();
                    }
                    curUserAgent = mOriginUserAgentString;
                    curUserAgent += " ";
                    curUserAgent += appendOptions;
                    webSettings.setUserAgentString(curUserAgent);
                }
            }
        }
    }

    /**
     * The view is removed from its parent before it is destroyed. Because the field is then null,
     * guarded methods do nothing afterwards.
     */
    public void destroyWebview() {
        if (mWebView != null) {
            ViewGroup parent = ((ViewGroup) mWebView.getParent());
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.setFocusable(true);
            mWebView.removeAllViews();
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
    }

    public void stopLoading() {
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    public boolean canGoBack() {
        if (mWebView != null) {
            return mWebView.canGoBack();
        } else {
            return false;
        }
    }

    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    public boolean canGoForward() {
        if (mWebView != null) {
            return mWebView.canGoForward();
        } else {
            return false;
        }
    }

    public void goForward() {
        if (mWebView != null) {
            mWebView.goForward();
        }
    }

    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    public void scrollToTop() {
        if (mWebView != null) {
            mWebView.scrollTo(0, 0);
        }
    }

    public void clearHistory() {
        if (mWebView != null) {
            mWebView.clearHistory();
        }
    }

    public void loadWhitePage() {
        if (mWebView != null) {
            // Loads empty HTML, which shows a blank page.
            mWebView.loadData("", "text/html; charset=UTF-8", null);
        }
    }

    public String getWebviewUrl() {
        if (mWebView != null) {
            return mWebView.getUrl();
        } else {
            return "";
        }
    }

    public void setWebViewLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (mWebView != null) {
            mWebView.setLayoutParams(layoutParams);
        }
    }

    public void executeJavascriptFunction(String url) {
        mLogger.log(false, sIsShowLogCat, Log.INFO, FILTER, FILTER, "executeJavascriptFunction( " +  url + " )");
        if (!TextUtils.isEmpty(url)) {
            // This exact string is turned into a native goBack call instead of being run as
            // script.
            if (url.equals("javascript:history.go(-1)")) {
                if (mWebView != null) {
                    mWebView.goBack();
                }
            } else {
                if (mWebView != null) {
                    mWebView.loadUrl(url);
                }
            }
        }
    }
    public void webViewEvaluateJavascript(String script, ValueCallback<String> resultCallback)
    {
        if (mWebView != null) {
            mWebView.evaluateJavascript(script, resultCallback);
        }
    }

    /**
     * params is inserted as a raw JavaScript expression. For example, id 7, params "{a:1}", object
     * "app" and callback "cb" give "javascript: var resultForApp = {a:1};
     * app.cb(7,resultForApp);".
     */
    public void excuteJavascriptForReturnValue(final int callbackId, String params, String javaScriptObjectName, String callbackName) {
        final String excuteJS = String.format("javascript: var resultForApp = %s; %s.%s(%s,resultForApp);", params, javaScriptObjectName, callbackName,
                String.valueOf(callbackId));
        Handler handler = new Handler();
        // The load is posted to the current looper to run after the current message. The view is
        // checked again then, because it may have been destroyed in the meantime.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadUrl(excuteJS);
                }
            }
        });
    }

    /**
     * Returns null after destroyWebview.
     */
    public WebView getWebView() {
        if (mWebView != null) {
            return mWebView;
        } else {
            return null;
        }
    }
}
