/*
 * Holds one event reminder as an offset before the event, split into days, hours and minutes, plus
 * a mode saying whether it matches a preset, is custom, is empty or is a header row. A record
 * comes from a reminders cursor row, from a Parcel, or fresh with a 15-minute default. setPreset
 * rewrites the offset from a preset number, and getTypeCode maps it back to the same number.
 * bindRow and bindViewRow push the record's state onto an editable row and a read-only row;
 * bindRow also keeps a weak reference to its view, which setPreset later reads.
 */
package com.dorsalia.events.planner.calendar.db;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dorsalia.events.planner.calendar.CdwApp;
import com.dorsalia.events.planner.calendar.NotificationRowHelper;
import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.view.NotificationRowHolder;
import com.dorsalia.events.planner.calendar.view.NotificationViewRowHolder;

import java.lang.ref.WeakReference;

public class NotificationRecord implements Parcelable
{
    /**
     * MODE_HEADER is negative, so getSortKey returns -1 for headers, and NotificationsData.add
     * puts header records at index 0.
     */
    public final static int MODE_HEADER = -1;
    public final static int MODE_NONE = 0;
    public final static int MODE_MINS = 1;
    public final static int MODE_DAYS = 2;
    public final static int MODE_OTHER = 3;

    /**
     * Preset numbers line up with the TYPE_ codes 0 to 4, so setPreset(p) followed by
     * getTypeCode() returns p; PRESET_1DAY sets days=1 in MODE_DAYS, which gives TYPE_1DAY_BEFORE,
     * both 3.
     */
    public final static int PRESET_NONE = 0;
    public final static int PRESET_15MIN = 1;
    public final static int PRESET_1HOUR = 2;
    public final static int PRESET_1DAY = 3;
    public final static int PRESET_1WEEK = 4;

    public final static int TYPE_NONE = 0;
    public final static int TYPE_15MIN_BEFORE = 1;
    public final static int TYPE_1HOUR_BEFORE = 2;
    public final static int TYPE_1DAY_BEFORE = 3;
    public final static int TYPE_1WEEK_BEFORE = 4;
    /**
     * getTypeCode returns TYPE_CUSTOM for any MODE_OTHER record, but bindRow selects spinner
     * position 0 for that mode instead.
     */
    public final static int TYPE_CUSTOM = 5;

    /**
     * Stays 0 for records built with the event-id constructor, and it alone decides equals.
     */
    public int rowId;

    public int eventId;

    /**
     * The cursor constructor fills only one of these three units; setPreset and copyFrom write all
     * three.
     */
    public int days;
    public int hours;
    public int minutes;

    /**
     * The constructors and setPreset give MODE_MINS and MODE_DAYS only to the preset offsets of 15
     * minutes, 1 hour, 1 day and 7 days; any other positive offset from the cursor is MODE_OTHER.
     */
    public int mode;



    /**
     * Both flags start true in every constructor except the Parcel one, which reads them; each
     * bind method picks between two sets of drawables and colors from them.
     */
    public boolean firstActive;
    public boolean secondActive;

    /**
     * Key used by NotificationsData.removeDuplicates, so equal keys count as the same reminder:
     * the offset in minutes. Examples: 15 minutes in MODE_MINS gives 15, 1 hour gives 60, 7 days
     * in MODE_DAYS gives 10080. A header gives -1.
     */
    public int getSortKey()
    {
        if (mode == MODE_NONE)
        {
            return 0;
        }
        if (mode == MODE_MINS)
        {
            return hours * 60 + minutes;
        }
        // MODE_OTHER may hold any one unit, so the full formula is used: 2 days in MODE_OTHER
        // gives (2*24+0)*60+0 = 2880.
        if (mode == MODE_DAYS || mode == MODE_OTHER)
        {
            return (days * 24 + hours) * 60 + minutes;
        }
        // Headers and any unknown mode all get -1, so removeDuplicates keeps only the first of
        // several headers.
        return -1;

    }

