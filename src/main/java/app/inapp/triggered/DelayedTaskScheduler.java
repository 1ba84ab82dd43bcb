package app.inapp.triggered;

import checks.Checks;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A task scheduler that uses a single thread to schedule tasks
 */
public final class DelayedTaskScheduler {

    private DelayedTaskScheduler() {

    }

    /**
     * One thread runs every task in order, so a slow task delays every task scheduled after it.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public static final DelayedTaskScheduler INSTANCE = new DelayedTaskScheduler();

    /**
     * Schedules a task to be executed after a delay
     * @param delay The delay after which the task should be executed, in seconds
     * @param runnable the task to be executed
     * @return [ScheduledFuture]
     */
    public final ScheduledFuture schedule(long delay, Runnable runnable) {
        Checks.checkParameterNotNull(runnable, "runnable");
        // The delay is interpreted in seconds. A delay of zero or less runs the task as soon as
        // the thread is free.
        ScheduledFuture result = scheduler.schedule(runnable,delay, TimeUnit.SECONDS);
        Checks.checkExpressionNotNull(result, "schedule(...)");
        return result;
    }
}
