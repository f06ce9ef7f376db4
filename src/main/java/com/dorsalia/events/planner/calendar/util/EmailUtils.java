/*
 * Matches a string against the platform's email address pattern and treats null as invalid.
 */
package com.dorsalia.events.planner.calendar.util;

import android.util.Patterns;

public class EmailUtils {
    public static boolean isValidEmail(CharSequence target) {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
