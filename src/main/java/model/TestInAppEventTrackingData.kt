/*
 * Immutable carrier of a test event's name, attributes and CurrentState payload. In the bridging
 * constructor, mask 2 gives fresh empty attributes whatever argument is passed. Mask 0 uses the
 * passed attributes, and a null there makes !! throw NullPointerException. The other bits of mask
 * and the marker are ignored.
 */
package model

import testinapp.CurrentState

/**
 * A test in-app event as handed to the processor: its name, attributes and the state of the app.
 */
class TestInAppEventTrackingData(
    val eventName: String,
    val attributes: TestInAppEventAttributes,
    val payload: CurrentState
) {
    /**
     * Default-argument bridge: bit 2 of the mask means the attributes were omitted and default to
     * an empty TestInAppEventAttributes.
     */
    constructor(
        eventName: String,
        attributes: TestInAppEventAttributes?,
        payload: CurrentState,
        mask: Int,
        marker: Any?
    ) : this(eventName, if (mask and 2 != 0) TestInAppEventAttributes() else attributes!!, payload)

    override fun toString(): String {
        return "TestInAppEventTrackingData(eventName=$eventName, attributes=$attributes, payload=$payload)"
    }
}
