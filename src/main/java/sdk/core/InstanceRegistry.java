/*
 * Keeps one process-wide, insertion-ordered map of SDK instances keyed by instance id.
 * addSdkInstance enforces the size cap.
 */
package sdk.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import model.SdkInstance;

/**
 * The one registry of initialised SDK instances, keyed by instance id. It holds at most
 * MAX_INSTANCE_COUNT instances; a further instance is rejected.
 */
public final class InstanceRegistry {
    public static final InstanceRegistry INSTANCE = new InstanceRegistry();

    public static final int MAX_INSTANCE_COUNT = 5;

    private final Map<String, SdkInstance> instances = Collections.synchronizedMap(new LinkedHashMap<>());

    private InstanceRegistry() {
    }

    /**
     * Returns false, registering nothing, once MAX_INSTANCE_COUNT instances are held.
     */
    public synchronized boolean addSdkInstance(SdkInstance sdkInstance) {
        // The size check and the put both run under this object's lock, so concurrent adds cannot
        // pass the cap. At the cap, even an id already held is refused.
        if (instances.size() >= MAX_INSTANCE_COUNT) {
            return false;
        }
        instances.put(sdkInstance.getInstanceMeta().getInstanceId(), sdkInstance);
        return true;
    }

    public Map<String, SdkInstance> getInstances() {
        // This is the live synchronized map, so iterating it needs a lock on the map itself.
        return instances;
    }
}
