/*
 * Single callback reporting a task's success flag, numeric id and Bundle.
 */
package com.dorsalia.events.planner.calendar;

import android.os.Bundle;

public interface ITaskCallbacks {
    void onTaskResult(Boolean succeeded, int taskId, Bundle params);
}
