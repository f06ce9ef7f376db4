/*
 * Decides whether to warn about the number given to the constructor by scanning that number's call
 * log for the past seven days. shouldShowWarning is the entry point. It skips the scan for five
 * hours after the last warning, calls loadCallLog to fill incomingCalls and outgoingCalls, and
 * runs a cool-down while the stored ban flag is set. Otherwise it asks isCallerBanned. The warning
 * count and last-shown time live in the client config, so they outlast this object.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.pelririx.logging.sdk.ALog;
import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CallHistoryBanChecker {

    public static final String TAG = "DUc";
    public Context context;
    public Configs configs;
    public String phoneNumber;
    /**
     * Holds outgoing calls and also missed and rejected ones, as loadCallLog routes them;
     * incomingCalls holds only incoming calls, and both are newest first.
     */
    public ArrayList<CallLogEntry> outgoingCalls = new ArrayList<>();
    public ArrayList<CallLogEntry> incomingCalls = new ArrayList<>();
    /**
     * Copy of the stored warning count, which shouldShowWarning loads before isCallerBanned raises
     * and saves it.
     */
    public int shownCount;
    /**
     * Set only when isCallerBanned finds a match; otherwise it stays null or keeps its previous
     * value.
     */
    public CallLogEntry bannedCall;

    public CallHistoryBanChecker(Context context, String phoneNumber) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        configs = CalldoradoApplication.getInstance(context).getConfigs();
    }

    /**
     * Rebuilds both lists from the system call log and must run before isCallerBanned, which only
     * reads them.
     */
    public final void loadCallLog() {
        if (outgoingCalls != null)
            outgoingCalls.clear();

        if (incomingCalls != null)
            incomingCalls.clear();
        // The number column is not requested because the selection pins it to phoneNumber, which
        // is written into each entry below.
        String[] projection = new String[] { android.provider.CallLog.Calls._ID, android.provider.CallLog.Calls.CACHED_NAME, android.provider.CallLog.Calls.DATE, android.provider.CallLog.Calls.TYPE };

        Calendar calendar = Calendar.getInstance();
        String toDate = String
                .valueOf(calendar.getTimeInMillis());
        // The window runs from seven days ago to now, with both ends inclusive under BETWEEN.
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        String fromDate = String
                .valueOf(calendar.getTimeInMillis());

        ALog.INSTANCE.d(TAG, "fromDate = " + toDate + "toDate = " + fromDate);
        String[] args = new String[]{fromDate, toDate, phoneNumber};
        // Rows come newest first, so entries from the last hour are met before older entries with
        // the same name.
        Cursor cursor = context.getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, projection, android.provider.CallLog.Calls.DATE + " BETWEEN ? AND ? AND " + android.provider.CallLog.Calls.NUMBER + " = ?", args, android.provider.CallLog.Calls.DATE + " DESC");

        // A null cursor leaves both lists empty, and isCallerBanned then returns false.
        if (cursor != null) {
            ALog.INSTANCE.d(TAG, "Cursor not null");

            int dateIndex = cursor.getColumnIndex(android.provider.CallLog.Calls.DATE);
            int nameIndex = cursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME);
            int typeIndex = cursor.getColumnIndex(android.provider.CallLog.Calls.TYPE);

            if (cursor.moveToFirst()) {
                do {
                    int callType = cursor.getInt(typeIndex);
                    long callTime = cursor.getLong(dateIndex);

                    int callsFiltered_CALL_TYPE;
                    // Missed and rejected calls share code 3 and land in outgoingCalls together
                    // with outgoing calls; any other type gets 0 and is dropped.
                    switch (callType) {
                        case CallLog.Calls.INCOMING_TYPE:
                            callsFiltered_CALL_TYPE = 1;
                            break;
                        case CallLog.Calls.OUTGOING_TYPE:
                            callsFiltered_CALL_TYPE = 2;
                            break;
                        case CallLog.Calls.MISSED_TYPE:
                        case CallLog.Calls.REJECTED_TYPE:
                            callsFiltered_CALL_TYPE = 3;
                            break;
                        default:
                            callsFiltered_CALL_TYPE = 0;
                            break;
                    }

                    String contactName = cursor.getString(nameIndex);
                    // An unknown caller gets an empty name instead of null, so the name checks in
                    // isCallerBanned skip it.
                    if (contactName == null) {
                        contactName = "";
                    }

                    CallLogEntry tMyViewAdapterMvvmModelItem = new CallLogEntry();
                    tMyViewAdapterMvvmModelItem.setName(contactName);
                    tMyViewAdapterMvvmModelItem.setNumber(phoneNumber);
                    tMyViewAdapterMvvmModelItem.setDate(callTime);

                    ALog.INSTANCE.i(TAG, "cardCallLogHolder=" + tMyViewAdapterMvvmModelItem.toString());

                    switch (callsFiltered_CALL_TYPE) {
                        case 1:
                            incomingCalls.add(tMyViewAdapterMvvmModelItem);
                            break;
                        case 2:
                        case 3:
                            outgoingCalls.add(tMyViewAdapterMvvmModelItem);
                            break;
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();
        }
        ALog.INSTANCE.d(TAG,"outgoingCalls size = " + outgoingCalls.size());
        ALog.INSTANCE.d(TAG,"incomingCalls size = " + incomingCalls.size());
    }

    /**
     * Runs two passes keyed by cached name. Outgoing entries older than an hour are counted per
     * name, and a name becomes a candidate on its fifth such entry. Incoming entries are then
     * counted for candidates, and a candidate's fifth incoming entry flags the ban. Example: five
     * outgoing and five incoming calls named A, all over an hour old, return true with bannedCall
     * set to the fifth incoming A.
     */
    public final boolean isCallerBanned() {
        boolean shouldShow = false;
        HashMap<String, Integer> tempBanCandidate = new HashMap<>();
        HashMap<String, Integer> shownBanCandidate = new HashMap<>();
        List<String> shownBanCandidateNames = new ArrayList<>();
        List<String> shownNumbersNoNames = new ArrayList<>();

        // With fewer than five entries in either list no count can reach five, so the whole scan
        // is skipped.
        if (incomingCalls.size() >= 5 && outgoingCalls.size() >= 5) {
            for (CallLogEntry cardCallLogHolder : outgoingCalls) {

                // An entry from the last hour vetoes its name for the rest of the scan. The name
                // is dropped from both candidate collections and is never counted again.
                if (cardCallLogHolder.getDate() > 0 && isWithinMinutes(Calendar.getInstance()
                        .getTimeInMillis(), cardCallLogHolder.getDate(), 60)) {
                    ALog.INSTANCE.d(TAG, " Banned = " + cardCallLogHolder.getName());
                    if (!shownNumbersNoNames.contains(cardCallLogHolder.getName())) {
                        if (shownBanCandidateNames.contains(cardCallLogHolder.getName())) {
                            shownBanCandidateNames.remove(cardCallLogHolder.getName());
                        }
                        if (shownBanCandidate.containsKey(cardCallLogHolder.getName())) {
                            shownBanCandidate.remove(cardCallLogHolder.getName());
                        }
                        shownNumbersNoNames.add(cardCallLogHolder.getName());
                    }
                } else {

                    // Empty names are never counted, so calls without a cached name cannot become
                    // candidates.
                    if (cardCallLogHolder.getName() != null && !cardCallLogHolder.getName().isEmpty() && !shownNumbersNoNames.contains(cardCallLogHolder.getName())) {
                        if (tempBanCandidate.containsKey(cardCallLogHolder.getName())) {
                            int count = tempBanCandidate.get(cardCallLogHolder.getName());
                            count++;
                            tempBanCandidate.put(cardCallLogHolder.getName(), count);
                            // The test is equality, not >=, so the name is added once, on its
                            // fifth entry, however many more follow.
                            if (count == 5) {
                                shownBanCandidateNames.add(cardCallLogHolder.getName());
                            }
                        } else {
                            tempBanCandidate.put(cardCallLogHolder.getName(), 1);
                        }
                    }
                }
            }

            if (shownBanCandidateNames.size() > 0) {
                for (CallLogEntry cardCallLogHolder : incomingCalls) {
                    if (cardCallLogHolder.getName() != null && !cardCallLogHolder.getName().isEmpty() && shownBanCandidateNames.contains(cardCallLogHolder.getName())) {
                        if (shownBanCandidate.containsKey(cardCallLogHolder.getName())) {
                            int count = shownBanCandidate.get(cardCallLogHolder.getName());
                            count++;
                            shownBanCandidate.put(cardCallLogHolder.getName(), count);
                            // Only the first candidate to reach five records the time and raises
                            // the count. Later candidates are still counted but change nothing.
                            if (!shouldShow && count == 5) {
                                bannedCall = cardCallLogHolder;
                                configs.getClientConfig().setBanShownTime(Calendar.getInstance().getTimeInMillis());
                                shownCount++;
                                configs.getClientConfig().setBanShownCount(shownCount);
                                shouldShow = true;
                            }
                        } else {
                            shownBanCandidate.put(cardCallLogHolder.getName(), 1);
                        }
                    }
                }
            }
        }
        // shownCount is saved on every path, including when no warning was raised.
        configs.getClientConfig().setBanShownCount(shownCount);
        return shouldShow;
    }

    public CallLogEntry getBannedCall() {
        return bannedCall;
    }

    /**
     * Check if the time in milliseconds is within the given minutes.
     * @param currentTime the current time in milliseconds.
     * @param givenTime the time in milliseconds to compare with the current time.
     * @param minutes the number of minutes to check.
     * @return true if the time difference between currentTime and givenTime is less than or equal to the given minutes, false otherwise.
     */
    public final boolean isWithinMinutes(long currentTime, long givenTime, int minutes) {
        long currentTimeMillis = Calendar.getInstance()
                .getTimeInMillis();
        long differenceTime = currentTime - givenTime;
        // Integer division truncates. 3,659,999 ms gives 60 and passes a limit of 60, while
        // 3,660,000 gives 61 and fails. A givenTime in the future gives a negative difference and
        // always passes.
        long diffMinutes = differenceTime / 60000;
        return diffMinutes <= minutes;
    }

    /**
     * The checks run in a set order. The five-hour check comes before the query, and the cool-down
     * comes before isCallerBanned, so no new match is sought while a ban is active.
     */
    public boolean shouldShowWarning() {
        boolean shouldShow = false;
        long banTime = configs.getClientConfig().getBanShownTime();
        // 60 * 5 is 300 minutes, so a warning within that time blocks any new one.
        if (banTime > 0 && isWithinMinutes(Calendar.getInstance().getTimeInMillis(), banTime, 60 * 5)) {
            return false;
        }
        loadCallLog();
        shownCount = configs.getClientConfig().getBanShownCount();
        ALog.INSTANCE.d(TAG, "shownCount = " + shownCount);
        if (shownCount >= 2) {
            configs.getClientConfig().setBanActive(true);
        }

        if (configs.getClientConfig().isBanActive()){
            ALog.INSTANCE.d(TAG,"Timeout ");
            // Each call while the flag is set uses up one warning and returns false. From a count
            // of 2 it takes two calls to reach 0 and clear the flag.
            shownCount = shownCount-1;
            ALog.INSTANCE.d(TAG,"shownCount in timeout = " + shownCount);
            if (shownCount == 0){
                configs.getClientConfig().setBanActive(false);
            }
            configs.getClientConfig().setBanShownCount(shownCount);
            return false;
        }

        shouldShow = isCallerBanned();

        return shouldShow;
    }

}
