/*
 * Holds four separate best seller lists, one for each pairing of gender and age group, and Gson
 * fills each from its own JSON key. Nothing is merged or chosen here; the reader picks the list it
 * needs. A list absent from the JSON comes back null rather than empty.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Qoobo best sellers by gender and age group (under or over thirty).
 */
public class QooboBestSellerItemList {

    @SerializedName("MaleUnderAgeThirtyList")
    private List<SytadorSearchAPIResult> maleUnderAgeThirtyList;
    @SerializedName("MaleOverAgeThirtyList")
    private List<SytadorSearchAPIResult> maleOverAgeThirtyList;
    @SerializedName("FemaleUnderAgeThirtyList")
    private List<SytadorSearchAPIResult> femaleUnderAgeThirtyList;
    @SerializedName("FemaleOverAgeThirtyList")
    private List<SytadorSearchAPIResult> femaleOverAgeThirtyList;

    public List<SytadorSearchAPIResult> getMaleUnderAgeThirtyList() {
        return maleUnderAgeThirtyList;
    }

    public List<SytadorSearchAPIResult> getMaleOverAgeThirtyList() {
        return maleOverAgeThirtyList;
    }

    public List<SytadorSearchAPIResult> getFemaleUnderAgeThirtyList() {
        return femaleUnderAgeThirtyList;
    }

    public List<SytadorSearchAPIResult> getFemaleOverAgeThirtyList() {
        return femaleOverAgeThirtyList;
    }
}
