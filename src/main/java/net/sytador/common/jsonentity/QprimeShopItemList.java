/*
 * Reads two lists of search results from a response. It offers sizes that are safe when a list is
 * null and an in-place shuffle of both lists.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class QprimeShopItemList extends JsonBaseObject {

    @SerializedName("qprime_item_list")
    private List<SytadorSearchAPIResult> qprimeItemList;

    @SerializedName("qcash_use_amount_item_list")
    private List<SytadorSearchAPIResult> qcashUseAmountItemList;

    public List<SytadorSearchAPIResult> getQprimeItemList() {
        return qprimeItemList;
    }

    public List<SytadorSearchAPIResult> getQcashUseAmountItemList() {
        return qcashUseAmountItemList;
    }

    /**
     * Gives 0 when the JSON had no "qprime_item_list", so callers need no null check.
     */
    public int getQprimeItemSize() {
        return qprimeItemList == null ? 0 : qprimeItemList.size();
    }

    public int getQcashItemSize() {
        return qcashUseAmountItemList == null ? 0 : qcashUseAmountItemList.size();
    }

    /**
     * Reorders the stored lists themselves, so later getter calls see the new order; a null list
     * is skipped.
     */
    public void shuffle() {
        if(qprimeItemList != null) {
            Collections.shuffle(qprimeItemList);
        }

        if(qcashUseAmountItemList != null) {
            Collections.shuffle(qcashUseAmountItemList);
        }
    }
}
