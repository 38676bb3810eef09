package net.sytador.qlibrary.contents;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Texts of the ContentsMultiLangJson contents, held in memory. Its Contents.json maps a type
 * name to that type's texts, keyed by code, or by "<lang>_<code>" for a given language:
 * {"CategoryMultiLang":{"100000001":"Fashion","ja_100000001":"ファッション"}}.
 */
public enum ContentsMultiLangCacheHelper {
    INSTANCE;

    private volatile ConcurrentHashMap<String, ConcurrentHashMap<String, String>> mMultiLangMap = new ConcurrentHashMap<>();

    public void setMultiLangCache(ConcurrentHashMap<String, ConcurrentHashMap<String, String>> multiLangMap) {
        mMultiLangMap = multiLangMap != null ? multiLangMap : new ConcurrentHashMap<String, ConcurrentHashMap<String, String>>();
    }

    /**
     * The text of code within typeName, or originText when there is none.
     */
    public String getMultiLangTextByCode(String typeName, String code, String originText) {
        String text = getText(typeName, code);
        return TextUtils.isEmpty(text) ? originText : text;
    }

    /**
     * The text of code in the language langCode within typeName; falls back to the text without
     * language, then to originText.
     */
    public String getMultiLangTextByCode(String typeName, String langCode, String code, String originText) {
        String text = getText(typeName, langCode + "_" + code);
        return TextUtils.isEmpty(text) ? getMultiLangTextByCode(typeName, code, originText) : text;
    }

    private String getText(String typeName, String key) {
        if (typeName == null || key == null) {
            return null;
        }
        Map<String, String> texts = mMultiLangMap.get(typeName);
        return texts == null ? null : texts.get(key);
    }
}
