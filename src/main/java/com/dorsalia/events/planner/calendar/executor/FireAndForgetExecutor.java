/*
 * Shares one pool of five threads for runnables whose result or completion no caller waits on.
 */
package com.dorsalia.events.planner.calendar.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FireAndForgetExecutor {
    public static final Executor executor = Executors.newFixedThreadPool(5);

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
