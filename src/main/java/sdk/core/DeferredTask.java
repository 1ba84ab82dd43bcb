/*
 * A Runnable that, when run, hands its stored Job and TaskExecutor to TaskExecutor.runDeferred
 * with a null callback, so it can be queued wherever a Runnable fits.
 */
package sdk.core;

import events.EventCallback;

import task.Job;

public final class DeferredTask implements Runnable {
    public final TaskExecutor handler;
    public final Job task;

    // The callback argument is accepted but not kept.
    public DeferredTask(EventCallback callback, Job task, TaskExecutor handler) {
        this.task = task;
        this.handler = handler;
    }

    @Override
    public void run() {
        TaskExecutor.runDeferred(null, this.task, this.handler);
    }
}
