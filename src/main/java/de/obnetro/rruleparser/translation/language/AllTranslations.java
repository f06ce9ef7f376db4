/*
 * Maps each ETranslationFragment constant to its own Android string resource, read through the
 * held Context. It also reports a Locale for the package by handing the stored locale and
 * Locale.ENGLISH to DefaultValues.valueOrDefault.
 */
package de.obnetro.rruleparser.translation.language;

import android.content.Context;

import com.dorsalia.events.planner.calendar.R;

import de.obnetro.rruleparser.translation.ETranslationFragment;

import java.util.Locale;

import unnamed.DefaultValues;

/**
 * Resource lookups happen on each getFragment call, so the returned text follows whatever
 * configuration the held Context has at that moment.
 */
public class AllTranslations implements ILanguagePackage {

    /**
     * May be null, in which case getFragment returns an empty string for every fragment.
     */
    private final Context context;
    private final Locale locale;

    public AllTranslations(Context context, Locale locale) {
        this.context = context;
        this.locale = locale;
    }

    @Override
    public Locale getCompatibleLocale() {
        // valueOrDefault's result needs a cast back to Locale before it can be returned.
        return (Locale) DefaultValues.valueOrDefault(this.locale, Locale.ENGLISH);
    }

    @Override
    public String getFragment(ETranslationFragment fragment) {
        // With no Context there are no resources to read, so callers get blank text instead of an
        // exception.
        if (this.context == null)
            return "";
        // Each case returns directly, so no branch falls through. The cases cover frequency words,
        // plural units, the singular day and ordinals, and connective words.
        switch (fragment) {
            case DAILY:
                return context.getString(R.string.nl);
            case WEEKLY:
                return context.getString(R.string.Al);
            case MONTHLY:
                return context.getString(R.string.sl);
            case YEARLY:
                return context.getString(R.string.Bl);

            case DAYS:
                return context.getString(R.string.u);
            case WEEKS:
                return context.getString(R.string.Ul);
            case MONTHS:
                return context.getString(R.string.tl);
            case YEARS:
                return context.getString(R.string.Cl);

            case DAY:
                return context.getString(R.string.t);
            case FIRST:
                return context.getString(R.string.pl);
            case SECOND:
                return context.getString(R.string.wl);
            case THIRD:
                return context.getString(R.string.xl);
            case FOURTH:
                return context.getString(R.string.ql);
            case LAST:
                return context.getString(R.string.rl);
            case UNTIL:
                return context.getString(R.string.Ql);
            case TIME:
                return context.getString(R.string.yl);
            case TIMES:
                return context.getString(R.string.zl);

            case ON:
                return context.getString(R.string.vl);
            case EVERY:
                return context.getString(R.string.ol);
            case OF:
                return context.getString(R.string.ul);
        }
        // Reached only for an ETranslationFragment constant that has no case above, for example
        // one added to the enum without a matching branch here.
        throw new IncompatibleClassChangeError();
    }
}
