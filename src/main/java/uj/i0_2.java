package uj;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Shrunk name of Kotlin's MapsKt; g is hashMapOf.
 */
public final class i0_2 {
    private i0_2() {
    }

    public static HashMap g(Pair... pairs) {
        return MapsKt.hashMapOf(pairs);
    }
}
