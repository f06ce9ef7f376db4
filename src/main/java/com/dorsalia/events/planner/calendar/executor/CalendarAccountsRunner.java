/*
 * Loads the owned calendars from the database and merges in per-calendar visibility flags saved as
 * JSON through MainAppData, returning the list with a count of visible calendars. With zero or one
 * calendar the saved JSON is cleared and the count is the list size. When nothing is saved yet,
 * every calendar is counted. After a merge the updated list is written back as JSON, so the stored
 * selection follows the current calendars. A null list or any thrown error yields null.
 */
package com.dorsalia.events.planner.calendar.executor;

import android.content.Context;

import com.dorsalia.events.planner.calendar.MainAppData;
import com.dorsalia.events.planner.calendar.db.CalendarAccount;
import com.dorsalia.events.planner.calendar.db.CalendarAccountsData;
import com.dorsalia.events.planner.calendar.db.DatabaseHelper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class CalendarAccountsRunner implements Callable<CalendarAccountsData> {

    public final Context context;

    public CalendarAccountsRunner(Context context) {
        this.context = context;
    }

    @Override
    public CalendarAccountsData call() {
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper();
            List<CalendarAccount> calendars = databaseHelper.getOwnedCalendars();
            // A null list from the database gives callers null, the same result as a failure.
            if (calendars == null) {
                return null;
            }
            int count = calendars.size();
            // Zero or one calendar needs no filtering, so the stored selection is dropped and the
            // count equals the size, 0 or 1.
            if (count <= 1) {
                MainAppData.getInstanceWithContext(context).setCalendarAccounts(null);
                return new CalendarAccountsData(calendars, calendars.size());
            }
            String calendarAccountsJson = MainAppData.getInstanceWithContext(context).getCalendarAccounts();
            if (calendarAccountsJson == null) {
                return new CalendarAccountsData(calendars, calendars.size());
            }
            // The count is rebuilt from the merged flags; for example, three calendars with one
            // saved as hidden give 2.
            count = 0;
            Gson gson = new Gson();
            JsonArray array = JsonParser.parseString(calendarAccountsJson).getAsJsonArray();
            int localCount = array.size();
            // restore the saved visibility of each calendar and count the visible ones
            for (CalendarAccount account : calendars) {
                // Every saved entry is parsed again for each calendar. A calendar with no saved
                // match keeps the visible value loaded from the database.
                for (int i = 0; i < localCount; i++) {
                    CalendarAccount localAccount = gson.fromJson(array.get(i), CalendarAccount.class);
                    if (localAccount.id == account.id) {
                        account.visible = localAccount.visible;
                        break;
                    }
                }
                if (account.visible) {
                    count++;
                }
            }
            // Saving the merged list adds calendars missing from the old JSON and drops saved
            // entries for calendars that are gone.
            MainAppData.getInstanceWithContext(context).setCalendarAccounts(gson.toJson(calendars));
            return new CalendarAccountsData(calendars, count);
        } catch (Throwable t) {
            Timber.e(t);
        }
        return null;
    }
}
