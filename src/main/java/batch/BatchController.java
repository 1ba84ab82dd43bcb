/*
 * A per-instance batch controller built from an SDK instance.
 */
package batch;

import model.SdkInstance;

public final class BatchController {
    public BatchController(SdkInstance sdkInstance) {
    }
}
