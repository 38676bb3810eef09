package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Result of saving a password behind biometric authentication, serialised for the web side in
 * the same form as CustBiometricsLoadResult: codes are written as strings, success is 0.
 */
public class BiometricsSaveResult {
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAIL_BIOMETRIC = -1;
    public static final int RESULT_NO_PASSWORD = -2;
    public static final int RESULT_CANCEL_BIOMETRIC = -4;

    @SerializedName("return_code")
    private String code;
    @SerializedName("return_msg")
    private String msg;
    @SerializedName("key")
    private String key;
    @SerializedName("error_code")
    private String errorCode;

    public BiometricsSaveResult(int returnCode, String msg, String key) {
        this.code = String.valueOf(returnCode);
        this.msg = msg;
        this.key = key;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = String.valueOf(errorCode);
    }
}
