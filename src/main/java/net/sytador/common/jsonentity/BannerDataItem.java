package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.BannerSortable;

/**
 * One banner of the banner contents (main, middle, Q special, qbox). Values are kept as the raw
 * Strings sent; the ETC fields carry per-banner extras such as counts and "Y"/"N" flags.
 */
public class BannerDataItem implements BannerSortable {

    @SerializedName("SeqNo")
    private String seqNo;
    @SerializedName("Title")
    private String title;
    @SerializedName("Action")
    private String action;
    @SerializedName("IconImage")
    private String iconImage;
    @SerializedName("Priority")
    private String priority;
    /**
     * "QP" (Q special premium) or "AD" (admin) on the main banners.
     */
    @SerializedName("DisplayTarget")
    private String displayTarget;

    @SerializedName("Country")
    private String country;
    @SerializedName("Language")
    private String language;
    @SerializedName("Gender")
    private String gender;

    private transient int secondaryPriority = -1;

    @SerializedName("ETC2")
    private String etc2;    // view count
    @SerializedName("ETC3")
    private String etc3;    // like count
    @SerializedName("ETC4")
    private String etc4;    // extra image
    @SerializedName("ETC7")
    private String etc7;
    @SerializedName("ETC9")
    private String etc9;
    @SerializedName("ETC10")
    private String etc10;   // adult (over 18) "Y"
    @SerializedName("ETC12")
    private String etc12;   // pen name
    @SerializedName("ETC13")
    private String etc13;
    @SerializedName("ETC14")
    private String etc14;

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getDisplayTarget() {
        return displayTarget;
    }

    public String getEtc2() {
        return etc2;
    }

    public String getEtc3() {
        return etc3;
    }

    public String getEtc4() {
        return etc4;
    }

    public String getEtc7() {
        return etc7;
    }

    public String getEtc9() {
        return etc9;
    }

    public String getEtc10() {
        return etc10;
    }

    public String getEtc12() {
        return etc12;
    }

    public String getEtc13() {
        return etc13;
    }

    public String getEtc14() {
        return etc14;
    }

    /**
     * A missing or non-numeric priority gives 0.
     */
    @Override
    public int getPriority() {
        try {
            return TextUtils.isEmpty(priority) ? 0 : Integer.parseInt(priority.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Banners of the same priority are rotated at random. The draw is kept, so one sort sees
     * one value per entry.
     */
    @Override
    public int getSecondaryPriority() {
        if (secondaryPriority < 0) {
            secondaryPriority = (int) (Math.random() * 1000);
        }
        return secondaryPriority;
    }

    /**
     * Country is a pipe-separated list such as "SG|MY"; "ALL" or no country matches every code.
     */
    @Override
    public boolean matchesCountry(String countryCode) {
        if (TextUtils.isEmpty(country) || "ALL".equalsIgnoreCase(country)) return true;
        for (String item : country.split("\\|")) {
            if (item.equalsIgnoreCase(countryCode)) return true;
        }
        return false;
    }

    /**
     * Gender is "ALL", "MALE"/"M" or "FEMALE"/"F"; none matches both.
     */
    @Override
    public boolean matchesGender(String genderCode) {
        if (TextUtils.isEmpty(gender) || "ALL".equalsIgnoreCase(gender)) return true;
        return gender.substring(0, 1).equalsIgnoreCase(genderCode);
    }

    @Override
    public boolean matchesLanguage(String languageCode) {
        return TextUtils.isEmpty(language) || "ALL".equalsIgnoreCase(language) || language.equalsIgnoreCase(languageCode);
    }
}
