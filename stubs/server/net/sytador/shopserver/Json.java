// Stand-in for the app's server: small helpers that build and read the JSON of its answers.
package net.sytador.shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class Json {

    private Json() {
    }

    /** An object from key, value pairs; a null value leaves its key out. */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof JsonElement) o.add((String) keyValues[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) keyValues[i], (Number) v);
            else if (v != null) o.addProperty((String) keyValues[i], v.toString());
        }
        return o;
    }

    static JsonArray strings(Iterable<String> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }

    /**
     * A list answer for GsonRequest, which reads only JSON objects: the list goes as text under
     * "d", which GsonRequest parses in place of the whole body.
     */
    static JsonObject wrapped(JsonElement value) {
        return obj("d", new JsonPrimitive(value.toString()));
    }

    /** A field of the request body as text, "" when it is missing or null. */
    static String str(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject body, String key, int defaultValue) {
        try {
            return Integer.parseInt(str(body, key).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
