/*
 * Turns loosely formatted time-zone text into a java.time ZoneId, with UTC as the last resort.
 * parseZoneId tries each form in turn: the LRU cache, toString dumps of SimpleTimeZone and libcore
 * ZoneInfo (whose extracted id is parsed recursively), "UTC/GMT±h[:mm]" offsets, the alias table
 * of abbreviations and display names in several languages, ctime-style date strings, and finally
 * ZoneId.of with fallbacks keyed on exception messages. Results, fallbacks included, are cached
 * under the trimmed input, and every cache access locks on the map. getSystemZoneId returns the
 * device default zone id with similar fallbacks.
 */
package com.dorsalia.events.planner.calendar.util;

import com.dorsalia.events.planner.calendar.Crashlytics;

import java.time.DateTimeException;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.zone.ZoneRulesException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public class TimeZoneUtils {

    /**
     * Keys are uppercase because lookups uppercase the input with Locale.US; values go to
     * ZoneId.of unchecked, so each must be a valid id.
     */
    public static final Map<String, String> zoneAliases = new HashMap<>();
    private static final int CACHE_SIZE = 64;
    /**
     * The map is access-ordered, so each get moves its entry to the end, and once a put makes the
     * size 65 the least recently used entry is evicted. Because get reorders the map, reads take
     * the same lock as writes.
     */
    public static final Map<String, ZoneId> zoneIdCache = new LinkedHashMap<String, ZoneId>(CACHE_SIZE, 0.75f, true) {
        @Override
        public boolean removeEldestEntry(Map.Entry<String, ZoneId> eldest) {
            return size() > CACHE_SIZE;
        }
    };

    static {
        zoneAliases.put("UTC", "UTC");
        zoneAliases.put("GMT", "GMT");
        zoneAliases.put("Z", "UTC");  // Zulu time (UTC)
        zoneAliases.put("COORDINATED UNIVERSAL TIME", "UTC");
        zoneAliases.put("UNIVERSAL TIME COORDINATED", "UTC");
        zoneAliases.put("UNIVERSAL TIME", "UTC");
        zoneAliases.put("GREENWICH MEAN TIME", "GMT");
        zoneAliases.put("GMTZ", "GMT");

        zoneAliases.put("EASTERN STANDARD TIME", "America/New_York");
        zoneAliases.put("CENTRAL STANDARD TIME", "America/Chicago");
        zoneAliases.put("MOUNTAIN STANDARD TIME", "America/Denver");
        zoneAliases.put("PACIFIC STANDARD TIME", "America/Los_Angeles");
        zoneAliases.put("ATLANTIC STANDARD TIME", "America/Halifax");
        zoneAliases.put("NEWFOUNDLAND STANDARD TIME", "America/St_Johns");

        zoneAliases.put("INDIA STANDARD TIME", "Asia/Kolkata");
        zoneAliases.put("CHINA STANDARD TIME", "Asia/Shanghai");
        zoneAliases.put("JAPAN STANDARD TIME", "Asia/Tokyo");
        zoneAliases.put("KOREA STANDARD TIME", "Asia/Seoul");
        zoneAliases.put("MALAYSIA TIME", "Asia/Kuala_Lumpur");
        zoneAliases.put("PHILIPPINE STANDARD TIME", "Asia/Manila");
        zoneAliases.put("ARABIAN STANDARD TIME", "Asia/Riyadh");
        zoneAliases.put("SINGAPORE STANDARD TIME", "Asia/Singapore");
        zoneAliases.put("INDIA", "Asia/Kolkata");

        zoneAliases.put("AUSTRALIAN EASTERN STANDARD TIME", "Australia/Sydney");
        zoneAliases.put("AUSTRALIAN CENTRAL STANDARD TIME", "Australia/Adelaide");

        zoneAliases.put("WESTERN EUROPEAN TIME", "Europe/Lisbon");
        zoneAliases.put("CENTRAL EUROPEAN TIME", "Europe/Berlin");
        zoneAliases.put("EASTERN EUROPEAN TIME", "Europe/Bucharest");
        zoneAliases.put("GMT STANDARD TIME", "Europe/London");
        zoneAliases.put("CENTRAL EUROPEAN STANDARD TIME", "Europe/Berlin");

        zoneAliases.put("WEST CENTRAL AFRICA", "Africa/Lagos");
        zoneAliases.put("SOUTH AFRICA STANDARD TIME", "Africa/Johannesburg");
        zoneAliases.put("EAST AFRICA TIME", "Africa/Nairobi");
        zoneAliases.put("WEST AFRICA STANDARD TIME", "Africa/Lagos");

        zoneAliases.put("HAWAII-ALEUTIAN STANDARD TIME", "Pacific/Honolulu");

        // Abbreviations map to region ids, not fixed offsets, so PST and PDT resolve to the same
        // zone and follow its daylight rules.
        zoneAliases.put("CST", "America/Chicago");  // Central Standard Time
        zoneAliases.put("EST", "America/New_York");  // Eastern Standard Time
        zoneAliases.put("PST", "America/Los_Angeles");  // Pacific Standard Time
        zoneAliases.put("MST", "America/Denver");  // Mountain Standard Time
        zoneAliases.put("PDT", "America/Los_Angeles");  // Pacific Daylight Time
        zoneAliases.put("EDT", "America/New_York");  // Eastern Daylight Time
        zoneAliases.put("CDT", "America/Chicago");  // Central Daylight Time
        zoneAliases.put("MDT", "America/Denver");  // Mountain Daylight Time

        // Accented and non-Latin characters are written as Unicode escapes, in the uppercase form
        // that Locale.US uppercasing of the input produces.
        zoneAliases.put("HORA EST\u00c1NDAR CENTRAL", "America/Chicago");
        zoneAliases.put("HORA EST\u00c1NDAR DE COLOMBIA", "America/Bogota");
        zoneAliases.put("HORA EST\u00c1NDAR ORIENTAL", "America/New_York");
        zoneAliases.put("HORA UNIVERSAL COORDINADA", "UTC");
        zoneAliases.put("HORA EST\u00c1NDAR DEL ATL\u00c1NTICO", "America/Halifax");
        zoneAliases.put("HORA EST\u00c1NDAR DE CHILE", "America/Santiago");
        zoneAliases.put("HORA EST\u00c1NDAR DE EUROPA CENTRAL", "Europe/Berlin");
        zoneAliases.put("HORA EST\u00c1NDAR DE ARGENTINA", "America/Argentina/Buenos_Aires");
        zoneAliases.put("HORA EST\u00c1NDAR DE EUROPA OCCIDENTAL", "Europe/Lisbon");
        zoneAliases.put("HORA DE ECUADOR", "America/Guayaquil");
        zoneAliases.put("HORA DE VENEZUELA", "America/Caracas");
        zoneAliases.put("HORA EST\u00c1NDAR DEL PAC\u00cdFICO DE M\u00c9XICO", "America/Mazatlan");
        zoneAliases.put("HORA EST\u00c1NDAR DE EUROPA DEL OESTE", "Europe/Lisbon");

        zoneAliases.put("KOORDINIERTE WELTZEIT", "UTC");
        zoneAliases.put("MITTELEUROP\u00c4ISCHE NORMALZEIT", "Europe/Berlin");

        zoneAliases.put("MIDDEN-EUROPESE STANDAARDTIJD", "Europe/Berlin");

        zoneAliases.put("TEMPS UNIVERSEL COORDONN\u00c9", "UTC");
        zoneAliases.put("HEURE NORMALE D\u2019EUROPE CENTRALE", "Europe/Paris");
        zoneAliases.put("HEURE NORMALE D\u2019AFRIQUE CENTRALE", "Africa/Lagos");
        zoneAliases.put("HEURE NORMALE DE L\u2019EST", "America/New_York");
        zoneAliases.put("HEURE NORMALE D\u2019AFRIQUE DE L\u2019OUEST", "Africa/Lagos");

        zoneAliases.put("HOR\u00c1RIO UNIVERSAL COORDENADO", "UTC");
        zoneAliases.put("HOR\u00c1RIO PADR\u00c3O DE BRAS\u00cdLIA", "America/Sao_Paulo");
        zoneAliases.put("HOR\u00c1RIO DO MERIDIANO DE GREENWICH", "GMT");
        zoneAliases.put("HORA PADR\u00c3O DA EUROPA OCIDENTAL", "Europe/Lisbon");

        zoneAliases.put("SAA ZA AFRIKA MASHARIKI", "Africa/Nairobi");

        zoneAliases.put("CENTRALEUROPEISK NORMALTID", "Europe/Oslo");

        zoneAliases.put("SENTRALEUROPEISK NORMALTID", "Europe/Oslo");

        zoneAliases.put("ORA STANDARD DELL\u2019EUROPA CENTRALE", "Europe/Berlin");

        zoneAliases.put("CZAS \u015aRODKOWOEUROPEJSKI STANDARDOWY", "Europe/Warsaw");

        zoneAliases.put("\ud55c\uad6d \ud45c\uc900\uc2dc", "Asia/Seoul");

        zoneAliases.put("\u0e40\u0e27\u0e25\u0e32\u0e2a\u0e32\u0e01\u0e25\u0e40\u0e0a\u0e34\u0e07\u0e1e\u0e34\u0e01\u0e31\u0e14", "UTC");

        zoneAliases.put("KOORDINERAD UNIVERSELL TID", "UTC");

        zoneAliases.put("\u0627\u0644\u062a\u0648\u0642\u064a\u062a \u0627\u0644\u0639\u0631\u0628\u064a \u0627\u0644\u0631\u0633\u0645\u064a", "Asia/Riyadh");
    }

    /**
     * Returns the text after the first occurrence of key, up to the next delimiter or the end of
     * the string, with quotes removed and whitespace trimmed. For example, key "id=" with
     * delimiter "," on "java.util.SimpleTimeZone[id=America/Chicago,offset=0" gives
     * "America/Chicago". It returns null when the key is absent or the value is empty.
     */
    public static String extractValue(String data, String key, String delimiter) {
        int start = data.indexOf(key);
        if (start == -1) return null;
        int end = data.indexOf(delimiter, start);
        if (end == -1) end = data.length();
        String value = data.substring(start + key.length(), end).replace("\"", "").trim();
        return value.isEmpty() ? null : value;
    }

    /**
     * Takes the text between the first pair of double quotes after key; for example,
     * "libcore.util.ZoneInfo[id=\"Europe/Berlin\",mRawOffset=0]" gives Europe/Berlin. Without a
     * closing quote, it falls back to extractValue with a comma delimiter.
     */
    public static String extractQuotedValue(String data, String key) {
        int start = data.indexOf(key);
        if (start == -1) return null;

        int quoteStart = data.indexOf('"', start);
        int quoteEnd = data.indexOf('"', quoteStart + 1);
        if (quoteStart != -1 && quoteEnd != -1) {
            String value = data.substring(quoteStart + 1, quoteEnd).trim();
            return value.isEmpty() ? null : value;
        }
        return extractValue(data, key, ",");
    }

    /**
     * Accepts only the whole Date.toString shape (weekday, month, day, hh:mm:ss, a 2–4 letter
     * uppercase abbreviation and a four-digit year); anything else gives null. Once the shape
     * matches, an unknown abbreviation such as XYZ still resolves to UTC, so parseZoneId never
     * reaches ZoneId.of for such a string.
     */
    public static ZoneId parseCtimeZone(String input) {
        if (input == null) {
            return null;
        }
        if (!input.matches("^(Mon|Tue|Wed|Thu|Fri|Sat|Sun)\\s+(Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec)\\s+\\d{1,2}\\s+\\d{2}:\\d{2}:\\d{2}\\s+[A-Z]{2,4}\\s+\\d{4}$")) {
            return null;
        }
        String[] parts = input.split("\\s+");
        if (parts.length < 6) return null;
        String tzAbbr = parts[4].toUpperCase(Locale.US);
        if (zoneAliases.containsKey(tzAbbr)) return ZoneId.of(zoneAliases.get(tzAbbr));
        return ZoneId.of("UTC");
    }


    public static ZoneId getCachedZone(String key) {
        synchronized (zoneIdCache) {
            return zoneIdCache.get(key);
        }
    }

    /**
     * Starts from an empty id, so any failure below ends in the UTC fallback.
     */
    public static String getSystemZoneId() {
        String zoneId = "";
        try {
            zoneId = ZoneId.systemDefault().getId();
        } catch (ZoneRulesException e) {
            // Only when the missing rules are for America/Ciudad_Juarez is the fixed GMT-6 zone
            // substituted; every other failure is logged and falls through to UTC.
            if (e.getMessage() != null && e.getMessage().contains("America/Ciudad_Juarez")) {
                try {
                    zoneId = ZoneId.of("GMT-6").getId();
                } catch (Exception ex) {
                    Timber.e(ex);
                }
            } else {
                Timber.e(e);
            }

        } catch (Exception e) {
            Timber.e(e);
        }
        if (zoneId == null || zoneId.isEmpty()) {
            zoneId = ZoneId.of("UTC").getId();
        }
        return zoneId;
    }

    /**
     * Null or blank input is reported to Crashlytics and returns UTC without being cached.
     */
    public static ZoneId parseZoneId(String zoneIdStr) {
        if (zoneIdStr == null) {
            Crashlytics.recordException(new NullPointerException("zoneIdStr is null"));
            return ZoneId.of("UTC");
        }
        zoneIdStr = zoneIdStr.trim();
        if (zoneIdStr.isEmpty()) {
            Crashlytics.recordException(new NullPointerException("zone is empty"));
            return ZoneId.of("UTC");
        }

        // A string made only of digits, such as "3600", is not read as an offset; it returns UTC
        // uncached.
        if (Character.isDigit(zoneIdStr.charAt(0)) && zoneIdStr.chars().allMatch(Character::isDigit)) {
            return ZoneId.of("UTC");
        }

        // The cache key is the trimmed input with its case kept, so "est" and "EST" are separate
        // entries even though both resolve through the aliases.
        ZoneId z = getCachedZone(zoneIdStr);
        if (z != null) return z;
        // Parsing the extracted id recursively caches the bare id as well; the full dump string is
        // then cached with the same result. A dump with no id is reported and returns UTC
        // uncached.
        if (zoneIdStr.startsWith("java.util.SimpleTimeZone")) {
            String id = extractValue(zoneIdStr, "id=", ",");
            if (id != null) {
                ZoneId zParsed = parseZoneId(id);
                cacheZone(zoneIdStr, zParsed);
                return zParsed;
            }
            Crashlytics.recordException(new RuntimeException("Parsing failed for zone: " + zoneIdStr));
            return ZoneId.of("UTC");
        }

        if (zoneIdStr.startsWith("libcore.util.ZoneInfo")) {
            String id = extractQuotedValue(zoneIdStr, "id=");
            if (id != null) {
                ZoneId zParsed = parseZoneId(id);
                cacheZone(zoneIdStr, zParsed);
                return zParsed;
            }
            Crashlytics.recordException(new RuntimeException("Parsing failed for zone: " + zoneIdStr));
            return ZoneId.of("UTC");
        }

        // Offsets and aliases are matched on this uppercase copy; the ctime check and ZoneId.of
        // use the original, since region ids are case-sensitive.
        String normalized = zoneIdStr.toUpperCase(Locale.US);
        ZoneId gmtOffsetZone = parseGmtOffset(normalized);
        if (gmtOffsetZone != null) {
            cacheZone(zoneIdStr, gmtOffsetZone);
            return gmtOffsetZone;
        }

        if (zoneAliases.containsKey(normalized)) {
            ZoneId aliasZone = ZoneId.of(zoneAliases.get(normalized));
            cacheZone(zoneIdStr, aliasZone);
            return aliasZone;
        }

        ZoneId ctimeZone = parseCtimeZone(zoneIdStr);
        if (ctimeZone != null) {
            cacheZone(zoneIdStr, ctimeZone);
            return ctimeZone;
        }
        // ZoneRulesException must be caught before DateTimeException because it is a subclass. The
        // first catch handles well-formed ids that have no rules, the second handles malformed
        // ids.
        try {
            z = ZoneId.of(zoneIdStr);
        } catch (ZoneRulesException e) {
            if (e.getMessage() != null) {
                if (e.getMessage().contains("America/Ciudad_Juarez")) {
                    try {
                        z = ZoneId.of("GMT-6");
                    } catch (Exception ex) {
                        Timber.e(ex);
                    }
                } else if (e.getMessage().contains("Afrique/Abidjan")) {
                    try {
                        z = ZoneId.of("GMT");
                    } catch (Exception ex) {
                        Timber.e(ex);
                    }
                } else {
                    Timber.e(e);
                }
            } else {
                Timber.e(e);
            }

        } catch (DateTimeException e) {
            if (e.getMessage() != null) {
                // The exception message contains the rejected id, so an input such as "America/New
                // York" is caught here and mapped to America/New_York.
                if (e.getMessage().toUpperCase(Locale.US).contains("NEW YORK")) {
                    try {
                        z = ZoneId.of("America/New_York");
                    } catch (Exception ex) {
                        Timber.e(ex);
                    }

                } else {
                    // Otherwise, a loosely written offset such as "utc+5:30" is rewritten to
                    // "UTC+05:30" and tried again.
                    String normalizedUtc = normalizeUtcOffset(normalized);
                    if (normalizedUtc != null) {
                        try {
                            z = ZoneId.of(normalizedUtc);
                        } catch (DateTimeException ex) {
                            Timber.e(ex);
                        }
                    } else {
                        Timber.e(e);
                    }
                }
            } else {
                Timber.e(e);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        // Unresolved input ends as UTC and is cached like a success, so it is not parsed or logged
        // again while it stays cached.
        if (z == null) z = ZoneId.of("UTC");
        cacheZone(zoneIdStr, z);
        return z;
    }

    /**
     * Expects uppercase input: UTC or GMT, a sign, then an offset; it returns a form ZoneId.of
     * accepts, or null. Colon-separated parts and one- or two-digit hours are zero-padded ("GMT-3"
     * gives "GMT-03"), four digits split as hhmm ("UTC+0530" gives "UTC+05:30"), and six as
     * hhmmss. An offset of three, five or more than six characters gives null.
     */
    public static String normalizeUtcOffset(String input) {
        if (input.startsWith("UTC") || input.startsWith("GMT")) {
            String prefix = input.substring(0, 3);
            String suffix = input.substring(3);
            if (!suffix.isEmpty() && (suffix.charAt(0) == '+' || suffix.charAt(0) == '-')) {
                char sign = suffix.charAt(0);
                String offset = suffix.substring(1);
                try {
                    String h, m = null, s = null;
                    if (offset.contains(":")) {
                        String[] parts = offset.split(":");
                        h = String.format(Locale.US, "%02d", Integer.parseInt(parts[0]));
                        if (parts.length > 1)
                            m = String.format(Locale.US, "%02d", Integer.parseInt(parts[1]));
                        if (parts.length > 2)
                            s = String.format(Locale.US, "%02d", Integer.parseInt(parts[2]));
                    } else if (offset.length() <= 2) {
                        // An empty offset, as in "UTC+", throws NumberFormatException here and
                        // ends as null.
                        h = String.format(Locale.US, "%02d", Integer.parseInt(offset));
                    } else if (offset.length() == 4) {
                        // The four- and six-digit forms are split without parsing, so their digits
                        // are checked only by the later ZoneId.of call.
                        h = offset.substring(0, 2);
                        m = offset.substring(2);
                    } else if (offset.length() == 6) {
                        h = offset.substring(0, 2);
                        m = offset.substring(2, 4);
                        s = offset.substring(4);
                    } else {
                        return null;
                    }
                    StringBuilder result = new StringBuilder(prefix).append(sign).append(h);
                    if (m != null) result.append(":").append(m);
                    if (s != null) result.append(":").append(s);
                    return result.toString();
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Accepts only "UTC/GMT", optional spaces, a sign, one or two hour digits and optional :mm.
     * For example, "UTC/GMT +5:30" becomes "+05:30" and "UTC/GMT -3" becomes "-03:00". An hour
     * beyond 18 makes ZoneOffset.of throw, which returns null so parseZoneId goes on to the
     * aliases.
     */
    public static ZoneId parseGmtOffset(String input) {
        if (input == null) return null;
        if (!input.startsWith("UTC/GMT")) return null;
        String offsetPart = input.substring(7).trim();
        if (!offsetPart.matches("^[+-]\\d{1,2}(:\\d{2})?$")) return null;
        try {
            char sign = offsetPart.charAt(0);
            String time = offsetPart.substring(1);
            String[] parts = time.split(":");
            int hours = Integer.parseInt(parts[0]);
            int minutes = (parts.length == 2) ? Integer.parseInt(parts[1]) : 0;
            String offset = String.format(Locale.US, "%c%02d:%02d", sign, hours, minutes);
            return ZoneOffset.of(offset);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null zoneId stored here reads back as a cache miss in parseZoneId.
     */
    public static void cacheZone(String zone, ZoneId zoneId) {
        synchronized (zoneIdCache) {
            zoneIdCache.put(zone, zoneId);
        }
    }

}
