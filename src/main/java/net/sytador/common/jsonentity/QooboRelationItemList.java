/*
 * Reads a related-items response: a Y/N flag and a list of search results.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QooboRelationItemList extends JsonBaseObject {

    @SerializedName("relation_items_yn")
    private String relationItemsYn;

    @SerializedName("relation_item_list")
    private List<SytadorSearchAPIResult> realtionItemList;

    public List<SytadorSearchAPIResult> getRealtionItemList() {
        return this.realtionItemList;
    }

    /**
     * Returns true only for "Y" in either case; null, empty or any other text gives false.
     */
    public Boolean getRelationItemsYn() {
        if (relationItemsYn != null && !relationItemsYn.isEmpty()) {
            return "Y".equalsIgnoreCase(relationItemsYn);
        }
        return false;
    }
}
