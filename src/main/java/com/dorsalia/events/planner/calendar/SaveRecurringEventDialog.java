package com.dorsalia.events.planner.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * Asks how a change to a repeating event is saved and reports the choice through
 * SaveRecurringEventListener when confirmed: 0 this occurrence only, 1 this and the following
 * occurrences, 2 all occurrences. Cancel dismisses without any callback.
 *
 * The mode names the choice that is not offered (EventDetailsActivity.handleCloseAction): 2 when
 * the occurrence's start date changed, 0 when only the repetition changed (a new rule cannot apply
 * to a single occurrence), -1 offers all three.
 */
public class SaveRecurringEventDialog extends DialogFragment {
    public SaveRecurringEventListener listener;
    public int selectedOption;

    public interface SaveRecurringEventListener {
        void onRecurringChoice(int choice);
    }

    /**
     * onCreateDialog reads "mode" from the arguments, so instances must be created here.
     */
    public static SaveRecurringEventDialog newInstance(int mode) {
        SaveRecurringEventDialog dialog = new SaveRecurringEventDialog();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int mode = getArguments().getInt("mode");
        int[] labels = {R.string.save_recurring_this, R.string.save_recurring_following, R.string.save_recurring_all};
        final ArrayList<Integer> choices = new ArrayList<>();
        ArrayList<String> items = new ArrayList<>();
        for (int choice = 0; choice < labels.length; choice++) {
            if (choice != mode) {
                choices.add(choice);
                items.add(getString(labels[choice]));
            }
        }
        selectedOption = choices.get(0);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.save_recurring_title)
                .setSingleChoiceItems(items.toArray(new String[0]), 0,
                        (dialog, which) -> selectedOption = choices.get(which))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // A dialog restored after recreation has no listener: the hosting activity is
                    // used when it implements SaveRecurringEventListener.
                    SaveRecurringEventListener target = listener;
                    if (target == null && getActivity() instanceof SaveRecurringEventListener) {
                        target = (SaveRecurringEventListener) getActivity();
                    }
                    if (target != null) {
                        target.onRecurringChoice(selectedOption);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void setListener(SaveRecurringEventListener listener) {
        this.listener = listener;
    }
}
