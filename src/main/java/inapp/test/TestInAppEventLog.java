/*
 * Builds the log line on demand for any test in-app event passed to the helper's generic tracker,
 * appending the tracking data through its toString.
 */
package inapp.test;

import kotlin.jvm.functions.Function0;

import model.TestInAppEventTrackingData;

final class TestInAppEventLog implements Function0<String> {
    private final TestInAppEventTrackingData testInAppEventTrackingData;

    TestInAppEventLog(TestInAppEventTrackingData testInAppEventTrackingData) {
        this.testInAppEventTrackingData = testInAppEventTrackingData;
    }

    @Override
    public final String invoke() {
        return "InApp_8.6.0_TestInAppEventHelper trackTestInAppEvent(): " + testInAppEventTrackingData;
    }
}
