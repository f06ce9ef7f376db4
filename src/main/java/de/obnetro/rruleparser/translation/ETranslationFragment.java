package de.obnetro.rruleparser.translation;

/**
 * The words a recurrence rule (RRULE) is worded from; an ILanguagePackage gives the text of each.
 */
public enum ETranslationFragment {
    DAILY, WEEKLY, MONTHLY, YEARLY,
    DAYS, WEEKS, MONTHS, YEARS,
    DAY, FIRST, SECOND, THIRD, FOURTH, LAST,
    UNTIL, TIME, TIMES,
    ON, EVERY, OF
}
