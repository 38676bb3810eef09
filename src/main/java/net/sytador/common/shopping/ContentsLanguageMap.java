package net.sytador.common.shopping;

import com.google.gson.JsonElement;

import java.util.HashMap;

/**
 * Contents that hold one JSON value per language code. Callers parse the value of their language
 * themselves, so it is handed out as JSON text.
 */
public class ContentsLanguageMap extends HashMap<String, JsonElement> {

    /**
     * Returns the JSON text stored under langCode, or null when that language has no entry.
     */
    public String getContentsElement(String langCode) {
        JsonElement element = get(langCode);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.toString();
    }
}
