// Stand-in for the SDK's push module entry point (its push module is not part of this code base):
// it hands payloads to push.PushProcessor and clears the push data.
package com.moengage.core.internal.push;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

import model.SdkInstance;

import push.PushProcessor;

import sdk.core.InstanceComponentCache;
import sdk.core.InstanceRegistry;

public final class PushManager {
    public static final PushManager INSTANCE = new PushManager();

    private static final String TAG = "Core_PushManager";

    private PushManager() {
    }

    public final void initModule(Context context) {
        Log.i(TAG, "initModule() : push module ready for " + context.getPackageName());
    }

    /**
     * The payload, as a Bundle, goes to every registered instance.
     */
    public final void onPayloadReceived(Context context, Map payload) {
        Bundle bundle = new Bundle();
        for (Object entry : payload.entrySet()) {
            Map.Entry item = (Map.Entry) entry;
            bundle.putString(String.valueOf(item.getKey()), item.getValue() == null ? null : String.valueOf(item.getValue()));
        }
        for (Object sdkInstance : InstanceRegistry.INSTANCE.getInstances().values()) {
            PushProcessor.INSTANCE.processPayload(context, bundle, (SdkInstance) sdkInstance);
        }
    }

    /**
     * Clears the push data (the stored push tokens) of the instance.
     */
    public final void clearData(Context context, SdkInstance sdkInstance) {
        InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance).clearPushTokens();
    }
}
