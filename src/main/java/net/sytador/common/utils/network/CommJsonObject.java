/*
 * JSONObject with insert methods for string and int values that wrap put and only print any
 * JSONException, so request bodies can be built without checked-exception handling.
 */
package net.sytador.common.utils.network;

import org.json.JSONException;
import org.json.JSONObject;

public class CommJsonObject extends JSONObject {

    public CommJsonObject(){
        super();
    }

    public void insert(String key, String value) {
        try {
            this.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void insert(String key, int value) {
        try {
            this.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
