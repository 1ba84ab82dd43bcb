package ae.brivilia;

/**
 * Resource id read in MainApplication.onCreate and passed to NotificationConfig.
 */
public abstract class NotificationIcons {
    public static int notificationIcon = 2131165408;
}
