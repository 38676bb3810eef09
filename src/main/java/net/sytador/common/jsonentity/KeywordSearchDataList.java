package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Automatic keyword suggestions for the text typed so far.
 */
public class KeywordSearchDataList extends JsonBaseObject {

    @SerializedName("KeywordList")
    private List<String> keywordList;

    public List<String> getKeywordList() {
        return keywordList;
    }
}
