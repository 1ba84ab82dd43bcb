package fk;

import kotlin.jvm.functions.Function0;

/**
 * Shrunk name of Kotlin's Function0: a supplier whose only abstract method is invoke().
 */
public interface a_2 extends Function0<Object> {
    @Override
    Object invoke();
}
