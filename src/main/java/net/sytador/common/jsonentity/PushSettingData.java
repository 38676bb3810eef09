package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Responses of the push receive flag APIs (GetPushRecvFlag, SetPushRecvFlag).
 */
public class PushSettingData {

    /**
     * The flag string; its first character is the promotion push setting ("Y" or "N").
     */
    public static class GetPushRecvData {
        @SerializedName("GetPushRecvFlagResult")
        public String getPushResult;
    }

    public static class SetPushRecvData {
        @SerializedName("SetPushRecvFlagResult")
        public ResultData setPushResult;
    }

    /**
     * ResultCode 0 means success.
     */
    public static class ResultData {
        @SerializedName("ResultCode")
        public int resultCode;
        @SerializedName("ResultMsg")
        public String resultMsg;
    }
}
