package gk;

import kotlin.jvm.internal.Lambda;

/**
 * Shrunk name of Kotlin's Lambda base class.
 */
public abstract class r_2 extends Lambda<Object> {
    public r_2(int arity) {
        super(arity);
    }
}
