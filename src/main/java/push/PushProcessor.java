/*
 * Singleton that turns a push Bundle into a system notification. processPayload gets the
 * NotificationManager, and on API 26 and above first registers the default channel and builds
 * against it. It sets the init config's small icon, the payload's title and text and auto-cancel,
 * then posts the notification under the next id from a counter shared by all calls.
 */
package push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import core.logger.Logger;

import java.util.concurrent.atomic.AtomicInteger;

import model.SdkInstance;

/**
 * Shows a push payload as a notification: the payload's title ("gcm_title") and message
 * ("gcm_alert") with the init config's notification small icon.
 */
public final class PushProcessor {
    public static final PushProcessor INSTANCE = new PushProcessor();

    public static final String KEY_TITLE = "gcm_title";
    public static final String KEY_MESSAGE = "gcm_alert";

    private static final String CHANNEL_ID = "sdk_default_channel";
    private static final String CHANNEL_NAME = "General";

    private final String tag = "PushBase_PushProcessor";

    /**
     * Seeded with the current time modulo 100000, so the first id lies between 1 and 100000. For a
     * clock ending in …12345 the first notification gets 12346. Each post takes a fresh id, so it
     * adds a notification rather than replacing one with the same id.
     */
    private final AtomicInteger notificationId = new AtomicInteger((int) (System.currentTimeMillis() % 100_000));

    private PushProcessor() {
    }

    public final void processPayload(Context context, Bundle payload, SdkInstance sdkInstance) {
        Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " processPayload() : " + payload, 7, null);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist only from API 26. Registering on every payload is allowed, because
        // re-creating an existing channel keeps the user's settings for it.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            // Below API 26 the builder takes no channel.
            builder = new Notification.Builder(context);
        }
        Notification notification = builder
                .setSmallIcon(sdkInstance.getInitConfig().getNotificationConfig().getSmallIcon())
                .setContentTitle(payload.getString(KEY_TITLE))
                .setContentText(payload.getString(KEY_MESSAGE))
                .setAutoCancel(true)
                .build();
        notificationManager.notify(notificationId.incrementAndGet(), notification);
    }
}
