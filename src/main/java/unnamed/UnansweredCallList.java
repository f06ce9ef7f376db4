/*
 * Keeps a list of unanswered calls as one delimited string stored in default shared preferences,
 * and splits that string again every time a field is read. Each item holds a number, a name, the
 * last call time, a count and two restore flags. addItem either raises the count and time of a
 * known number or prepends a new item, then sortList orders the list and saves it. getNextCall
 * drops stale or ongoing entries from the front, and notifyCallCompleted drops entries matching a
 * finished call. getNextCall, clearFirst, addItem and notifyCallCompleted reset the list to empty
 * and save it when an exception occurs.
 */
package unnamed;

import android.app.AlarmManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.pelririx.logging.sdk.ALog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class UnansweredCallList {

    public static final String TAG = "xp4";
    // Used both to join the stored string and as split patterns; neither contains regex metacharacters.
    public String itemSeparator = "_;@";
    public String fieldSeparator = "_,@";

    public String items;
    public Context context;
    /**
     * Replaced on every getInstance call, so it holds only the most recently built list.
     */
    public static UnansweredCallList instance;

    public UnansweredCallList(Context context) {
        this.context = context;
        items = PreferenceManager.getDefaultSharedPreferences(context).getString("unanswered_calls_linked_list_pref", "");
        ALog.INSTANCE.d(TAG, "StringLinkedList: " + items);
        // A stored value of just one separator counts as empty; sortList writes exactly that when
        // it runs on an empty list.
        if (TextUtils.equals(itemSeparator, items))
            items = "";
    }

    /**
     * Always builds a new object that rereads preferences, and returns null for a null context.
     */
    public static UnansweredCallList getInstance(Context context) {
        if (instance != null)
            instance = null;
        if (context != null)
            synchronized (UnansweredCallList.class) {
                instance = new UnansweredCallList(context);
            }
        return instance;
    }

    public final void saveChanges() {
        ALog.INSTANCE.d(TAG, "updateChanges");
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("unanswered_calls_linked_list_pref", items)
                .apply();
        ALog.INSTANCE.d(TAG, "StringLinkedList: " + items);
    }

    /**
     * The count field always starts at 1, and the trailing itemSeparator lets the result be
     * prepended directly to items.
     */
    public final String buildItemString(String number, String name, long last_unanswered_call_time, boolean restore_phone_muted, boolean restore_do_not_disturb_toggle) {
        ALog.INSTANCE.d(TAG, "getNewItemString");
        return number + fieldSeparator +
                name + fieldSeparator +
                last_unanswered_call_time + fieldSeparator +
                1 + fieldSeparator +
                restore_phone_muted + fieldSeparator +
                restore_do_not_disturb_toggle + itemSeparator;
    }

    /**
     * Fields:
     * number string 0
     * name string 1
     * last_unanswered_call_time long 2
     * amount int 3
     * restore_phone_muted boolean value 4
     * restore_do_not_disturb_toggle boolean value 5
     */
    public void removeFirst() {
        clearFirst();
    }

    public static String getFieldOf(UnansweredCallList unansweredCallList, String item, int position) {
        return unansweredCallList.getFieldValue(item, position);
    }

    /**
     * Returns the front item's six fields as strings if it is under a day old and its number
     * differs from ongoingCall. Otherwise that item is removed and saved, and the new front item
     * is tried. Returns null once the list is empty.
     */
    public String[] getNextCall(String ongoingCall) {
        try {
            ALog.INSTANCE.d(TAG, "getNextCall: " + items);
            while (!items.isEmpty()) {
                String current_number = getFieldForPosition(0, 0);
                String name = getFieldForPosition(0, 1);
                String last_unanswered_call_time_string = getFieldForPosition(0, 2);
                String amount_string = getFieldForPosition(0, 3);
                String restore_phone_muted = getFieldForPosition(0, 4);
                String restore_do_not_disturb_toggle = getFieldForPosition(0, 5);
                String[] nextCall = new String[]{current_number, name, last_unanswered_call_time_string, amount_string, restore_phone_muted, restore_do_not_disturb_toggle};
                // For example, an item from 25 hours ago exceeds AlarmManager.INTERVAL_DAY (24
                // hours) and is dropped.
                if (System.currentTimeMillis() - Long.parseLong(last_unanswered_call_time_string) < AlarmManager.INTERVAL_DAY && !TextUtils.equals(ongoingCall, current_number)) {
                    return nextCall;
                } else
                    clearFirst();
            }
            return null;
        } catch (Exception e) {
            ALog.INSTANCE.d(TAG, "getNextCall: " + e);
            items = "";
            saveChanges();
            return null;
        }
    }

    /**
     * Splits the whole string on every call, so reading all six fields of one item costs six full
     * splits. A position or field out of range throws ArrayIndexOutOfBoundsException.
     */
    public final String getFieldForPosition(int position, int field) {
        String[] list = items.split(itemSeparator);
        String[] current_item = list[position].split(fieldSeparator);
        ALog.INSTANCE.d(TAG, "getFieldForPosition " + list.length + ", " + current_item.length);
        return current_item[field];
    }

    public final String getFieldValue(String item, int field) {
        ALog.INSTANCE.d(TAG, "getFieldValue");
        String[] current_item = item.split(fieldSeparator);
        return current_item[field];
    }

    public final void clearFirst() {
        try {
            ALog.INSTANCE.d(TAG, "clearFirst");
            if (items.isEmpty())
                return;

            String[] list = items.split(itemSeparator);
            // replace removes every occurrence of the first item's text plus a separator, so an
            // identical item later in the list goes too.
            if (items.contains(list[0] + itemSeparator))
                items = items.replace(list[0] + itemSeparator, "");
            saveChanges();
        } catch (Exception e) {
            items = "";
            saveChanges();
            ALog.INSTANCE.d(TAG, "clearFirst: " + e.getMessage());
        }
    }

    /**
     * Finds the first item whose number is exactly equal, then rewrites its time and count in
     * place without saving.
     */
    public final void addToAmount(String number) {
        ALog.INSTANCE.d(TAG, "addToAmount " + number);
        int position = -1;
        for (int i = 0 ; i < numberOfItems() ; i++) {
            if (getFieldForPosition(i, 0).equals(number)) {
                position = i;
                break;
            }
        }
        if (position == -1) {
            ALog.INSTANCE.d(TAG, "addToAmount: could not find the item");
            return;
        }
        int amount = Integer.valueOf(getFieldForPosition(position, 3));
        // Replaces the substring "time, separator, count" with the current time and count+1, so
        // "1000_,@2" becomes "<now>_,@3". String.replace rewrites every matching occurrence.
        items = items.replace(getFieldForPosition(position, 2) + fieldSeparator + String.valueOf(amount), String.valueOf(System.currentTimeMillis()) + fieldSeparator + String.valueOf(amount + 1));
    }

    /**
     * For a known number the passed time is ignored and the current time is used instead.
     */
    public void addItem(String number, String name, long last_unanswered_call_time, boolean restore_phone_muted, boolean restore_do_not_disturb_toggle) {
        try {
            ALog.INSTANCE.d(TAG, "addItem");
            if (hasNumber(number))
                addToAmount(number);
            else
                items = buildItemString(number, name, last_unanswered_call_time, restore_phone_muted, restore_do_not_disturb_toggle) + items;
            // sortList saves, so both branches are persisted.
            sortList();
        } catch (Exception e) {
            items = "";
            saveChanges();
            ALog.INSTANCE.d(TAG, "addItem: " + e.getMessage());
        }
    }

    private boolean hasNumber(String number) {
        for (int i = 0 ; i < numberOfItems() ; i++) {
            if (getFieldForPosition(i, 0).equals(number))
                return true;
        }
        return false;
    }

    public final int numberOfItems() {
        ALog.INSTANCE.d(TAG, "numberOfItems");
        int size = 0;
        if (items.isEmpty())
            return size;
        try {
            // The trailing separator leaves an empty last piece that split discards, so "a_;@b_;@"
            // counts as 2.
            size = items.split(itemSeparator).length;
        } catch (Exception e) {
            ALog.INSTANCE.d(TAG, "numberOfItems: " + e.getMessage());
        }
        return size;
    }

    public void notifyCallCompleted(String ongoingCall) {
        try {
            ALog.INSTANCE.d(TAG, "notifyCallCompleted: " + items);
            // An empty list has nothing to match, so nothing is rewritten or saved.
            if (items.isEmpty())
                return;

            String[] list = items.split(itemSeparator);

            ArrayList<String> numbersThatShouldBeKept = new ArrayList<>();

            for (int i = 0 ; i < list.length ; i++) {
                // A number is dropped if it contains ongoingCall or is contained in it, so
                // "5551234" and "+15551234" match each other. A null ongoingCall throws here and
                // wipes the list.
                if (!getFieldForPosition(i, 0).contains(ongoingCall) && !ongoingCall.contains(getFieldForPosition(i, 0)))
                    numbersThatShouldBeKept.add(numbersThatShouldBeKept.size(), list[i]);
            }

            // Rejoins the kept items, each followed by a separator; if none remain, items stays
            // empty.
            items = "";
            for (String element : numbersThatShouldBeKept)
                items += element + itemSeparator;

            saveChanges();
        } catch (Exception e) {
            items = "";
            saveChanges();
            ALog.INSTANCE.d(TAG, "notifyCallCompleted: " + e.getMessage());
        }
    }

    /**
     * Orders by count, highest first, and breaks ties by time, newest first. The result is
     * rejoined and saved.
     */
    public final void sortList() {
        ALog.INSTANCE.d(TAG, "sortList");
        // On an empty list split yields one empty string. Sorting one element never calls compare,
        // so it is written back as a lone separator.
        String[] list = items.split(itemSeparator);
        Arrays.sort(list, new Comparator<String>() {
            @Override
            public int compare(final String item_1, final String item_2) {
                // A malformed item throws NumberFormatException out of sortList; in addItem that
                // exception is caught and the list is wiped.
                long last_unanswered_call_time_1 = Long.parseLong(getFieldOf(UnansweredCallList.this, item_1, 2));
                long last_unanswered_call_time_2 = Long.parseLong(getFieldOf(UnansweredCallList.this, item_2, 2));
                int amount_1 = Integer.parseInt(getFieldOf(UnansweredCallList.this, item_1, 3));
                int amount_2 = Integer.parseInt(getFieldOf(UnansweredCallList.this, item_2, 3));
                if (amount_1 < amount_2)
                    return 1;
                if (amount_1 > amount_2)
                    return -1;

                if (last_unanswered_call_time_1 > last_unanswered_call_time_2)
                    return -1;
                if (last_unanswered_call_time_1 < last_unanswered_call_time_2)
                    return 1;

                return 0;
            }
        });

        items = "";
        for (String element : list)
            items += element + itemSeparator;

        saveChanges();
    }
}
