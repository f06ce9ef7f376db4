/*
 * Messages are handled on the Looper of the thread that created this handler, because the
 * no-argument Handler constructor binds to that thread.
 */
package com.dorsalia.events.planner.calendar.broadcast;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Passes the received message codes on to an {@link IPendingTask}.
 */
public class NotificationHandler extends Handler {

    /**
     * Held weakly, so queued messages do not keep the task alive; once it is collected, messages
     * are dropped.
     */
    public final WeakReference<IPendingTask> taskRef;

    public NotificationHandler(final IPendingTask task) {
        super();
        taskRef = new WeakReference<>(task);
    }

    /* (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        final IPendingTask task = taskRef.get();
        if (task != null) {
            task.runPendingTask(msg.what);
        }
    }
}
