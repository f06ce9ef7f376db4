package com.dorsalia.events.planner.calendar;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorsalia.events.planner.calendar.db.CountdownCursorLoader;
import com.dorsalia.events.planner.calendar.util.UacCounter;

import java.util.ArrayList;

/**
 * The card the caller-ID SDK shows after a call: today's upcoming events (at most ten, listed by
 * AfterCallListAdapter) and two actions that open the main screen with the extras
 * CountdownWidget.handleIntentExtras reads: EXTRA_ADD_EVENT opens the editor, EXTRA_VIEW_CALENDAR
 * the month page.
 */
public class AfterCallCustomView extends LinearLayout {

    public final ArrayList records;

    public AfterCallCustomView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.after_call_view, this, true);

        // Each after-call card counts one call for the AFTERCALL_CNT_n analytics events.
        UacCounter.getInstance(context).incrementCallCounter();

        records = CountdownCursorLoader.loadUpcoming().records;
        ListView list = findViewById(R.id.after_call_list);
        list.setAdapter(new AfterCallListAdapter(context, R.layout.x, records));
        findViewById(R.id.after_call_empty).setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);

        findViewById(R.id.after_call_add_event).setOnClickListener(v -> openMainScreen("EXTRA_ADD_EVENT"));
        findViewById(R.id.after_call_view_calendar).setOnClickListener(v -> openMainScreen("EXTRA_VIEW_CALENDAR"));
    }

    /**
     * The main screen runs one after-call action per executed flag, so the flag is cleared here,
     * where a new action is asked for.
     */
    public final void openMainScreen(String extra) {
        Context context = getContext();
        MainAppData.getInstanceWithContext(context).setAfterCallActionExecuted(false);
        Intent intent = new Intent(context, CountdownWidget.class);
        intent.putExtra(extra, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
