/*
 * Holds the fields of one Alipay order as passed to its constructor.
 */
package net.sytador.common.alipay;

/**
 * An order to pay with Alipay, as the payment page signed it.
 */
public class ProductInfo {

    private String signMsg;
    private String partner;
    private String outTradeNo;
    private String subject;
    private String body;
    private String totalFee;

    public ProductInfo(String signMsg, String partner, String outTradeNo, String subject, String body, String totalFee) {
        this.signMsg = signMsg;
        this.partner = partner;
        this.outTradeNo = outTradeNo;
        this.subject = subject;
        this.body = body;
        this.totalFee = totalFee;
    }

    /**
     * The order number; Alipay.initProgress uses it to name the unpaid order in its log.
     */
    public String getOutTradeNo() {
        return outTradeNo;
    }
}
