/*
 * Gson result of loading a non-biometric credential: a service key, the auth data string, and a
 * return code.
 */
package net.sytador.qlibrary.biometric;

import com.google.gson.annotations.SerializedName;

public class CustNonBiometricsLoadResult {
    public static int RETURN_CODE_SUCCESS = 0;
    public static int RETURN_CODE_FAIL = -1;
    public static int RETURN_CODE_NOT_SUPPORT_VERSION = -2;

    @SerializedName("key")
    private String key;
    @SerializedName("auth_data")
    private String authData;
    @SerializedName("return_code")
    private String returnCode;

    /**
     * The code is kept as text, for example RETURN_CODE_NOT_SUPPORT_VERSION becomes "-2" in JSON.
     */
    public CustNonBiometricsLoadResult(String key, String authData, int returnCode) {
        this.key  = key;
        this.authData = authData;
        this.returnCode = String.valueOf(returnCode);
    }

}
