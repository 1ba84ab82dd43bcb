/*
 * Bridges two JS analytics calls to the FirebaseAnalyticsHelper singleton, each call passing the
 * React application context fetched at call time.
 */
package ae.brivilia;

import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Exposes analytics to JS as "Firebase"; both methods hand on to FirebaseAnalyticsHelper.
 */
public class FirebaseModule extends ReactContextBaseJavaModule {

    public FirebaseModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Firebase";
    }

    @ReactMethod
    public void logEvent(String event) {
        // JS events carry no parameters here: a new empty Bundle is sent with every event.
        FirebaseAnalyticsHelper.getInstance().logEvent(getReactApplicationContext(), event, new Bundle());
    }

    @ReactMethod
    public void logScreen(String screenName, String className) {
        // getCurrentActivity can be null when no activity is attached to the React context; the
        // value is passed on unchecked.
        FirebaseAnalyticsHelper.getInstance().logScreen(getReactApplicationContext(), getCurrentActivity(), screenName, className);
    }
}
