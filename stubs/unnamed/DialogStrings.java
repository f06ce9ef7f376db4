// Stand-in for the Calldorado SDK's dialog texts (quick SMS, snooze, rating, input and privacy
// dialogs): where the SDK's string table (DefaultStrings, in the device language) has the text it is
// taken from there, the rest is English.
package unnamed;

import android.content.Context;

public class DialogStrings {

    public String cancel;
    public String ok = "OK";
    public String send;
    public String defaultButtonText;
    public String quickSmsTitle;
    public String quickSmsHint;
    public String quickReplyFiveMinutes = "Can't talk now, I'll call you back in 5 minutes";
    public String quickReplyThirtyMinutes = "Can't talk now, I'll call you back in 30 minutes";
    public String quickReplyOneHour = "Can't talk now, I'll call you back in 1 hour";
    public String snoozeTitle;
    public String snoozeFiveMinutes;
    public String snoozeThirtyMinutes;
    public String snoozeOneHour;
    public String snoozeCustomTime;
    public String snooze = "Snooze";
    public String timePickerTitle;
    public String textInputTitle;
    public String inputTitle;
    public String inputHint;
    public String ratingTitle;
    public String ratingSecondary;
    public String privacyTitle = "%s respects your privacy";
    public String privacyText = "Read our ###privacy policy### and ###end user license agreement###.";
    public String privacyConfirm;

    public static DialogStrings getInstance(Context context) {
        return new DialogStrings(DefaultStrings.getInstance(context));
    }

    private DialogStrings(DefaultStrings.Base s) {
        cancel = s.cancel;
        send = s.send;
        defaultButtonText = s.okay;
        quickSmsTitle = s.sms;
        quickSmsHint = s.writePersonalMessage;
        snoozeTitle = s.reminder;
        snoozeFiveMinutes = s.fiveMinutes;
        snoozeThirtyMinutes = s.thirtyMinutes;
        snoozeOneHour = s.oneHour;
        snoozeCustomTime = s.customTime;
        timePickerTitle = s.chooseTime;
        textInputTitle = s.enterName;
        inputTitle = s.identifyContact;
        inputHint = s.enterName;
        ratingTitle = s.rateBusiness;
        ratingSecondary = s.later;
        privacyConfirm = s.iAccept;
    }
}
