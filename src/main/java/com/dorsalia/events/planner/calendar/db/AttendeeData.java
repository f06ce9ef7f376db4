package com.dorsalia.events.planner.calendar.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the calendar's Attendees table: its row id, the event it belongs to, the attendee's
 * name and email, the attendance status and the relationship (organizer, attendee ...), using the
 * CalendarContract.Attendees values. An id of -1 marks an attendee that is not stored yet. It
 * travels between screens in intents, so it is Parcelable.
 */
public class AttendeeData implements Parcelable {

    private long id;
    private long eventId;
    private String name;
    private String displayName;
    private String email;
    private int status;
    private int relationship;

    /** A row as stored: the name is the ATTENDEE_NAME column, which is also the display name. */
    public AttendeeData(long id, long eventId, String name, String email, int status, int relationship) {
        this.id = id;
        this.eventId = eventId;
        this.name = name;
        this.displayName = name;
        this.email = email;
        this.status = status;
        this.relationship = relationship;
    }

    protected AttendeeData(Parcel in) {
        id = in.readLong();
        eventId = in.readLong();
        name = in.readString();
        displayName = in.readString();
        email = in.readString();
        status = in.readInt();
        relationship = in.readInt();
    }

    public long getId() {
        return id;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public int getStatus() {
        return status;
    }

    public int getRelationship() {
        return relationship;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(eventId);
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(email);
        dest.writeInt(status);
        dest.writeInt(relationship);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttendeeData> CREATOR = new Creator<AttendeeData>() {
        @Override
        public AttendeeData createFromParcel(Parcel in) {
            return new AttendeeData(in);
        }

        @Override
        public AttendeeData[] newArray(int size) {
            return new AttendeeData[size];
        }
    };
}
