/*
 * Runs Callables on a three-thread pool and posts each result to its Callback on the main thread
 * through a Handler bound to the main Looper. If the Callable throws, the error is logged and the
 * callback is never called, so callers get no completion signal on failure.
 */
package com.dorsalia.events.planner.calendar.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class TaskRunner {

    public final Executor executor;

    public final Handler handler;

    public interface Callback<R> {
        void onComplete(R r);
    }

    public TaskRunner() {
        executor = Executors.newFixedThreadPool(3);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Each TaskRunner owns its own pool, so tasks from separate instances do not share threads.
     */
    public <V> void submit(Callable<V> foregroundCallable, Callback<V> callback) {
        executor.execute(() -> {
            runCallable(foregroundCallable, callback);
        });
    }

    // runs the task on the worker thread and delivers its result on the main thread
    public final <V> void runCallable(Callable<V> foregroundCallable, Callback<V> callback) {
        try {
            V result = foregroundCallable.call();
            handler.post(() -> {
                callback.onComplete(result);
            });
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
