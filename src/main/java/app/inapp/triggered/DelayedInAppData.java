/*
 * Pairs a payload with the ScheduledFuture of its delayed task, so the pending run stays reachable
 * alongside the payload it belongs to. Both values are required non-null at construction and never
 * change, and equals and hashCode are built from both.
 */
package app.inapp.triggered;

import checks.Checks;

import java.util.concurrent.ScheduledFuture;

import payload.Payload;

public final class DelayedInAppData {

    private final Payload payload;

    private final ScheduledFuture scheduledFuture;

    public DelayedInAppData(Payload payload, ScheduledFuture scheduledFuture) {
        Checks.checkParameterNotNull(payload, "payload");
        Checks.checkParameterNotNull(scheduledFuture, "scheduledFuture");
        this.payload = payload;
        this.scheduledFuture = scheduledFuture;
    }

    public final Payload getPayload() {
        return payload;
    }

    public final ScheduledFuture getScheduledFuture() {
        return scheduledFuture;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DelayedInAppData)) {
            return false;
        }
        DelayedInAppData delayedInAppData = (DelayedInAppData) other;
        return Checks.areEqual(payload, delayedInAppData.payload) && Checks.areEqual(scheduledFuture, delayedInAppData.scheduledFuture);
    }

    public int hashCode() {
        // Combines the two hashes as payload * 31 + future, over the same two fields equals
        // compares; both are non-null from the constructor, so no null guard is needed here.
        return payload.hashCode() * 31 + scheduledFuture.hashCode();
    }

    public String toString() {
        return "DelayedInAppData(payload=" + payload + ", scheduledFuture=" + scheduledFuture + ')';
    }


}
