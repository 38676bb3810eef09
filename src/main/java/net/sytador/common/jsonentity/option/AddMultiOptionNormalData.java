/*
 * Immutable holder for one picked normal option: the constructor takes selName, selNo, selPrice
 * and setClientValue in that order, with no setters afterwards, and the getters return each value
 * as passed, null included.
 */
package net.sytador.common.jsonentity.option;

/**
 * The value chosen for one normal option, kept until the AddMultiOption call is built.
 */
public class AddMultiOptionNormalData {

    private String selName;
    private String selNo;
    private String selPrice;
    private String setClientValue;

    public AddMultiOptionNormalData(String selName, String selNo, String selPrice, String setClientValue) {
        this.selName = selName;
        this.selNo = selNo;
        this.selPrice = selPrice;
        this.setClientValue = setClientValue;
    }

    public String getSelName() {
        return selName;
    }

    public String getSelNo() {
        return selNo;
    }

    public String getSelPrice() {
        return selPrice;
    }

    public String getSetClientValue() {
        return setClientValue;
    }
}