    /**
     * Rebuilds records from a Parcel, as NotificationsData's readArrayList does, by delegating to
     * the Parcel constructor.
     */
    public static final Creator<NotificationRecord> CREATOR
            = new Creator<NotificationRecord>() {

        @Override
        public NotificationRecord createFromParcel(Parcel source) {
            return new NotificationRecord(source);
        }

        @Override
        public NotificationRecord[] newArray(int size) {
            return new NotificationRecord[size];
        }

    };

    /**
     * An unsaved reminder defaulting to 15 minutes before in MODE_MINS; rowId is left at 0.
     */
    public NotificationRecord(int eventId)
    {
        mode = MODE_MINS;
        this.eventId = eventId;

        days = 0;
        hours = 0;
        minutes = 15;

        firstActive = true;
        secondActive = true;
    }

    /**
     * Examples: 60 minutes gives hours=1 in MODE_MINS, and 2880 gives days=2 in MODE_OTHER. 1500
     * gives hours=25 and 90 gives minutes=90, both in MODE_OTHER.
     */
    public NotificationRecord(Cursor c, RemindersTable.Indexes indexes)
    {
        long temp;
        long count;
        rowId = c.getInt(indexes.idIndex);

        eventId = c.getInt(indexes.eventIdIndex);
        // Read as a long; each unit is narrowed to int only after the division.
        temp = c.getLong(indexes.minutesIndex);

        // the stored offset is in minutes; it is kept whole, in the largest unit that divides it
        count = temp / (60 * 24);
        if (count > 0 && temp % (60 * 24) == 0)
        {
            days = (int) count;
            hours = minutes = 0;
            // Only 1 and 7 days match a preset and get MODE_DAYS; 3 days (4320 minutes) becomes
            // MODE_OTHER.
            if ((days == 1) || (days == 7))
            {
                mode = MODE_DAYS;
            }
            else
            {
                mode = MODE_OTHER;
            }
        }
        else
        {
            count = temp / 60;
            if (count > 0 && temp % 60 == 0)
            {
                hours = (int) count;
                days = minutes = 0;
                // 60 minutes is kept as hours=1, minutes=0, the same fields PRESET_1HOUR sets.
                if (hours == 1)
                {
                    mode = MODE_MINS;
                }
                else
                {
                    mode = MODE_OTHER;
                }
            }
            else
            {
                // A zero or negative offset skips every branch and leaves all units at their
                // default 0, which the check below turns into MODE_NONE.
                if (temp > 0)
                {
                    minutes = (int)temp;
                    days = hours = 0;
                    // Only 15 minutes matches a preset; 30 gives MODE_OTHER.
                    if (minutes == 15)
                    {
                        mode = MODE_MINS;
                    }
                    else
                    {
                        mode = MODE_OTHER;
                    }
                }
            }
        }

        // no offset at all means no reminder
        if (days + hours + minutes == 0)
        {
            mode = MODE_NONE;
        }

        firstActive = true;
        secondActive = true;
    }

    public NotificationRecord(Parcel in)
    {
        // Only parcelled fields are filled, so eventId stays 0 and viewRef stays null.
        readFromParcel(in);
    }

    @Override
    public boolean equals(Object o)
    {
        // Because only rowId is compared, two unsaved records (rowId 0) are equal whatever their
        // offsets.
        return (o instanceof NotificationRecord) && (((NotificationRecord) o).rowId == this.rowId);
    }

    public boolean isHeader()
    {
        return mode == MODE_HEADER;
    }

    /**
     * Copies offset, mode and flags but not rowId, eventId or viewRef, so the target keeps its
     * identity and its bound view.
     */
    public void copyFrom(NotificationRecord value)
    {
        this.mode = value.mode;
        this.days = value.days;
        this.hours = value.hours;
        this.minutes = value.minutes;

        this.firstActive = value.firstActive;
        this.secondActive = value.secondActive;
    }

