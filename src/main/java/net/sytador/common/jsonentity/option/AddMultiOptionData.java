/*
 * Holds the state built up while the user picks options, read back through the getters when the
 * AddMultiOption call is made. Most string fields start null and grow by concatenation through
 * append, selValueT grows through its own "$$" join, and three fields are simply overwritten.
 * Nothing except resetSelValueT clears an appended field, so reusing one instance would add onto
 * the earlier picks.
 */
package net.sytador.common.jsonentity.option;

import android.text.TextUtils;

/**
 * Arguments of the page's AddMultiOption call. The per-position setters append: the caller passes
 * each value after the first already prefixed with "$$", so "A" then "$$B" gives "A$$B". The text
 * option values are joined with "$$" here. Qty, the inventory seq no and the inventory price are
 * replaced.
 */
public class AddMultiOptionData {
    /**
     * Used only by setSelValueT; the other appending setters expect the caller to supply the
     * separator.
     */
    private static final String DIVIDER = "$$";

    private String qty;
    private String couponNo;
    private String inventorySeqNo;
    private String inventoryInfoName;
    private String inventoryInfoValue;
    private String inventoryInfoText;
    private String inventoryInfoPrice;
    private String selInfoName;
    private String selInfoValue;
    private String selInfoPrice;
    private String selInfoText;
    private String selNoT;
    private String selNameT;
    private String selValueT;
    /**
     * Starts true and changes only through setTextOptionFull.
     */
    private boolean textOptionFull = true;

    /**
     * Null on either side counts as "", so append(null, "A") is "A", append("A", "$$B") is "A$$B"
     * and append("A", null) stays "A".
     */
    private static String append(String joined, String value) {
        return (joined == null ? "" : joined) + (value == null ? "" : value);
    }

    public String getQty() {
        return qty;
    }

    /**
     * Replaces rather than appends: the last call wins.
     */
    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public String getInventorySeqNo() {
        return inventorySeqNo;
    }

    public void setInventorySeqNo(String inventorySeqNo) {
        this.inventorySeqNo = inventorySeqNo;
    }

    public String getInventoryInfoName() {
        return inventoryInfoName;
    }

    public void setInventoryInfoName(String inventoryInfoName) {
        // Concatenates with no separator of its own; the caller's value carries any "$$" it needs.
        this.inventoryInfoName = append(this.inventoryInfoName, inventoryInfoName);
    }

    public String getInventoryInfoValue() {
        return inventoryInfoValue;
    }

    public void setInventoryInfoValue(String inventoryInfoValue) {
        this.inventoryInfoValue = append(this.inventoryInfoValue, inventoryInfoValue);
    }

    public String getInventoryInfoText() {
        return inventoryInfoText;
    }

    public void setInventoryInfoText(String inventoryInfoText) {
        this.inventoryInfoText = append(this.inventoryInfoText, inventoryInfoText);
    }

    public String getInventoryInfoPrice() {
        return inventoryInfoPrice;
    }

    /**
     * Replaced, not appended, so only the latest inventory price is kept.
     */
    public void setInventoryInfoPrice(String inventoryInfoPrice) {
        this.inventoryInfoPrice = inventoryInfoPrice;
    }

    public String getSelInfoName() {
        return selInfoName;
    }

    public void setSelInfoName(String selInfoName) {
        this.selInfoName = append(this.selInfoName, selInfoName);
    }

    public String getSelInfoValue() {
        return selInfoValue;
    }

    public void setSelInfoValue(String selInfoValue) {
        this.selInfoValue = append(this.selInfoValue, selInfoValue);
    }

    public String getSelInfoPrice() {
        return selInfoPrice;
    }

    public void setSelInfoPrice(String selInfoPrice) {
        this.selInfoPrice = append(this.selInfoPrice, selInfoPrice);
    }

    public String getSelInfoText() {
        return selInfoText;
    }

    public void setSelInfoText(String selInfoText) {
        this.selInfoText = append(this.selInfoText, selInfoText);
    }

    public String getSelNoT() {
        return selNoT;
    }

    public void setSelNoT(String selNoT) {
        this.selNoT = append(this.selNoT, selNoT);
    }

    public String getSelNameT() {
        return selNameT;
    }

    public void setSelNameT(String selNameT) {
        this.selNameT = append(this.selNameT, selNameT);
    }

    public String getSelValueT() {
        return selValueT;
    }

    /**
     * Adds one text option value, joined to the earlier ones with "$$".
     */
    public void setSelValueT(String selValueT) {
        // TextUtils.isEmpty treats both null and "" as no value yet, so the first value is stored
        // alone; "A" then "B" gives "A$$B".
        this.selValueT = TextUtils.isEmpty(this.selValueT) ? selValueT : this.selValueT + DIVIDER + selValueT;
    }

    /**
     * Clears the joined text so the next setSelValueT starts a fresh join.
     */
    public void resetSelValueT() {
        this.selValueT = null;
    }

    public boolean isTextOptionFull() {
        return textOptionFull;
    }

    public void setTextOptionFull(boolean textOptionFull) {
        this.textOptionFull = textOptionFull;
    }
}
