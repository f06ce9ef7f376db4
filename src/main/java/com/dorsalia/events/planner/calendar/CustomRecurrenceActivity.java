/*
 * Shows a form for building an iCalendar recurrence rule (RRULE) and returns the finished rule
 * string to the caller. onCreate reads the existing rule and the event's date parts from the
 * intent extras, parses the rule into ruleParams, and then runs the init methods in a fixed order:
 * each one fills its widgets either from ruleParams or from the event date. The state of the end
 * rows (never, until, count) and of the seven weekday labels is kept as Boolean view tags.
 * onDoneClicked reads those tags, the two spinners and the two text fields to assemble the rule,
 * and finishes with RESULT_OK under RRULE_EXTRA.
 */
package com.dorsalia.events.planner.calendar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dorsalia.events.planner.calendar.apptheme.AppThemeManager;
import com.dorsalia.events.planner.calendar.db.RepetitionHelper;
import com.dorsalia.events.planner.calendar.util.EdgeToEdgeHelper;
import com.dorsalia.events.planner.calendar.util.LanguageUtils;
import com.dorsalia.events.planner.calendar.view.DateSpinner;
import com.dorsalia.events.planner.calendar.view.MontserratEditText;
import com.dorsalia.events.planner.calendar.view.MontserratTextView;
import com.takisoft.datetimepicker.DatePickerDialog;
import com.takisoft.datetimepicker.widget.DatePicker;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/**
 * Implements OnDateSetListener so that the until-date picker opened from onUntilDateClicked
 * reports back to onDateSet on this same instance.
 */
