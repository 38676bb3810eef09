package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * NETS payment request from the web page: the QR data to pay and the script to call back.
 */
public class NETsPayInfoData {

    @SerializedName("qr_data")
    private String qrData;
    @SerializedName("callback")
    private String callbackFunc;

    public String getQrData() {
        return qrData;
    }

    public String getCallbackFunc() {
        return callbackFunc;
    }
}
