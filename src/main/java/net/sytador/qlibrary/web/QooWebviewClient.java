/*
 * Routes each navigation in a WebView: shouldOverrideUrlLoading classifies the URL with UriChecker
 * and hands most matches to QooWebClientListener callbacks, returning true so the WebView itself
 * does not load them. Otherwise it calls the subclass hook and lets the WebView load normally.
 * onPageStarted and onPageFinished reset and set two shared flags. isSelfLoading records whether
 * the last URL was handed off elsewhere. isPageFinished keeps item and minishop interception off
 * until a page has finished. After each finished page it syncs cookies, injects a bridge script
 * and reports the page kind to the listener.
 */
package net.sytador.qlibrary.web;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.sytador.qlibrary.ContentsAppResource;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;

/**
 * Subclasses supply the three underscore hooks; each is called before this class does its own
 * handling of the same event.
 */
public abstract class QooWebviewClient extends WebViewClient {
    /**
     * Never null after construction and supplies the item, minishop and item-detail path patterns
     * used to classify URLs.
     */
    public ContentsAppResource resourceInfoData;
    private QooWebClientListener mListener;
    private Context context;
    /**
     * Set true at every page start and false whenever a URL is sent outside this WebView, such as
     * to a browser, popup, store or viewer.
     */
    private boolean isSelfLoading = true;
    private String packageName;
    /**
     * False from each page start until that page finishes, so item and minishop URLs requested
     * during a load are left to load in place.
     */
    private boolean isPageFinished = false;

    private final String FILTER = "WebviewClient";

    private Logger mLogger = Logger.getInstance();
    // LogCat 표시여부 ( true : 보임, false : 안보임 )
    private boolean sIsShowLogCat = false;

    /**
     * A null resource is replaced by an empty ContentsAppResource. A null context leaves
     * packageName null, and that null is what hasDeepLinkPattern receives.
     */
    public QooWebviewClient(final Context context, ContentsAppResource resourceInfoData) {
        this.context = context;
        if (resourceInfoData != null) {
            this.resourceInfoData = resourceInfoData;
        } else {
            this.resourceInfoData = new ContentsAppResource();
        }
        if (context != null) {
            packageName = context.getPackageName();
        }
    }

    public abstract void _shouldOverrideUrlLoading(final WebView view, String url);

    public abstract void _onPageStarted(WebView view, String url, Bitmap favicon);

    public abstract void _onPageFinished(WebView view, String url);

    public boolean isSelfLoading() {
        return isSelfLoading;
    }

