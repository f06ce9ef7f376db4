package com.dorsalia.events.planner.calendar.util;

import java.text.Normalizer;

/**
 * Text helpers for comparing titles.
 */
public class TextUtils {

    /**
     * Brings a title to one comparable form: null becomes "", Unicode compatibility forms are
     * folded (NFKC), the ends are trimmed and inner runs of white space become one space. Case is
     * left to the caller. Example: "  Team\u00A0 meeting " gives "Team meeting".
     */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        return Normalizer.normalize(text, Normalizer.Form.NFKC).trim().replaceAll("\\s+", " ");
    }
}
