/*
 * Wraps a Runnable with a tag and a synchronous flag so it can be queued and logged. Running a Job
 * runs the wrapped work on the calling thread.
 */
package task;

/**
 * A unit of work for a task handler, named by its tag.
 */
public final class Job implements Runnable {
    private final String tag;
    private final boolean isSynchronous;
    private final Runnable work;

    public Job(String tag, boolean isSynchronous, Runnable work) {
        this.tag = tag;
        this.isSynchronous = isSynchronous;
        this.work = work;
    }

    @Override
    public void run() {
        work.run();
    }

    @Override
    public String toString() {
        // The output shows the tag and the flag but not the work.
        return "Job(tag=" + tag + ", isSynchronous=" + isSynchronous + ")";
    }
}
