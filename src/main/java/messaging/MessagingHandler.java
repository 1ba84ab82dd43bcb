/*
 * Singleton whose clearData empties one instance's inbox table through the core repository cached
 * for that instance.
 */
package messaging;

import android.content.Context;

import model.SdkInstance;

import sdk.core.InstanceComponentCache;

/**
 * Messaging module: its store is the inbox table.
 */
public final class MessagingHandler {
    public static final MessagingHandler INSTANCE = new MessagingHandler();

    private MessagingHandler() {
    }

    public final void clearData(Context context, SdkInstance sdkInstance) {
        InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).clearInbox();
    }
}
