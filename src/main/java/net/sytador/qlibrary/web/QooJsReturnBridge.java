package net.sytador.qlibrary.web;

import android.webkit.JavascriptInterface;

/**
 * The object registered as "sytador_return": scripts run by the app send their result back
 * through it, e.g. "sytador_return.returnResult(3, document.title)", and it hands the result on
 * to the listener.
 */
public class QooJsReturnBridge {

    private QooJsReturnBridgeListener mListener;

    public void setExecuteListener(QooJsReturnBridgeListener listener) {
        mListener = listener;
    }

    @JavascriptInterface
    public void returnResult(int callbackId, String result) {
        if (mListener != null) mListener.returnResult(callbackId, result);
    }

    @JavascriptInterface
    public void returnResultForBool(int callbackId, boolean result) {
        if (mListener != null) mListener.returnResultForBool(callbackId, result);
    }
}
