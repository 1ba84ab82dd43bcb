/*
 * Wraps one JSONObject so callers can chain typed puts on it before taking it back with build.
 */
package utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fluent writer over one JSONObject.
 */
public final class JsonBuilder {

    private final JSONObject jsonObject;

    public JsonBuilder(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * Default-argument bridge: bit 1 of the mask means the object was omitted and a new empty
     * JSONObject is used.
     */
    public JsonBuilder(JSONObject jsonObject, int mask, Object marker) {
        // Only the lowest bit of mask is tested, and marker is never read. A mask of 1 or 3 gives
        // a new object; 0 or 2 keeps the one passed in.
        this((mask & 1) != 0 ? new JSONObject() : jsonObject);
    }

    public final JsonBuilder putString(String key, String value) throws JSONException {
        // Changes the wrapped object in place. With the platform org.json, a null value removes
        // the key.
        jsonObject.put(key, value);
        return this;
    }

    public final JsonBuilder putJsonObject(String key, JSONObject value) throws JSONException {
        jsonObject.put(key, value);
        return this;
    }

    public final JsonBuilder putJsonArray(String key, JSONArray value) throws JSONException {
        jsonObject.put(key, value);
        return this;
    }

    public final JsonBuilder putLong(String key, long value) throws JSONException {
        jsonObject.put(key, value);
        return this;
    }

    public final JSONObject build() {
        // Returns the same object that the puts wrote to, not a copy.
        return jsonObject;
    }
}
