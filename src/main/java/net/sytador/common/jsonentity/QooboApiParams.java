/*
 * Carries the request parameters for one API call: a type, a keyword, a goods number and two
 * referer values. All of them start as empty strings, with the type set to TYPE_PERSONAL, and they
 * are changed through the constructors or the two setApiParams overloads.
 */
package net.sytador.common.jsonentity;

public class QooboApiParams {
    /**
     * Values for the type field; the setters and constructor take any string and do not check it
     * against these.
     */
    public static final String TYPE_PERSONAL = "PERSONAL";
    public static final String TYPE_GOODS = "GOODS";
    public static final String TYPE_KEYWORD = "KEYWORD";
    public static final String TYPE_BESTSELLERS = "BESTSELLERS";

    private String type = TYPE_PERSONAL;
    private String keyword = "";
    private String gdNo = "";
    private String refererPageNo = "";
    private String refererValue = "";

    public QooboApiParams() {
        type = TYPE_PERSONAL;
        keyword = "";
        gdNo = "";
        refererPageNo = "";
        refererValue = "";
    }

    /**
     * The referer fields keep their "" initial values here, since only the other three are
     * assigned.
     */
    public QooboApiParams(String type, String keyword, String gdNo) {
        this.type = type;
        this.keyword = keyword;
        this.gdNo = gdNo;
    }

    public void setApiParams(String type, String keyword, String gdNo, String refererPageNo, String refererValue) {
        this.type = type;
        this.keyword = keyword;
        this.gdNo = gdNo;
        this.refererPageNo = refererPageNo;
        this.refererValue = refererValue;
    }

    /**
     * Updates only the referer pair and leaves type, keyword and goods number unchanged.
     */
    public void setApiParams(String refererPageNo, String refererValue){
        this.refererPageNo = refererPageNo;
        this.refererValue = refererValue;
    }

    public String getType() {
        return type;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getGdNo() {
        return gdNo;
    }

    public String getRefererPageNo() {
        return refererPageNo;
    }

    public String getRefererValue() {
        return refererValue;
    }


}
