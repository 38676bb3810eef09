/*
 * Gson result of loading a biometric credential, carrying a return code, message, service key,
 * optional password and optional error code. Both constructors store the integer code as text, so
 * RESULT_BIOMETRIC_CHANGED is written as "-3". The message constants are Korean status texts for
 * each outcome.
 */
package net.sytador.qlibrary.biometric;

import com.google.gson.annotations.SerializedName;

public class CustBiometricsLoadResult {
    public final static String MSG_SUCCESS = "로드 완료";
    public final static String MSG_BIOMETRIC_FAIL = "생체 인식 실패";
    public final static String MSG_BIOMETRIC_CANCELED = "생체 인식 취소";
    public final static String MSG_BIOMETRIC_CHANGED = "생체 인식 정보 변경";
    public final static String MSG_NO_PARAM = "웹에서 전달 된 Param 값 없음";
    public final static String MSG_NO_KEY = "해당 식별자로 저장 된 Key 값이 없음";
    public final static String MSG_NO_DATA = "저장 된 Key 데이터가 없음";
    /**
     * Lockout and delete-failure codes are meant for setErrorCode, separate from the return codes
     * below.
     */
    public static int ERROR_LOCKOUT = 100;
    public static int ERROR_LOCKOUT_PERMANENT = 200;
    public static int ERROR_FAILED_DELETE_ENTRY = 201;
    /**
     * Zero means success, and each negative value names one failure kind.
     */
    public static int RESULT_OK = 0;
    public static int RESULT_BIOMETRIC_FAIL = -1;
    public static int RESULT_FAIL = -2;
    public static int RESULT_BIOMETRIC_CHANGED = -3;
    public static int RESULT_BIOMETRIC_CANCELED = -4;
    @SerializedName("return_code")
    private String code;
    @SerializedName("return_msg")
    private String msg;
    @SerializedName("key")
    private String key;
    @SerializedName("password")
    private String password;
    @SerializedName("error_code")
    private String errorCode;

    /**
     * Leaves password null, so no password field appears in the default Gson output.
     */
    public CustBiometricsLoadResult(int returnCode, String msg, String key) {
        this.code = String.valueOf(returnCode);
        this.msg = msg;
        this.key = key;
    }

    public CustBiometricsLoadResult(int returnCode, String password, String msg, String key) {
        this.code = String.valueOf(returnCode);
        this.password = password;
        this.msg = msg;
        this.key = key;
    }

    public String getPassword() {
        return password;
    }

    public String getKey() {
        return key;
    }

    /**
     * Stored as text like the return code, for example ERROR_LOCKOUT becomes "100".
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = String.valueOf(errorCode);
    }
}
