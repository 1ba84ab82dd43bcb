/*
 * Holds a volatile initialised flag that one thread can set and other threads can see.
 */
package repository;

/**
 * Whether the instance has finished initialising.
 */
public final class InitialisationState {

    private volatile boolean isInitialised;

    public final void setInitialised(boolean isInitialised) {
        this.isInitialised = isInitialised;
    }
}
