/*
 * Holds two lists of plain search result items parsed by Gson: best sellers and personal picks. It
 * is neither a JsonBaseObject nor Noticeable, so it carries no notice.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Qoobo recommendations of the home screen: best sellers and personal recommendations.
 */
public class QooboRecommendResult {

    @SerializedName("BestList")
    private List<SytadorSearchAPIResult> bestList;
    @SerializedName("PersonalRecommend")
    private List<SytadorSearchAPIResult> personalRecommend;

    public List<SytadorSearchAPIResult> getBestList() {
        return bestList;
    }

    public List<SytadorSearchAPIResult> getPersonalRecommend() {
        return personalRecommend;
    }
}
