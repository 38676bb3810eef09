/*
 * Holds one product category path parsed by Gson: a group plus large, middle and small category
 * codes and names. getCategoryCodes and getCategoryNames return four-slot arrays filled from the
 * group down to the requested level, and the names first pass through LanguageDataHelper.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.LanguageDataHelper;

public class ProductCategoryInfo {
    @SerializedName("group_cd")
    private String group_cd;
    public String getGroup_cd() {
        return group_cd;
    }

    @SerializedName("group_nm")
    private String group_nm;
    public String getGroup_nm() {
        return group_nm;
    }

    @SerializedName("gdlc_cd")
    private String gdlc_cd;
    public String getGdlc_cd() {
        return gdlc_cd;
    }

    @SerializedName("gdlc_nm")
    private String gdlc_nm;
    public String getGdlc_nm() {
        return gdlc_nm;
    }

    @SerializedName("gdmc_cd")
    private String gdmc_cd;
    public String getGdmc_cd() { return gdmc_cd; }

    @SerializedName("gdmc_nm")
    private String gdmc_nm;
    public String getGdmc_nm() { return gdmc_nm; }

    @SerializedName("gdsc_cd")
    private String gdsc_cd;
    public String getGdsc_cd() { return gdsc_cd; }

    @SerializedName("gdsc_nm")
    private String gdsc_nm;
    public String getGdsc_nm() { return gdsc_nm; }

    /**
     * Slots run 0 for the group, 1 for large, 2 for middle and 3 for small. Because the cases fall
     * through, level 2 fills slots 2, 1 and 0 and leaves slot 3 null, giving [group, gdlc, gdmc,
     * null]. A level below 0 or above 3 matches no case and returns four nulls.
     */
    public String[] getCategoryCodes(int categoryLevel) {
        String[] result = new String[4];

        // intentional fall-through: fills every level up to categoryLevel
        switch (categoryLevel) {
            case 3:
                result[3] = getGdsc_cd();
            case 2:
                result[2] = getGdmc_cd();
            case 1:
                result[1] = getGdlc_cd();
            case 0:
                result[0] = getGroup_cd();
                break;
        }

        return result;
    }

    /**
     * Uses the same slot order and fall-through as getCategoryCodes, but each slot holds the text
     * from getCategoryMultiLang instead of the raw code.
     */
    public String[] getCategoryNames(int categoryLevel){
        String[] result = new String[4];

        // intentional fall-through: fills every level up to categoryLevel
        switch (categoryLevel) {
            case 3:
                result[3] = getCategoryMultiLang(getGdsc_cd(), getGdsc_nm());
            case 2:
                result[2] = getCategoryMultiLang(getGdmc_cd(), getGdmc_nm());
            case 1:
                result[1] = getCategoryMultiLang(getGdlc_cd(), getGdlc_nm());
            case 0:
                result[0] = getCategoryMultiLang(getGroup_cd(), getGroup_nm());
                break;
        }

        return result;
    }

    /**
     * Asks the shared LanguageDataHelper instance for the CategoryMultiLang entry for this code,
     * passing the JSON name along; the returned text is decided there.
     */
    private String getCategoryMultiLang(String categoryCode, String categoryName) {
        return LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", categoryCode, categoryName);

    }
}
