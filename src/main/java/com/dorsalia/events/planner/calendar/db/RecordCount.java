/*
 * Holds a record count that may be unset, using Integer.MIN_VALUE as the unset marker, and carries
 * it through a Parcel as one int.
 */
package com.dorsalia.events.planner.calendar.db;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordCount implements Parcelable
{

    public int count;

    public RecordCount()
    {
        count = Integer.MIN_VALUE;
    }

    public RecordCount(Parcel in)
    {
        count = Integer.MIN_VALUE;
        readFromParcel(in);
    }

    public boolean isSet()
    {
        return count != Integer.MIN_VALUE;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int value)
    {
        // Negative values clamp to 0, so setCount(-3) gives 0 and the count becomes set; only the
        // constructors, copyFrom and readFromParcel can bring back the unset marker.
        count = (value >= 0) ? value : 0;
    }

    public void copyFrom(RecordCount value)
    {
        count = value.getCount();
    }

    public final void readFromParcel(Parcel in)
    {
        count = in.readInt();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(count);
    }

    public static final Creator<RecordCount> CREATOR = new Creator<RecordCount>() {
        @Override
        public RecordCount createFromParcel(Parcel source) {
            return new RecordCount(source);
        }

        @Override
        public RecordCount[] newArray(int size) {
            return new RecordCount[size];
        }
    };
}
