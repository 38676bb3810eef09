/*
 * Describes one selectable language by its display title and two codes, one for the app and one
 * for web use. The two-argument constructor gives both codes the same value, and the getters
 * return them separately.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * 언어 정보
 * <p/>
 */
public class ContentsLanguage {

    @SerializedName("SeqNo")
    private String seqNo;

    @SerializedName("Title")
    private String title;

    @SerializedName("AppLangCode")
    private String appLangCode;

    @SerializedName("WebLangCode")
    private String webLangCode;


    /**
     * Used when the app and web codes agree, e.g. ("Deutsch", "de") stores "de" as both codes.
     */
    public ContentsLanguage(String title, String code) {
        this.title = title;
        this.appLangCode = code;
        this.webLangCode = code;
    }

    public ContentsLanguage(String title, String appLangCode, String webLangCode) {
        this.title = title;
        this.appLangCode = appLangCode;
        this.webLangCode = webLangCode;
    }

    public String getTitle() {
        return this.title;
    }

    public String getCode() {
        return this.appLangCode;
    }

    public String getCodeForWeb() {
        return this.webLangCode;
    }

}
