/*
 * Carries two lists of floating event entries that Gson reads from the "QLOUNGE" and "COIN" keys
 * of one JSON object; a missing key leaves its getter returning null.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.sytador.common.shopping.main.floatingevent.FloatingEventInfoData;

public class ContentsEventInfo5 {

    @SerializedName("QLOUNGE")
    private List<FloatingEventInfoData> qloungeList;

    @SerializedName("COIN")
    private List<FloatingEventInfoData> coinList;

    public List<FloatingEventInfoData> getQloungeList() {
        return qloungeList;
    }

    public List<FloatingEventInfoData> getCoinList() {
        return coinList;
    }

}
