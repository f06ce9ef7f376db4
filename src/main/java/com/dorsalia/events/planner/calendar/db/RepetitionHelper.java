/*
 * Maps the repetition values stored on an event to preset spinner positions and back, and builds
 * the text shown for a repetition. A preset takes its text from R.array.d at its spinner position.
 * A custom value has its rule split by RRuleHelper.parse and is worded in order: frequency or
 * interval, then days, then a count or end date. The words come from the rruleparser translation
 * package in the app's chosen language. getRepetitionTitle reads its context from
 * CdwApp.getInstance.
 */
package com.dorsalia.events.planner.calendar.db;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.dorsalia.events.planner.calendar.CdwApp;
import com.dorsalia.events.planner.calendar.MainAppData;
import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.RRuleHelper;

import de.obnetro.rruleparser.translation.ETranslationFragment;
import de.obnetro.rruleparser.translation.language.AllTranslations;
import de.obnetro.rruleparser.translation.language.ILanguagePackage;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The repetition values stored in CountdownRecord.repeating, their places in the repetition
 * spinner (the entries of R.array.d, whose last entry opens the custom screen) and their titles.
 * 1 means the event does not repeat and 32 that it follows its own custom rule.
 */
public class RepetitionHelper {

    /**
     * RRuleHelper.getRepeatingType returns these values, and RRuleHelper.toRrule turns DAILY
     * through YEARLY back into a FREQ rule.
     */
    public static final int NONE = 1;
    public static final int DAILY = 2;
    public static final int WEEKLY = 4;
    public static final int MONTHLY = 8;
    public static final int YEARLY = 16;
    public static final int CUSTOM = 32;

    /** Repetition of each preset spinner position. */
    private static final int[] SPINNER_REPETITIONS = {NONE, DAILY, WEEKLY, MONTHLY, YEARLY};

    /** The repetition picked at a preset spinner position; a position outside the presets gives NONE. */
    public static int getRepetition(int position) {
        // Negative positions and any position past the five presets, such as an entry after them,
        // fall back to NONE.
        if (position < 0 || position >= SPINNER_REPETITIONS.length) {
            return NONE;
        }
        return SPINNER_REPETITIONS[position];
    }

