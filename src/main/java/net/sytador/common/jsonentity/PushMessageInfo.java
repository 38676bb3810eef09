package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * The push message payload (the "msg" value of a push). Every value is kept as the String sent;
 * TotalMessageHelper and PushAlarmDialogActivity read the fields directly.
 */
public class PushMessageInfo {
    @SerializedName("title")
    public String title;
    @SerializedName("ct")
    public String content;
    @SerializedName("seq_no")
    public String seqNumber;
    @SerializedName("msg_no")
    public String messageNumber;
    @SerializedName("nation_cd")
    public String nationCode;
    /**
     * Landing url (or scheme) the push opens.
     */
    @SerializedName("action_param")
    public String actionParam;
    @SerializedName("msg_type")
    public String messageType;
    @SerializedName("sub_type")
    public String subType;
    /**
     * Pipe-separated options, e.g. "SC|X".
     */
    @SerializedName("o_type")
    public String oType;
    @SerializedName("img_url")
    public String imageUrl;
    /**
     * "Y" turns the screen on when the push arrives.
     */
    @SerializedName("screen_on")
    public String isScreenOn;
    @SerializedName("badge_cnt")
    public String badgeCount;
    @SerializedName("back_color")
    public String backgroundColor;
    @SerializedName("title_color")
    public String titleTextColor;
    @SerializedName("contents_color")
    public String contentsTextColor;
    @SerializedName("confirm_btn_text")
    public String confirmButtonText;
    @SerializedName("cancel_btn_text")
    public String cancelButtonText;
}
