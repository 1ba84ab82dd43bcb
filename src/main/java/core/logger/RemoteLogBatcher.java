/*
 * Enqueued logs are turned into timestamped remote log records on a single executor thread and
 * held in a pending list. After 30 records, or on an explicit flush, the pending list is copied
 * into a batch queue and the list and counter are reset together. A drain task on the instance
 * task handler then sends each queued batch to the core repository, and the isFlushing flag keeps
 * flush from scheduling a second drain while one runs.
 */
package core.logger;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import logmodels.RemoteLog;
import logmodels.RemoteLogMessage;

import model.SdkInstance;

import kotlin.text.StringsKt;

import sdk.core.InstanceComponentCache;

import utils.TimeUtils;
import utils.ValueHolder;

/**
 * Collects logs on one background thread and hands batches to the core repository on the instance
 * task handler.
 */
public final class RemoteLogBatcher {

    /**
     * Records added since the last flush; reset together with pendingLogs while lock is held.
     */
    private int logCount;

    private final Context context;

    private final SdkInstance sdkInstance;

    private final List pendingLogs = Collections.synchronizedList(new ArrayList());

    /**
     * Guards the add-then-count and copy-then-clear sequences so no record is lost between a copy
     * and its clear.
     */
    private final Object lock = new Object();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Snapshots waiting to be sent, in the order flush queued them; only flushBatches removes
     * them.
     */
    private final LinkedBlockingQueue batchQueue = new LinkedBlockingQueue();

    /**
     * True while a drain runs; flush reads it to decide whether to schedule one.
     */
    private final ValueHolder isFlushing = new ValueHolder(Boolean.FALSE);

    public RemoteLogBatcher(Context context, SdkInstance sdkInstance) {
        this.context = context;
        this.sdkInstance = sdkInstance;
    }

    /**
     * Runs on the executor thread. Blank messages are dropped without being counted, and a level
     * missing from the name map is recorded as verbose.
     */
    private final void addLogToBatch(int level, String message, List logData, Throwable throwable) {
        synchronized (this.lock) {
            try {
                if (StringsKt.isBlank(message)) {
                    return;
                }
                String levelName = (String) LogLevels.getNameByLevel().get(level);
                if (levelName == null) {
                    levelName = "verbose";
                }
                this.pendingLogs.add(new RemoteLog(levelName, TimeUtils.currentTimeString(), new RemoteLogMessage(message, logData, LogUtils.getStackTraceString(throwable))));

                // A batch is flushed once 30 logs are pending.
                int count = this.logCount + 1;
                this.logCount = count;
                if (count == 30) {
                    // flush takes lock again on this same thread, which Java monitors allow
                    // because they are reentrant.
                    flush();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    private static final void logOnExecutor(RemoteLogBatcher remoteLogBatcher, int level, String message, List logData, Throwable throwable) {
        remoteLogBatcher.addLogToBatch(level, message, logData, throwable);
    }

    private final void scheduleFlush() {
        try {
            this.sdkInstance.getTaskHandler().submitRunnable(new java.lang.Runnable() {
                @Override
                public final void run() {
                    RemoteLogBatcher.flushBatches(RemoteLogBatcher.this);
                }
            });
        } catch (Throwable ignored) {
        }
    }

    private static final void flushBatches(RemoteLogBatcher remoteLogBatcher) {
        try {
            remoteLogBatcher.isFlushing.setValue(Boolean.TRUE);
            // Polls until the queue is empty, sending batches in the order they were queued.
            for (List list = (List) remoteLogBatcher.batchQueue.poll(); list != null; list = (List) remoteLogBatcher.batchQueue.poll()) {
                InstanceComponentCache.INSTANCE.getCoreRepository(remoteLogBatcher.context, remoteLogBatcher.sdkInstance).sendLogs(list);
            }
        } catch (Throwable ignored) {
        }
        // Reset even after a failure, so the next flush can schedule a drain for batches still
        // queued; a batch queued while this drain was ending is drained by another one.
        remoteLogBatcher.isFlushing.setValue(Boolean.FALSE);
        if (!remoteLogBatcher.batchQueue.isEmpty()) {
            remoteLogBatcher.scheduleFlush();
        }
    }

    /**
     * Copies the pending logs under lock so later logs start a fresh batch, then queues the copy;
     * a drain is scheduled only while none is running. An empty pending list still queues an empty
     * batch.
     */
    public final void flush() {
        try {
            ArrayList arrayList;
            synchronized (this.lock) {
                arrayList = new ArrayList(this.pendingLogs);
                this.logCount = 0;
                this.pendingLogs.clear();
            }
            // The queue has no capacity bound, so put does not wait for space, but it still
            // declares InterruptedException.
            this.batchQueue.put(arrayList);
            if (!((Boolean) this.isFlushing.getValue()).booleanValue()) {
                scheduleFlush();
            }
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns immediately; the single executor thread adds records in submission order.
     */
    public final void enqueueLog(int level, String message, List logData, Throwable throwable) {
        this.executor.submit(new java.lang.Runnable() {
            @Override
            public final void run() {
                logOnExecutor(RemoteLogBatcher.this, level, message, logData, throwable);
            }
        });
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
