package net.sytador.common.alipay;

import android.app.Activity;
import android.util.Log;

/**
 * Alipay payment hand-off. The Alipay SDK is not served by any registry, so the payment service is
 * absent from this build: every payment ends as failed (Alipay's status 4000) and no money moves.
 */
public class Alipay {

    private static final String TAG = "Alipay";
    /** Alipay's status for an order whose payment failed. */
    private static final String STATUS_PAY_FAILED = "4000";

    private final Activity mActivity;
    private final PaymentCompleteListener mListener;

    public interface PaymentCompleteListener {
        void onComplete(String resultStatus, String resultInfo, String testResult);
    }

    public Alipay(Activity activity, PaymentCompleteListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void initProgress(ProductInfo productInfo) {
        Log.w(TAG, "Alipay is not available; order " + productInfo.getOutTradeNo() + " is not paid");
        mActivity.runOnUiThread(() -> mListener.onComplete(STATUS_PAY_FAILED, "Alipay is not available", ""));
    }
}
