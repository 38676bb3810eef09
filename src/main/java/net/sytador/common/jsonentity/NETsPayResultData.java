/*
 * Carries a payment status and error code and passes itself to a registered listener: a caller
 * sets the values, registers a CallbackListener, then calls calllback.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class NETsPayResultData {
    @SerializedName("status")
    private String status;
    @SerializedName("errorCode")
    private String errorCode;

    private CallbackListener listener;


    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrorCode(String errorCode) {
        // A null or empty code is stored as "", so after this setter errorCode is never null.
        if (TextUtils.isEmpty(errorCode)) {
            this.errorCode = "";
        } else {
            this.errorCode = errorCode;
        }
    }

    public void setCallbackListener(CallbackListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing if no listener was set.
     */
    public void calllback() {
        if (listener != null)
            listener.onResult(this);
    }

    public interface CallbackListener {
        void onResult(NETsPayResultData data);
    }
}
