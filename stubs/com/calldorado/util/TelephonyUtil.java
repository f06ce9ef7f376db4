// Stand-in for the Calldorado SDK's phone-number helpers: normalising (a leading '+' and the
// digits), validity (at least three digits), emergency numbers (the common ones: 112, 911, 999,
// 000, 110, 118, 119, 08) and splitting a number into its national part and country calling code
// (the device country's code, from a small table; "1" when the country is not in it).
package com.calldorado.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class TelephonyUtil {

    private static final List<String> EMERGENCY = Arrays.asList("112", "911", "999", "000", "110", "118", "119", "08");
    private static final Map<String, String> CALLING_CODES = new HashMap<>();

    static {
        String[] pairs = {"us", "1", "ca", "1", "gb", "44", "dk", "45", "de", "49", "fr", "33", "es", "34", "it", "39",
                "se", "46", "no", "47", "nl", "31", "in", "91", "au", "61", "br", "55", "ar", "54", "mx", "52"};
        for (int i = 0; i < pairs.length; i += 2) CALLING_CODES.put(pairs[i], pairs[i + 1]);
    }

    private TelephonyUtil() {
    }

    public static String trimNumber(String number) {
        return number == null ? null : number.replaceAll("\\s", "");
    }

    public static String normalizeNumber(String number) {
        if (number == null) return null;
        String trimmed = number.trim();
        StringBuilder out = new StringBuilder();
        if (trimmed.startsWith("+")) out.append('+');
        for (char c : trimmed.toCharArray()) {
            if (c >= '0' && c <= '9') out.append(c);
        }
        return out.toString();
    }

    public static boolean isValidNumber(String number) {
        if (number == null) return false;
        String digits = number.startsWith("+") ? number.substring(1) : number;
        return digits.length() >= 3 && digits.chars().allMatch(Character::isDigit);
    }

    public static boolean isEmergencyNumber(String countryIso, String number) {
        return number != null && EMERGENCY.contains(normalizeNumber(number));
    }

    /** { national number, country calling code } for the device's country. */
    public static String[] splitNationalNumber(Context context, String number) {
        String code = CALLING_CODES.getOrDefault(countryIso(context), "1");
        String digits = normalizeNumber(number);
        if (digits.startsWith("+")) digits = digits.substring(1);
        else if (digits.startsWith("00")) digits = digits.substring(2);
        else if (digits.startsWith("0")) return new String[]{digits.substring(1), code};
        else return new String[]{digits, code};
        if (digits.startsWith(code)) digits = digits.substring(code.length());
        return new String[]{digits, code};
    }

    public static String countryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getNetworkCountryIso();
        if (iso == null || iso.isEmpty()) iso = Locale.getDefault().getCountry();
        return iso.toLowerCase(Locale.US);
    }
}
