package gk;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shrunk name of Kotlin's Intrinsics: e is checkNotNullParameter, a is areEqual.
 */
public final class q_2 {
    private q_2() {
    }

    public static void e(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
