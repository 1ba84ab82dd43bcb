/*
 * Singleton that clears an instance's cached attributes by calling clearAttributeCache on the core
 * repository InstanceComponentCache gives for that context and instance.
 */
package attributes;

import android.content.Context;

import model.SdkInstance;

import sdk.core.InstanceComponentCache;

/**
 * Attributes module: its store is the attribute tables.
 */
public final class AttributeHandler {
    public static final AttributeHandler INSTANCE = new AttributeHandler();

    private AttributeHandler() {
    }

    public final void clearData(Context context, SdkInstance sdkInstance) {
        InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).clearAttributeCache();
    }
}
