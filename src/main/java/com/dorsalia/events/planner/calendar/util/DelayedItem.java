package com.dorsalia.events.planner.calendar.util;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

// Wrap the items inserted in the queue with an expiry time
public class DelayedItem<T> implements Delayed {
    public final T item;
    public final long expiryTime;

    // Constructor that takes an item and its delay in the given unit
    public DelayedItem(T item, long expiryTimeInMillis, TimeUnit unit) {
        this.item = item;
        // Expiry is fixed at construction from the wall clock, and the delay is in the given unit.
        // Example: (5, SECONDS) expires 5000 ms after creation.
        this.expiryTime = System.currentTimeMillis() + unit.toMillis(expiryTimeInMillis);
    }

    @Override
    public long getDelay(TimeUnit unit) {
        // Becomes zero or negative once expired, which is when DelayQueue releases the item.
        // Changing the wall clock shifts it.
        return unit.convert((expiryTime - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed other) {
        // Casts other to DelayedItem, so comparing with any other Delayed type throws
        // ClassCastException.
        if (expiryTime < ((DelayedItem<T>) other).expiryTime) {
            return -1;
        } else if (expiryTime > ((DelayedItem<T>) other).expiryTime) {
            return 1;
        } else {
            return 0;
        }
    }
}
