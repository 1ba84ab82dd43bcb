package ae.brivilia;

/**
 * Resource id read in MainApplication.onCreate and passed to m_2.
 */
public abstract class NotificationIcons {
    public static int notificationIcon = 2131165408;
}
