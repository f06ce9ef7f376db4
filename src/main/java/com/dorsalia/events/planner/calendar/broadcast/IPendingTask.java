/*
 * Callback for integer event codes, such as Message.what values forwarded by NotificationHandler.
 */
package com.dorsalia.events.planner.calendar.broadcast;

public interface IPendingTask {
    void runPendingTask(int keyEvent);
}
