package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.shopping.main.floatingevent.FloatingEventInfoData;

/**
 * App information (GetShoppingAppInformation) and server notices. A notice has a Type ("Exit"
 * ends the app) and a Message; Url is opened after it.
 */
public class SytadorShoppingAppInformation extends JsonBaseObject {

    @SerializedName("Type")
    private String type;
    @SerializedName("Message")
    private String message;
    @SerializedName("Url")
    private String url;
    /**
     * Latest app version, e.g. "2.5.1".
     */
    @SerializedName("Version")
    private String version;
    @SerializedName("Gender")
    private String gender;
    @SerializedName("AppierClickId")
    private String appierClickId;
    @SerializedName("ResetCacheYN")
    private String resetCacheYN;
    @SerializedName("EventInfo")
    private FloatingEventInfoData eventInfo;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getGender() {
        return gender;
    }

    public String getAppierClickId() {
        return appierClickId;
    }

    /**
     * "Y" in any case asks the app to clear its cache.
     */
    public boolean isResetCache() {
        return "Y".equalsIgnoreCase(resetCacheYN);
    }

    public FloatingEventInfoData getEventInfo() {
        return eventInfo;
    }
}