    /**
     * Set by bindRow and read by setPreset; being weak, it does not keep the row view from being
     * garbage collected.
     */
    public WeakReference viewRef;
    /**
     * Styles an editable row from the flags and mode, then tags the view and records it in
     * viewRef; a null view returns early and leaves viewRef unchanged.
     */
    public void bindRow(View v, NotificationRowHolder holder)
    {
        if (v == null)
        {
            return;
        }

        if (firstActive)
        {
            holder.spinnerContainer.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.p));
            holder.typeIcon.setColorFilter(ContextCompat.getColor(v.getContext(), R.color.w));
            holder.removeIcon.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.L0));
        }
        else
        {
            holder.spinnerContainer.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.o));
            holder.typeIcon.clearColorFilter();
            holder.removeIcon.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.M0));
        }

        if (secondActive)
        {
            holder.removeContainer.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.p));
            holder.alarmIcon.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.d));
        }
        else
        {
            holder.removeContainer.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.o));
            holder.alarmIcon.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.e));
        }

        // For example, 1 hour in MODE_MINS selects position 2 through getTypeCode.
        if (this.mode == MODE_OTHER)
        {
            holder.spinner.setSelection(0);
        }
        else
        {
            holder.spinner.setSelection(getTypeCode());
        }

        // Only headers get a background here; setPreset replaces it once the header becomes a
        // reminder.
        if (isHeader())
        {
            v.setBackgroundResource(R.drawable.C0);
        }

        v.setTag(new NotificationRowHelper(this, holder.spinner, false));
        viewRef = new WeakReference(v);


    }

    /**
     * Styles a read-only row from the two flags and labels it with toDisplayString(); unlike
     * bindRow it keeps no view reference.
     */
    public void bindViewRow(View v, NotificationViewRowHolder holder)
    {
        if (v == null)
        {
            return;
        }

        if (firstActive)
        {
            holder.editButton.setColorFilter(ContextCompat.getColor(v.getContext(), R.color.g0));
            holder.deleteButton.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.L0));
            holder.deleteButton.setColorFilter(ContextCompat.getColor(v.getContext(), R.color.g0));
        }
        else
        {
            holder.editButton.clearColorFilter();
            holder.deleteButton.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.M0));
            holder.deleteButton.clearColorFilter();
        }

        if (secondActive)
        {
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.d));
            holder.iconView.setColorFilter(ContextCompat.getColor(v.getContext(), R.color.g0));
        }
        else
        {
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.e));
            holder.iconView.clearColorFilter();
        }

        holder.label.setText(toDisplayString());
    }

    /**
     * The read order must match writeToParcel exactly: rowId, mode, days, hours, minutes, then the
     * two flags as bytes.
     */
    public final void readFromParcel(Parcel in)
    {
        rowId = in.readInt();

        mode = in.readInt();

        days = in.readInt();
        hours = in.readInt();
        minutes = in.readInt();

        this.firstActive = in.readByte() !=0;
        this.secondActive = in.readByte() != 0;
    }

    /**
     * An unknown preset number leaves mode and offset unchanged.
     */
    public void setPreset(int preset)
    {
        // Captured before the switch overwrites mode, so a header turned into a reminder can be
        // detected afterwards.
        boolean fromHeader = isHeader();
        switch(preset)
        {
            case PRESET_NONE:
                mode = MODE_NONE;
                minutes = hours = days = 0;
                break;

            case PRESET_15MIN:
                mode = MODE_MINS;
                minutes = 15;
                hours = 0;
                days = 0;
                break;

            case PRESET_1HOUR:
                mode = MODE_MINS;
                minutes = 0;
                hours = 1;
                days = 0;
                break;

            case PRESET_1DAY:
                mode = MODE_DAYS;
                minutes = 0;
                hours = 0;
                days = 1;
                break;

            case PRESET_1WEEK:
                mode = MODE_DAYS;
                minutes = 0;
                hours = 0;
                days = 7;
                break;
        }
        // A header given an unknown preset keeps its mode and skips this; otherwise viewRef must
        // already have been set by bindRow.
        if (!isHeader() && fromHeader)
        {
            View v = (View)viewRef.get();
            if (v != null)
            {
                // The new background is applied 300 ms later, and only if the view has not been
                // collected.
                v.postDelayed(()->{
                    v.setBackgroundResource(R.drawable.Q);
                }, 300);
            }
        }
    }

    /**
     * Offsets in MODE_MINS or MODE_DAYS that match no preset give TYPE_NONE: MODE_MINS with
     * minutes=30 gives 0, and since minutes>0 the hours branch is never reached.
     */
    public int getTypeCode()
    {
        int res = TYPE_NONE;
        if (mode == MODE_MINS && minutes > 0)
        {
            if (minutes == 15)
            {
                res = TYPE_15MIN_BEFORE;
            }
        }
        else if (mode == MODE_MINS && hours > 0)
        {
            if (hours == 1)
            {
                res = TYPE_1HOUR_BEFORE;
            }
        }
        else if (mode == MODE_DAYS && days > 0)
        {
            if (days == 1)
            {
                res = TYPE_1DAY_BEFORE;
            }
            else if (days == 7)
            {
                res = TYPE_1WEEK_BEFORE;
            }
        }
        else if (mode == MODE_OTHER)
        {
            res = TYPE_CUSTOM;
        }

        return res;
    }

    /**
     * Uses the application instance's strings; combinations not handled below, such as MODE_DAYS
     * with days=3, return an empty string.
     */
    public String toDisplayString()
    {
        String res = "";

        Context c = CdwApp.getInstance();

        if (mode == MODE_HEADER)
        {
            res = c.getString(R.string.Hl);
        }
        else if (mode == MODE_NONE)
        {
            res = c.getString(R.string.e);
        }
        else if (mode == MODE_MINS)
        {
            // Hours are checked first; 1 hour uses R.string.Dk and more hours use R.string.Ek.
            if (hours > 0)
            {
                res = hours + " " + ((hours == 1) ? c.getString(R.string.Dk) : c.getString(R.string.Ek));
            }
            else if (minutes > 0)
            {
                res = minutes + " " + c.getString(R.string.Mk);
            }
        }
        else if (mode == MODE_DAYS)
        {
            if (days > 0)
            {
                if (days == 1)
                {
                    res = days + " " + c.getString(R.string.t);
                }
                else if (days == 7)
                {
                    // 7 days is shown with the count 1 and a different unit string.
                    res = "1 " + c.getString(R.string.Sl);
                }
            }
        }
        else if (mode == MODE_OTHER)
        {
            // Minutes are checked before hours and days; the cursor constructor sets only one
            // unit, so one branch applies.
            if (minutes > 0)
            {
                res = minutes + " " + ((minutes == 1) ? c.getString(R.string.Lk) : c.getString(R.string.Mk));
            }
            else if (hours > 0)
            {
                res = hours + " " + c.getString(R.string.Ek);
            }
            else if (days > 0)
            {
                // 14, 21 and 28 days show as 2, 3 and 4 with another unit string; other counts,
                // such as 10, show as the number of days.
                if (days == 14)
                {
                    res = "2 " + c.getString(R.string.Ul);
                }
                else if (days == 21)
                {
                    res = "3 " + c.getString(R.string.Ul);
                }
                else if (days == 28)
                {
                    res = "4 " + c.getString(R.string.Ul);
                }
                else
                {
                    res = this.days + " " + c.getString(R.string.u);
                }
            }
        }

        return res;
    }


    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i)
    {
        // eventId and viewRef are not written.
        out.writeInt(rowId);
        out.writeInt(mode);

        out.writeInt(days);
        out.writeInt(hours);
        out.writeInt(minutes);

        out.writeByte((byte) (this.firstActive ? 1 : 0));
        out.writeByte((byte) (this.secondActive ? 1 : 0));
    }
}
