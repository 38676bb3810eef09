package net.sytador.qlibrary.biometric;

import com.google.gson.annotations.SerializedName;

/**
 * Result of saving non-biometric auth data, serialised for the web side with the code as a
 * string.
 */
public class CustNonBiometricsSaveResult {
    public static int RETURN_CODE_SUCCESS = 0;
    public static int RETURN_CODE_FAIL = -1;
    public static int RETURN_CODE_NOT_SUPPORT_VERSION = -2;
    public static int RETURN_CODE_NO_KEY = -3;
    public static int RETURN_CODE_NO_DATA = -4;

    @SerializedName("key")
    private String key;
    @SerializedName("return_code")
    private String returnCode;

    public CustNonBiometricsSaveResult(String key, int returnCode) {
        this.key = key;
        this.returnCode = String.valueOf(returnCode);
    }
}
