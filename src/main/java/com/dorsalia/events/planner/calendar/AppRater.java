/*
 * Decides when to prompt for an app rating, keeping a launch counter, the first-launch time and an
 * opt-out flag in the "apprater" SharedPreferences file. onAppLaunch is meant to run on each
 * launch. It counts the launch and, once both thresholds are met, resets the count and shows the
 * dialog if a store app is installed. getInstance lazily creates one shared instance.
 */
package com.dorsalia.events.planner.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.vimalcvs.materialrating.RatingDialog;

import java.util.List;

import timber.log.Timber;

public class AppRater {
    private static final String APPRATER_PREF = "apprater";
    private static final String DATEFIRSTLAUNCH_PREF = "date_firstlaunch";
    private static final String LAUNCHCOUNT_PREF = "launch_count";
    private static final String DONTSHOWAGAIN_PREF = "dontshowagain";
    public static AppRater instance;
    public float ratingScore = 0;

    public static AppRater getInstance() {
        if (instance == null)
            instance = new AppRater();
        return instance;
    }

    /**
     * The dontshowagain flag stops all counting; this class only reads it and never sets it.
     */
    public void onAppLaunch(FragmentActivity context) {
        try {
            final SharedPreferences user = context.getSharedPreferences(APPRATER_PREF, Context.MODE_PRIVATE);

            final SharedPreferences.Editor edit = user.edit();
            if (user.getBoolean(DONTSHOWAGAIN_PREF, false)) {
                return;
            }
            long launch_count = user.getLong(LAUNCHCOUNT_PREF, 0);
            launch_count++;
            edit.putLong(LAUNCHCOUNT_PREF, launch_count);

            Long date_firstLaunch = user.getLong(DATEFIRSTLAUNCH_PREF, 0);
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                edit.putLong(DATEFIRSTLAUNCH_PREF, date_firstLaunch);
            }
            // Both conditions must hold: at least 4 launches, and 1000*60*30 = 1,800,000 ms (30
            // minutes) since the first recorded launch. With a first launch at t, a fourth launch
            // at t+40 min triggers, while one at t+10 min waits for a later launch.
            if (launch_count >= 4 && System.currentTimeMillis() >= date_firstLaunch +
                    (1000L * 60 * 30)) {
                edit.putLong(LAUNCHCOUNT_PREF, 0).apply();
                if (isMarketInstalled(context)) {
                    showRatingDialog(context, true);
                }
            }
            edit.apply();
        } catch (Exception e) {
            // Any failure is logged, and that launch's counting is dropped without applying the
            // edits.
            Timber.tag("AppRater").e(e);
        }
    }

    /**
     * Scans installed packages, including ones flagged by MATCH_UNINSTALLED_PACKAGES, for either
     * of two store package names.
     */
    public final boolean isMarketInstalled(Context context) {
        boolean found = false;
        final List<PackageInfo> packagesList = context.getApplicationContext()
                .getPackageManager()
                .getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES);

        for (final PackageInfo p : packagesList) {
            if (p.packageName.equals("com.google.market") || p.packageName.equals(
                    "com.android.vending")) {
                found = true;
                break;
            }
        }

        return found;
    }

    public void showRatingDialog(FragmentActivity context, boolean resetCounter) {
        try {
            if (resetCounter) {
                final SharedPreferences user = context.getSharedPreferences(APPRATER_PREF, Context.MODE_PRIVATE);
                final SharedPreferences.Editor edit = user.edit();
                if (edit != null) {
                    // Storing -4 means eight more launches are needed before the count reaches the
                    // threshold of 4 again.
                    edit.putLong(LAUNCHCOUNT_PREF, -4);
                    edit.apply();
                }
            }

            RatingDialog.showRateDialog(context.getSupportFragmentManager(),
                    context,
                    "example@example.com");

        } catch (Exception e) {
            Timber.tag("AppRater").d(e, "Rate dialog failed to open");
        }
    }
}
