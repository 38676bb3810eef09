/*
 * A key and value pair fixed at construction; CallbackData keeps a list of them as extra upload
 * parameters.
 */
package net.sytador.common.camera.data;

/**
 * One query parameter of an upload request.
 */
public class ParamData {

    private String key;
    private String value;

    public ParamData(String key, String value) {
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
