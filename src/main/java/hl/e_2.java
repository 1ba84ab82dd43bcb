package hl;

import kotlinx.serialization.json.JsonBuilder;

/**
 * Shrunk name of kotlinx-serialization's JsonBuilder: c sets encodeDefaults, d sets ignoreUnknownKeys.
 */
public final class e_2 {
    private final JsonBuilder builder;

    e_2(JsonBuilder builder) {
        this.builder = builder;
    }

    public void c(boolean encodeDefaults) {
        builder.setEncodeDefaults(encodeDefaults);
    }

    public void d(boolean ignoreUnknownKeys) {
        builder.setIgnoreUnknownKeys(ignoreUnknownKeys);
    }
}
