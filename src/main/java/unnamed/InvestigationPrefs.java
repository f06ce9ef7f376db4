/*
 * Static helpers for a diagnostics screen. Most of them read or write timestamps and strings in
 * the private "investigation_prefs" preferences file and turn them into display text. The rest
 * build a scroll view, format a time, check percentage input, update an ad config and store a flag
 * in a separate preferences file. The timestamp writers setNowTimestamp and resetTimestamp store
 * values that getInvestigationValue, getDiffText and getStoredLong read, where 0 means never
 * written and -1 means reset.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calldorado.configs.AdConfig;
import com.calldorado.util.CustomizationUtil;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class InvestigationPrefs {
    public static final AtomicInteger idCounter = new AtomicInteger(1);
    public static final String TAG = InvestigationPrefs.class.getSimpleName();

    /**
     * Maps a known key to display text, and any other key gives an empty string. String keys give
     * the stored value or empty. Timestamp keys give "dd.MM.yyyy HH:mm" in the default locale, or
     * "-" when the value is 0 or missing.
     */
    public static String getInvestigationValue(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("investigation_prefs",
                Context.MODE_PRIVATE);
        StringBuilder text = new StringBuilder();
        Format dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
        if ("INVESTIGATION_KEY_TRIGGER_NAME".equals(key)) {
            String trigger = sharedPreferences.getString("INVESTIGATION_KEY_TRIGGER_NAME", "");
            text.append(trigger);
        }
        else if ("INVESTIGATION_KEY_TRIGGER_TIME_START".equals(key)) {

            long timeStampStart = sharedPreferences.getLong("INVESTIGATION_KEY_TRIGGER_TIME_START", 0);
            text.append(timeStampStart != 0 ? dateFormat.format(timeStampStart) : "-");
        }
        else if ("INVESTIGATION_KEY_LATEST_CALL_START".equals(key)) {

            long timeStampStart = sharedPreferences.getLong("INVESTIGATION_KEY_LATEST_CALL_START", 0);
            text.append(timeStampStart != 0 ? dateFormat.format(timeStampStart) : "-");
        }
        else if ("INVESTIGATION_KEY_LATEST_CALL_END".equals(key)) {

            long timeStampStart = sharedPreferences.getLong("INVESTIGATION_KEY_LATEST_CALL_END", 0);
            text.append(timeStampStart != 0 ? dateFormat.format(timeStampStart) : "-");
        }
        else if ("INVESTIGATION_KEY_WATERFALL_ERROR".equals(key)) {
            String trigger = sharedPreferences.getString("INVESTIGATION_KEY_WATERFALL_ERROR", "");
            text.append(trigger);
        }
        else if ("INVESTIGATION_KEY_AFTERCALL_STARTED".equals(key)) {
            long timeStampStart = sharedPreferences.getLong("INVESTIGATION_KEY_AFTERCALL_STARTED", 0);
            text.append(timeStampStart != 0 ? dateFormat.format(timeStampStart) : "-");
        }
        else if ("INVESTIGATION_KEY_AFTERCALL_CREATED".equals(key)) {
            long timeStampStart = sharedPreferences.getLong("INVESTIGATION_KEY_AFTERCALL_CREATED", 0);
            text.append(timeStampStart != 0 ? dateFormat.format(timeStampStart) : "-");
        }
        else if ("INVESTIGATION_KEY_WIC_STARTED".equals(key)) {
            long timeStampStart = sharedPreferences.getLong("INVESTIGATION_KEY_WIC_STARTED", 0);
            text.append(timeStampStart != 0 ? dateFormat.format(timeStampStart) : "-");
        }
        else if ("INVESTIGATION_KEY_WIC_CREATED".equals(key)) {
            long timeStampStart = sharedPreferences.getLong("INVESTIGATION_KEY_WIC_CREATED", 0);
            text.append(timeStampStart != 0 ? dateFormat.format(timeStampStart) : "-");
        }
        else if ("INVESTIGATION_KEY_WIC_DESTROYED".equals(key)) {
            long timeStampStart = sharedPreferences.getLong("INVESTIGATION_KEY_WIC_DESTROYED", 0);
            text.append(timeStampStart != 0 ? dateFormat.format(timeStampStart) : "-");
        }
        else if ("INVESTIGATION_KEY_NETWORK_COMM_END".equals(key)) {
            long timeStampStart = sharedPreferences.getLong("INVESTIGATION_KEY_NETWORK_COMM_END", 0);
            // Only this key tells a reset value of -1 apart from never written. For the other
            // timestamp keys -1 is nonzero and goes through the date formatter.
            if (timeStampStart == 0) {
                text.append("-");
            }
            else if (timeStampStart == -1) {
                text.append("-1");
            }
            else {
                text.append(dateFormat.format(timeStampStart));
            }
        }
        else if ("INVESTIGATION_KEY_SERVER_RESULT".equals(key)) {
            long timeStampStart = sharedPreferences.getLong("INVESTIGATION_KEY_SERVER_RESULT", 0);
            text.append(timeStampStart != 0 ? dateFormat.format(timeStampStart) : "-");
        }

        return text.toString();
    }

    /**
     * Subtracts the stored start from the stored end, reading missing keys as 0. Example: start
     * 1000 and end 1500 give " (diff = 500 ms)". An end still at 0 gives a negative difference and
     * the short "diff = - " form, which has no leading space or parentheses.
     */
    public static String getDiffText(Context context, String startKey, String endKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("investigation_prefs",
                Context.MODE_PRIVATE);
        long start = sharedPreferences.getLong(startKey, 0);
        long end = sharedPreferences.getLong(endKey, 0);

        long diffInMs = end-start;

        if (diffInMs < 0) {
            return "diff = - ";
        }

        return " (diff = " + diffInMs + " ms)";
    }

    public static long getStoredLong(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("investigation_prefs",
                Context.MODE_PRIVATE);
        // Returns 0 when the key was never written.
        return sharedPreferences.getLong(key, 0);
    }

    public static ScrollView createScrollView(Context context) {
        ScrollView scrollView = new ScrollView(context);
        // With height 0 and weight 2, a vertical LinearLayout parent sizes this view from its
        // share of the leftover space.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                2.0f
        );
        scrollParams.topMargin = CustomizationUtil.getPixels(context, 20);
        scrollParams.bottomMargin = CustomizationUtil.getPixels(context, 20);
        // Stretches a shorter child so it fills the viewport height.
        scrollView.setFillViewport(true);
        scrollView.setLayoutParams(scrollParams);
        scrollView.setPadding(
                CustomizationUtil.getPixels(context, 20),
                0,
                CustomizationUtil.getPixels(context, 20),
                0

        );

        return scrollView;
    }

    public static String formatTime(long timeStamp) {
        // A 0 gives "N/A" here, whereas getInvestigationValue shows "-". A -1 is not special here
        // and is formatted as a date.
        if (timeStamp == 0) {
            return "N/A";
        }
        Date date = new Date(timeStamp);
        Format simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public static String getStoredString(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("investigation_prefs",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void recordAdShown(AdConfig adConfig) {
        // Stamps the current wall-clock time and raises the count on adConfig by one.
        adConfig.setLastAdShownTime(System.currentTimeMillis());
        adConfig.setAdsShownCount(adConfig.getAdsShownCount() + 1);
    }

    public static void setDarkModeDefault(Context context, String key, boolean value) {
        // Uses its own preferences file, not investigation_prefs. apply() saves in the background,
        // so the write may not be on disk when this returns.
        SharedPreferences sharedPref = context.getSharedPreferences("dark_mode_default_checked",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean isValidPercent(String percentStr) {
        // This regex ensures the string is between 0 and 100, inclusive.
        Pattern pattern = Pattern.compile("^(100|[0-9]{1,2})$");
        // One or two digits or exactly "100" pass, so "05" and "00" match while "-1", "1.5", " 5"
        // and "101" fail. The pattern is compiled on every call.
        Matcher matcher = pattern.matcher(percentStr);
        return matcher.matches();
    }

    public static void resetTimestamp(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("investigation_prefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes -1 instead of removing the key, so later reads see -1 rather than the 0 default,
        // and getDiffText then counts from -1.
        editor.putLong(key, -1);
        editor.apply();
    }

    public static void setNowTimestamp(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("investigation_prefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores epoch milliseconds, the scale that the readers above format and subtract.
        editor.putLong(key, System.currentTimeMillis());
        editor.apply();
    }

}
