package com.dorsalia.events.planner.calendar;

import android.app.Activity;
import android.os.Bundle;

/**
 * Target of the background-work notification's tap (NotificationChannelHelper.buildNotification).
 * That notice only says work is running, so there is nothing to show: the activity closes at once.
 */
public class NotificationDummyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
