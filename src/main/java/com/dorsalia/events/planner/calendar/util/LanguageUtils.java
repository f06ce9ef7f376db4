/*
 * Returns the default Locale's language code, such as "en".
 */
package com.dorsalia.events.planner.calendar.util;

import java.util.Locale;

public class LanguageUtils {
    public static String getDeviceLanguage() {
        final Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }
}
