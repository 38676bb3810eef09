/*
 * Supplies a built-in language list, used as a language set that needs no parsed data.
 */
package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * 언어 정보 List
 * <p/>
 */
public class ContentsLanguageList extends ArrayList<ContentsLanguage> {

    /**
     * Builds a new list on every call, so a caller can change its copy without affecting others.
     * It holds eleven entries in a fixed order with English first and Korean last. Each entry
     * repeats its code for app and web use, e.g. "zh-cn" for both.
     */
    public static ContentsLanguageList getDefaultList() {
        ContentsLanguageList defaultContentsLanguageList = new ContentsLanguageList();

        defaultContentsLanguageList.add(new ContentsLanguage("English", "en", "en"));
        defaultContentsLanguageList.add(new ContentsLanguage("日本語", "ja", "ja"));
        defaultContentsLanguageList.add(new ContentsLanguage("Bahasa Indonesia", "id", "id"));
        defaultContentsLanguageList.add(new ContentsLanguage("简体中文", "zh-cn", "zh-cn"));
        defaultContentsLanguageList.add(new ContentsLanguage("繁體中文", "zh-hk", "zh-hk"));
        defaultContentsLanguageList.add(new ContentsLanguage("ภาษาไทย", "th", "th"));
        defaultContentsLanguageList.add(new ContentsLanguage("Русский", "ru", "ru"));
        defaultContentsLanguageList.add(new ContentsLanguage("Tiếng Việt", "vi", "vi"));
        defaultContentsLanguageList.add(new ContentsLanguage("Español", "es", "es"));
        defaultContentsLanguageList.add(new ContentsLanguage("Deutsch", "de", "de"));
        defaultContentsLanguageList.add(new ContentsLanguage("한국어", "ko", "ko"));
        return defaultContentsLanguageList;
    }

}
