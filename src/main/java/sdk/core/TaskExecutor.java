/*
 * Gives an SDK instance one daemon thread, named sdk-tasks- plus the given name, that runs queued
 * work first in, first out. Every entry point feeds the same executor, so work runs in the order
 * it was queued, whichever method queued it.
 */
package sdk.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import events.EventCallback;

import task.Job;

/**
 * The task handler of one SDK instance: every form of call queues the work on one background
 * thread, which runs it in order.
 */
public final class TaskExecutor {
    private final ExecutorService executor;

    public TaskExecutor(String name) {
        executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "sdk-tasks-" + name);
            // A daemon thread does not keep the process alive at exit.
            thread.setDaemon(true);
            return thread;
        });
    }

    public void execute(Runnable work) {
        // A task that throws ends its worker thread, and the executor starts a new one for later
        // tasks.
        executor.execute(work);
    }

    public void submit(Runnable work) {
        executor.execute(work);
    }

    public void executeRunnable(Runnable work) {
        executor.execute(work);
    }

    public void submitRunnable(Runnable work) {
        executor.execute(work);
    }

    public static void runDeferred(EventCallback callback, Job job, TaskExecutor handler) {
        handler.execute(job);
    }
}
