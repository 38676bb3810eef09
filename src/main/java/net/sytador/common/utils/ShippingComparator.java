/*
 * Orders CategorySearchResult entries. An entry named "ALL" comes first, then the entry whose code
 * equals the selected ship code ignoring case. The rest follow by code, or by name when the web
 * language code is "en". For example, with "SG" selected and entries ALL, KR, SG, JP under a
 * non-English language, the order is ALL, SG, JP, KR.
 */
package net.sytador.common.utils;

import android.text.TextUtils;

import java.util.Comparator;

import net.sytador.common.jsonentity.CategorySearchResult;

public class ShippingComparator implements Comparator<CategorySearchResult> {

    private String selectedShip;

    public ShippingComparator(String selectedShip) {
        this.selectedShip = selectedShip;
    }

    @Override
    public int compare(CategorySearchResult code1, CategorySearchResult code2) {
        // Read on every comparison, so a language change takes effect on the next sort.
        String currentLanguageCode = LanguageDataHelper.getInstance().getLangCodeForWeb();

        if ("ALL".equalsIgnoreCase(code1.getCategoryName())) {
            return -1;
        } else if ("ALL".equalsIgnoreCase(code2.getCategoryName())) {
            return 1;
        }

        if (selectedShip.equalsIgnoreCase(code1.getCategoryCode())) {
            return -1;
        } else if (selectedShip.equalsIgnoreCase(code2.getCategoryCode())) {
            return 1;
        }

        // 영문은 국가명으로 정렬
        if (TextUtils.isEmpty(currentLanguageCode) || !currentLanguageCode.equalsIgnoreCase("en")) {
            String ship1 = code1.getCategoryCode();
            String ship2 = code2.getCategoryCode();

            // A null key sorts before any non-null one.
            if (ship2 == null) { // safety
                return 1;
            } else if (ship1 == null) {
                return -1;
            }
            // Comparing against zero reduces the string comparison to -1, 0 or 1.
            return Integer.compare(ship1.compareTo(ship2), 0);
        } else {
            String ship1 = code1.getCategoryName();
            String ship2 = code2.getCategoryName();

            if (ship2 == null) { // safety
                return 1;
            } else if (ship1 == null) {
                return -1;
            }
            return Integer.compare(ship1.compareTo(ship2), 0);
        }
    }
}
