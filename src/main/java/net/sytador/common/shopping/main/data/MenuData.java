/*
 * Holds one menu entry as Gson reads it, with no setters: a title, an action and an icon image.
 */
package net.sytador.common.shopping.main.data;

import com.google.gson.annotations.SerializedName;

/**
 * One home top menu entry.
 */
public class MenuData {

    /**
     * Gson matches these capitalised JSON keys.
     */
    @SerializedName("Title")
    private String title;
    @SerializedName("Action")
    private String action;
    @SerializedName("IconImage")
    private String iconImage;

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }

    public String getIconImage() {
        return iconImage;
    }
}
