package net.sytador.qlibrary.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads and changes the parts of one URL. A null or empty URL gives an empty Uri, and the text
 * getters answer "" for a part the URL does not have.
 */
public class UriHelper {

    private Uri mUri;

    public UriHelper(String url) {
        mUri = TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url);
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * The scheme, for example "https".
     */
    public String getProtocol() {
        return safe(mUri.getScheme());
    }

    public String getHost() {
        return safe(mUri.getHost());
    }

    public String getPath() {
        return safe(mUri.getPath());
    }

    /**
     * The encoded query, without the leading '?'.
     */
    public String getParametersString() {
        return safe(mUri.getEncodedQuery());
    }

    /**
     * The decoded value of the first parameter named key, or defaultValue when there is none.
     */
    public String getParamterValue(String key, String defaultValue) {
        if (!mUri.isHierarchical()) {
            return defaultValue;
        }
        String value = mUri.getQueryParameter(key);
        return value != null ? value : defaultValue;
    }

    public boolean hasKey(String key) {
        return mUri.isHierarchical() && mUri.getQueryParameterNames().contains(key);
    }

    /**
     * A builder of this URL without its query. The helper itself keeps the query.
     */
    public Uri.Builder clearQuery() {
        return mUri.buildUpon().clearQuery();
    }

    /**
     * Adds key=value (the value is encoded). With overwrite, parameters already named key are
     * replaced; without it, the URL is left as it is when it already has the key.
     */
    public void addParameter(String key, String value, boolean overwrite) {
        if (hasKey(key)) {
            if (!overwrite) {
                return;
            }
            Uri.Builder builder = clearQuery();
            for (String name : mUri.getQueryParameterNames()) {
                if (!name.equals(key)) {
                    for (String oldValue : mUri.getQueryParameters(name)) {
                        builder.appendQueryParameter(name, oldValue);
                    }
                }
            }
            mUri = builder.build();
        }
        mUri = mUri.buildUpon().appendQueryParameter(key, value).build();
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }
}
