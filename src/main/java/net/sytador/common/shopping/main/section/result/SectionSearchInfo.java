package net.sytador.common.shopping.main.section.result;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.jsonentity.JsonBaseObject;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;

/**
 * Section search result: the goods found in the section (deals), how many there are, and the
 * goods found in the whole site.
 */
public class SectionSearchInfo extends JsonBaseObject {

    @SerializedName("SectionSearchResult")
    private List<SytadorSearchAPIResult> sectionSearchResult;
    @SerializedName("SectionTotalSearchCount")
    private int sectionTotalSearchCount;
    @SerializedName("TotalSearchResult")
    private List<SytadorSearchAPIResult> totalSearchResult;

    /**
     * Never null: a missing list gives an empty one.
     */
    public List<SytadorSearchAPIResult> getSectionSearchResult() {
        if (sectionSearchResult == null) {
            sectionSearchResult = new ArrayList<>();
        }
        return sectionSearchResult;
    }

    public int getSectionTotalSearchCount() {
        return sectionTotalSearchCount;
    }

    public List<SytadorSearchAPIResult> getTotalSearchResult() {
        return totalSearchResult;
    }
}
