/*
 * Registers a React Native bridge module whose constructor only passes the application context to
 * the base class.
 */
package ae.brivilia;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The JS module "ContactPicker"; it has no methods here.
 */
public class ContactPickerModule extends ReactContextBaseJavaModule {

    public ContactPickerModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        // The bridge exposes this module to JS under exactly this string.
        return "ContactPicker";
    }
}