    public void setOnWebClientListener(QooWebClientListener listener) {
        mListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        mLogger.log(false, sIsShowLogCat, Log.INFO, FILTER, "WebviewClient", "shouldOverrideUrlLoading : " + url);
        final UriHelper uriHelper = new UriHelper(url);
        final UriChecker urlChecker = new UriChecker(url);

        if (urlChecker.containHttpOrHttpsOrSytador()) {
            if (urlChecker.isExecuteMobileWebBrowser()) {
                if (mListener != null) {
                    mListener.startWebBrowserWithLogin(url);
                }
                isSelfLoading = false;
                return true;
            } else if (urlChecker.hasDeepLinkPattern(packageName)) {
                if (mListener != null) {
                    mListener.startDeepLinkUrl(url, urlChecker.getPackageName());
                }
                return true;
            } else if (urlChecker.isOpenPopupWebView()) {
                isSelfLoading = false;
                if (url.contains("sytador://open/")) {
                    url = url.replace("sytador://open/", "");
                }
                if (mListener != null) {
                    mListener.openPopupWebView(url, null, null);
                }
                return true;
            } else if (urlChecker.isClosePopupWebView()) {
                isSelfLoading = false;
                if (mListener != null) {
                    mListener.closePopupWebView();
                }
                return true;
            } else if (urlChecker.isOpenerControl()) {
                isSelfLoading = false;
                String jsFunc = url.replace("sytador://javascript:opener.", "javascript:");
                jsFunc = jsFunc.replace("self.close();", "");
                if (mListener != null) {
                    mListener.openerControl(url, jsFunc);
                }
                return true;
            } else if (urlChecker.isGoodsAllImagesURL()) {
                isSelfLoading = false;
                if (mListener != null) {
                    // If the goodscode query parameter is absent, an empty string is passed.
                    mListener.openAllImageViews(uriHelper.getParamterValue("goodscode", ""));
                }
                return true;
            } else if (urlChecker.hasTargetPatternPath(resourceInfoData.getItemPagePattern()) && isPageFinished) {
                isSelfLoading = false;
                if (mListener != null) {
                    mListener.goodsDetailWebUrl(url, urlChecker.isTargetSelf());
                }
                return true;
            } else if (urlChecker.hasTargetPatternPath(resourceInfoData.getMinishopPagePattern()) && isPageFinished) {
                // Checks the page currently shown. The URL is handed off only when that page is
                // not itself a minishop page and a listener exists; otherwise control falls
                // through to the normal load below.
                UriChecker smUrlChecker = new UriChecker(view.getUrl());
                if (!smUrlChecker.hasTargetPatternPath(resourceInfoData.getMinishopPagePattern())) {
                    isSelfLoading = false;
                    if (mListener != null) {
                        mListener.openSellerShopPage(url);
                        return true;
                    }
                }
            } else if (urlChecker.isPdfFile()) {
                // A PDF URL is consumed only when a listener exists; without one it loads in the
                // WebView.
                if (mListener != null) {
                    mListener.startPDFFileViewer(url);
                    return true;
                }
            }

            // Reached by http, https and custom-scheme URLs that no branch consumed.
            _shouldOverrideUrlLoading(view, url);
            return super.shouldOverrideUrlLoading(view, url);

        } else if (urlChecker.isQoo10Scheme()) {
            if (mListener != null) {
                mListener.startNativeActivity(url);
            }
        } else {
            final String protocol = uriHelper.getProtocol();
            if (urlChecker.isIosStore()) {
                // Every occurrence of the protocol text is replaced with "https", so the browser
                // receives a web URL.
                url = url.replace(protocol, "https");
                if (mListener != null) {
                    mListener.startWebBrowser(url);
                }
                isSelfLoading = false;
                return true;
            } else if (urlChecker.isAndroidStore()) {
                // The store's "id" query parameter is passed, or an empty string if it is missing.
                String id = uriHelper.getParamterValue("id", "");

                if (mListener != null) {
                    mListener.startMarketBrowser(id);
                }
                isSelfLoading = false;
                return true;
            } else if ("about".equals(protocol)) {
                // about: URLs are swallowed, so nothing loads and no listener is called.
                return true;
            } else {
                // Any other scheme is forwarded to the browser only when the URL contains a colon.
                // The load is cancelled either way.
                if (url.contains(":") && mListener != null) {
                    mListener.startWebBrowser(url);
                }

                isSelfLoading = false;
                return true;
            }
        }

        // Only the scheme branch at the else-if above reaches this line.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        isPageFinished = false;
        isSelfLoading = true;
        mLogger.log(false, sIsShowLogCat, Log.INFO, FILTER, "WebviewClient", "onPageStarted " + url);
        _onPageStarted(view, url, favicon);
        final UriChecker urlChecker = new UriChecker(url);
        if (urlChecker.isIosStore() || urlChecker.isAndroidStore() || urlChecker.isSytador()) {
            return;
        }

        if (urlChecker.isExecuteMobileWebBrowser()) {
            return;
        }
        if (urlChecker.isGoodsAllImagesURL()) {
            return;
        }
        if (urlChecker.isTargetSelf() == false) {
            return;
        }

        if (urlChecker.hasTargetPatternPath(resourceInfoData.getItemPagePattern())) {
            return;
        } else if (urlChecker.hasTargetPatternPath(resourceInfoData.getMinishopPagePattern())) {
            return;
        }

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        mLogger.log(false, sIsShowLogCat, Log.INFO, FILTER, "WebviewClient", "onPageFinished " + url);
        _onPageFinished(view, url);
        final UriChecker urlChecker = new UriChecker(url);
        // On login pages the method ends after the hook. Cookies are not synced, no script is
        // injected and isPageFinished stays false.
        if (urlChecker.isLoginPage()) {
            return;
        }
        super.onPageFinished(view, url);
        CookieSyncManager.getInstance().sync();

        if (mListener != null) {
            mListener.pageFinishedLogOut(url);
        }
        // Runs again after every finish because each new document replaces the overrides injected
        // into the previous one.
        setPopupWebViewJavaScript(view);
        if (mListener != null) {
            mListener.isGoodsDetailsWebView(urlChecker.hasTargetPatternPath(resourceInfoData.getItemDetailPagePattern()));
            mListener.isLoginWebView(urlChecker.isLoginWebView());
            mListener.isGoodsUrl(urlChecker.hasTargetPatternPath(resourceInfoData.getItemPagePattern()));
            // The style-home check is posted 200 ms later on the current thread's looper. The
            // final urlChecker is captured for use when it runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListener.isStyleHomeDetailsWebView(urlChecker.isStyleHomeDetailWebURL());
                }
            }, 200);
        }
        // Set last, so interception of item and minishop links starts only after the listener has
        // been told the page kind.
        isPageFinished = true;
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mLogger.log(false, sIsShowLogCat, Log.INFO, FILTER, "WebviewClient", "onReceivedError : " + errorCode + " : " + description);
        if (mListener != null) {
            mListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Always resends the POST without asking the user.
        resend.sendToTarget();
    }

    /**
     * Builds a single javascript: URL. The inner "javascript:" prefixes parse as statement labels,
     * so everything runs as one script. It sends window.open, self.close and window.close to a
     * page object named sytador, which must be registered under that name. It prefixes anchors
     * whose href contains "opener." with the custom scheme so their clicks return to
     * shouldOverrideUrlLoading.
     */
    private void setPopupWebViewJavaScript(WebView webView) {
        final StringBuilder url = new StringBuilder();
        url.append("javascript:window.open = function(url, name, opt){");
        url.append("window.sytador.openPopupWebView(url, name, opt);");
        url.append("};");
        url.append("javascript:self.close = function(){");
        url.append("window.sytador.close();");
        url.append("};");
        url.append("javascript:window.close = function(){");
        url.append("window.sytador.close();");
        url.append("};");

        url.append("javascript:var tags = document.getElementsByTagName(\"a\");");
        url.append("for (i = 0; i < tags.length; i++){");
        url.append("    var tag = tags[i];");
        url.append("    var h = tag.getAttribute(\"href\");");
        url.append("    if(h && h.indexOf(\"opener.\") >= 0){");
        url.append("        tag.setAttribute(\"href\", \"sytador://\"+tag);");
        url.append("    }");
        url.append("}");
        url.append("javascript:procOpenerFunc = function(name, closeYN, param1, param2, param3) {");
        url.append("    window.sytador.procOpenerFunc(name, closeYN, param1, param2, param3);");
        url.append("};");

        url.append("javascript:checkInstallQtalk = function() {");
        // The install result is baked in as a literal when the page finishes, so the page sees the
        // state at that moment.
        url.append("    return " + isQtalkInstalled(context) + ";");
        url.append("};");

        url.append("javascript:goodsInfoResult = function(json) { window.sytador.goodsInfoResult(json); };");
        if (webView != null) {
            webView.loadUrl(url.toString());
        }
    }

    /**
     * Returns true only if the package lookup succeeds. A missing package or any runtime failure
     * during lookup gives false.
     */
    public boolean isQtalkInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo("net.sytador.qpost", PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }

        return true;
    }

    private String getCheckedProtocolUrl(String url) {
        return url;
    }
}
