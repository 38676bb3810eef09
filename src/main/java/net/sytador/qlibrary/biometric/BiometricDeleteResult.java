/*
 * Holds the outcome of a delete as a code and message that Gson serializes under return_code and
 * return_msg; the constants give the success pair (0) and the failure pair (-1).
 */
package net.sytador.qlibrary.biometric;

import com.google.gson.annotations.SerializedName;

public class BiometricDeleteResult {

    public static final String MSG_SUCCESS = "삭제 성공";
    public static final String MSG_FAIL = "삭제 실패";
    public static final int CODE_SUCCESS=0;
    public static final int CODE_FAIL=-1;

    @SerializedName("return_code")
    private int code;

    @SerializedName("return_msg")
    private String msg;

    public BiometricDeleteResult(int code, String msg) {
        this.code=code;
        this.msg=msg;
    }
}
