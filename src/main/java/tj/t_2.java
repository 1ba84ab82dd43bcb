package tj;

import kotlin.Pair;
import kotlin.TuplesKt;

/**
 * Shrunk name of Kotlin's TuplesKt; a is "to".
 */
public final class t_2 {
    private t_2() {
    }

    public static Pair a(Object first, Object second) {
        return TuplesKt.to(first, second);
    }
}
