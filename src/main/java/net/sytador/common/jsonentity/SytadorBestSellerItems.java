/*
 * Holds the best-seller lists that Gson parses from one JSON object: overall, best value, male,
 * female and fit items. Two fields have no annotation, a creation timestamp and a ship-to value,
 * and callers fill them through writeCreateTime and writeShipTo. The two-argument
 * getBestSellerItems chooses which list to return.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.views.GenderSelectView;

public class SytadorBestSellerItems extends JsonBaseObject {

    @SerializedName("BestSellerItems")
    private SytadorSearchAPIResultList bestSellerItems;

    @SerializedName("BestValueItems")
    private SytadorSearchAPIResultList bestValueItems;

    @SerializedName("BestSellerMaleItems")
    private SytadorSearchAPIResultList bestSellerMaleItems;

    @SerializedName("BestSellerFemaleItems")
    private SytadorSearchAPIResultList bestSellerFemaleItems;

    @SerializedName("FitItems")
    private SytadorSearchAPIResultList fitItems;

    /**
     * Zero until writeCreateTime records the current wall-clock time in milliseconds.
     */
    private long createdTimeMs;
    private String shipTo;

    public SytadorSearchAPIResultList getBestSellerItems() {
        return this.bestSellerItems;
    }

    public SytadorSearchAPIResultList getBestValueItems() {
        return this.bestValueItems;
    }

    /**
     * Returns a gendered list only when bestSeller is exactly "0" and gender is MALE or FEMALE.
     * For example, ("0", FEMALE) gives the female list. Both ("1", MALE) and ("0", any other
     * gender value) give the general best-seller list.
     */
    public SytadorSearchAPIResultList getBestSellerItems(String bestSeller, GenderSelectView.Type gender) {
        if ("0".equals(bestSeller)) {
            if (gender == GenderSelectView.Type.MALE) {
                return getBestSellerMaleItems();
            } else if (gender == GenderSelectView.Type.FEMALE) {
                return getBestSellerFemaleItems();
            }
        }
        return getBestSellerItems();
    }

    public SytadorSearchAPIResultList getBestSellerMaleItems() {
        return this.bestSellerMaleItems;
    }

    public SytadorSearchAPIResultList getBestSellerFemaleItems() {
        return this.bestSellerFemaleItems;
    }

    public SytadorSearchAPIResultList getFitItems() {
        return this.fitItems;
    }

    /**
     * Overwrites any earlier stamp, so the value reflects the most recent call.
     */
    public void writeCreateTime() {
        this.createdTimeMs = System.currentTimeMillis();
    }

    public long getCreatedTimeMs() {
        return this.createdTimeMs;
    }

    public void writeShipTo(String shipTo) {
        this.shipTo = shipTo;
    }

    public String getShipTo() {
        return this.shipTo;
    }
}
