/*
 * Stand-in for the React Native plugin's SDK initializer object (shrunk name d_2, instance a_5),
 * written from MainApplication's call: it builds the SDK object from the builder and starts the
 * SDK's own initialisation.
 */
package ki;

import android.content.Context;

import com.moengage.core.MoEngage;

import sdk.core2.InitialisationHandler;

public final class d_2 {
    public static final d_2 a_5 = new d_2();

    private final InitialisationHandler initialisationHandler = new InitialisationHandler();

    private d_2() {
    }

    /**
     * Default-argument bridge of init: mask bit 4 leaves isDebugEnabled at false.
     */
    public static void b(d_2 initializer, Context context, MoEngage.a_2 builder, boolean isDebugEnabled, int mask, Object marker) {
        initializer.init(context, builder, (mask & 4) == 0 && isDebugEnabled);
    }

    public void init(Context context, MoEngage.a_2 builder, boolean isDebugEnabled) {
        InitialisationHandler.initialiseSdk2$default(initialisationHandler, new MoEngage(builder), isDebugEnabled, null, 4, null);
    }
}
