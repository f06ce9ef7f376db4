/*
 * Runs the app's Timber setup through the AndroidX App Startup library, and no other initializer
 * has to run before it.
 */
package com.dorsalia.events.planner.calendar.initializer;

import android.content.Context;

import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class TimberInitializer implements Initializer<Timber> {

    @Override
    public Timber create(Context context) {
        TimberUtils.init();
        // No Timber instance is handed back; the value of this initializer is the side effect of
        // TimberUtils.init().
        return null;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
