/*
 * Models one search-box advertising keyword and lets banner sorting filter it by country, language
 * and gender and order it by priority.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.BannerSortable;

public class SearchBoxKeyword implements BannerSortable {

    @SerializedName("type")
    private String type;
    @SerializedName("link")
    private String link;
    @SerializedName("title")
    private String title;
    @SerializedName("Priority")
    private String priority;

    @SerializedName("Country")
    private String country;
    @SerializedName("Language")
    private String language;
    @SerializedName("Gender")
    private String gender;

    public String getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Country may list several codes split by "|", compared ignoring case; for example "KR|JP"
     * matches "jp". An empty country never matches, and "ALL" matches only when country is itself
     * "ALL". countryCode must not be null once past the "ALL" check.
     */
    @Override
    public boolean matchesCountry(String countryCode) {
        if(TextUtils.isEmpty(country)) return false;
        if("ALL".equalsIgnoreCase(countryCode)) return "ALL".equalsIgnoreCase(country);

        String[] countrys = country.split("\\|");
        for(String item : countrys) {
            if(countryCode.equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null language never matches; languageCode itself must not be null.
     */
    @Override
    public boolean matchesLanguage(String languageCode) {
        return languageCode.equalsIgnoreCase(this.language);
    }

    /**
     * Gender "ALL" matches any code; "M" needs "MALE", and every other code, null included, needs
     * "FEMALE".
     */
    @Override
    public boolean matchesGender(String genderCode) {
        if("ALL".equalsIgnoreCase(this.gender)) {
            return true;
        } else if("M".equalsIgnoreCase(genderCode)) {
            return "MALE".equalsIgnoreCase(this.gender);
        } else {
            return "FEMALE".equalsIgnoreCase(this.gender);
        }
    }

    @Override
    public int getPriority() {
        return 1; // 광고 키워드는 단일 우선순위로 진행.
    }

    /**
     * With priority 1 the base is 1000, so the result is (int)(random * 1999) + 1000, a random
     * value from 1000 to 2998, giving a fresh random order on each call.
     */
    @Override
    public int getSecondaryPriority() {
        int basePriority = getPriority() * 1000;
        return (int)(Math.random() * (basePriority + 999)) + basePriority;
    }

}
