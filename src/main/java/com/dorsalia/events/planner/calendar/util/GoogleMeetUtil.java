package com.dorsalia.events.planner.calendar.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the Google Meet details that Google Calendar appends to an event description: a block
 * between two marker lines holding the meeting link.
 */
public class GoogleMeetUtil {

    /**
     * The marker line that opens (and closes) the meeting block.
     */
    public static final String MEET_BLOCK_MARKER =
            "-::~:~::~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~:~::~:~::-";

    public static final Pattern MEET_LINK = Pattern.compile("https?://meet\\.google\\.com/[a-z0-9-]+",
            Pattern.CASE_INSENSITIVE);

    /**
     * The first Meet link in the text, or null when there is none.
     */
    public static String extractMeetLink(String text) {
        if (text == null) return null;
        Matcher matcher = MEET_LINK.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * True when the text holds the meeting block marker, so the text before it is the user's own
     * description.
     */
    public static boolean containsMeetBlock(String text) {
        return text != null && text.contains(MEET_BLOCK_MARKER);
    }

    /**
     * True when the text carries a Google Meet link.
     */
    public static boolean isGoogleMeetLink(String text) {
        return extractMeetLink(text) != null;
    }
}
