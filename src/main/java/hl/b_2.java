package hl;

import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.json.Json;

/**
 * Shrunk name of kotlinx-serialization's Json; b is encodeToString.
 */
public final class b_2 {
    final Json json;

    b_2(Json json) {
        this.json = json;
    }

    public String b(SerializationStrategy serializer, Object value) {
        return json.encodeToString(serializer, value);
    }
}
