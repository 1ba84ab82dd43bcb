/*
 * Starts the StubBackend server once per JVM in a static initializer and sets sdk.base.url to its
 * address before any test class runs.
 */
package testsupport;

import backend.StubBackend;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric's runner, with the stand-in back end started once per JVM and the SDK pointed at it
 * before any Application is created.
 */
public class SdkTestRunner extends RobolectricTestRunner {
    static {
        try {
            System.setProperty("sdk.base.url", StubBackend.start().baseUrl());
        } catch (java.io.IOException e) {
            // A start failure ends class loading, so no test runs without a back end.
            throw new IllegalStateException(e);
        }
    }

    public SdkTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
