/*
 * Holds process-wide logging flags as volatile fields, so a write on one thread is seen by reads
 * on others without locking.
 */
package state;

/**
 * Process-wide logging switches, shared by every SDK instance.
 */
public final class GlobalState {
    public static final GlobalState INSTANCE = new GlobalState();

    /**
     * debugBuild and consoleLoggingEnabled start false, and loggingAllowed starts true.
     */
    private volatile boolean debugBuild;
    private volatile boolean consoleLoggingEnabled;
    private volatile boolean loggingAllowed = true;

    private GlobalState() {
    }

    public boolean isDebugBuild() {
        return debugBuild;
    }

    public void setDebugBuild(boolean debugBuild) {
        this.debugBuild = debugBuild;
    }

    public boolean isConsoleLoggingEnabled() {
        return consoleLoggingEnabled;
    }

    public boolean isLoggingAllowed() {
        return loggingAllowed;
    }
}
