package net.sytador.common.jsonentity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.LanguageDataHelper;

/**
 * One icon of the home category area. Type "G" opens a group category, "C" the category map
 * (its CustomUrl).
 */
public class DummyCategory {

    @SerializedName("Type")
    private String type;
    @SerializedName("GroupCode")
    private String groupCode;
    @SerializedName("Name")
    private String name;
    @SerializedName("ImgPath")
    private String imgPath;
    @SerializedName("CustomUrl")
    private String customUrl;
    @SerializedName("Priority")
    private String priority;

    public String getType() {
        return type;
    }

    public String getGroupCode() {
        return groupCode;
    }

    /**
     * The name in the app language from the category multi-language contents, else the name sent.
     */
    public String getName(Context context) {
        return LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", groupCode, name);
    }

    public String getImgPath() {
        return imgPath;
    }

    /**
     * Never null: a missing url gives "".
     */
    public String getCustomUrl() {
        return customUrl == null ? "" : customUrl;
    }

    public int getPriority() {
        try {
            return TextUtils.isEmpty(priority) ? 0 : Integer.parseInt(priority.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
