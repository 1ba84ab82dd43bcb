package hl;

import kotlin.Unit;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

/**
 * Shrunk name of kotlinx-serialization's JsonKt; b is the default-argument bridge of Json(from, builderAction),
 * where mask bit 1 means "from" was left at Json.Default.
 */
public final class o_2 {
    private o_2() {
    }

    public static b_2 b(b_2 from, fk.l_2 builderAction, int mask, Object marker) {
        Json base = (mask & 1) != 0 ? Json.Default : from.json;
        return new b_2(JsonKt.Json(base, builder -> {
            builderAction.h(new e_2(builder));
            return Unit.INSTANCE;
        }));
    }
}