    /** The preset spinner position of a repetition; custom and unknown values give 0. */
    public static int getSpinnerPosition(int repetition) {
        // Linear search over the five presets; CUSTOM (32) is not among them, so it maps to 0, the
        // "does not repeat" position.
        for (int i = 0; i < SPINNER_REPETITIONS.length; i++) {
            if (SPINNER_REPETITIONS[i] == repetition) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The text shown for a repetition. A preset shows its spinner entry ("Every week"). A custom
     * repetition is worded from its rule, e.g. "Every 2 weeks on Mon, Wed, 5 times" or "Monthly on
     * second Tuesday", in the words of the app's chosen language; with no usable rule it shows R.string.o.
     */
    public static String getRepetitionTitle(int repetition, String rrule) {
        Context context = CdwApp.getInstance();
        if (repetition != CUSTOM) {
            String[] titles = context.getResources().getStringArray(R.array.d);
            // A non-custom value gives a position from 0 to 4; the bound check gives empty text if
            // R.array.d has fewer entries than that.
            int position = getSpinnerPosition(repetition);
            return position < titles.length ? titles[position] : "";
        }
        Map<String, String> params = RRuleHelper.parse(rrule);
        String freq = params.get("FREQ");
        // An empty or null rule parses to an empty map, so it lands here and shows R.string.o, as
        // does any rule without FREQ.
        if (freq == null) {
            return context.getString(R.string.o);
        }
        int interval = 1;
        // A missing or non-numeric INTERVAL counts as 1, so "FREQ=WEEKLY;INTERVAL=x" is worded
        // like "FREQ=WEEKLY".
        try {
            if (params.containsKey("INTERVAL")) {
                interval = Integer.parseInt(params.get("INTERVAL"));
            }
        } catch (NumberFormatException ignored) {
            interval = 1;
        }
        // An empty app language falls back to the device locale. A context set to that locale is
        // passed to AllTranslations, so its fragments come from resources in that language.
        String language = MainAppData.getInstanceWithContext(context).getLocaleApp();
        Locale locale = TextUtils.isEmpty(language) ? Locale.getDefault() : new Locale(language);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        ILanguagePackage words = new AllTranslations(context.createConfigurationContext(config), locale);
        ETranslationFragment freqText;
        ETranslationFragment unitText;
        // The FREQ value is matched as written: parse upper-cases only the keys, so "FREQ=weekly"
        // shows R.string.o.
        switch (freq) {
            case "DAILY":
                freqText = ETranslationFragment.DAILY;
                unitText = ETranslationFragment.DAYS;
                break;
            case "WEEKLY":
                freqText = ETranslationFragment.WEEKLY;
                unitText = ETranslationFragment.WEEKS;
                break;
            case "MONTHLY":
                freqText = ETranslationFragment.MONTHLY;
                unitText = ETranslationFragment.MONTHS;
                break;
            case "YEARLY":
                freqText = ETranslationFragment.YEARLY;
                unitText = ETranslationFragment.YEARS;
                break;
            default:
                return context.getString(R.string.o);
        }
        StringBuilder sb = new StringBuilder();
        // An interval of 1 or less uses the single word ("Weekly"); an interval of 2 gives "Every
        // 2 weeks".
        if (interval <= 1) {
            sb.append(capitalize(words.getFragment(freqText)));
        } else {
            sb.append(capitalize(words.getFragment(ETranslationFragment.EVERY))).append(' ').append(interval)
                    .append(' ').append(words.getFragment(unitText));
        }
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(locale);
        String byDay = params.get("BYDAY");
        String byMonthDay = params.get("BYMONTHDAY");
        // BYMONTHDAY takes priority over BYDAY, and its value is shown as written, so
        // "BYMONTHDAY=15" adds "on day 15".
        if (!TextUtils.isEmpty(byMonthDay)) {
            sb.append(' ').append(words.getFragment(ETranslationFragment.ON)).append(' ')
                    .append(words.getFragment(ETranslationFragment.DAY)).append(' ').append(byMonthDay);
        } else if (!TextUtils.isEmpty(byDay)) {
            List<String> days = new ArrayList<>();
            String position = params.get("BYSETPOS");
            for (String token : byDay.split(",")) {
                token = token.trim();
                if (token.length() < 2) {
                    continue;
                }
                // The last two characters are the weekday code and anything before them is a
                // position. "2TU" gives prefix "2" and code "TU"; "-1FR" gives "-1" and "FR".
                String code = token.substring(token.length() - 2);
                String prefix = token.substring(0, token.length() - 2);
                int dayIndex = weekdayIndex(code);
                // Tokens with an unknown weekday code are skipped; if none remain, no "on" part is
                // added.
                if (dayIndex < 1) {
                    continue;
                }
                // A token's own prefix wins over BYSETPOS. A position gives an ordinal plus the
                // full weekday name ("second Tuesday"); otherwise the short name ("Mon") is used.
                // The weekday arrays are indexed by Calendar.DAY_OF_WEEK, which dayIndex matches.
                if (!prefix.isEmpty() || position != null) {
                    String pos = prefix.isEmpty() ? position : prefix;
                    days.add(ordinal(words, pos) + " " + symbols.getWeekdays()[dayIndex]);
                } else {
                    days.add(symbols.getShortWeekdays()[dayIndex]);
                }
            }
            if (!days.isEmpty()) {
                sb.append(' ').append(words.getFragment(ETranslationFragment.ON)).append(' ').append(TextUtils.join(", ", days));
            }
        }
        String count = params.get("COUNT");
        String until = params.get("UNTIL");
        // COUNT takes priority over UNTIL, and a count of "1" uses the singular word.
        if (!TextUtils.isEmpty(count)) {
            sb.append(", ").append(count).append(' ')
                    .append(words.getFragment("1".equals(count) ? ETranslationFragment.TIME : ETranslationFragment.TIMES));
        } else if (until != null && until.length() >= 8) {
            try {
                GregorianCalendar date = new GregorianCalendar(Integer.parseInt(until.substring(0, 4)),
                        Integer.parseInt(until.substring(4, 6)) - 1, Integer.parseInt(until.substring(6, 8)));
                sb.append(", ").append(words.getFragment(ETranslationFragment.UNTIL)).append(' ')
                        .append(DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date.getTime()));
            } catch (NumberFormatException ignored) {
                // an unreadable end date is left out of the title
            }
        }
        return sb.toString();
    }

    /** Calendar.DAY_OF_WEEK of an RRULE weekday code, or 0. */
    private static int weekdayIndex(String code) {
        for (int day = 1; day <= 7; day++) {
            if (RRuleHelper.getWeekdayCode(day).equals(code)) {
                return day;
            }
        }
        return 0;
    }

    /** "first" .. "fourth" for 1..4, "last" for -1; other positions are shown as numbers. */
    private static String ordinal(ILanguagePackage words, String position) {
        // Plus signs are removed, so "+2" matches "2". Other values, such as "5" or "-2", are
        // returned as given.
        switch (position.replace("+", "")) {
            case "1":
                return words.getFragment(ETranslationFragment.FIRST);
            case "2":
                return words.getFragment(ETranslationFragment.SECOND);
            case "3":
                return words.getFragment(ETranslationFragment.THIRD);
            case "4":
                return words.getFragment(ETranslationFragment.FOURTH);
            case "-1":
                return words.getFragment(ETranslationFragment.LAST);
            default:
                return position;
        }
    }

    private static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Only the first character changes, using the device's default locale; empty or null text
        // is returned unchanged.
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }
}
