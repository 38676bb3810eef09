package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Result of registering the push id: "Y" when stored.
 */
public class RegPushIDResultData extends JsonBaseObject {

    @SerializedName("ResultYN")
    public String resultYN;
}
