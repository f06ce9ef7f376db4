package de.obnetro.rruleparser.translation.language;

import de.obnetro.rruleparser.translation.ETranslationFragment;

import java.util.Locale;

public interface ILanguagePackage {
    /**
     * Return the locale that's supported by this interface
     * @return Locale
     */
    Locale getCompatibleLocale();

    /**
     * Returns the text this package uses for the given fragment.
     */
    String getFragment(ETranslationFragment fragment);
}
