/*
 * Shows a confirm-or-cancel dialog whose content depends on a repeat value, and for values other
 * than RepetitionHelper.NONE offers three option rows. newInstance stores that value in the
 * fragment arguments, and onCreateDialog reads it to choose which texts and rows to show. Row
 * clicks go through the select methods, which keep one icon marked and record its index in
 * selectedOption. Confirm passes that index to the listener before dismissing, while cancel
 * dismisses without calling the listener.
 */
package com.dorsalia.events.planner.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorsalia.events.planner.calendar.db.RepetitionHelper;

public class DeleteDialog extends DialogFragment {
    /**
     * 0, 1 or 2 for the minutes, hours and days rows. It starts at 2 and stays there when
     * repeating == NONE, because the option rows are then hidden.
     */
    public int selectedOption = 2;
    public int selectedIconRes;
    public int unselectedIconRes;
    /**
     * Read from the arguments in onCreateDialog before anything compares it with NONE.
     */
    public int repeating;
    public DeleteListener listener;

    /**
     * Unlike plain fields, fragment arguments are restored when the fragment is recreated.
     */
    public static DeleteDialog newInstance(int repeating) {
        DeleteDialog dialog = new DeleteDialog();
        Bundle args = new Bundle();
        args.putInt("repeating", repeating);
        dialog.setArguments(args);
        return dialog;
    }

    private void onCancelClicked(View view) {
        dismissAllowingStateLoss();
    }

    /**
     * The listener gets the index before the dialog closes; if no row was tapped, it is the
     * starting 2.
     */
    private void onConfirmClicked(View view) {
        if (listener != null) {
            listener.onRepeatSelected(selectedOption);
        }
        dismissAllowingStateLoss();
    }

    /**
     * When the container is missing, this returns early and leaves the options as the layout
     * declares them.
     */
    private void setupOptions(View dialogView) {
        LinearLayout optionsContainer = dialogView.findViewById(R.id.o4);
        if (optionsContainer == null) {
            return;
        }
        // With repeating == NONE the options stay hidden and the icon drawables are never assigned.
        if (repeating == RepetitionHelper.NONE) {
            optionsContainer.setVisibility(View.GONE);
            return;
        }
        selectedIconRes = R.drawable.O0;
        unselectedIconRes = R.drawable.N0;

        final LinearLayout minutesContainer = dialogView.findViewById(R.id.p5);
        final ImageView minutesIcon = dialogView.findViewById(R.id.q5);
        final LinearLayout hoursContainer = dialogView.findViewById(R.id.n5);
        final ImageView hoursIcon = dialogView.findViewById(R.id.o5);
        final LinearLayout daysContainer = dialogView.findViewById(R.id.A);
        final ImageView daysIcon = dialogView.findViewById(R.id.B);

        if (minutesContainer != null) {
            minutesContainer.setOnClickListener((v) -> {
                selectMinutes(minutesIcon, hoursIcon, daysIcon, v);
            });
        }
        if (hoursContainer != null) {
            hoursContainer.setOnClickListener((v) -> {
                selectHours(hoursIcon, minutesIcon, daysIcon, v);
            });
        }
        if (daysContainer != null) {
            daysContainer.setOnClickListener((v) -> {
                selectDays(daysIcon, minutesIcon, hoursIcon, v);
            });
        }

        // Shown only after the listeners are in place. No icon is set here, so the icons start as
        // the layout draws them while selectedOption is 2.
        optionsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Must be read before the visibility checks and setupOptions below, which all compare it
        // with NONE.
        repeating = args.getInt("repeating");

        Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.o, null);

        FrameLayout cancelButton = dialogView.findViewById(R.id.Z);
        if (cancelButton != null) {
            cancelButton.setOnClickListener((v) -> {
                onCancelClicked(v);
            });
        }

        FrameLayout confirmButton = dialogView.findViewById(R.id.c1);
        if (confirmButton != null) {
            confirmButton.setOnClickListener((v) -> {
                onConfirmClicked(v);
            });
        }

        TextView singleOption = dialogView.findViewById(R.id.s5);
        if (singleOption != null) {
            // repeating == NONE shows T3 and hides s5; any other value does the reverse.
            singleOption.setVisibility(repeating == RepetitionHelper.NONE ? View.GONE : View.VISIBLE);
        }

        TextView repeatingOption = dialogView.findViewById(R.id.T3);
        if (repeatingOption != null) {
            repeatingOption.setVisibility(repeating == RepetitionHelper.NONE ? View.VISIBLE : View.GONE);
        }

        setupOptions(dialogView);
        builder.setView(dialogView);
        return builder.create();
    }

    /**
     * Ignored when days is already chosen. Otherwise the days update sets selectedOption to 2, and
     * the other two updates only swap their icons. Example: from option 0, tapping days gives 2
     * with the days icon marked. Since selectedOption starts at 2, a first tap on days does
     * nothing.
     */
    public final void selectDays(final ImageView daysIcon, final ImageView minutesIcon, final ImageView hoursIcon, View v) {
        if (selectedOption == 2) {
            return;
        }
        updateDaysIcon(daysIcon, true);
        updateMinutesIcon(minutesIcon, false);
        updateHoursIcon(hoursIcon, false);
    }

    /**
     * Same pattern for index 1.
     */
    public final void selectHours(final ImageView hoursIcon, final ImageView minutesIcon, final ImageView daysIcon, View v) {
        if (selectedOption == 1) {
            return;
        }
        updateHoursIcon(hoursIcon, true);
        updateMinutesIcon(minutesIcon, false);
        updateDaysIcon(daysIcon, false);
    }

    /**
     * Same pattern for index 0.
     */
    public final void selectMinutes(final ImageView minutesIcon, final ImageView hoursIcon, final ImageView daysIcon, View v) {
        if (selectedOption == 0) {
            return;
        }
        updateMinutesIcon(minutesIcon, true);
        updateHoursIcon(hoursIcon, false);
        updateDaysIcon(daysIcon, false);
    }

    /**
     * Only the selected branch writes selectedOption; deselecting changes the icon alone, and a
     * null icon is skipped.
     */
    public final void updateDaysIcon(ImageView daysIcon, boolean selected) {
        if (selected) {
            selectedOption = 2;
            if (daysIcon != null) {
                daysIcon.setImageResource(selectedIconRes);
            }
        } else if (daysIcon != null) {
            daysIcon.setImageResource(unselectedIconRes);
        }
    }

    public final void updateHoursIcon(ImageView hoursIcon, boolean selected) {
        if (selected) {
            selectedOption = 1;
            if (hoursIcon != null) {
                hoursIcon.setImageResource(selectedIconRes);
            }
        } else if (hoursIcon != null) {
            hoursIcon.setImageResource(unselectedIconRes);
        }
    }

    public final void updateMinutesIcon(ImageView minutesIcon, boolean selected) {
        if (selected) {
            selectedOption = 0;
            if (minutesIcon != null) {
                minutesIcon.setImageResource(selectedIconRes);
            }
        } else if (minutesIcon != null) {
            minutesIcon.setImageResource(unselectedIconRes);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Feature 1 is FEATURE_NO_TITLE and color 0 is transparent, as in the other dialogs.
        getDialog().requestWindowFeature(1);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Receives 0, 1 or 2, taken from selectedOption.
     */
    public interface DeleteListener {
        void onRepeatSelected(int repeat);
    }
}
