/*
 * Copies a set of context strings into a JSONArray in the set's iteration order; an empty set
 * gives [].
 */
package utils;

import java.util.Set;

import org.json.JSONArray;

/**
 * JSON form of the app's in-app contexts.
 */
public final class ContextJsonHelper {

    private ContextJsonHelper() {
    }

    public static JSONArray toJsonArray(Set<String> contexts) {
        JSONArray array = new JSONArray();
        for (String context : contexts) {
            array.put(context);
        }
        return array;
    }
}
