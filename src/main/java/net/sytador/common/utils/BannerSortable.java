package net.sytador.common.utils;

/**
 * Ranks an item by two priorities and matches it against country, gender and language strings.
 */
public interface BannerSortable {
    int getPriority();
    int getSecondaryPriority();

    boolean matchesCountry(String countryStr);
    boolean matchesGender(String genderStr);
    boolean matchesLanguage(String languageStr);
}
