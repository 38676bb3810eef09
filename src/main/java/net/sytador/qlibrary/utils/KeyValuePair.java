package net.sytador.qlibrary.utils;

import com.google.gson.annotations.SerializedName;

/**
 * A key and its value, stored as JSON inside the biometric records. QKeyStoreManager puts the IV
 * in the key and the cipher text in the value.
 */
public class KeyValuePair {
    @SerializedName("key")
    private String key;
    @SerializedName("value")
    private String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
