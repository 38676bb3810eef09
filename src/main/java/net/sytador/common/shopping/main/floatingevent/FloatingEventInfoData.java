package net.sytador.common.shopping.main.floatingevent;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.BannerSortable;

/**
 * One floating (lounge) event banner, from the app information or the ContentsEventInfo5
 * contents. Dates are kept as sent; callers parse them.
 */
public class FloatingEventInfoData implements BannerSortable {

    @SerializedName("banner_no")
    private String bannerNo;
    @SerializedName("event_banner_image_url")
    private String eventBannerImageUrl;
    @SerializedName("event_url")
    private String eventUrl;
    @SerializedName("event_start_date")
    private String eventStartDate;
    @SerializedName("event_end_date")
    private String eventEndDate;

    @SerializedName("Priority")
    private String priority;
    @SerializedName("Country")
    private String country;
    @SerializedName("Language")
    private String language;
    @SerializedName("Gender")
    private String gender;

    private transient int secondaryPriority = -1;

    public String getBannerNo() {
        return bannerNo;
    }

    public String getEventBannerImageUrl() {
        return eventBannerImageUrl;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public String getEventStartDate() {
        return eventStartDate;
    }

    public String getEventEndDate() {
        return eventEndDate;
    }

    /**
     * A missing or non-numeric priority ranks last.
     */
    @Override
    public int getPriority() {
        try {
            return TextUtils.isEmpty(priority) ? Integer.MAX_VALUE : Integer.parseInt(priority.trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Events of the same priority are rotated at random. The draw is kept, so one sort sees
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
