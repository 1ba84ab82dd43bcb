package tj;

import kotlin.Unit;

/**
 * Shrunk name of Kotlin's Unit; a is its instance.
 */
public final class d0_2 {
    public static final Unit a = Unit.INSTANCE;

    private d0_2() {
    }
}
