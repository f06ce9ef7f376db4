/*
 * Holds the state of a phone call: direction, call state, number, success, length, start and
 * hangup times, and mute. Most fields are mirrored in the private "PhoneState" SharedPreferences,
 * so a new instance resumes from the stored values. Most setters write through persist, which
 * commits synchronously, and then call notifyStateListener so the single PhoneStateListener sees
 * the whole object after each change. Observers added with addObserver hear only call-state
 * changes and are dropped at hangup. fromString rebuilds an instance from toString output by fixed
 * field positions, so the two must change together.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelririx.logging.sdk.ALog;
import com.calldorado.Calldorado;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhoneStateData
{
    public static final String TAG = "AQP";
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    /**
     * At most one listener; every notifyStateListener call passes it this whole object.
     */
    public PhoneStateListener stateListener;
    /**
     * Not persisted, so every new instance starts with false.
     */
    public boolean ready;
    public boolean incomingCall;
    public int phoneState;
    public boolean mutePressed = false;
    public String phoneNumber;
    public boolean callSuccessful;
    /**
     * The constructor always leaves this false.
     */
    public boolean blocked;
    /**
     * Held in whole seconds, not milliseconds; see setCurrentCallLength.
     */
    public long currentCallLength;
    public long callStartTime;
    public long previousCallStartTime;
    public long timeAtHangup;
    /**
     * Wall-clock milliseconds of the last actual change of phoneState.
     */
    public long phoneStateTime = 0;
    public SharedPreferences phoneStateData_sp;
    public String formattedNumber;
    /**
     * Pending callback, kept only until a non-empty number arrives and set back to null once
     * fired.
     */
    public Calldorado.OnPhoneReadyCallback readyCallback;
    public List<PhoneStateObserver> observers = new ArrayList<>();

    public PhoneStateData(Context c)
    {
        ALog.INSTANCE.d(TAG, "new Phone state ... reading from shared preferences first ...");
        phoneStateData_sp = c.getSharedPreferences("PhoneState", Context.MODE_PRIVATE);
        incomingCall = phoneStateData_sp.getBoolean("mIsIncoming", false);
        // Writing false before reading the key means blocked is false on every new instance,
        // whatever was stored before.
        phoneStateData_sp.edit().putBoolean("blocked", false).apply();
        blocked = phoneStateData_sp.getBoolean("blocked", false);
        phoneState = phoneStateData_sp.getInt("mPhoneState", TelephonyManager.CALL_STATE_IDLE);
        phoneNumber = phoneStateData_sp.getString("phoneNumber", "");
        // Falls back to the raw number when no formatted number was ever stored.
        formattedNumber = phoneStateData_sp.getString("formattedNumber", phoneNumber);
        callSuccessful = phoneStateData_sp.getBoolean("mIsTheLastCallSuccessful", false);
        currentCallLength = phoneStateData_sp.getLong("mLastCallLength", 0);
        callStartTime = phoneStateData_sp.getLong("mTimeWhenCallWasInitiated", 0);
        // Falls back to the current start time when no previous start time was stored.
        previousCallStartTime = phoneStateData_sp.getLong("mPreviousTimeWhenCallWasInitiated", callStartTime);
        mutePressed = phoneStateData_sp.getBoolean("isMutePressed", mutePressed);
        timeAtHangup = phoneStateData_sp.getLong("timeAtHangup", timeAtHangup);
        phoneStateTime = phoneStateData_sp.getLong("phoneStateTime", phoneStateTime);
    }

    /**
     * 0 == TelephonyManager.CALL_STATE_IDLE
     * 1 == TelephonyManager.CALL_STATE_RINGING
     * 2 == TelephonyManager.CALL_STATE_OFFHOOK
     */
    public static PhoneStateData fromString(String phoneStateDataString, Context context)
    {
        // Starts from the persisted values, so fields the parser skips (blocked, previous start
        // time) keep the stored ones. Each setter below also persists the parsed value.
        PhoneStateData newPSD = new PhoneStateData(context);

        ALog.INSTANCE.d(TAG, " Before: " + phoneStateDataString);

        try
        {
            // Drops the "PhoneStateData" prefix and the final "}", so index 14 is the opening
            // brace and split[0] becomes "{sdf=...".
            String substring = phoneStateDataString.substring(14, phoneStateDataString.length() - 1);

            // Gives one entry per toString field in order. Entries 0 (sdf), 5 (blocked) and 8
            // (previous start time) are not read.
            String split[] = substring.split(", ");

            // Offset 13 is the length of "incomingCall=", leaving only the value text.
            newPSD.setIncomingCall(split[1].substring(13).equals("true"));

            // A label other than the three below leaves -1 as the stored state.
            int t = -1;

            if (split[2].substring(11).equals("offhook"))
            {
                t = 2;
            } else if (split[2].substring(11).equals("ringing"))
            {
                t = 1;
            } else if (split[2].substring(11).equals("idle"))
            {
                t = 0;
            }
            newPSD.setPhoneState(t);

            // Removes the "phoneNumber='" prefix and the trailing quote.
            newPSD.setPhoneNumber(split[3].substring(13, split[3].length() - 1));
            newPSD.setCallSuccessful(split[4].substring(21).equals("true"));
            // toString prints seconds, and setCurrentCallLength expects milliseconds and divides
            // again, so 42 becomes 42000 and is stored back as 42.
            newPSD.setCurrentCallLength(Long.valueOf(split[6].substring(18)) * 1000);
            // setCallStartTime also moves the start time read from storage into
            // previousCallStartTime.
            newPSD.setCallStartTime(Long.valueOf(split[7].substring(25)));
            newPSD.setMutePressed(split[9].substring(14).equals("true"));
            newPSD.setTimeAtHangup(Long.valueOf(split[10].substring(13)));
            newPSD.setFormattedNumber(split[11].substring(17, split[11].length() - 1));
        } catch (Exception e)
        {
            ALog.INSTANCE.d(TAG, "fromString: " + e);
        }

        ALog.INSTANCE.d(TAG, " After: " + newPSD.toString());
        return newPSD;
    }

    public boolean isMutePressed()
    {
        return mutePressed;
    }

    public long getCallStartTime()
    {
        return callStartTime;
    }

    /**
     * Synchronized together with setCallSuccessful, so reads and writes of this flag do not
     * interleave.
     */
    public synchronized boolean isCallSuccessful()
    {
        return callSuccessful;
    }

    public boolean isIncomingCall()
    {
        return incomingCall;
    }

    public long getPhoneStateTime()
    {
        return phoneStateTime;
    }

    public String getFormattedNumber()
    {
        return formattedNumber;
    }

    public void setTimeAtHangup(long timeAtHangup)
    {
        this.timeAtHangup = timeAtHangup;
        persist("timeAtHangup", timeAtHangup);
        // Clearing here means any observer that wants state changes for the next call must be
        // added again.
        observers.clear();
        notifyStateListener();
    }

    public void setPhoneNumber(String phoneNumber)
    {
        ALog.INSTANCE.d(TAG, "setPhoneNumber()    number = " + phoneNumber);
        // Null becomes "", and surrounding whitespace is trimmed before both the callback check
        // and storage.
        this.phoneNumber = (phoneNumber != null ? phoneNumber : "").trim();
        // The callback fires at most once, on the first non-empty number, and is then discarded.
        if (readyCallback != null && !this.phoneNumber.isEmpty())
        {
            readyCallback.onPhoneNumberReady(this.phoneNumber);
            readyCallback = null;
        }

        persist("phoneNumber", this.phoneNumber);

        notifyStateListener();
    }

    public void setIncomingCall(boolean mIsIncoming)
    {
        ALog.INSTANCE.d(TAG, "setIncomingCall()     mIsIncoming = " + mIsIncoming);
        this.incomingCall = mIsIncoming;
        persist("mIsIncoming", this.incomingCall);

        notifyStateListener();
    }


    public long getCurrentCallLength()
    {
        ALog.INSTANCE.d(TAG, "getCurrentCallLength: " + currentCallLength);
        return currentCallLength;
    }

    public void setPhoneState(int mPhoneState)
    {
        // Persisted even when unchanged, but the timestamp and the observers react only to a real
        // change: 0 to 1 notifies them, 1 to 1 does not. The listener below is told either way.
        persist("mPhoneState", mPhoneState);

        if (this.phoneState != mPhoneState)
        {
            phoneStateTime = System.currentTimeMillis();
            persist("phoneStateTime", phoneStateTime);
            this.phoneState = mPhoneState;
            for (PhoneStateObserver observer : observers)
            {
                ALog.INSTANCE.d(TAG, "setPhoneState: notify");
                observer.onPhoneStateChanged(this.phoneState);
            }
        }

        notifyStateListener();
    }

    public void setCurrentCallLength(long currentCallLength)
    {
        long seconds;
        // The argument is in milliseconds and is stored as whole seconds, truncated. For example,
        // 65400 gives 65, while 999 or any negative value gives 0.
        if (currentCallLength >= 1000)
        {
            seconds = currentCallLength / 1000;
        } else
        {
            seconds = 0;
        }

        ALog.INSTANCE.d(TAG, "setCurrentCallLength: " + currentCallLength + ", in seconds " + seconds);
        this.currentCallLength = seconds;

        persist("mLastCallLength", this.currentCallLength);

        notifyStateListener();
    }

    public void setStateListener(PhoneStateListener stateListener)
    {
        // Replaces any earlier listener and immediately hands it the current state.
        this.stateListener = stateListener;
        notifyStateListener();
    }

    public void addObserver(PhoneStateObserver observer)
    {
        // The observer receives the current state before it is registered, so it does not have to
        // wait for a change.
        observer.onPhoneStateChanged(phoneState);
        observers.add(observer);
    }

    public void setReadyCallback(Calldorado.OnPhoneReadyCallback readyCallback)
    {
        // When a number is already known, the callback runs at once and is not kept. Otherwise it
        // waits for setPhoneNumber to receive a non-empty number.
        if (phoneNumber != null && phoneNumber.length() > 0)
        {
            readyCallback.onPhoneNumberReady(phoneNumber);
            this.readyCallback = null;
        }
        else
        {
            this.readyCallback = readyCallback;
        }
        notifyStateListener();
    }

    public void setFormattedNumber(String formattedNumber)
    {
        ALog.INSTANCE.d(TAG, "setFormattedNumber()     fNumber = " + formattedNumber);
        // Null or empty input is stored as "".
        this.formattedNumber = (!TextUtils.isEmpty(formattedNumber) ? formattedNumber : "");
        persist("formattedNumber", this.formattedNumber);

        notifyStateListener();
    }

    /**
     * Each call opens its own editor and commits synchronously on the calling thread. A value of
     * any other type writes nothing, but the commit still runs.
     */
    public final void persist(String key, Object value)
    {
        SharedPreferences.Editor edit = phoneStateData_sp.edit();
        if (value instanceof Integer)
        {
            edit.putInt(key, (int) value);
        } else if (value instanceof String)
        {
            edit.putString(key, (String) value);
        } else if (value instanceof Boolean)
        {
            edit.putBoolean(key, (boolean) value);
        } else if (value instanceof Long)
        {
            edit.putLong(key, (long) value);
        } else if (value instanceof Float)
        {
            edit.putFloat(key, (float) value);
        }
        edit.commit();
    }

    public synchronized void setCallSuccessful(boolean callSuccessful)
    {
        this.callSuccessful = callSuccessful;

        persist("mIsTheLastCallSuccessful", this.callSuccessful);

        notifyStateListener();
    }

    /**
     * Reads the stored value rather than the phoneNumber field.
     */
    public String getStoredPhoneNumber()
    {
        return phoneStateData_sp.getString("phoneNumber", "");
    }

    public void setCallStartTime(long mTimeWhenCallWasInitiated)
    {
        ALog.INSTANCE.d(TAG, "setTimeWhenCallWasInitiated()    mTimeWhenCallWasInitiated = " + mTimeWhenCallWasInitiated);
        // Shifts the old start into the previous slot: setting 1000 and then 5000 leaves previous
        // 1000 and current 5000.
        previousCallStartTime = callStartTime;
        this.callStartTime = mTimeWhenCallWasInitiated;

        persist("mTimeWhenCallWasInitiated", this.callStartTime);
        persist("mPreviousTimeWhenCallWasInitiated", this.previousCallStartTime);

        notifyStateListener();
    }

    @Override
    public String toString()
    {
        // These labels are exactly what fromString compares against. Any other state prints
        // "unknown" and parses back as -1.
        String state = phoneState == TelephonyManager.CALL_STATE_OFFHOOK ? "offhook" : phoneState == TelephonyManager.CALL_STATE_RINGING ? "ringing" : phoneState == TelephonyManager.CALL_STATE_IDLE ? "idle" : "unknown";
        // Field order and label lengths must stay aligned with the split indexes and substring
        // offsets in fromString.
        return "PhoneStateData{" +
                "sdf=" + dateFormat +
                ", incomingCall=" + incomingCall +
                ", phoneState=" + state +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", currentCallCompleted=" + callSuccessful +
                ", blocked=" + blocked +
                ", currentCallLength=" + currentCallLength +
                ", timeWhenCallWasInitiated=" + callStartTime +
                ", timeWhenPreviousCallWasInitiated=" + previousCallStartTime +
                ", isMutePressed=" + mutePressed +
                ", timeAtHangup=" + timeAtHangup +
                ", formattedNumber='" + formattedNumber + '\'' +
                ", phoneStateSharedPreference=" + phoneStateData_sp +
                '}';
    }

    public void setReady(boolean ready)
    {
        // Only held in memory; nothing is written to SharedPreferences.
        this.ready = ready;
        notifyStateListener();
    }

    public int getPhoneState()
    {
        return phoneState;
    }

    public void setMutePressed(boolean mutePressed)
    {
        this.mutePressed = mutePressed;
        persist("isMutePressed", mutePressed);
        notifyStateListener();
    }

    public long getTimeAtHangup()
    {
        return timeAtHangup;
    }

    public boolean isReady()
    {
        return ready;
    }

    /**
     * Called at the end of the setters; does nothing while no listener is set.
     */
    public final void notifyStateListener()
    {
        if (stateListener != null)
        {
            stateListener.onStateChanged(this);
        }
    }

    /**
     * Receives the whole object after each notifying setter, whatever changed.
     */
    public interface PhoneStateListener
    {
        void onStateChanged(PhoneStateData phoneStateData);
    }

    /**
     * Receives only the new call-state int, and only when it differs from the previous one, apart
     * from the initial call in addObserver.
     */
    public interface PhoneStateObserver
    {
        void onPhoneStateChanged(int phoneState);
    }
}
