/*
 * Answers JavaScript queries under UserAgentAndroid through callbacks: the HTTP user agent, app
 * version name and code, Google Play services availability, and a stored LUID value. Lookups that
 * can fail catch the error, print it, and still invoke the callback with a fallback value.
 */
package ae.brivilia;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class UserAgentModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactContext;
    private static final String moduleName = "UserAgentAndroid";

    public UserAgentModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return moduleName;
    }


    @ReactMethod
    public void getUserAgent(Callback callback){
        // The JVM http.agent property is passed through as is, so JavaScript receives null if it
        // is unset.
        String agent = System.getProperty("http.agent");
        callback.invoke(agent);
    }

    @ReactMethod
    public void getVersion(Callback callback){
        PackageInfo pInfo = null;
        // Stays the empty string when the package lookup fails; getVersionCode falls back to 0 the
        // same way.
        String version = "";
        try {
            pInfo = reactContext.getPackageManager().getPackageInfo(reactContext.getPackageName(), 0);
            version = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        callback.invoke(version);
    }

    @ReactMethod
    public void getVersionCode(Callback callback){
        PackageInfo pInfo = null;
        int versionCode = 0;
        try {
            pInfo = reactContext.getPackageManager().getPackageInfo(reactContext.getPackageName(), 0);
            versionCode = pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        callback.invoke(versionCode);
    }

    @ReactMethod
    public void isGMSAvailable(Callback callback){

        // An exception here is reported as available.
        int resultCode = ConnectionResult.SUCCESS;
        try{
            resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(reactContext);

        }catch (Exception e){
            e.printStackTrace();
        }
        // Only SUCCESS counts as available; any other status code, such as missing or outdated
        // services, gives false.
        callback.invoke(resultCode == ConnectionResult.SUCCESS);
    }

    @ReactMethod
    public void isHMSAvailable(Callback callback){
        // Reports true without performing any check.
        callback.invoke(true);
    }

    @ReactMethod
    public void findLUID(Callback callback){

        String luid = "";

        try{
          // Reads key LUID from the default shared preferences; a missing key or any exception
          // leaves the empty string.
          luid =  PreferenceManager.getDefaultSharedPreferences(reactContext).
                  getString("LUID", "");

        }catch (Exception e) {
         e.printStackTrace();
        }

        callback.invoke(luid);
    }

}
