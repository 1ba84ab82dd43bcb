package inapp.test;

import com.moengage.inapp.internal.c_2;

import model.SdkInstance;

/**
 * The in-app controller as the test in-app events see it.
 */
public final class InAppController extends c_2 {

    public InAppController(SdkInstance sdkInstance) {
        super(sdkInstance);
    }

    /**
     * Whether the campaign meta is synced.
     */
    public final boolean r() {
        return isMetaSynced();
    }
}
