package net.sytador.qlibrary.contents;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of deserialized contents files, keyed by file path, so a file is parsed once
 * until its contents are updated.
 */
public enum ContentsCacheHelper {
    INSTANCE;

    private final ConcurrentHashMap<String, Object> mCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> mContentsNames = new ConcurrentHashMap<>();

    public Object getContentsCache(String contentsPath) {
        return contentsPath == null ? null : mCache.get(contentsPath);
    }

    /**
     * Keeps the parsed object of the file at contentsPath, which belongs to contentsName. A null
     * object is not kept.
     */
    public void setContentsCache(String contentsPath, Object parsingObject, String contentsName) {
        if (contentsPath == null || parsingObject == null) {
            return;
        }
        mCache.put(contentsPath, parsingObject);
        if (contentsName != null) {
            mContentsNames.put(contentsPath, contentsName);
        }
    }

    /**
     * Drops every cached file of the contents.
     */
    public void expireCache(String contentsName) {
        Iterator<Map.Entry<String, String>> it = mContentsNames.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (entry.getValue().equals(contentsName)) {
                mCache.remove(entry.getKey());
                it.remove();
            }
        }
    }

    public void clearCache() {
        mCache.clear();
        mContentsNames.clear();
    }
}
