/*
 * Static wrappers that let Java code call Kotlin's Intrinsics null and equality checks.
 */
package checks;

import kotlin.jvm.internal.Intrinsics;

/**
 * Null and equality checks, handed on to Kotlin's Intrinsics.
 */
public final class Checks {
    private Checks() {
    }

    public static void checkParameterNotNull(Object value, String paramName) {
        // Throws when value is null, naming paramName in the message; otherwise returns with no
        // effect.
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static boolean areEqual(Object first, Object second) {
        // Null-safe equality: two nulls are equal, one null is not, otherwise first.equals(second)
        // decides.
        return Intrinsics.areEqual(first, second);
    }
}
