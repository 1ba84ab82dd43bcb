/*
 * Activity-lifecycle callbacks attached to an Application through register. Start and stop
 * callbacks keep a count, and a count of zero means the app is in background. Create and resume
 * callbacks keep a weak reference to the newest activity, and destroy clears it when the destroyed
 * activity is that one. InAppUtils and InAppController read the current activity from here.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import inapp.test.TestInAppEventHelper;

/**
 * Process-wide activity callbacks, registered once: counts started activities, keeps the current
 * one, reports each activity launch to test in-app, and tells LifecycleManager when no started
 * activity is left.
 */
public final class ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    public static final ApplicationLifecycleHandler INSTANCE = new ApplicationLifecycleHandler();

    private Application registeredTo;
    private int startedActivities;
    /**
     * Weak, so this reference alone doesn't keep an activity alive; get() returns null once the
     * activity is collected or the reference is cleared.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private ApplicationLifecycleHandler() {
    }

    public synchronized void register(Application application) {
        // Registering the same Application again is skipped so callbacks aren't delivered twice; a
        // new Application resets the count before its callbacks start.
        if (registeredTo == application) {
            return;
        }
        registeredTo = application;
        startedActivities = 0;
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isAppInBackground() {
        // Also true before any activity has started, since the count starts at zero.
        return startedActivities == 0;
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on create and again on resume, so returning to an older activity makes it current
        // again. Each created activity is also reported to test in-app with its application
        // context.
        currentActivity = new WeakReference<>(activity);
        TestInAppEventHelper.INSTANCE.trackActivityLaunchEvent(activity.getApplicationContext());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: A starts (1), B starts (2), A stops (1), B stops (0); background is reported
        // once, on B's stop, with B's application context.
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        if (startedActivities == 0) {
            LifecycleManager.INSTANCE.onAppBackground(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only destroying the current activity clears the reference; destroying an older one
        // leaves it as it is.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }
}
