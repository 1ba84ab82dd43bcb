package fk;

import kotlin.jvm.functions.Function1;

/**
 * Shrunk name of Kotlin's Function1, whose invoke is named h.
 */
public interface l_2 extends Function1<Object, Object> {
    Object h(Object obj);

    @Override
    default Object invoke(Object obj) {
        return h(obj);
    }
}