public class CustomRecurrenceActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    public MontserratEditText countEditText;
    public LinearLayout countLayout;

    /**
     * Resolved colour ints, not resource ids. initViews sets them, and the three row-selection
     * helpers read them, so those helpers must not run before initViews assigns these.
     */
    public int selectedTextColor;

    public int unselectedTextColor;
    public LinearLayout untilLayout;
    public DateSpinner untilDateSpinner;
    public MontserratEditText intervalEditText;
    /**
     * Key/value parts of the incoming rule from RRuleHelper.parse, read by key (FREQ, INTERVAL,
     * UNTIL, COUNT, BYDAY, BYMONTHDAY, BYSETPOS). It stays null when no rule was passed in, and
     * every reader checks rrule and this map before using it.
     */
    public Map ruleParams;
    public Spinner frequencySpinner;
    public Spinner monthlySpinner;
    /**
     * Incoming rule text from RRULE_EXTRA. Bundle.getString can return null here when the key is
     * absent, and the readers guard that with TextUtils.isEmpty.
     */
    public String rrule = "";
    /**
     * Event weekday as a Calendar constant (SUNDAY = 1 … SATURDAY = 7), matching the switch at the
     * end of initWeekdays; 0 means unknown and turns off the weekday fallbacks.
     */
    public int dayOfWeek = 0;
    public int dayOfMonth = 0;
    /**
     * Event month, 0-based like Calendar months. It stays -1 only when no extras arrived at all,
     * because Bundle.getInt returns 0 for a missing key.
     */
    public int month = -1;
    public int year = 0;
    /**
     * Event hour. appendUntil uses it to choose the hour of the UNTIL stamp, and a negative value
     * makes it fall back to 23.
     */
    public int hour = -1;
    /**
     * Until date shared by the date picker, onDateSet, parseUntilDate and setDefaultUntilDate; the
     * month is 0-based throughout, and only appendUntil adds 1.
     */
    public int untilYear;
    public int untilMonth;
    public int untilDay;
    /**
     * Set position computed by initMonthlySpinner from the event day. appendByDay writes it as the
     * numeric prefix of BYDAY when the monthly option at position 1 is chosen.
     */
    public int bySetPos;

    /**
     * Drawable ids swapped in by the three row-selection helpers: one pair for the radio-style
     * icons, one pair for the backgrounds of the count box and the until spinner.
     */
    public int selectedIconRes;

    public int unselectedIconRes;

    public int selectedBackgroundRes;

    public int unselectedBackgroundRes;
    public MontserratTextView sundayLabel;
    public MontserratTextView mondayLabel;
    public MontserratTextView tuesdayLabel;
    public MontserratTextView wednesdayLabel;
    public MontserratTextView thursdayLabel;
    public MontserratTextView fridayLabel;
    public MontserratTextView saturdayLabel;
    /**
     * Lets the spinner listener ignore the first onItemSelected, which comes from the programmatic
     * setSelection in initFrequencySpinner.
     */
    public boolean frequencyInitialized = false;
    /**
     * String-array resource currently shown in the frequency spinner. The interval text watcher
     * compares it with a fresh getIntervalUnitsArrayRes result to decide whether to rebuild the
     * adapter.
     */
    public int intervalUnitsRes;
    /**
     * Method references are created once so that all seven weekday labels share a single listener
     * instance.
     */
    public final View.OnClickListener weekdayClickListener = this::onWeekdayClicked;
    public final View.OnClickListener doneClickListener = this::onDoneClicked;

    /**
     * Leaves the RESULT_CANCELED set in onCreate in place, so the caller receives no rule.
     */
    private void onCancelClicked(View view) {
        finish();
    }

    /** Returns the plural or singular frequency labels, depending on the entered interval. */
    public final int getIntervalUnitsArrayRes() {
        int defaultRes = R.array.c;
        if (this.intervalEditText != null) {
            // Trimmed text parsed as an int. For example "3" returns R.array.b, while "1", "0",
            // "-2" and unparsable text all reach defaultRes.
            String intervalString = (this.intervalEditText.getText() != null ? this.intervalEditText.getText().toString().trim() : null);
            if (!TextUtils.isEmpty(intervalString)) {
                try {
                    if (Integer.parseInt(intervalString) > 1) {
                        return R.array.b;
                    }
                    return defaultRes;
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return defaultRes;
    }

    /**
     * Toggles a weekday label. A label with no Boolean tag counts as unselected, so its first tap
     * selects it.
     */
    public final void onWeekdayClicked(View view) {
        if (view instanceof MontserratTextView) {
            boolean isSelected = false;
            Object selectedTag = view.getTag();
            if (selectedTag instanceof Boolean) {
                isSelected = (Boolean) selectedTag;
            }
            setWeekdaySelected((MontserratTextView) view, !isSelected);
        }
    }

    /**
     * Builds the rule in a fixed order: FREQ, WKST=SU, INTERVAL, then UNTIL or COUNT, then BYDAY
     * or BYMONTHDAY. For example weekly, interval 2, count 5 with two days ticked gives
     * "FREQ=WEEKLY;WKST=SU;INTERVAL=2;COUNT=5;BYDAY=" followed by the two day codes,
     * comma-separated. If any required view is missing, it finishes with the cancelled result.
     */
    public final void onDoneClicked(View view) {
        if (this.untilLayout != null) {
            LinearLayout linearLayout = this.countLayout;
            if (linearLayout != null) {
                if (this.frequencySpinner != null && this.monthlySpinner != null) {
                    StringBuilder rrule = new StringBuilder();
                    // A frequency position outside 0–3, or a null spinner, produces no result;
                    // finish() then returns RESULT_CANCELED.
                    if (!appendFrequency(rrule)) {
                        finish();
                        return;
                    }
                    rrule.append(";").append("WKST").append("=").append("SU");
                    appendInterval(rrule);
                    boolean isUntilSelected = false;
                    Object untilTag = this.untilLayout.getTag();
                    if (untilTag instanceof Boolean) {
                        isUntilSelected = (Boolean) untilTag;
                    }
                    // The until tag is checked first, so UNTIL wins if both tags were true. When
                    // neither tag is true (the Never row), no end part is appended.
                    if (isUntilSelected) {
                        appendUntil(rrule);
                    } else {
                        boolean isCountSelected = false;
                        Object countTag = linearLayout.getTag();
                        if (countTag instanceof Boolean) {
                            isCountSelected = (Boolean) countTag;
                        }
                        if (isCountSelected) {
                            appendCount(rrule);
                        }
                    }
                    // This is the frequency spinner's position, not the monthly one. As in
                    // appendFrequency, 1 means weekly (weekday list) and 2 means monthly; daily
                    // and yearly add no BY part.
                    int monthlySelection = this.frequencySpinner.getSelectedItemPosition();
                    if (monthlySelection == 1) {
                        appendWeekdays(rrule);
                    } else if (monthlySelection == 2) {
                        int monthlyOption = this.monthlySpinner.getSelectedItemPosition();
                        // Monthly position 0 is the day-of-month item. Positions 1 and 2 go to
                        // appendByDay as the nth-weekday and last-weekday options, in the order
                        // initMonthlySpinner added them.
                        if (monthlyOption == 0) {
                            appendByMonthDay(rrule);
                        } else {
                            appendByDay(rrule, monthlyOption);
                        }
                    }
                    Intent resultIntent = new Intent();
                    // The same key is used for input and output, so a caller can pass the returned
                    // rule back in to edit it again.
                    resultIntent.putExtra("RRULE_EXTRA", rrule.toString());
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    return;
                }
                finish();
                return;
            }
        }
        finish();
    }

    /**
     * The never, until and count rows act as one radio group. A click on the already-selected row
     * does nothing; any other click selects this row and clears the other two. The view here is
     * the clicked row itself, so its tag is the never row's state.
     */
    public final void onNeverRowClicked(LinearLayout neverRow, ImageView neverIcon, MontserratTextView neverLabel, ImageView untilIcon, MontserratTextView untilLabel, ImageView countIcon, MontserratTextView countLabel, MontserratTextView countSuffix, FrameLayout countEditTextBackground, View view) {
        if (!(view.getTag() instanceof Boolean) || !((Boolean) view.getTag()).booleanValue()) {
            setNeverRowSelected(neverRow, neverIcon, neverLabel, true);
            setUntilRowSelected(this.untilLayout, untilIcon, untilLabel, this.untilDateSpinner, false);
            setCountRowSelected(this.countLayout, countIcon, countLabel, countSuffix, countEditTextBackground, false);
        }
    }

    /**
     * Same radio logic as onNeverRowClicked, with the until row as the target; the untilLayout tag
     * it sets is what onDoneClicked later reads.
     */
    public final void onUntilRowClicked(ImageView untilIcon, MontserratTextView untilLabel, LinearLayout neverRow, ImageView neverIcon, MontserratTextView neverLabel, ImageView countIcon, MontserratTextView countLabel, MontserratTextView countSuffix, FrameLayout countEditTextBackground, View view) {
        if (!(view.getTag() instanceof Boolean) || !((Boolean) view.getTag()).booleanValue()) {
            setUntilRowSelected(this.untilLayout, untilIcon, untilLabel, this.untilDateSpinner, true);
            setNeverRowSelected(neverRow, neverIcon, neverLabel, false);
            setCountRowSelected(this.countLayout, countIcon, countLabel, countSuffix, countEditTextBackground, false);
        }
    }

    /**
     * Same radio logic, with the count row as the target; the tag set on countLayout decides
     * whether onDoneClicked appends COUNT.
     */
    public final void onCountRowClicked(ImageView countIcon, MontserratTextView countLabel, MontserratTextView countSuffix, FrameLayout countEditTextBackground, LinearLayout neverRow, ImageView neverIcon, MontserratTextView neverLabel, ImageView untilIcon, MontserratTextView untilLabel, View view) {
        if (!(view.getTag() instanceof Boolean) || !((Boolean) view.getTag()).booleanValue()) {
            setCountRowSelected(this.countLayout, countIcon, countLabel, countSuffix, countEditTextBackground, true);
            setNeverRowSelected(neverRow, neverIcon, neverLabel, false);
            setUntilRowSelected(this.untilLayout, untilIcon, untilLabel, this.untilDateSpinner, false);
        }
    }

    /**
     * Acts in two stages. A tap on the date while the until row is unselected only selects that
     * row. Once it is selected, a tap opens the date picker seeded with
     * untilYear/untilMonth/untilDay (0-based month), and the chosen date comes back through
     * onDateSet.
     */
    public final void onUntilDateClicked(ImageView untilIcon, MontserratTextView untilLabel, LinearLayout neverRow, ImageView neverIcon, MontserratTextView neverLabel, ImageView countIcon, MontserratTextView countLabel, MontserratTextView countSuffix, FrameLayout countEditTextBackground, View view) {
        if (this.untilLayout != null) {
            if (!(this.untilLayout.getTag() instanceof Boolean) || !((Boolean) this.untilLayout.getTag()).booleanValue()) {
                setUntilRowSelected(this.untilLayout, untilIcon, untilLabel, this.untilDateSpinner, true);
                setNeverRowSelected(neverRow, neverIcon, neverLabel, false);
                setCountRowSelected(this.countLayout, countIcon, countLabel, countSuffix, countEditTextBackground, false);
                return;
            }
            try {
                new DatePickerDialog(this, this, this.untilYear, this.untilMonth, this.untilDay).show();
            } catch (Exception e) {
                // Any exception while building or showing the dialog is only logged, so the screen
                // stays open without a picker.
                Timber.w(e);
            }
        }
    }

    /**
     * Gaining focus in the count field selects the count row, in the same way a row click does.
     * Losing focus rewrites the entered text into a usable count through showCount, which also
     * updates the suffix.
     */
    public final void onCountFocusChanged(ImageView countIcon, MontserratTextView countLabel, MontserratTextView countSuffix, FrameLayout countEditTextBackground, LinearLayout neverRow, ImageView neverIcon, MontserratTextView neverLabel, ImageView untilIcon, MontserratTextView untilLabel, View view, boolean hasFocus) {
        if (hasFocus) {
            if (this.countLayout != null) {
                if (!(this.countLayout.getTag() instanceof Boolean) || !((Boolean) this.countLayout.getTag()).booleanValue()) {
                    setCountRowSelected(this.countLayout, countIcon, countLabel, countSuffix, countEditTextBackground, true);
                    setNeverRowSelected(neverRow, neverIcon, neverLabel, false);
                    setUntilRowSelected(this.untilLayout, untilIcon, untilLabel, this.untilDateSpinner, false);
                    return;
                }
                return;
            }
            return;
        }
        // Normalize the count on focus loss: strip leading zeros, fall back to 1
        String countString = (this.countEditText.getText() != null ? this.countEditText.getText().toString().trim() : null);
        if (TextUtils.isEmpty(countString)) {
            showCount(this.countEditText, countSuffix, 1);
            return;
        }
        // Leading-zero cases by length. For example "0" and "00" become 1, "07" becomes 7, "007"
        // becomes 7, "070" becomes 70 and "000" becomes 1. Text without a leading zero, or longer
        // than three characters, is left as typed.
        if (countString.startsWith("0")) {
            if (countString.length() == 1) {
                showCount(this.countEditText, countSuffix, 1);
            } else if (countString.length() == 2) {
                String countString2 = countString.substring(1);
                if (countString2.startsWith("0")) {
                    showCount(this.countEditText, countSuffix, 1);
                } else {
                    try {
                        int newCount = Integer.parseInt(countString2);
                        showCount(this.countEditText, countSuffix, newCount);
                    } catch (NumberFormatException ignored) {
                    }
                }
            } else if (countString.length() == 3) {
                String countString2 = countString.substring(1);
                if (countString2.startsWith("0")) {
                    String countString3 = countString2.substring(1);
                    if (countString3.startsWith("0")) {
                        showCount(this.countEditText, countSuffix, 1);
                    } else {
                        try {
                            int newCount = Integer.parseInt(countString3);
                            showCount(this.countEditText, countSuffix, newCount);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                } else {
                    try {
                        int newCount = Integer.parseInt(countString2);
                        showCount(this.countEditText, countSuffix, newCount);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
    }

    /**
     * On focus loss an empty value becomes "1", as do "0" and "00", and "05" becomes "5". setText
     * fires the interval text watcher, which may swap the frequency labels.
     */
    public final void onIntervalFocusChanged(View view, boolean hasFocus) {
        if (!hasFocus) {
            String intervalString = (this.intervalEditText.getText() != null ? this.intervalEditText.getText().toString().trim() : null);
            if (TextUtils.isEmpty(intervalString)) {
                this.intervalEditText.setText("1");
            } else if (intervalString.startsWith("0")) {
                if (intervalString.length() == 1) {
                    this.intervalEditText.setText("1");
                } else if (intervalString.length() == 2) {
                    String intervalString2 = intervalString.substring(1);
                    if (intervalString2.startsWith("0")) {
                        this.intervalEditText.setText("1");
                    } else {
                        this.intervalEditText.setText(intervalString2);
                    }
                }
            }
        }
    }

    /**
     * The value is parsed and then re-printed, so leading zeros disappear, e.g. "007" is written
     * as COUNT=7. An empty field writes COUNT=1.
     */
    public final void appendCount(StringBuilder rrule) {
        if (this.countEditText != null) {
            rrule.append(";").append("COUNT").append("=");
            String countString = (this.countEditText.getText() != null ? this.countEditText.getText().toString().trim() : null);
            if (!TextUtils.isEmpty(countString)) {
                rrule.append(Integer.parseInt(countString));
            } else {
                rrule.append("1");
            }
        }
    }

    /**
     * Same parse-and-print as appendCount: "05" becomes INTERVAL=5, and an empty field becomes
     * INTERVAL=1.
     */
    public final void appendInterval(StringBuilder rrule) {
        if (this.intervalEditText != null) {
            rrule.append(";").append("INTERVAL").append("=");
            String intervalString = (this.intervalEditText.getText() != null ? this.intervalEditText.getText().toString().trim() : null);
            if (!TextUtils.isEmpty(intervalString)) {
                rrule.append(Integer.parseInt(intervalString));
            } else {
                rrule.append("1");
            }
        }
    }

    /**
     * option is the monthly spinner position. At 1 the prefix is bySetPos, e.g. 2 gives "BYDAY=2"
     * followed by the weekday code; at 2 the prefix is "-1" for the last such weekday. Without a
     * known event weekday, nothing is appended.
     */
    public final void appendByDay(StringBuilder rrule, int option) {
        if (option != 1 && option != 2) {
            return;
        }
        if (this.dayOfWeek > 0) {
            rrule.append(";").append("BYDAY").append("=");
            if (option == 1) {
                rrule.append(this.bySetPos);
            } else {
                rrule.append("-1");
            }
            rrule.append(RRuleHelper.getWeekdayCode(this.dayOfWeek));
        }
    }

    /**
     * Uses the event's own day of month. A missing DAY_EXTRA leaves 0, and then no BYMONTHDAY part
     * is written.
     */
    public final void appendByMonthDay(StringBuilder rrule) {
        if (this.dayOfMonth > 0) {
            rrule.append(";").append("BYMONTHDAY").append("=");
            rrule.append(this.dayOfMonth);
        }
    }

    /**
     * Maps spinner positions 0–3 to DAILY, WEEKLY, MONTHLY and YEARLY; this is the same order that
     * initFrequencySpinner uses for setSelection. Any other position, including
     * AdapterView.INVALID_POSITION, returns false after "FREQ=" was already appended, and the
     * caller then discards the builder.
     */
    public final boolean appendFrequency(StringBuilder rrule) {
        if (this.frequencySpinner == null) {
            return false;
        }
        rrule.append("FREQ").append("=");
        int frequencySelection = this.frequencySpinner.getSelectedItemPosition();
        if (frequencySelection == 0) {
            rrule.append("DAILY");
        } else if (frequencySelection == 1) {
            rrule.append("WEEKLY");
        } else if (frequencySelection == 2) {
            rrule.append("MONTHLY");
        } else if (frequencySelection == 3) {
            rrule.append("YEARLY");
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Clearing focus on a touch outside the field fires the focus
        // listeners that normalise count and interval. This happens before the click on Done,
        // which fires on the later up event, reads those fields.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only an EditText with focus is handled; touches while no text field has focus pass
            // straight through.
            View currentFocus = getCurrentFocus();
            if (currentFocus instanceof EditText) {
                Rect outRect = new Rect();
                currentFocus.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    // The keyboard is hidden with the window token of the view that just lost
                    // focus.
                    currentFocus.clearFocus();
                    ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
        }
        // super is always called, so the touch still reaches the tapped view after the focus
        // change.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Writes UNTIL as yyyyMMdd'T'HHmmss'Z', with minutes and seconds fixed at 59. The year is
     * written unpadded; month (+1 from the spinner's 0-based value) and day are padded to two
     * digits, e.g. month index 2 and day 5 become "0305".
     */
    public final void appendUntil(StringBuilder rrule) {
        DateSpinner dateSpinner = this.untilDateSpinner;
        if (dateSpinner != null) {
            rrule.append(";").append("UNTIL").append("=");
            rrule.append(dateSpinner.getYear());
            String month = String.valueOf(dateSpinner.getMonth() + 1);
            if (month.length() == 1) {
                rrule.append("0");
            }
            rrule.append(month);
            String dayOfMonth = String.valueOf(dateSpinner.getDay());
            if (dayOfMonth.length() == 1) {
                rrule.append("0");
            }
            rrule.append(dayOfMonth).append("T");
            // The hour is one past the event hour, capped at 23. For example hour 9 gives
            // "T105959Z", hour 23 gives 24 which is capped to "T235959Z", and an unknown hour (-1)
            // gives 23.
            int hour = this.hour >= 0 ? this.hour + 1 : 23;
            if (hour > 23) {
                hour = 23;
            }
            String hourString = String.valueOf(hour);
            if (hourString.length() == 1) {
                rrule.append("0");
            }
            rrule.append(hourString).append("5959Z");
        }
    }

    /**
     * Writes BYDAY only if all seven labels exist. Selected days are gathered Sunday first through
     * Saturday, using Calendar numbering 1–7. With none selected, nothing is written; otherwise
     * the codes are joined by commas with no trailing comma.
     */
    public final void appendWeekdays(StringBuilder rrule) {
        if (this.wednesdayLabel != null && this.thursdayLabel != null && this.tuesdayLabel != null && this.fridayLabel != null && this.saturdayLabel != null && this.sundayLabel != null && this.mondayLabel != null) {
            ArrayList<String> values = new ArrayList<>(7);
            boolean isSelected;
            Object selectedTag;
            selectedTag = this.sundayLabel.getTag();
            isSelected = false;
            if (selectedTag instanceof Boolean) {
                isSelected = (Boolean) selectedTag;
            }
            if (isSelected) {
                values.add(RRuleHelper.getWeekdayCode(1));
            }
            selectedTag = this.mondayLabel.getTag();
            isSelected = false;
            if (selectedTag instanceof Boolean) {
                isSelected = (Boolean) selectedTag;
            }
            if (isSelected) {
                values.add(RRuleHelper.getWeekdayCode(2));
            }
            selectedTag = this.tuesdayLabel.getTag();
            isSelected = false;
            if (selectedTag instanceof Boolean) {
                isSelected = (Boolean) selectedTag;
            }
            if (isSelected) {
                values.add(RRuleHelper.getWeekdayCode(3));
            }
            selectedTag = this.wednesdayLabel.getTag();
            isSelected = false;
            if (selectedTag instanceof Boolean) {
                isSelected = (Boolean) selectedTag;
            }
            if (isSelected) {
                values.add(RRuleHelper.getWeekdayCode(4));
            }
            selectedTag = this.thursdayLabel.getTag();
            isSelected = false;
            if (selectedTag instanceof Boolean) {
                isSelected = (Boolean) selectedTag;
            }
            if (isSelected) {
                values.add(RRuleHelper.getWeekdayCode(5));
            }
            selectedTag = this.fridayLabel.getTag();
            isSelected = false;
            if (selectedTag instanceof Boolean) {
                isSelected = (Boolean) selectedTag;
            }
            if (isSelected) {
                values.add(RRuleHelper.getWeekdayCode(6));
            }
            selectedTag = this.saturdayLabel.getTag();
            isSelected = false;
            if (selectedTag instanceof Boolean) {
                isSelected = (Boolean) selectedTag;
            }
            if (isSelected) {
                values.add(RRuleHelper.getWeekdayCode(7));
            }
            if (!values.isEmpty()) {
                rrule.append(";").append("BYDAY").append("=");
            }
            int vsize = values.size();
            for (int i_counter = 0; i_counter < vsize; i_counter++) {
                rrule.append((String) values.get(i_counter));
                if (i_counter != vsize - 1) {
                    rrule.append(",");
                }
            }
        }
    }

    /**
     * Keeps the picker's 0-based month as it is, matching the seeds passed when the dialog was
     * opened, so reopening the picker shows the last chosen date.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        this.untilYear = year;
        this.untilMonth = month;
        this.untilDay = dayOfMonth;
        if (this.untilDateSpinner != null) {
            this.untilDateSpinner.setDate(year, month, dayOfMonth);
        }
    }

    /**
     * Moves the cursor to the end after setText so that further typing appends. setText also fires
     * the count text watcher added in initViews, which re-checks the 730 cap.
     */
    public final void showCount(MontserratEditText countEditText, MontserratTextView countSuffix, int count) {
        if (countEditText != null) {
            countEditText.setText(String.valueOf(count));
            countEditText.setSelection(countEditText.getText() != null ? countEditText.getText().length() : 0);
        }
        if (countSuffix != null) {
            // Chooses the plural form of the suffix by count, so 1 and 5 can read differently.
            countSuffix.setText(getResources().getQuantityString(R.plurals.b, count));
        }
    }

    /**
     * The tag set on countLayout is the state that onDoneClicked and the click handlers read. If
     * any of the five views is null, nothing changes, not even the tag.
     */
    public final void setCountRowSelected(LinearLayout countLayout, ImageView countIcon, MontserratTextView countLabel, MontserratTextView countSuffix, FrameLayout countEditTextBackground, boolean isSelected) {
        if (countLayout != null && countIcon != null && countLabel != null && countSuffix != null && countEditTextBackground != null) {
            if (isSelected) {
                countLayout.setTag(true);
                countIcon.setImageResource(this.selectedIconRes);
                countLabel.setTextColor(this.selectedTextColor);
                countSuffix.setTextColor(this.selectedTextColor);
                countEditTextBackground.setBackgroundResource(this.selectedBackgroundRes);
            } else {
                countLayout.setTag(false);
                countIcon.setImageResource(this.unselectedIconRes);
                countLabel.setTextColor(this.unselectedTextColor);
                countSuffix.setTextColor(this.unselectedTextColor);
                countEditTextBackground.setBackgroundResource(this.unselectedBackgroundRes);
            }
        }
    }

    /**
     * Looks up the end-row views and wires their handlers. Each lambda captures the local views,
     * so every handler receives the whole group and can update all three rows. The last part
     * restores the end mode from the incoming rule: UNTIL first, then COUNT, otherwise Never.
     */
    public final void initViews() {
        this.selectedIconRes = R.drawable.O0;
        this.unselectedIconRes = R.drawable.N0;
        this.selectedBackgroundRes = R.drawable.n;
        this.unselectedBackgroundRes = R.drawable.o;
        this.selectedTextColor = ContextCompat.getColor(this, R.color.d);
        this.unselectedTextColor = ContextCompat.getColor(this, R.color.a);
        LinearLayout neverLayout = findViewById(R.id.v1);
        ImageView neverIcon = findViewById(R.id.w1);
        MontserratTextView neverLabel = findViewById(R.id.x1);
        this.untilLayout = findViewById(R.id.z1);
        ImageView untilIcon = findViewById(R.id.A1);
        MontserratTextView untilLabel = findViewById(R.id.B1);
        this.untilDateSpinner = findViewById(R.id.y1);
        this.countLayout = findViewById(R.id.r1);
        ImageView countIcon = findViewById(R.id.s1);
        MontserratTextView countLabel = findViewById(R.id.t1);
        MontserratTextView countSuffix = findViewById(R.id.u1);
        FrameLayout countEditTextBackground = findViewById(R.id.q1);
        this.countEditText = findViewById(R.id.p1);
        if (neverLayout != null) {
            // The lambda captures views that are only local variables here; after initViews
            // returns they are reachable only through these listeners.
            View.OnClickListener neverRowClickListener = view -> onNeverRowClicked(neverLayout, neverIcon, neverLabel, untilIcon, untilLabel, countIcon, countLabel, countSuffix, countEditTextBackground, view);
            neverLayout.setOnClickListener(neverRowClickListener);
        }
        if (this.untilLayout != null) {
            this.untilLayout.setOnClickListener(v -> onUntilRowClicked(untilIcon, untilLabel, neverLayout, neverIcon, neverLabel, countIcon, countLabel, countSuffix, countEditTextBackground, v));
        }
        if (this.countLayout != null) {
            View.OnClickListener countRowClickListener = view -> onCountRowClicked(countIcon, countLabel, countSuffix, countEditTextBackground, neverLayout, neverIcon, neverLabel, untilIcon, untilLabel, view);
            this.countLayout.setOnClickListener(countRowClickListener);
        }
        if (this.untilDateSpinner != null) {
            View.OnClickListener untilDateClickListener = view -> onUntilDateClicked(untilIcon, untilLabel, neverLayout, neverIcon, neverLabel, countIcon, countLabel, countSuffix, countEditTextBackground, view);
            this.untilDateSpinner.setOnClickListener(untilDateClickListener);
        }
        if (this.countEditText != null) {
            this.countEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Re-reads the field instead of using charSequence. Values above 730 are
                    // rewritten through showCount; its setText re-enters this watcher with 730,
                    // which is not above the cap, so the re-entry stops there.
                    String countString = (CustomRecurrenceActivity.this.countEditText.getText() != null ? CustomRecurrenceActivity.this.countEditText.getText().toString().trim() : null);
                    if (!TextUtils.isEmpty(countString)) {
                        try {
                            int count = Integer.parseInt(countString);
                            if (count > 730) {
                                CustomRecurrenceActivity.this.showCount(CustomRecurrenceActivity.this.countEditText, countSuffix, 730);
                            } else if (countSuffix != null) {
                                countSuffix.setText(CustomRecurrenceActivity.this.getResources().getQuantityString(R.plurals.b, count));
                            }
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            View.OnFocusChangeListener countFocusChangeListener = (view, hasFocus) -> onCountFocusChanged(countIcon, countLabel, countSuffix, countEditTextBackground, neverLayout, neverIcon, neverLabel, untilIcon, untilLabel, view, hasFocus);
            this.countEditText.setOnFocusChangeListener(countFocusChangeListener);
        }
        if (!TextUtils.isEmpty(this.rrule) && this.ruleParams != null) {
            String until = (String) this.ruleParams.get("UNTIL");
            if (!TextUtils.isEmpty(until)) {
                // Only the first eight characters are used, so a value such as one ending in
                // "T235959Z" is cut to its yyyyMMdd part before parsing.
                if (until.length() >= 8) {
                    String untilString = until.substring(0, 8);
                    if (parseUntilDate(this.untilDateSpinner, untilString)) {
                        // When the UNTIL date loads, the count box still needs a value, so it is
                        // reset to 1. The never and count rows keep no true tag, so onDoneClicked
                        // treats until as the end mode.
                        showCount(this.countEditText, countSuffix, 1);
                        setUntilRowSelected(this.untilLayout, untilIcon, untilLabel, this.untilDateSpinner, true);
                        return;
                    }
                }
                // This fall-through setup ensures default state loads if "UNTIL" parsing fails, rather than explicitly returning.
            } else {
                String count = (String) this.ruleParams.get("COUNT");
                if (!TextUtils.isEmpty(count)) {
                    try {
                        int countValue = Integer.parseInt(count);
                        showCount(this.countEditText, countSuffix, countValue);
                        // When COUNT loads, the until spinner still needs a date, so it gets the
                        // default one-month-later date before the count row is selected.
                        setDefaultUntilDate(this.untilDateSpinner);
                        setCountRowSelected(this.countLayout, countIcon, countLabel, countSuffix, countEditTextBackground, true);
                        return;
                    } catch (NumberFormatException ignored) {
                        // An unparsable COUNT falls back to the same state as having no end part:
                        // default until date, count 1, Never selected.
                        setDefaultUntilDate(this.untilDateSpinner);
                        showCount(this.countEditText, countSuffix, 1);
                        setNeverRowSelected(neverLayout, neverIcon, neverLabel, true);
                        return;
                    }
                }
            }
        }
        // Default for a new rule, or for an UNTIL that failed to parse: until date one month after
        // the event, count 1, and the Never row selected.
        setDefaultUntilDate(this.untilDateSpinner);
        showCount(this.countEditText, countSuffix, 1);
        setNeverRowSelected(neverLayout, neverIcon, neverLabel, true);
    }

    /**
     * onDoneClicked never reads the never row's tag; Never is implied whenever neither the until
     * tag nor the count tag is true.
     */
    public final void setNeverRowSelected(LinearLayout neverLayout, ImageView neverIcon, MontserratTextView neverLabel, boolean isSelected) {
        if (neverLayout != null && neverIcon != null && neverLabel != null) {
            if (isSelected) {
                neverLayout.setTag(true);
                neverIcon.setImageResource(this.selectedIconRes);
                neverLabel.setTextColor(this.selectedTextColor);
            } else {
                neverLayout.setTag(false);
                neverIcon.setImageResource(this.unselectedIconRes);
                neverLabel.setTextColor(this.unselectedTextColor);
            }
        }
    }

    /** Parses a yyyyMMdd string into the until date; returns true only if the spinner was updated. */
    public final boolean parseUntilDate(DateSpinner untilDateSpinner, String untilString) {
        // Fixed offsets: characters 0–3 are the year, 4–5 the month and 6–7 the day. For example
        // "…0305" gives untilMonth 2 (0-based) and untilDay 5.
        try {
            String yearString = untilString.substring(0, 4);
            String monthString = untilString.substring(4, 6);
            if (monthString.startsWith("0")) {
                monthString = monthString.substring(1);
            }
            String dayString = untilString.substring(6, 8);
            if (dayString.startsWith("0")) {
                dayString = dayString.substring(1);
            }
            // The until fields are assigned even when the spinner is null, but the method then
            // returns false and the caller falls through to the defaults.
            this.untilYear = Integer.parseInt(yearString);
            this.untilMonth = Integer.parseInt(monthString) - 1;
            this.untilDay = Integer.parseInt(dayString);
            if (untilDateSpinner != null) {
                untilDateSpinner.setDate(this.untilYear, this.untilMonth, this.untilDay);
                return true;
            }
        } catch (NumberFormatException ignored) {
        }
        return false;
    }

    /**
     * Besides the tag and the colours, the date spinner itself takes the selected or unselected
     * background, in the same way as the count box.
     */
    public final void setUntilRowSelected(LinearLayout untilLayout, ImageView untilIcon, MontserratTextView untilLabel, DateSpinner untilDateSpinner, boolean isSelected) {
        if (untilLayout != null && untilIcon != null && untilLabel != null && untilDateSpinner != null) {
            if (isSelected) {
                untilLayout.setTag(true);
                untilIcon.setImageResource(this.selectedIconRes);
                untilLabel.setTextColor(this.selectedTextColor);
                untilDateSpinner.setBackgroundResource(this.selectedBackgroundRes);
            } else {
                untilLayout.setTag(false);
                untilIcon.setImageResource(this.unselectedIconRes);
                untilLabel.setTextColor(this.unselectedTextColor);
                untilDateSpinner.setBackgroundResource(this.unselectedBackgroundRes);
            }
        }
    }

    /** Sets the until date to the same day one month after the event, capped to that month's length. */
    public final void setDefaultUntilDate(DateSpinner untilDateSpinner) {
        // Example: an event on day 31 of month index 0 gives untilMonth 1; that month's length (28
        // or 29) then clamps untilDay. Month index 11 wraps to 0 of the next year.
        this.untilYear = this.year;
        this.untilMonth = this.month + 1;
        this.untilDay = this.dayOfMonth;
        if (this.untilMonth > 11) {
            this.untilMonth = 0;
            this.untilYear++;
        }
        // The time arguments do not matter; the calendar is only used to ask for the length of the
        // until month.
        GregorianCalendar calendar = new GregorianCalendar(this.untilYear, this.untilMonth, 1, 1, 1);
        // This is the length of the until month.
        int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (this.untilDay > day) {
            this.untilDay = day;
        }
        if (untilDateSpinner != null) {
            untilDateSpinner.setDate(this.untilYear, this.untilMonth, this.untilDay);
        }
    }

    /**
     * Must run before initFrequencySpinner: the initial setText here fires the watcher while
     * frequencySpinner is still null, so nothing is swapped, and initFrequencySpinner then reads
     * this text to pick its label array.
     */
    public final void initIntervalField() {
        this.intervalEditText = findViewById(R.id.p4);
        if (this.intervalEditText != null) {
            this.intervalEditText.setOnFocusChangeListener((view, hasFocus) -> onIntervalFocusChanged(view, hasFocus));
            this.intervalEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Rebuilds the frequency adapter only when the entered interval moves the
                    // chosen array across the value 1. For example typing "2" after "1" swaps the
                    // arrays, while "3" after "2" leaves the adapter alone.
                    if (CustomRecurrenceActivity.this.frequencySpinner != null) {
                        String valueString = (CustomRecurrenceActivity.this.intervalEditText.getText() != null ? CustomRecurrenceActivity.this.intervalEditText.getText().toString().trim() : null);
                        if (!TextUtils.isEmpty(valueString)) {
                            int defaultRes = CustomRecurrenceActivity.this.intervalUnitsRes;
                            CustomRecurrenceActivity.this.intervalUnitsRes = CustomRecurrenceActivity.this.getIntervalUnitsArrayRes();
                            if (CustomRecurrenceActivity.this.intervalUnitsRes != defaultRes) {
                                // setAdapter drops the current selection, so the position is saved
                                // first and restored afterwards, keeping the same frequency.
                                int selectedPosition = CustomRecurrenceActivity.this.frequencySpinner.getSelectedItemPosition();
                                CustomRecurrenceActivity.this.frequencySpinner.setAdapter(new ArrayAdapter(CustomRecurrenceActivity.this, R.layout.t, CustomRecurrenceActivity.this.getResources().getStringArray(CustomRecurrenceActivity.this.intervalUnitsRes)));
                                CustomRecurrenceActivity.this.frequencySpinner.setSelection(selectedPosition);
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            // The incoming INTERVAL is shown as raw text; otherwise the field starts at "1".
            if (!TextUtils.isEmpty(this.rrule) && this.ruleParams != null) {
                String value = (String) this.ruleParams.get("INTERVAL");
                if (!TextUtils.isEmpty(value)) {
                    this.intervalEditText.setText(value);
                    return;
                }
            }
            this.intervalEditText.setText("1");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is turned on before super.onCreate; the insets padding is applied to the
        // root view at the end, once the layout exists.
        EdgeToEdgeHelper.enableEdgeToEdge(this);
        super.onCreate(savedInstanceState);
        AppThemeManager.applyTheme(this, false);
        // The result stays RESULT_CANCELED unless Done sets RESULT_OK. Cancel, back, and
        // every early finish therefore return no rule.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.n);
        // Missing keys read as 0 through Bundle.getInt, so for example an absent HOUR_EXTRA gives
        // hour 0 rather than -1.
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            this.rrule = intentExtras.getString("RRULE_EXTRA");
            this.dayOfWeek = intentExtras.getInt("DAY_OF_WEEK_EXTRA");
            this.dayOfMonth = intentExtras.getInt("DAY_EXTRA");
            this.month = intentExtras.getInt("MONTH_EXTRA");
            this.year = intentExtras.getInt("YEAR_EXTRA");
            this.hour = intentExtras.getInt("HOUR_EXTRA");
        }
        if (!TextUtils.isEmpty(this.rrule)) {
            // The rule is parsed once here, before the init methods below read ruleParams.
            this.ruleParams = RRuleHelper.parse(this.rrule);
        }
        FrameLayout cancelButton = findViewById(R.id.l);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(view -> onCancelClicked(view));
        }
        FrameLayout doneButton = findViewById(R.id.n);
        if (doneButton != null) {
            doneButton.setOnClickListener(doneClickListener);
        }
        // The order matters: the interval field must exist before the frequency spinner picks its
        // labels, and initViews reads the event date for the default until date.
        initIntervalField();
        initFrequencySpinner();
        initWeekdays();
        initMonthlySpinner();
        initViews();
        EdgeToEdgeHelper.applyInsetsPadding(getWindow(), findViewById(R.id.k0));
    }

    /**
     * Hides both the weekly and monthly rows, then shows only the one matching the loaded FREQ. A
     * missing or unknown FREQ defaults to weekly with the weekday row shown. After that, the
     * spinner listener keeps the rows in step with user choices.
     */
    public final void initFrequencySpinner() {
        LinearLayout weeklyRow = findViewById(R.id.u4);
        if (weeklyRow != null) {
            weeklyRow.setVisibility(View.GONE);
        }
        LinearLayout monthlyRow = findViewById(R.id.r4);
        if (monthlyRow != null) {
            monthlyRow.setVisibility(View.GONE);
        }
        if ((this.frequencySpinner = findViewById(R.id.q4)) != null) {
            // Reset before the listener is attached, so the first callback (from the setSelection
            // above) is skipped.
            this.frequencyInitialized = false;
            this.intervalUnitsRes = getIntervalUnitsArrayRes();
            this.frequencySpinner.setAdapter(
                    new ArrayAdapter(this, R.layout.t, getResources().getStringArray(this.intervalUnitsRes)));
            boolean useDefaultFrequency = false;
            if (!TextUtils.isEmpty(this.rrule) && this.ruleParams != null) {
                String freq = (String) this.ruleParams.get("FREQ");
                if (!TextUtils.isEmpty(freq)) {
                    String freq2 = freq;
                    switch (freq2) {
                        case "DAILY":
                            this.frequencySpinner.setSelection(0);
                            break;
                        case "MONTHLY":
                            this.frequencySpinner.setSelection(2);
                            if (monthlyRow != null)
                                monthlyRow.setVisibility(View.VISIBLE);
                            break;
                        case "WEEKLY":
                            this.frequencySpinner.setSelection(1);
                            if (weeklyRow != null)
                                weeklyRow.setVisibility(View.VISIBLE);
                            break;
                        case "YEARLY":
                            this.frequencySpinner.setSelection(3);
                            break;
                        default:
                            useDefaultFrequency = true;
                            break;
                    }
                } else {
                    useDefaultFrequency = true;
                }
            } else {
                useDefaultFrequency = true;
            }
            if (useDefaultFrequency) {
                this.frequencySpinner.setSelection(1);
                if (weeklyRow != null)
                    weeklyRow.setVisibility(View.VISIBLE);
            }
            this.frequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int spinnerPosition, long id) {
                    // The first callback comes from the initial selection, not from the user
                    if (!CustomRecurrenceActivity.this.frequencyInitialized) {
                        CustomRecurrenceActivity.this.frequencyInitialized = true;
                        return;
                    }
                    // Position 0 (daily) and 3 (yearly) hide both rows; 1 shows the weekday row
                    // and 2 shows the monthly-option row, matching appendFrequency's order.
                    int position = CustomRecurrenceActivity.this.frequencySpinner.getSelectedItemPosition();
                    if (position == 0) {
                        if (weeklyRow != null) {
                            weeklyRow.setVisibility(View.GONE);
                        }
                        if (monthlyRow != null) {
                            monthlyRow.setVisibility(View.GONE);
                        }
                    } else if (position == 1) {
                        if (weeklyRow != null) {
                            weeklyRow.setVisibility(View.VISIBLE);
                        }
                        if (monthlyRow != null) {
                            monthlyRow.setVisibility(View.GONE);
                        }
                    } else if (position == 2) {
                        if (weeklyRow != null) {
                            weeklyRow.setVisibility(View.GONE);
                        }
                        if (monthlyRow != null) {
                            monthlyRow.setVisibility(View.VISIBLE);
                        }
                    } else if (position == 3) {
                        if (weeklyRow != null) {
                            weeklyRow.setVisibility(View.GONE);
                        }
                        if (monthlyRow != null) {
                            monthlyRow.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    /**
     * The monthly options are built only when the event's day, weekday, month and year are all
     * known; otherwise the spinner gets no adapter. Item 0 is by day of month, item 1 is the nth
     * weekday, and an optional item 2 is the last weekday; appendByDay relies on these positions.
     */
    public final void initMonthlySpinner() {
        this.monthlySpinner = findViewById(R.id.s4);
        if (this.monthlySpinner != null && this.dayOfMonth > 0 && this.dayOfWeek > 0 && this.month >= 0 && this.year > 0) {
            List monthlyRepetitions = new ArrayList<>();
            monthlyRepetitions.add(RepetitionHelper.getRepetitionTitle(32, "FREQ=MONTHLY;BYMONTHDAY=" + this.dayOfMonth));
            this.bySetPos = RRuleHelper.getSetPosition(this.dayOfMonth);
            String basePos = "FREQ=MONTHLY;BYDAY=" + RRuleHelper.getWeekdayCode(this.dayOfWeek) + ";BYSETPOS=" + this.bySetPos;
            monthlyRepetitions.add(RepetitionHelper.getRepetitionTitle(32, basePos));
            if (this.bySetPos != -1) {
                // The calendar month is 0-based, as this.month is.
                GregorianCalendar calendar = new GregorianCalendar(this.year, this.month, 1, 1, 1);
                int lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                // Within the last week of the month, also offer "last <weekday>"
                if (this.dayOfMonth > lastDayOfMonth - 7) {
                    // Replaces the last character of the string with "-1"; for example a string
                    // ending "BYSETPOS=4" becomes one ending "BYSETPOS=-1".
                    String lastDaySetPos = basePos.substring(0, basePos.length() - 1) + "-1";
                    monthlyRepetitions.add(RepetitionHelper.getRepetitionTitle(32, lastDaySetPos));
                }
            }
            this.monthlySpinner.setAdapter(
                    new ArrayAdapter(this, R.layout.t, monthlyRepetitions));
            boolean hasLoadedCorrectly = false;
            if (!TextUtils.isEmpty(this.rrule) && this.ruleParams != null) {
                String value = (String) this.ruleParams.get("FREQ");
                if ("MONTHLY".equals(value)) {
                    value = (String) this.ruleParams.get("BYMONTHDAY");
                    if (!TextUtils.isEmpty(value)) {
                        this.monthlySpinner.setSelection(0);
                        hasLoadedCorrectly = true;
                    } else {
                        value = (String) this.ruleParams.get("BYDAY");
                        if (!TextUtils.isEmpty(value)) {
                            // Reads the position from a numeric BYDAY prefix such as "2TU" (length
                            // 3, prefix 2) or "-1FR" (prefix -1). A bare two-letter day uses
                            // BYSETPOS instead.
                            int setPos = 0;
                            String dayNumber;
                            int length = value.length();
                            try {
                                if (length > 2) {
                                    dayNumber = value.substring(0, length - 2);
                                    setPos = Integer.parseInt(dayNumber);
                                } else {
                                    value = (String) this.ruleParams.get("BYSETPOS");
                                    if (!TextUtils.isEmpty(value)) {
                                        setPos = Integer.parseInt(value);
                                    }
                                }
                            } catch (NumberFormatException ignored) {
                                setPos = 0;
                            }
                            if (setPos != 0) {
                                // A positive position selects item 1. A negative one selects the
                                // last item, which is the last-weekday option when it was offered,
                                // or item 1 when only two items exist.
                                if (setPos > 0) {
                                    this.monthlySpinner.setSelection(1);
                                    hasLoadedCorrectly = true;
                                } else {
                                    int size = monthlyRepetitions.size();
                                    if (size > 1) {
                                        this.monthlySpinner.setSelection(size - 1);
                                        hasLoadedCorrectly = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Any rule that is not MONTHLY, or whose parts give no usable position, starts on the
            // day-of-month option.
            if (!hasLoadedCorrectly) {
                this.monthlySpinner.setSelection(0);
            }
        }
    }

    /**
     * shortWeekdays is indexed by Calendar weekday constants (index 0 is unused). For "ar" and
     * "zh" the whole upper-cased short name is shown; other languages show only its first letter.
     */
    public final void setWeekdayLabel(MontserratTextView textView, String[] shortWeekdays, int weekday) {
        String deviceLanguage = LanguageUtils.getDeviceLanguage();
        String weekdayName;
        if ("ar".equalsIgnoreCase(deviceLanguage) || "zh".equalsIgnoreCase(deviceLanguage)) {
            weekdayName = shortWeekdays[weekday].toUpperCase(Locale.getDefault());
        } else {
            weekdayName = shortWeekdays[weekday].toUpperCase(Locale.getDefault()).substring(0, 1);
        }
        textView.setText(weekdayName);
    }

    /**
     * The Boolean tag is the state that appendWeekdays and onWeekdayClicked read; the background
     * and text colour only show it on screen.
     */
    public final void setWeekdaySelected(MontserratTextView textView, boolean isSelected) {
        if (textView != null) {
            if (isSelected) {
                textView.setTag(true);
                textView.setBackgroundResource(R.drawable.D0);
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setTag(false);
                textView.setBackgroundResource(R.drawable.l);
                textView.setTextColor(ContextCompat.getColor(this, R.color.d));
            }
        }
    }

    /**
     * Labels the seven day views from the default locale, then pre-selects days from a WEEKLY
     * rule's BYDAY list. If no two-letter entry is found, it selects the event's own weekday.
     */
    public final void initWeekdays() {
        String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();
        this.sundayLabel = findViewById(R.id.x4);
        if (this.sundayLabel != null) {
            setWeekdayLabel(this.sundayLabel, shortWeekdays, 1);
            this.sundayLabel.setOnClickListener(weekdayClickListener);
        }
        this.mondayLabel = findViewById(R.id.v4);
        if (this.mondayLabel != null) {
            setWeekdayLabel(this.mondayLabel, shortWeekdays, 2);
            this.mondayLabel.setOnClickListener(weekdayClickListener);
        }
        this.tuesdayLabel = findViewById(R.id.z4);
        if (this.tuesdayLabel != null) {
            setWeekdayLabel(this.tuesdayLabel, shortWeekdays, 3);
            this.tuesdayLabel.setOnClickListener(weekdayClickListener);
        }
        this.wednesdayLabel = findViewById(R.id.A4);
        if (this.wednesdayLabel != null) {
            setWeekdayLabel(this.wednesdayLabel, shortWeekdays, 4);
            this.wednesdayLabel.setOnClickListener(weekdayClickListener);
        }
        this.thursdayLabel = findViewById(R.id.y4);
        if (this.thursdayLabel != null) {
            setWeekdayLabel(this.thursdayLabel, shortWeekdays, 5);
            this.thursdayLabel.setOnClickListener(weekdayClickListener);
        }
        this.fridayLabel = findViewById(R.id.t4);
        if (this.fridayLabel != null) {
            setWeekdayLabel(this.fridayLabel, shortWeekdays, 6);
            this.fridayLabel.setOnClickListener(weekdayClickListener);
        }
        this.saturdayLabel = findViewById(R.id.w4);
        if (this.saturdayLabel != null) {
            setWeekdayLabel(this.saturdayLabel, shortWeekdays, 7);
            this.saturdayLabel.setOnClickListener(weekdayClickListener);
        }
        boolean weekdayRuleLoaded = false;
        if (!TextUtils.isEmpty(this.rrule) && this.ruleParams != null) {
            String freq = (String) this.ruleParams.get("FREQ");
            String bydays = (String) this.ruleParams.get("BYDAY");
            if ("WEEKLY".equals(freq) && !TextUtils.isEmpty(bydays)) {
                String[] weekdays = bydays.split(",");
                for (String day : weekdays) {
                    // Only two-letter entries count, so prefixed values such as "2TU" are skipped.
                    // Any two-letter entry, even an unknown one, marks the rule as loaded and so
                    // suppresses the event-weekday fallback.
                    if (day.length() == 2) {
                        switch (day) {
                            case "FR":
                                setWeekdaySelected(this.fridayLabel, true);
                                break;
                            case "MO":
                                setWeekdaySelected(this.mondayLabel, true);
                                break;
                            case "SA":
                                setWeekdaySelected(this.saturdayLabel, true);
                                break;
                            case "SU":
                                setWeekdaySelected(this.sundayLabel, true);
                                break;
                            case "TH":
                                setWeekdaySelected(this.thursdayLabel, true);
                                break;
                            case "TU":
                                setWeekdaySelected(this.tuesdayLabel, true);
                                break;
                            case "WE":
                                setWeekdaySelected(this.wednesdayLabel, true);
                                break;
                            default:
                                break;
                        }
                        weekdayRuleLoaded = true;
                    }
                }
            }
        }
        if (!weekdayRuleLoaded) {
            // The fallback uses the event weekday.
            if (this.dayOfWeek > 0) {
                switch(this.dayOfWeek) {
                    case Calendar.SUNDAY:
                        setWeekdaySelected(this.sundayLabel, true);
                        break;
                    case Calendar.MONDAY:
                        setWeekdaySelected(this.mondayLabel, true);
                        break;
                    case Calendar.TUESDAY:
                        setWeekdaySelected(this.tuesdayLabel, true);
                        break;
                    case Calendar.WEDNESDAY:
                        setWeekdaySelected(this.wednesdayLabel, true);
                        break;
                    case Calendar.THURSDAY:
                        setWeekdaySelected(this.thursdayLabel, true);
                        break;
                    case Calendar.FRIDAY:
                        setWeekdaySelected(this.fridayLabel, true);
                        break;
                    case Calendar.SATURDAY:
                        setWeekdaySelected(this.saturdayLabel, true);
                }
            }
        }
    }
}
