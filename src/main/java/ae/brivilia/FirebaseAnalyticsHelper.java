/*
 * Sends analytics events and screen views to Firebase Analytics through one shared helper that
 * getInstance creates lazily. Each logging call first passes its context to initAnalytics, which
 * fetches the Firebase instance once and reuses it on every later call.
 */
package ae.brivilia;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsHelper {

    private FirebaseAnalytics analytics;

    /**
     * Returns false only while no instance has been obtained and the context is null, in which
     * case logEvent and logScreen drop their data without error.
     */
    private boolean initAnalytics(Context context){
        if(analytics == null && context != null){
            analytics =  FirebaseAnalytics.getInstance(context);
        }
        return analytics != null;
    }

    private static FirebaseAnalyticsHelper instance;

    public static FirebaseAnalyticsHelper getInstance() {

        if(instance == null){
            instance = new FirebaseAnalyticsHelper();
        }
        return instance;
    }

    public  void logEvent(Context context,String event,Bundle bundle){
        if(initAnalytics(context)) {
            analytics.logEvent(event, bundle);
        }
    }

    public void logScreen(Context context,Activity activity,String screenName, String className){
        if(initAnalytics(context)) {
           analytics.setCurrentScreen(activity,screenName, className);
        }
    }

}
