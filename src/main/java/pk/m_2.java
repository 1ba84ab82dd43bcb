package pk;

import kotlin.text.StringsKt;

/**
 * Shrunk name of Kotlin's StringsKt; u is isBlank.
 */
public final class m_2 {
    private m_2() {
    }

    public static boolean u(String text) {
        return StringsKt.isBlank(text);
    }
}
