package net.sytador.qlibrary.web;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Chrome client of the app's WebViews. It moves the progress bar given with setProgressBar along
 * with the page load; the screens show and hide the bar themselves.
 */
public class QooWebChromeClient extends WebChromeClient {

    protected Context mContext;
    private ProgressBar mProgressBar;

    public QooWebChromeClient(Context context) {
        mContext = context;
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mProgressBar != null) {
            mProgressBar.setProgress(newProgress);
        }
    }
}
