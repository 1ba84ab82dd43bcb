/*
 * Singleton created when the class loads, holding one executor shared by the whole process;
 * callers submit work through getExecutor.
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide executor for work that belongs to no single SDK instance. One thread runs the tasks
 * in the order they are handed in.
 */
public final class TaskManager {

    public static final TaskManager INSTANCE = new TaskManager();

    /**
     * With a single worker, a slow or blocking task delays every task queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskManager() {
    }

    public final ExecutorService getExecutor() {
        return executor;
    }
}
