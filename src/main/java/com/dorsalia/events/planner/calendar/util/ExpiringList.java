package com.dorsalia.events.planner.calendar.util;

import com.dorsalia.events.planner.calendar.db.CountdownRecord;

import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

// Expiring list of countdown records
public class ExpiringList<T extends CountdownRecord> {
    /**
     * DelayQueue is thread-safe and unbounded; an item leaves it through take or poll only after
     * its delay has elapsed.
     */
    public final DelayQueue<DelayedItem<T>> queue = new DelayQueue<>();

    public static com.dorsalia.events.planner.calendar.util.ExpiringList instance;

    /**
     * Synchronized so concurrent first calls share one instance. The raw type gives callers no
     * element type check.
     */
    public synchronized static com.dorsalia.events.planner.calendar.util.ExpiringList getInstance(){
        if (instance == null){
            instance = new ExpiringList();
        }
        return instance;
    }

    // Method to add an item to the expiring list with an expiry delay in the given unit
    public void add(T item, long expiryTimeInMillis, TimeUnit unit) {
        DelayedItem<T> delayedItem = new DelayedItem<>(item, expiryTimeInMillis, unit);
        queue.put(delayedItem);
    }
}
