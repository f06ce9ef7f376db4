/*
 * Lets the user set a notification offset as a number plus one of four units, and writes it into
 * the NotificationRecord of a shared NotificationRowHelper. onCreateDialog wires the buttons and
 * unit rows, selects minutes and fills in 10. The select methods keep one unit flag true and clamp
 * the value to that unit's cap (600 minutes, 120 hours, 28 days, 4 weeks). A text watcher clamps
 * each edit and switches the labels between singular and plural. On dismissal a confirmed value is
 * converted to minutes, stored in the largest whole unit and reported to the listener.
 */
package com.dorsalia.events.planner.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorsalia.events.planner.calendar.db.NotificationRecord;

public class CustomNotificationDialog extends DialogFragment {
    /**
     * Static, so every instance shares the helper passed to the most recent newInstance call;
     * onDismiss reads it when writing the record.
     */
    public static NotificationRowHelper rowHelper;
    public EditText valueField;
    public ImageView minutesIcon;
    public ImageView hoursIcon;
    public ImageView daysIcon;
    public ImageView weeksIcon;
    public TextView minutesLabel;
    public TextView hoursLabel;
    public TextView daysLabel;
    public TextView weeksLabel;
    /**
     * Drawable ids for the chosen and unchosen unit icons, assigned in bindViews; the select
     * methods read them, so bindViews has to run before the first selection.
     */
    public int selectedIconRes;
    public int unselectedIconRes;

    /**
     * Set only by onConfirmClicked; onDismiss checks it to decide between writing the record and
     * reporting a cancel.
     */
    public boolean confirmed = false;
    /**
     * Unit flags. Each click handler sets one of them to true and the other three to false, and
     * onCreateDialog starts with minutes; toMinutes treats any state where minutes, hours and days
     * are all unset as weeks.
     */
    public boolean minutesSelected = false;
    public boolean hoursSelected = false;
    public boolean daysSelected = false;
    public boolean weeksSelected = false;
    /**
     * Tracks which label set is showing, so updatePluralFromValue only rewrites the labels when
     * the count crosses between 1 and 2.
     */
    public boolean plural = false;

    public CustomNotificationListener listener;

    /**
     * Called from onDismiss with the same helper given to newInstance; confirmed is true only
     * after the confirm button was pressed.
     */
    public interface CustomNotificationListener {
        void onNotificationSet(NotificationRowHelper notificationRowHelper, boolean confirmed);
    }

    /**
     * The helper is kept in the static field, not in the fragment arguments.
     */
    public static CustomNotificationDialog newInstance(NotificationRowHelper notificationRowHelper) {
        CustomNotificationDialog dialog = new CustomNotificationDialog();
        CustomNotificationDialog.rowHelper = notificationRowHelper;
        return dialog;
    }

    /**
     * Dismissing without setting confirmed makes onDismiss report false and leave the record
     * alone.
     */
    public final void onCancelClicked(View view) {
        dismissAllowingStateLoss();
    }

    /**
     * The flag must be set before dismissing, because onDismiss reads it during the dismissal.
     */
    public final void onConfirmClicked(View view) {
        confirmed = true;
        dismissAllowingStateLoss();
    }

