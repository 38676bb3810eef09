/*
 * Gson fills one level from the goods page's option data, including its list of OptionDetailData
 * values; only that list can be replaced afterwards, through its setter.
 */
package net.sytador.common.jsonentity.option;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One option level (inventory, normal or text option) with its values.
 */
public class OptionInitData {

    /**
     * A primitive int, so a missing level key reads as 0.
     */
    @SerializedName("level")
    private int level;
    @SerializedName("selNo")
    private String selNo;
    @SerializedName("selName")
    private String selName;
    @SerializedName("selClientName")
    private String selClientName;
    @SerializedName("useImageYn")
    private String useImageYn;
    /**
     * Gson matches the key exactly as written here; an absent key leaves the list null.
     */
    @SerializedName("optionDatailList")
    private ArrayList<OptionDetailData> optionDatailList;

    public int getLevel() {
        return level;
    }

    public String getSelNo() {
        return selNo;
    }

    public String getSelName() {
        return selName;
    }

    public String getSelClientName() {
        return selClientName;
    }

    /**
     * True when the values are shown as images.
     */
    public boolean useImage() {
        return "Y".equalsIgnoreCase(useImageYn);
    }

    public ArrayList<OptionDetailData> getOptionDatailList() {
        return optionDatailList;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to it show through the getter.
     */
    public void setOptionDatailList(ArrayList<OptionDetailData> optionDatailList) {
        this.optionDatailList = optionDatailList;
    }
}
