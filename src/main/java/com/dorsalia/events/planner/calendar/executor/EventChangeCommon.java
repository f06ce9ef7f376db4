/*
 * Base for the event-saving runners: writes an event's attendees and reminders after the event row
 * is stored, so both methods need countdownRecord.eventId to hold the stored id. updateAttendees
 * reconciles the given attendee list with the rows stored for the event. updateNotifications
 * writes reminders, records per-reminder sound and vibrate flags in the event's custom JSON, saves
 * that JSON as an extended property and may schedule notifications. The isNew flag switches both
 * methods from matching existing rows to plain inserts.
 */
package com.dorsalia.events.planner.calendar.executor;

import android.content.Context;
import android.os.Build;

import com.dorsalia.events.planner.calendar.db.AttendeeData;
import com.dorsalia.events.planner.calendar.db.CalendarAccount;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.dorsalia.events.planner.calendar.db.DatabaseHelper;
import com.dorsalia.events.planner.calendar.db.EventCustomData;
import com.dorsalia.events.planner.calendar.db.NotificationRecord;
import com.dorsalia.events.planner.calendar.db.NotificationsData;
import com.dorsalia.events.planner.calendar.db.SoundAndVibrateData;
import com.dorsalia.events.planner.calendar.notifications.NotificationsHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class EventChangeCommon {

    /**
     * A null list leaves attendees unchanged. An id of 0 or less marks an attendee not stored yet.
     * Attendees that keep a positive id are left as they are, and their fields are not rewritten.
     */
    public void updateAttendees(Context context, DatabaseHelper databaseHelper, List<AttendeeData> attendees, CountdownRecord countdownRecord, boolean isNew) {
        List<AttendeeData> attendeeDataList;
        if (attendees != null) {
            // A new event has no stored attendees, so the lookup is skipped and every non-null
            // entry is inserted under the event id.
            if (isNew) {
                for (AttendeeData attendeeData : attendees) {
                    if (attendeeData != null) {
                        attendeeData.setEventId(countdownRecord.eventId);
                        databaseHelper.addAttendee(context, attendeeData);
                    }
                }
                return;
            }
            attendeeDataList = DatabaseHelper.getAttendees(context, countdownRecord.eventId);
            // With nothing stored, this path matches the new-event case and inserts every entry,
            // including ones that carry a positive id.
            if (attendeeDataList.isEmpty()) {
                for (AttendeeData attendeeData : attendees) {
                    if (attendeeData != null) {
                        attendeeData.setEventId(countdownRecord.eventId);
                        databaseHelper.addAttendee(context, attendeeData);
                    }
                }
                return;
            }
            // delete stored attendees that are no longer in the list
            for (AttendeeData attendeeData2 : attendeeDataList) {
                if (attendeeData2 != null) {
                    boolean contains = false;
                    // Matching is by id only. Example: stored ids 4 and 7 and a list holding 7
                    // plus an entry with id 0 deletes 4, keeps 7, then adds the new entry.
                    for (AttendeeData attendeeData : attendees) {
                        if (attendeeData != null) {
                            if (attendeeData.getId() == attendeeData2.getId()) {
                                contains = true;
                                break;
                            }
                        }
                    }
                    if (!contains) {
                        databaseHelper.deleteAttendee(context, attendeeData2.getId());
                    }
                }
            }
            // add attendees that are not stored yet
            for (AttendeeData attendeeData : attendees) {
                if (attendeeData != null) {
                    // Only unsaved entries are inserted here; an entry with a positive id that was
                    // not stored is neither added nor kept.
                    if (attendeeData.getId() <= 0) {
                        attendeeData.setEventId(countdownRecord.eventId);
                        databaseHelper.addAttendee(context, attendeeData);
                    }
                }
            }
        }
    }

    /**
     * Begins with dismissCountdownNotifications for the record. It always ends by saving the
     * custom data through saveExtendedProperty, so the property is rewritten even when data is
     * null.
     */
    public void updateNotifications(NotificationsData data, DatabaseHelper databaseHelper, CountdownRecord countdownRecord, CalendarAccount calendaraccount, boolean isNew) {
        SoundAndVibrateData soundAndVibrateData;
        NotificationsHelper.dismissCountdownNotifications(countdownRecord, databaseHelper, true);
        Map<Integer, SoundAndVibrateData> reminderPrefsMap = null;
        if (data != null) {
            // removeDuplicates runs before the loop, so only the items it leaves are written.
            data.removeDuplicates();
            ArrayList<NotificationRecord> notificationRecords = data.getItems();
            int count = notificationRecords.size();
            for (int i = 0; i < count; i++) {
                NotificationRecord notificationRecord = notificationRecords.get(i);
                // Header entries in the items list are skipped; only real reminders get rows.
                if (!notificationRecord.isHeader()) {
                    long reminderId;
                    // For a new event every reminder is inserted. Otherwise a positive rowId is
                    // updated in place and keeps its id, and any other reminder is inserted.
                    if (isNew) {
                        reminderId = databaseHelper.addReminder(notificationRecord, countdownRecord.eventId);
                    } else if (notificationRecord.rowId > 0L) {
                        databaseHelper.updateReminder(notificationRecord);
                        reminderId = notificationRecord.rowId;
                    } else {
                        reminderId = databaseHelper.addReminder(notificationRecord, countdownRecord.eventId);
                    }
                    soundAndVibrateData = new SoundAndVibrateData();
                    soundAndVibrateData.setSound(notificationRecord.secondActive);
                    soundAndVibrateData.setVibrate(notificationRecord.firstActive);
                    if (reminderPrefsMap == null) {
                        reminderPrefsMap = new LinkedHashMap<>();
                    }
                    // The flags are keyed by the reminder's row id, cast from long to int. The
                    // LinkedHashMap keeps the order of the reminders.
                    reminderPrefsMap.put((int) reminderId, soundAndVibrateData);
                }
            }
            ArrayList<Integer> deletedIDs = data.getRemovedItems();
            // Removed ids are deleted in one call, which is skipped when the list is empty.
            if (deletedIDs.size() > 0) {
                databaseHelper.deleteReminders(deletedIDs);
            }
        }
        String extData = countdownRecord.getCustomData();
        // The custom JSON is parsed and rewritten only when at least one reminder was written. The
        // map built above is set on the parsed object before it is serialized again.
        if (reminderPrefsMap != null && !reminderPrefsMap.isEmpty()) {
            Gson gson = new Gson();
            EventCustomData dataObj = gson.fromJson(extData, EventCustomData.class);
            dataObj.setSoundAndVibrateDataMap(reminderPrefsMap);
            extData = gson.toJson(dataObj);
        }
        databaseHelper.saveExtendedProperty(calendaraccount, countdownRecord.eventId, extData);
        // On API 29 and below, a countdown with notify set is scheduled here directly.
        if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) && countdownRecord.notify) {
            NotificationsHelper.scheduleForCountdown(countdownRecord);
        }
    }
}
