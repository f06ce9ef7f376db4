// Stand-in for the Calldorado SDK's re-engagement event store: the events kept (as one JSON array in
// the SDK's preferences) until the server sync sends and deletes them.
package com.calldorado.ui.aftercall.reengagement.database.dao;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class EventDao {

    private static EventDao instance;
    private final SharedPreferences prefs;

    private EventDao(Context context) {
        prefs = context.getSharedPreferences("cdo_reengagement_events", Context.MODE_PRIVATE);
    }

    public static synchronized EventDao getInstance(Context context) {
        if (instance == null) {
            instance = new EventDao(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void insert(EventModel event) {
        JSONArray events = getEventsJson();
        events.put(event.toJson());
        prefs.edit().putString("events", events.toString()).commit();
    }

    public synchronized JSONArray getEventsJson() {
        try {
            return new JSONArray(prefs.getString("events", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** Deletes every stored event; returns how many there were. */
    public synchronized int deleteEvents() {
        int count = getEventsJson().length();
        prefs.edit().remove("events").commit();
        return count;
    }
}
