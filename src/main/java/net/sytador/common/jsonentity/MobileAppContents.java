/*
 * Holds one content entry from a mobile app JSON response; Gson fills each field from the key
 * named in its @SerializedName annotation. Every value, including SeqNo and Priority, is kept as
 * the raw JSON string, and each getter returns its field unchanged, so an absent key reads back as
 * null. No number parsing or flag checking happens here, so callers that need numbers or Y/N
 * decisions must convert the strings themselves.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class MobileAppContents {

    /**
     * Gson matches these keys case-sensitively, so JSON that sends a different capitalisation,
     * such as seqNo, leaves the field null.
     */
    @SerializedName("SeqNo")
    private String seqNo;
    @SerializedName("Text")
    private String text;
    @SerializedName("Title")
    private String title;
    @SerializedName("Action")
    private String action;
    @SerializedName("IconImage")
    private String iconImage;
    @SerializedName("Priority")
    private String priority;
    @SerializedName("ShoppingTalkYN")
    private String shoppingTalkYN;   // Y : QShoppingTalk, N : Normal


    // ETC Item..
    // ETC 1
    @SerializedName("ETC1")
    private String etc1; // background image

    // ETC 2
    @SerializedName("ETC2")
    private String etc2; // Recommendation reason (QShoppingTalk)

    // ETC 3
    @SerializedName("ETC3")
    private String etc3; // BrandGroup Key

    // ETC 4
    @SerializedName("ETC4")
    private String etc4;

    // ETC 5
    @SerializedName("ETC5")
    private String etc5;    // Interest Pick Type

    // ETC 6
    @SerializedName("ETC6")
    private String etc6;    // Interest PartnerId(CSNo)

    // ETC 7
    @SerializedName("ETC7")
    private String etc7;

    // ETC 8
    @SerializedName("ETC8")
    private String etc8;

    // ETC 9
    @SerializedName("ETC9")
    private String etc9;    // Interest EventId

    // ETC10
    @SerializedName("ETC10")
    private String etc10;   // Interest Banner Type

    /**
     * No ETC11 to ETC14 keys are mapped, so Gson skips any such keys in the JSON rather than
     * failing.
     */
    @SerializedName("BrandGroup")
    private String brandGroup;

    // ETC15
    @SerializedName("ETC15")
    private String etc15;   // Interest SCAT Category


    public String getSeqNo() {
        return seqNo;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getAction() {
        return action;
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getPriority() {
        return priority;
    }

    public String getShoppingTalkYN() {
        return shoppingTalkYN;
    }

    public String getEtc3() {
        return etc3;
    }

    public String getEtc2() {
        return etc2;
    }

    public String getEtc5() {
        return etc5;
    }

    public String getEtc6() {
        return etc6;
    }

    public String getEtc9() {
        return etc9;
    }

    public String getEtc10() {
        return etc10;
    }

    public String getEtc15() {
        return etc15;
    }

}
