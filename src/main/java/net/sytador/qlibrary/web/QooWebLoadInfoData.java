package net.sytador.qlibrary.web;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * What QooWebviewController sends with every page it loads: the extra request headers, to which
 * the affiliate id, language and currency are added when set.
 */
public class QooWebLoadInfoData {

    private String jaehuId;
    private String langCode;
    private String currency;
    private Map<String, String> headerInfo = new HashMap<>();

    public void setJaehuId(String jaehuId) {
        this.jaehuId = jaehuId;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setHeaderInfo(Map<String, String> headerInfo) {
        this.headerInfo = headerInfo != null ? headerInfo : new HashMap<String, String>();
    }

    /**
     * The headers for WebView.loadUrl: those set with setHeaderInfo, plus "Sytador-Jaehu-Id",
     * "Sytador-Lang-Code" and "Sytador-Currency" for the values that are set.
     */
    public Map<String, String> getHeaderInfo() {
        Map<String, String> headers = new HashMap<>(headerInfo);
        putIfSet(headers, "Sytador-Jaehu-Id", jaehuId);
        putIfSet(headers, "Sytador-Lang-Code", langCode);
        putIfSet(headers, "Sytador-Currency", currency);
        return headers;
    }

    private static void putIfSet(Map<String, String> headers, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            headers.put(name, value);
        }
    }
}
