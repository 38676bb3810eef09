/*
 * Holds the group, the large category code and name, the mid category data and a link for one mid
 * category entry, all fixed at construction.
 */
package net.sytador.common.shopping.categorymap;

import android.text.Html;
import android.text.TextUtils;

import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.utils.LanguageDataHelper;

public class MidInfo {

    private String groupName;
    private String groupNumber;

    private String gdlcCode;
    private String gdlcName;
    private String connUrl;

    private ContentsMainCategoryDataList.GdmcData gdmcData;

    public MidInfo(String groupName, String groupNumber, String gdlcCode, String gdlcName, ContentsMainCategoryDataList.GdmcData gdmcData, String connUrl) {
        this.groupName = groupName;
        this.groupNumber = groupNumber;
        this.gdlcCode = gdlcCode;
        this.gdlcName = gdlcName;
        this.gdmcData = gdmcData;

        this.connUrl = connUrl;
    }

    public String getGroupName() {
        // Looks up the CategoryMultiLang resources with the group number as key. When that yields
        // null or empty, groupName is passed through Html.fromHtml so entities and tags become
        // plain text.
        String mutliText = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", groupNumber, groupName);
        if (TextUtils.isEmpty(mutliText)) {
            return Html.fromHtml(groupName).toString();
        } else {
            return mutliText;
        }
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public String getGdlcCode() {
        return gdlcCode;
    }

    public String getGdlcName() {
        return gdlcName;
    }

    public ContentsMainCategoryDataList.GdmcData getGdmcData() {
        return gdmcData;
    }

    public String getConnUrl() {
        return connUrl;
    }
}
