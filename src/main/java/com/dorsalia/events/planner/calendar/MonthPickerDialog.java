/*
 * Shows a dialog for picking a month: a year title with previous and next arrows above twelve
 * month cells. newInstance stores the starting month and year as arguments, and onCreateDialog
 * copies them into both the initial and the selected fields before inflating and binding the
 * views. The arrows change only selectedYear and the title. Only the starting month's cell gets
 * the accent oval, and only while the shown year equals the starting year. Tapping a cell sets
 * selectedMonth, notifies the listener only when month or year differ from the start, and
 * dismisses the dialog.
 */
package com.dorsalia.events.planner.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.dorsalia.events.planner.calendar.apptheme.AppThemeManager;
import com.dorsalia.events.planner.calendar.view.MontserratTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class MonthPickerDialog extends DialogFragment {

    /**
     * Shows selectedYear as formatYear renders it and is rewritten on every year shift.
     */
    public TextView titleView;

    /**
     * All month cells share monthClickListener, which tells them apart by view id, so each id
     * bound here must match its branch there.
     */
    public FrameLayout janFrame;
    public FrameLayout febFrame;
    public FrameLayout marFrame;
    public FrameLayout aprFrame;
    public FrameLayout mayFrame;
    public FrameLayout junFrame;
    public FrameLayout julFrame;
    public FrameLayout augFrame;
    public FrameLayout sepFrame;
    public FrameLayout octFrame;
    public FrameLayout novFrame;
    public FrameLayout decFrame;

    /**
     * These labels hold abbreviated month names only, so they need no update when the year
     * changes.
     */
    public MontserratTextView janText;
    public MontserratTextView febText;
    public MontserratTextView marText;
    public MontserratTextView aprText;
    public MontserratTextView mayText;
    public MontserratTextView junText;
    public MontserratTextView julText;
    public MontserratTextView augText;
    public MontserratTextView sepText;
    public MontserratTextView octText;
    public MontserratTextView novText;
    public MontserratTextView decText;

    /**
     * initialMonth and initialYear are fixed once onCreateDialog reads the arguments. selectedYear
     * moves with the arrows, while selectedMonth changes only on a cell tap, just before
     * dismissal. All months are zero-based, as in Calendar.
     */
    public int initialMonth;
    public int initialYear;
    public int selectedMonth;
    public int selectedYear;

    /**
     * May be null, in which case tapping a cell only dismisses the dialog.
     */
    public MonthPickerDialog.OnMonthPickedListener monthPickedListener;

    public interface OnMonthPickedListener {
        /**
         * month is zero-based, from 0 for January through 11 for December.
         */
        void onMonthPicked(int month, int year);
    }

    /**
     * selectedMonth must be zero-based because it is matched against Calendar.JANUARY through
     * Calendar.DECEMBER; a value outside 0 to 11 leaves no cell highlighted.
     */
    public static MonthPickerDialog newInstance(int selectedMonth, int selectedYear) {
        MonthPickerDialog dialogFragment = new MonthPickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("month_initial", selectedMonth);
        bundle.putInt("year_initial", selectedYear);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public final View.OnClickListener monthClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int resourceId = view.getId();

            // An id that matches no branch leaves selectedMonth unchanged, so the check below can
            // still fire when only the year changed.
            if (resourceId == R.id.A2) {
                selectedMonth = 0;
            }
            else if (resourceId == R.id.W1) {
                selectedMonth = 1;
            }
            else if (resourceId == R.id.N2) {
                selectedMonth = 2;
            }
            else if (resourceId == R.id.E) {
                selectedMonth = 3;
            }
            else if (resourceId == R.id.P2) {
                selectedMonth = 4;
            }
            else if (resourceId == R.id.E2) {
                selectedMonth = 5;
            }
            else if (resourceId == R.id.C2) {
                selectedMonth = 6;
            }
            else if (resourceId == R.id.Q) {
                selectedMonth = 7;
            }
            else if (resourceId == R.id.U4) {
                selectedMonth = 8;
            }
            else if (resourceId == R.id.P3) {
                selectedMonth = 9;
            }
            else if (resourceId == R.id.N3) {
                selectedMonth = 10;
            }
            else if (resourceId == R.id.L0) {
                selectedMonth = 11;
            }

            if (monthPickedListener != null) {
                // Skips the callback when nothing changed. For example, starting at March of year
                // Y, pressing next and tapping March keeps the month but gives year Y+1, so the
                // listener gets (2, Y+1). Tapping March without changing the year gives no
                // callback.
                if ((selectedMonth != initialMonth) || (selectedYear != initialYear)) {
                    monthPickedListener.onMonthPicked(selectedMonth, selectedYear);
                }
            }

            // Dismisses in every case; the state-loss variant does not throw if the host's state
            // was already saved.
            MonthPickerDialog.this.dismissAllowingStateLoss();
        }
    };

    public final void shiftYear(Context context, boolean next) {
        // Only the year is read afterwards. Day 1 keeps the date valid for any month, and add
        // moves the year by exactly one, from Y to Y+1 or Y-1.
        Calendar calendar = new GregorianCalendar(selectedYear, selectedMonth, 1);
        calendar.add(Calendar.YEAR, next ? 1 : -1);
        selectedYear = calendar.get(Calendar.YEAR);
        if (titleView != null) {
            titleView.setText(formatYear());
        }
        // The highlight stays on the starting month's cell and is drawn as selected only in the
        // starting year; in any other year that cell gets the plain look.
        boolean isCurrentYear = selectedYear == initialYear;
        updateMonthHighlight(context, isCurrentYear);
    }

    /**
     * Builds a new filled oval in the theme's accent color on each call, so highlighted cells
     * never share one drawable instance.
     */
    public final Drawable createSelectionBackground(Context context) {
        int accentColor = ContextCompat.getColor(context, AppThemeManager.getAccentColor());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setDither(true);
        drawable.setColor(accentColor);
        return drawable;
    }

    public final String formatYear() {
        // Only the year matters here: the "yyyy" pattern with the default locale ignores the month
        // and day set on the calendar.
        GregorianCalendar tempCal = new GregorianCalendar(selectedYear, selectedMonth, 1);
        Date date = tempCal.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * onPreviousYearClick and onNextYearClick both go through shiftYear, backward and forward
     * respectively.
     */
    public final void onPreviousYearClick(Activity activity, View view) {
        shiftYear(activity, false);
    }

    public final void onNextYearClick(Activity activity, View view) {
        shiftYear(activity, true);
    }

    public void setOnMonthPickedListener(OnMonthPickedListener listener) {
        this.monthPickedListener = listener;
    }

    /**
     * Reuses the caller's calendar and overwrites its year, month and day on each call, so one
     * instance serves all twelve cells. Day 1 exists in every month, so set never rolls into the
     * next month. A null frame is left without a click handler, and a null label is left without
     * text.
     */
    public final void setupMonthButton(Context context, FrameLayout frameLayout,
                                  MontserratTextView monthTextView, Calendar calendar, int monthNum) {
        if (frameLayout != null) {
            frameLayout.setOnClickListener(monthClickListener);
        }
        if ((calendar != null) && (monthTextView != null)) {
            calendar.set(selectedYear, monthNum, 1);
            // The flags drop the day and year and abbreviate the month, leaving only a short month
            // name in the device's format.
            monthTextView.setText(DateUtils.formatDateTime(context, calendar.getTimeInMillis(),
                    DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_ABBREV_MONTH));
        }
    }

    /**
     * Each frame and label pair is found by id and set up with its zero-based month index. The
     * frame ids must equal the ones checked in monthClickListener.
     */
    public final void bindViews(Context context, View view) {
        GregorianCalendar calendar = new GregorianCalendar(selectedYear, selectedMonth, 1);
        
        janFrame = view.findViewById(R.id.A2);
        janText = view.findViewById(R.id.B2);
        setupMonthButton(context, janFrame, janText, calendar, 0);
        
        febFrame = view.findViewById(R.id.W1);
        febText = view.findViewById(R.id.X1);
        setupMonthButton(context, febFrame, febText, calendar, 1);
        
        marFrame = view.findViewById(R.id.N2);
        marText = view.findViewById(R.id.O2);
        setupMonthButton(context, marFrame, marText, calendar, 2);
        
        aprFrame = view.findViewById(R.id.E);
        aprText = view.findViewById(R.id.F);
        setupMonthButton(context, aprFrame, aprText, calendar, 3);
        
        mayFrame = view.findViewById(R.id.P2);
        mayText = view.findViewById(R.id.Q2);
        setupMonthButton(context, mayFrame, mayText, calendar, 4);
        
        junFrame = view.findViewById(R.id.E2);
        junText = view.findViewById(R.id.F2);
        setupMonthButton(context, junFrame, junText, calendar, 5);
        
        julFrame = view.findViewById(R.id.C2);
        julText = view.findViewById(R.id.D2);
        setupMonthButton(context, julFrame, julText, calendar, 6);
        
        augFrame = view.findViewById(R.id.Q);
        augText = view.findViewById(R.id.R);
        setupMonthButton(context, augFrame, augText, calendar, 7);
        
        sepFrame = view.findViewById(R.id.U4);
        sepText = view.findViewById(R.id.V4);
        setupMonthButton(context, sepFrame, sepText, calendar, 8);
        
        octFrame = view.findViewById(R.id.P3);
        octText = view.findViewById(R.id.Q3);
        setupMonthButton(context, octFrame, octText, calendar, 9);
        
        novFrame = view.findViewById(R.id.N3);
        novText = view.findViewById(R.id.O3);
        setupMonthButton(context, novFrame, novText, calendar, 10);
        
        decFrame = view.findViewById(R.id.L0);
        decText = view.findViewById(R.id.M0);
        setupMonthButton(context, decFrame, decText, calendar, 11);
    }

    /**
     * Changes only the cell of initialMonth, never that of selectedMonth, and leaves every other
     * cell as it is. true gives the accent oval and the theme's subtle text color; false gives
     * R.drawable.P and R.color.d.
     */
    public final void updateMonthHighlight(Context context, boolean isCurrentYear) {
        Drawable background;
        int textColor;
        if (isCurrentYear) {
            background = createSelectionBackground(context);
            textColor = ContextCompat.getColor(context, AppThemeManager.getSubtleColor());
        }
        else {
            background = ContextCompat.getDrawable(context, R.drawable.P);
            textColor = ContextCompat.getColor(context, R.color.d);
        }

        // Calendar's month constants run from 0 to 11, matching the indexes used when binding.
        switch (initialMonth) {
            case Calendar.JANUARY: {
                if (janFrame != null) {
                    janFrame.setBackground(background);
                }
                if (janText != null) {
                    janText.setTextColor(textColor);
                }
                break;
            }
            case Calendar.FEBRUARY: {
                if (febFrame != null) {
                    febFrame.setBackground(background);
                }
                if (febText != null) {
                    febText.setTextColor(textColor);
                }
                break;
            }
            case Calendar.MARCH: {
                if (marFrame != null) {
                    marFrame.setBackground(background);
                }
                if (marText != null) {
                    marText.setTextColor(textColor);
                }
                break;
            }
            case Calendar.APRIL: {
                if (aprFrame != null) {
                    aprFrame.setBackground(background);
                }
                if (aprText != null) {
                    aprText.setTextColor(textColor);
                }
                break;
            }
            case Calendar.MAY: {
                if (mayFrame != null) {
                    mayFrame.setBackground(background);
                }
                if (mayText != null) {
                    mayText.setTextColor(textColor);
                }
                break;
            }
            case Calendar.JUNE: {
                if (junFrame != null) {
                    junFrame.setBackground(background);
                }
                if (junText != null) {
                    junText.setTextColor(textColor);
                }
                break;
            }
            case Calendar.JULY: {
                if (julFrame != null) {
                    julFrame.setBackground(background);
                }
                if (julText != null) {
                    julText.setTextColor(textColor);
                }
                break;
            }
            case Calendar.AUGUST: {
                if (augFrame != null) {
                    augFrame.setBackground(background);
                }
                if (augText != null) {
                    augText.setTextColor(textColor);
                }
                break;
            }
            case Calendar.SEPTEMBER: {
                if (sepFrame != null) {
                    sepFrame.setBackground(background);
                }
                if (sepText != null) {
                    sepText.setTextColor(textColor);
                }
                break;
            }
            case Calendar.OCTOBER: {
                if (octFrame != null) {
                    octFrame.setBackground(background);
                }
                if (octText != null) {
                    octText.setTextColor(textColor);
                }
                break;
            }
            case Calendar.NOVEMBER: {
                if (novFrame != null) {
                    novFrame.setBackground(background);
                }
                if (novText != null) {
                    novText.setTextColor(textColor);
                }
                break;
            }
            case Calendar.DECEMBER: {
                if (decFrame != null) {
                    decFrame.setBackground(background);
                }
                if (decText != null) {
                    decText.setTextColor(textColor);
                }
                break;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstances) {
        // getArguments() is dereferenced without a check, so the dialog must be created through
        // newInstance.
        initialMonth = getArguments().getInt("month_initial");
        initialYear = getArguments().getInt("year_initial");

        // Both fields start equal to the initial values, which the change check in
        // monthClickListener relies on.
        selectedMonth = initialMonth;
        selectedYear = initialYear;

        final Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.P, null);
        titleView = view.findViewById(R.id.N5);
        titleView.setText(formatYear());

        bindViews(activity, view);
        // true is correct here because selectedYear still equals initialYear.
        updateMonthHighlight(activity, true);

        FrameLayout yearLeft = view.findViewById(R.id.c4);
        yearLeft.setOnClickListener(v -> onPreviousYearClick(activity, v));

        FrameLayout yearRight = view.findViewById(R.id.H3);
        yearRight.setOnClickListener(v -> onNextYearClick(activity, v));

        builder.setView(view);
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstances) {
        // DialogFragment creates the dialog before this runs, so getDialog() returns it here. The
        // title area is removed and the window background cleared so that only the inflated
        // layout's own drawing shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, viewGroup, savedInstances);
    }

}
