/*
 * Gson fills one block per major category from the keys GDLC_Code and GDLC_Name. It holds a lead
 * goods item kept apart from the rest of the category's goods, plus a list of special contents.
 * Nothing is set after parsing, and any absent key leaves its field null, so FirstItem and both
 * lists need null checks.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A major category block of a group category page: its first item, more category items and its
 * special banners.
 */
public class GroupCategoryQcashContents {

    @SerializedName("GDLC_Code")
    private String gdlcCode;
    @SerializedName("GDLC_Name")
    private String gdlcName;
    @SerializedName("FirstItem")
    private SytadorSearchAPIResult firstItem;
    @SerializedName("CategoryItem")
    private List<SytadorSearchAPIResult> categoryItem;
    @SerializedName("CategorySpecial")
    private List<MobileAppContents> categorySpecial;

    public String getGdlcCode() {
        return gdlcCode;
    }

    public String getGdlcName() {
        return gdlcName;
    }

    public SytadorSearchAPIResult getFirstItem() {
        return firstItem;
    }

    public List<SytadorSearchAPIResult> getCategoryItem() {
        return categoryItem;
    }

    public List<MobileAppContents> getCategorySpecial() {
        return categorySpecial;
    }
}
