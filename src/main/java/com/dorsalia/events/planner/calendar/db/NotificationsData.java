package com.dorsalia.events.planner.calendar.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

/**
 * The reminders of one event, together with the ones taken out of the list. Both lists hold
 * NotificationRecord items.
 */
public class NotificationsData implements Parcelable
{

    public ArrayList items = new ArrayList();

    public ArrayList removedItems = new ArrayList();


    public NotificationsData(ArrayList items)
    {
        this.items = items;
    }

    /**
     * The two lists are read in the order writeToParcel wrote them.
     */
    public NotificationsData(Parcel in)
    {
        items = in.readArrayList(NotificationRecord.class.getClassLoader());
        removedItems = in.readArrayList(NotificationRecord.class.getClassLoader());
    }

    /**
     * A header always goes to index 0, which is the only place startsWithHeader looks.
     */
    public void add(NotificationRecord value)
    {
        if (value.isHeader())
        {
            items.add(0, value);
        }
        else
        {
            items.add(value);
        }
    }

    public ArrayList getItems()
    {
        return items;
    }

    public ArrayList getRemovedItems()
    {
        return removedItems;
    }

    public boolean startsWithHeader()
    {
        if (items != null && items.size() > 0)
        {
            NotificationRecord record = (NotificationRecord)items.get(0);
            return record.isHeader();
        }
        return false;
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * The record moves to removedItems instead of being dropped. List removal matches the record
     * itself, not equals: unsaved records all share one rowId.
     */
    public void remove(NotificationRecord record)
    {
        items.removeIf(item -> item == record);
        removedItems.add(record);
    }

    /**
     * For each getSortKey, keeps the first record and moves later ones to removedItems, compacting
     * in place and keeping order. Keys 15, 60, 15 leave 15, 60, and the second 15 goes to
     * removedItems.
     */
    public void removeDuplicates()
    {
        int size = items.size();
        try
        {
            Set s = new HashSet<>();
            int nextInsertIndex = 0;
            for (int i = 0; i < size; i++)
            {
                NotificationRecord nr = (NotificationRecord) items.get(i);
                if (s.add(nr.getSortKey()))
                {
                    items.set(nextInsertIndex, nr);
                    nextInsertIndex++;
                } else {
                    // skip the record if it was already added to the set and add it to removed items
                    removedItems.add(nr);
                }
            }

            // Everything from nextInsertIndex on is leftover. Removing from the end avoids
            // shifting the list.
            while (nextInsertIndex < size) {
                items.remove(size - 1);
                size = items.size();
            }
        } catch (Exception e){
            Timber.tag("NotificationsData").d(e, "removeDuplicates");
        }
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeList(items);
        dest.writeList(removedItems);
    }

    public static final Creator<NotificationsData> CREATOR = new Creator<NotificationsData>()
    {
        public NotificationsData createFromParcel(Parcel in)
        {
            return new NotificationsData(in);
        }

        public NotificationsData[] newArray(int size)
        {
            return new NotificationsData[size];
        }
    };
}
