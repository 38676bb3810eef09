package net.sytador.qlibrary.biometric;

import com.google.gson.annotations.SerializedName;

/**
 * Result of deleting non-biometric auth data, serialised for the web side with the code as a
 * string.
 */
public class CustNonBiometricsDeleteResult {
    public static int RETURN_CODE_SUCCESS = 0;
    public static int RETURN_CODE_FAIL = -1;
    public static int RETURN_CODE_NO_KEY = -3;

    @SerializedName("key")
    private String key;
    @SerializedName("return_code")
    private String returnCode;

    public CustNonBiometricsDeleteResult(String key, int returnCode) {
        this.key = key;
        this.returnCode = String.valueOf(returnCode);
    }
}