    // Normalizes the value when the field loses focus: empty or all-zero input falls back to a default, leading zeros are stripped.
    public final void onValueFocusChanged(View view, boolean hasFocus) {
        String text;
        // Nothing happens when the field gains focus. Values that do not start with zero, and
        // zero-led strings longer than three characters, are kept as typed.
        if (!hasFocus) {
            if (valueField.getText() != null) {
                text = valueField.getText().toString().trim();
            } else {
                text = null;
            }
            if (!TextUtils.isEmpty(text)) {
                // Examples: "0" becomes 10 (or 4 in weeks), "05" becomes "5", "00" and "000" fall
                // back to the default, "007" becomes "7" and "050" becomes "50".
                if (text.startsWith("0")) {
                    if (text.length() == 1) {
                        if (weeksSelected) {
                            valueField.setText(String.valueOf(4));
                        } else {
                            valueField.setText(String.valueOf(10));
                        }
                    } else if (text.length() == 2) {
                        String withoutLeadingZero = text.substring(1);
                        if (withoutLeadingZero.startsWith("0")) {
                            if (weeksSelected) {
                                valueField.setText(String.valueOf(4));
                            } else {
                                valueField.setText(String.valueOf(10));
                            }
                        } else {
                            valueField.setText(withoutLeadingZero);
                        }
                    } else if (text.length() == 3) {
                        String withoutLeadingZero2 = text.substring(1);
                        if (withoutLeadingZero2.startsWith("0")) {
                            String withoutLeadingZero22 = withoutLeadingZero2.substring(1);
                            if (withoutLeadingZero22.startsWith("0")) {
                                if (weeksSelected) {
                                    valueField.setText(String.valueOf(4));
                                } else {
                                    valueField.setText(String.valueOf(10));
                                }
                            } else {
                                valueField.setText(withoutLeadingZero22);
                            }
                        } else {
                            valueField.setText(withoutLeadingZero2);
                        }
                    }
                }
            } else if (weeksSelected) {
                // Empty or whitespace-only input also falls back: 4 in weeks, 10 for the other
                // units.
                valueField.setText(String.valueOf(4));
            } else {
                valueField.setText(String.valueOf(10));
            }
        }
    }

    /**
     * A click on the unit already selected does nothing. The new unit is selected first, which
     * clamps the value to its cap, and then the other three are cleared; the other three click
     * handlers follow the same order.
     */
    public final void onMinutesClicked(View view) {
        if (!minutesSelected) {
            selectMinutes(minutesIcon, true);
            selectHours(hoursIcon, false);
            selectDays(daysIcon, false);
            selectWeeks(weeksIcon, false);
        }
    }

    public final void onHoursClicked(View view) {
        if (!hoursSelected) {
            selectHours(hoursIcon, true);
            selectMinutes(minutesIcon, false);
            selectDays(daysIcon, false);
            selectWeeks(weeksIcon, false);
        }
    }

    public final void onDaysClicked(View view) {
        if (!daysSelected) {
            selectDays(daysIcon, true);
            selectMinutes(minutesIcon, false);
            selectHours(hoursIcon, false);
            selectWeeks(weeksIcon, false);
        }
    }

    public final void onWeeksClicked(View view) {
        if (!weeksSelected) {
            selectWeeks(weeksIcon, true);
            selectMinutes(minutesIcon, false);
            selectHours(hoursIcon, false);
            selectDays(daysIcon, false);
        }
    }

