/*
 * Holds no state; its constructor accepts a context and an SDK instance.
 */
package notification;

import android.content.Context;

import model.SdkInstance;

public final class NotificationController {
    public NotificationController(Context context, SdkInstance sdkInstance) {
    }
}
