package de.obnetro.rruleparser.translation.language;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import de.obnetro.rruleparser.translation.ETranslationFragment;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** RRULE wording (S18): each fragment of a recurrence rule is worded from the app's strings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until CdwApp is in the build
public class AllTranslationsTest {

    @Test
    public void wordsEachFragmentAndFallsBackToEnglish() {
        Context context = RuntimeEnvironment.getApplication();
        AllTranslations english = new AllTranslations(context, null);
        assertEquals(Locale.ENGLISH, english.getCompatibleLocale());
        String[] expected = {"daily", "weekly", "monthly", "yearly", "days", "weeks", "months", "years",
                "day", "first", "second", "third", "fourth", "last", "until", "time", "times", "on", "every", "of"};
        ETranslationFragment[] fragments = ETranslationFragment.values();
        assertEquals(expected.length, fragments.length);
        for (int i = 0; i < fragments.length; i++) {
            assertEquals(fragments[i].name(), expected[i], english.getFragment(fragments[i]));
        }
        assertEquals("", new AllTranslations(null, Locale.GERMAN).getFragment(ETranslationFragment.EVERY));
    }
}