    /**
     * Focus loss runs the normalization in onValueFocusChanged. On every text change the watcher
     * first clamps to the selected unit's cap and then refreshes the labels. The clamp's own
     * setText fires the watcher again, but that second pass finds the value within the cap and
     * changes nothing. Example: typing 700 with minutes selected replaces it with 600. While no
     * unit is selected, only the label refresh runs.
     */
    public final void setupValueInput(View view) {
        valueField = view.findViewById(R.id.s0);
        if (valueField != null) {
            valueField.setOnFocusChangeListener((v, hasFocus) -> {
                CustomNotificationDialog.this.onValueFocusChanged(v, hasFocus);
            });
            valueField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (isMinutesSelected(CustomNotificationDialog.this)) {
                        clampInput(CustomNotificationDialog.this, 600);
                    } else if (isHoursSelected(CustomNotificationDialog.this)) {
                        clampInput(CustomNotificationDialog.this, 120);
                    } else if (isDaysSelected(CustomNotificationDialog.this)) {
                        clampInput(CustomNotificationDialog.this, 28);
                    } else if (isWeeksSelected(CustomNotificationDialog.this)) {
                        clampInput(CustomNotificationDialog.this, 4);
                    }
                    refreshPluralFromValue(CustomNotificationDialog.this);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * Looks up the four unit rows, each with a container, icon and label, and routes container
     * clicks to the matching click handler. A row missing from the layout gets no listener, and
     * its icon or label stays null, which the select and label methods tolerate.
     */
    public final void bindViews(View dialogView) {
        selectedIconRes = R.drawable.O0;
        unselectedIconRes = R.drawable.N0;
        LinearLayout minutesContainer = dialogView.findViewById(R.id.U2);
        minutesIcon = dialogView.findViewById(R.id.V2);
        minutesLabel = dialogView.findViewById(R.id.W2);
        LinearLayout hoursContainer = dialogView.findViewById(R.id.o2);
        hoursIcon = dialogView.findViewById(R.id.p2);
        hoursLabel = dialogView.findViewById(R.id.q2);
        LinearLayout daysContainer = dialogView.findViewById(R.id.H0);
        daysIcon = dialogView.findViewById(R.id.J0);
        daysLabel = dialogView.findViewById(R.id.K0);
        LinearLayout weeksContainer = dialogView.findViewById(R.id.K5);
        weeksIcon = dialogView.findViewById(R.id.L5);
        weeksLabel = dialogView.findViewById(R.id.M5);
        if (minutesContainer != null) {
            minutesContainer.setOnClickListener((v) -> {
                CustomNotificationDialog.this.onMinutesClicked(v);
            });
        }
        if (hoursContainer != null) {
            hoursContainer.setOnClickListener((v) -> {
                CustomNotificationDialog.this.onHoursClicked(v);
            });
        }
        if (daysContainer != null) {
            daysContainer.setOnClickListener((v) -> {
                CustomNotificationDialog.this.onDaysClicked(v);
            });
        }
        if (weeksContainer != null) {
            weeksContainer.setOnClickListener((v) -> {
                CustomNotificationDialog.this.onWeeksClicked(v);
            });
        }
    }

    /**
     * Only lowers the value. Anything at or below max, empty text, or text that does not parse as
     * an int (for example a number beyond int range) is left as it is. After a replacement the
     * cursor is moved to the end of the new text.
     */
    public final void clampValueTo(int max) {
        if (valueField != null) {
            String valueStr = null;
            if (valueField.getText() != null) {
                valueStr = valueField.getText().toString().trim();
            }
            if (!TextUtils.isEmpty(valueStr)) {
                try {
                    if (Integer.parseInt(valueStr) > max) {
                        valueField.setText(String.valueOf(max));
                        valueField.setSelection(valueField.getText() != null ? valueField.getText().length() : 0);
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    /**
     * A count above 1 picks plural labels, and 0 or 1 picks singular; empty or unparsable text
     * keeps the current labels. Example: going from 1 to 12 calls updateLabels(true) once, and
     * going from 12 to 15 calls nothing.
     */
    public final void updatePluralFromValue() {
        String valueStr = null;
        if (valueField.getText() != null) {
            valueStr = valueField.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(valueStr)) {
            try {
                int value = Integer.parseInt(valueStr);
                if (value > 1) {
                    if (!plural) {
                        updateLabels(true);
                    }
                } else if (plural) {
                    updateLabels(false);
                }
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /**
     * Sets all four unit labels to the same form and records that form in plural afterwards;
     * labels missing from the layout are skipped.
     */
    public final void updateLabels(boolean usePlural) {
        if (minutesLabel != null) {
            minutesLabel.setText(usePlural ? getString(R.string.s) : getString(R.string.r));
        }
        if (hoursLabel != null) {
            hoursLabel.setText(usePlural ? getString(R.string.q) : getString(R.string.p));
        }
        if (daysLabel != null) {
            daysLabel.setText(usePlural ? getString(R.string.jl) : getString(R.string.il));
        }
        if (weeksLabel != null) {
            weeksLabel.setText(usePlural ? getString(R.string.ll) : getString(R.string.kl));
        }
        plural = usePlural;
    }

    /**
     * Selecting sets the flag and icon and clamps the value to 600 minutes (10 hours); deselecting
     * only clears the flag and icon. A null icon just skips the image change.
     */
    public final void selectMinutes(ImageView icon, boolean shouldSelect) {
        if (shouldSelect) {
            minutesSelected = true;
            if (icon != null) {
                icon.setImageResource(selectedIconRes);
            }
            clampValueTo(600);
        } else {
            minutesSelected = false;
            if (icon != null) {
                icon.setImageResource(unselectedIconRes);
            }
        }
    }

    /**
     * Same pattern with a cap of 120 hours, that is 5 days.
     */
    public final void selectHours(ImageView icon, boolean shouldSelect) {
        if (shouldSelect) {
            hoursSelected = true;
            if (icon != null) {
                icon.setImageResource(selectedIconRes);
            }
            clampValueTo(120);
        } else {
            hoursSelected = false;
            if (icon != null) {
                icon.setImageResource(unselectedIconRes);
            }
        }
    }

    /**
     * Same pattern with a cap of 28 days, that is 4 weeks.
     */
    public final void selectDays(ImageView icon, boolean shouldSelect) {
        if (shouldSelect) {
            daysSelected = true;
            if (icon != null) {
                icon.setImageResource(selectedIconRes);
            }
            clampValueTo(28);
        } else {
            daysSelected = false;
            if (icon != null) {
                icon.setImageResource(unselectedIconRes);
            }
        }
    }

    /**
     * Same pattern with a cap of 4 weeks, which is also the focus-loss fallback in this unit.
     */
    public final void selectWeeks(ImageView icon, boolean shouldSelect) {
        if (shouldSelect) {
            weeksSelected = true;
            if (icon != null) {
                icon.setImageResource(selectedIconRes);
            }
            clampValueTo(4);
        } else {
            weeksSelected = false;
            if (icon != null) {
                icon.setImageResource(unselectedIconRes);
            }
        }
    }

    /**
     * Order matters here. bindViews sets the icon drawables and label views before the first
     * selection, and setupValueInput attaches the watcher before the field is set to 10. That
     * setText therefore clamps within 600 and switches the labels to plural. The dialog itself is
     * an anonymous AlertDialog subclass that overrides touch dispatch.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.m, null);
        FrameLayout cancelButton = dialogView.findViewById(R.id.Z);
        if (cancelButton != null) {
            cancelButton.setOnClickListener((v) -> {
                CustomNotificationDialog.this.onCancelClicked(v);
            });
        }
        FrameLayout confirmButton = dialogView.findViewById(R.id.c1);
        if (confirmButton != null) {
            confirmButton.setOnClickListener((v) -> {
                CustomNotificationDialog.this.onConfirmClicked(v);
            });
        }
        bindViews(dialogView);
        setupValueInput(dialogView);
        selectMinutes(minutesIcon, true);
        selectHours(hoursIcon, false);
        selectDays(daysIcon, false);
        selectWeeks(weeksIcon, false);
        if (valueField != null) {
            valueField.setText(String.valueOf(10));
            valueField.setSelection(valueField.getText() != null ? valueField.getText().length() : 0);
        }

        AlertDialog alertDialog = new AlertDialog(activity, getTheme()) {
            // Tapping outside the focused text field clears its focus and hides the keyboard.
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                // Only the start of a gesture is checked. The
                // event is always passed on afterwards.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View focus = getCurrentFocus();
                    if (focus instanceof EditText) {
                        Rect outRect = new Rect();
                        focus.getGlobalVisibleRect(outRect);
                        // A touch inside the field's visible rectangle keeps both the focus and
                        // the keyboard.
                        if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            focus.clearFocus();
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                        }
                    }
                }
                return super.dispatchTouchEvent(event);
            }
        };
        alertDialog.setView(dialogView);
        return alertDialog;
    }

    /**
     * Multiplies by the minutes in the selected unit: 1, 60, 1440 or 10080. Example: 3 days gives
     * 4320, and the largest capped value, 4 weeks, gives 40320.
     */
    public final int toMinutes(int value) {
        if (minutesSelected) {
            return value;
        }
        if (hoursSelected) {
            return value * 60;
        }
        if (daysSelected) {
            return value * 1440;
        }
        return value * 10080;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Feature 1 is Window.FEATURE_NO_TITLE and color 0 is fully transparent, so the window
        // shows only the inflated layout.
        getDialog().requestWindowFeature(1);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Runs for every dismissal, whether through cancel, confirm or back. Without a listener
     * nothing happens and the record is never written. A confirmed value is converted to minutes,
     * and the helper's record is changed in place before the listener is told.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            if (confirmed) {
                String valueStr = null;
                if (valueField.getText() != null) {
                    valueStr = valueField.getText().toString().trim();
                }
                if (!TextUtils.isEmpty(valueStr)) {
                    try {
                        // Stores the offset whole, in the largest unit that divides it: days, else hours, else minutes.
                        int minutes = toMinutes(Integer.parseInt(valueStr));
                        NotificationRecord record = rowHelper.getRecord();
                        // Example: 2 weeks = 20160 minutes gives 14 days, type 3; 1 week gives 7
                        // days, type 2. 36 hours = 2160 minutes gives 36 hours.
                        int days = minutes / 1440;
                        if (days > 0 && minutes % 1440 == 0) {
                            record.days = days;
                            record.hours = 0;
                            record.minutes = 0;
                            if (days == 1 || days == 7) {
                                record.mode = 2;
                            } else {
                                record.mode = 3;
                            }
                        } else {
                            // 90 minutes is no whole number of hours and stays 90 minutes.
                            int hours = minutes / 60;
                            if (hours > 0 && minutes % 60 == 0) {
                                record.days = 0;
                                record.hours = hours;
                                record.minutes = 0;
                                // Exactly one hour gets mode 1; two hours or more get mode 3.
                                if (hours == 1) {
                                    record.mode = 1;
                                } else {
                                    record.mode = 3;
                                }
                            } else {
                                // 15 gets type 1 and other counts get type 3. A total of 0 leaves
                                // the record untouched.
                                int mins = minutes;
                                if (mins > 0) {
                                    record.days = 0;
                                    record.hours = 0;
                                    record.minutes = mins;
                                    if (mins == 15) {
                                        record.mode = 1;
                                    } else {
                                        record.mode = 3;
                                    }
                                }
                            }
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
                // Reports true even when the text was empty or unparsable and the record was left
                // unchanged.
                listener.onNotificationSet(rowHelper, true);
            } else {
                listener.onNotificationSet(rowHelper, false);
            }
        }
    }

    /**
     * Static accessors used by the anonymous text watcher in setupValueInput.
     */
    public static boolean isMinutesSelected(CustomNotificationDialog dialog) {
        return dialog.minutesSelected;
    }

    public static void clampInput(CustomNotificationDialog dialog, int max) {
        dialog.clampValueTo(max);
    }

    public static boolean isHoursSelected(CustomNotificationDialog dialog) {
        return dialog.hoursSelected;
    }

    public static boolean isDaysSelected(CustomNotificationDialog dialog) {
        return dialog.daysSelected;
    }

    public static boolean isWeeksSelected(CustomNotificationDialog dialog) {
        return dialog.weeksSelected;
    }

    public static void refreshPluralFromValue(CustomNotificationDialog dialog) {
        dialog.updatePluralFromValue();
    }

    /**
     * Must be set for onDismiss to write the record or report anything.
     */
    public void setListener(CustomNotificationListener listener) {
        this.listener = listener;
    }
}
