/*
 * Keeps app-lifecycle flags and counters in a static AppLifeData copy backed by the PREF_APP_LIFE
 * SharedPreferences file. initialize loads each field from preferences and stamps the first-launch
 * time on the first run. The setters change the in-memory field first, then write the same key
 * with apply. isWizardFinished reads only the in-memory copy, so it reports stored state only
 * after initialize has run. Writes go through CdwApp.getInstance() instead of a passed Context.
 */
package com.dorsalia.events.planner.calendar.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorsalia.events.planner.calendar.CdwApp;

import timber.log.Timber;

public class AppLifeManager {
    private static final String PREF_APP_LIFE = "PREF_APP_LIFE";
    private static final String DRAWER_DEMONSTRATION_SHOWN_KEY = "drawer_demonstration_key";
    /**
     * Only written by setUpgraded; AppLifeData has no matching field and initialize does not load
     * it.
     */
    private static final String UPGRADED_KEY = "upgraded_key";
    private static final String WIZARD_FINISHED_KEY = "wizard_finished_key";
    private static final String BACKUP_REVISION_KEY = "backup_revision_key";
    private static final String PREFERENCE_LAUNCH_COUNT = "launch_count";
    private static final String PREFERENCE_FIRST_LAUNCH = "date_firstlaunch";

    /**
     * Its fields hold the defaults below until initialize copies the stored values in.
     */
    public static AppLifeData data = new AppLifeData();

    public static class AppLifeData {
        public boolean drawerDemonstrationShown = false;
        public boolean wizardFinished = false;
        public long launchCount = 0;
        public long firstLaunchDate = 0;
        public long backupRevision = 0;
    }


    /**
     * Returns whether wizard has finished its work
     */
    public static boolean isWizardFinished() {
        return data.wizardFinished;
    }

    /**
     * Increments preference storing number of app launches
     */
    public static void incrementLaunchCount() {
        try {
            // The in-memory count rises before the write, so it is one higher even if saving
            // throws. Example: stored 4, loaded 4, incremented to 5, and 5 is written.
            data.launchCount++;
            SharedPreferences.Editor editor =
                    CdwApp.getInstance().getSharedPreferences(PREF_APP_LIFE, Context.MODE_PRIVATE).edit();
            editor.putLong(PREFERENCE_LAUNCH_COUNT, data.launchCount);
            editor.apply();
        } catch (Exception e) {
            Timber.w(e, "save launch count");
        }
    }

    /**
     * Initializes preference variable
     */
    public static void initialize(final Context context) {
        try {
            SharedPreferences pref = context.getSharedPreferences(PREF_APP_LIFE, Context.MODE_PRIVATE);
            data.drawerDemonstrationShown = pref.getBoolean(DRAWER_DEMONSTRATION_SHOWN_KEY, false);
            data.wizardFinished = pref.getBoolean(WIZARD_FINISHED_KEY, false);
            data.backupRevision = pref.getLong(BACKUP_REVISION_KEY, 0);
            data.launchCount = pref.getLong(PREFERENCE_LAUNCH_COUNT, 0);
            data.firstLaunchDate = pref.getLong(PREFERENCE_FIRST_LAUNCH, 0);
            // Zero means the key was absent, so the first run stores the current time and later
            // runs keep that value.
            if (data.firstLaunchDate == 0) {
                SharedPreferences.Editor editor = pref.edit();
                data.firstLaunchDate = System.currentTimeMillis();
                editor.putLong(PREFERENCE_FIRST_LAUNCH, data.firstLaunchDate);
                editor.apply();
            }
        } catch (OutOfMemoryError e) {
            Timber.e(e, "init()");
        } catch (Exception e) {
            Timber.w(e, "init()");
        }
    }

    public static void setUpgraded() {
        try {
            SharedPreferences.Editor editor =
                    CdwApp.getInstance().getSharedPreferences(PREF_APP_LIFE, Context.MODE_PRIVATE).edit();
            editor.putBoolean(UPGRADED_KEY, true);
            editor.apply();
        } catch (Exception e) {
            Timber.w(e, "setUpgraded");
        }
    }

    public static void setWizardFinished() {
        try {
            // Set before the write, so isWizardFinished returns true even if saving fails.
            data.wizardFinished = true;
            SharedPreferences.Editor editor =
                    CdwApp.getInstance().getSharedPreferences(PREF_APP_LIFE, Context.MODE_PRIVATE).edit();
            editor.putBoolean(WIZARD_FINISHED_KEY, true);
            editor.apply();
        } catch (Exception e) {
            Timber.w(e, "setWizardFinished");
        }
    }
}
