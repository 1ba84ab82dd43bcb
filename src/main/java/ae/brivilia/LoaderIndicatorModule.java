/*
 * Shows and hides a non-cancelable loading dialog for JavaScript under the module name
 * LoaderIndicator, and sets the app's default locale. The dialog, the context and the last
 * activity live in static fields, so all module instances share one dialog. show records the
 * activity and builds the dialog on the UI thread. hide dismisses the dialog on the UI thread and
 * falls back to that stored activity when no current activity is available.
 */
package ae.brivilia;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class LoaderIndicatorModule extends ReactContextBaseJavaModule {
    private static ReactApplicationContext reactContext;
    private static Dialog mSplashDialog;
    /**
     * Held weakly so a destroyed activity can still be garbage-collected; hide reads it only when
     * getCurrentActivity returns null.
     */
    private static WeakReference<Activity> mActivity;

    LoaderIndicatorModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }


    static Dialog getSplashDialog() {
        return mSplashDialog;
    }

    static void setSplashDialog(Dialog mSplashDialog) {
        LoaderIndicatorModule.mSplashDialog = mSplashDialog;
    }

    @ReactMethod
    public void hide() {
        hide(this.getCurrentActivity());
    }

    @ReactMethod
    public void  setDefaultLocale(String language){
        Locale locale;
        // Only "ar" in any letter case selects Arabic; every other value, null included, gives
        // English, since equalsIgnoreCase(null) returns false.
        if("ar".equalsIgnoreCase(language)) {
            locale = new Locale("ar");
        }else{
            locale = new Locale("en");
        }
        Locale.setDefault(locale);
        Configuration config = reactContext.getResources().getConfiguration();
        config.locale = locale;

        // Pushes the locale into the app's Resources so later resource lookups through this
        // context use it, while Locale.setDefault covers locale-dependent formatting.
        reactContext.getResources().updateConfiguration(config,reactContext.getResources().getDisplayMetrics());
    }

    @ReactMethod
    public void show() {
        show(this.getCurrentActivity(), LoaderResources.dialogTheme,false);
    }

    private void hide(Activity activity) {
        if (activity == null) {
            if (mActivity == null) return;
            activity = mActivity.get();
        }
        if (activity == null) return;
        final Activity current = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getSplashDialog() != null && getSplashDialog().isShowing()) {
                    // A finishing activity is not asked to dismiss, but the reference is still
                    // cleared below so the next show builds a new dialog.
                    if (!current.isFinishing()) {
                        getSplashDialog().dismiss();
                    }
                    setSplashDialog(null);
                }
            }
        });
    }

    private void show(final Activity activity, final int themeResId,final boolean isFullLoader) {

        if (activity == null){
            return;
        }

        mActivity  =  new WeakReference<>(activity);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog still showing is kept, so hide() dismisses the one on screen.
                if (!activity.isFinishing() && (getSplashDialog() == null || !getSplashDialog().isShowing())) {
                    setSplashDialog(new Dialog(activity, themeResId));
                    getSplashDialog().setContentView(LoaderResources.splashLayout);
                    getSplashDialog().setCancelable(false);
                    if (!getSplashDialog().isShowing()) {
                        getSplashDialog().show();
                    }
                }
            }
        });
    }

    @Override
    public String getName() {
        return "LoaderIndicator";
    }
}
