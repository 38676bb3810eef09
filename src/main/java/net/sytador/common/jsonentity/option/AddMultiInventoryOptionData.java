/*
 * Immutable holder for one picked inventory value: the constructor takes seqNo, selName, selValue,
 * setText and selPrice in that order, there are no setters, and each getter returns what was
 * passed, null included.
 */
package net.sytador.common.jsonentity.option;

/**
 * The inventory value chosen at one level, kept until the AddMultiOption call is built.
 */
public class AddMultiInventoryOptionData {

    private String seqNo;
    private String selName;
    private String selValue;
    private String setText;
    private String selPrice;

    /**
     * All five arguments are Strings, so swapped positions still compile; keep the caller's
     * argument order in step with this one.
     */
    public AddMultiInventoryOptionData(String seqNo, String selName, String selValue, String setText, String selPrice) {
        this.seqNo = seqNo;
        this.selName = selName;
        this.selValue = selValue;
        this.setText = setText;
        this.selPrice = selPrice;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public String getSelName() {
        return selName;
    }

    public String getSelValue() {
        return selValue;
    }

    public String getSetText() {
        return setText;
    }

    public String getSelPrice() {
        return selPrice;
    }
}
