/*
 * Stand-in for the React Native plugin's SDK initializer object, written from MainApplication's
 * call: it builds the SDK object from the builder and starts the SDK's own initialisation.
 */
package ki;

import android.content.Context;

import com.moengage.core.MoEngage;

import sdk.core2.InitialisationHandler;

public final class SdkInitializer {
    public static final SdkInitializer INSTANCE = new SdkInitializer();

    private final InitialisationHandler initialisationHandler = new InitialisationHandler();

    private SdkInitializer() {
    }

    /**
     * Default-argument bridge of init: mask bit 4 leaves isDebugEnabled at false.
     */
    public static void init$default(SdkInitializer initializer, Context context, MoEngage.Builder builder, boolean isDebugEnabled, int mask, Object marker) {
        initializer.init(context, builder, (mask & 4) == 0 && isDebugEnabled);
    }

    public void init(Context context, MoEngage.Builder builder, boolean isDebugEnabled) {
        InitialisationHandler.initialiseSdk$default(initialisationHandler, new MoEngage(builder), isDebugEnabled, null, 4, null);
    }
}
