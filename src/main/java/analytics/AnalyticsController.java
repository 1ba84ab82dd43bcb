/*
 * A per-instance analytics controller built from a context and an SDK instance.
 */
package analytics;

import android.content.Context;

import model.SdkInstance;

public final class AnalyticsController {
    public AnalyticsController(Context context, SdkInstance sdkInstance) {
    }
}
