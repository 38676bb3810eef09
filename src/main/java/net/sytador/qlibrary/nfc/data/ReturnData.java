package net.sytador.qlibrary.nfc.data;

/**
 * Result sent back to the e-ticket card as JSON, e.g. {"data":"E123","returnCode":"0",
 * "message":"..."}.
 */
public class ReturnData {
    public String data;
    public String returnCode;
    public String message;
}
