// Stand-in for the Calldorado caller-ID SDK's app-facing entry point (com.calldorado.Calldorado).
// The real SDK is a closed caller-ID/after-call ad service and is not served. This plain stand-in
// records the consents, settings and after-call view the app hands it and shows nothing; its start
// sets up the third-party (Umlaut) manager and schedules the daily DAU worker.
package com.calldorado;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.calldorado.configs.Configs;
import com.calldorado.thirdparties.umlaut.PeriodicDauUmlautWorker;

import unnamed.ThirdPartyFacade;

import java.util.Map;

public final class Calldorado {

    /** Conditions the host app reports as accepted or not. */
    public enum Condition { EULA, PRIVACY_POLICY }

    /** Called once the phone number of a call is known. */
    public interface OnPhoneReadyCallback {
        void onPhoneNumberReady(String phoneNumber);
    }

    /** Result of the USA state-legislation (data sell) dialog. */
    public interface USALegislationDialogResult {
        void onResult(Boolean allowed);
    }

    private static final String PREFS = "calldorado_standin";

    /** The last after-call view the app handed over (setAfterCallView); null until then. */
    public static View afterCallView;

    private Calldorado() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Records the accepted conditions. */
    public static void recordConditions(Context context, Map<Condition, Boolean> conditions) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<Condition, Boolean> entry : conditions.entrySet()) {
            editor.putBoolean("condition_" + entry.getKey().name(), Boolean.TRUE.equals(entry.getValue()));
        }
        editor.apply();
    }

    /** Opens the caller-ID settings screen: the stand-in has none, so nothing is shown. */
    public static void openSettings(Context context) {
    }

    /** Reads the flag that setConsentFlag stores; false until set. */
    public static boolean getConsentFlag(Context context) {
        return prefs(context).getBoolean("flag_g", false);
    }

    /** Stores the flag that getConsentFlag reads. */
    public static void setConsentFlag(Context context, boolean value) {
        prefs(context).edit().putBoolean("flag_g", value).apply();
    }

    /** Keeps the app's after-call view; the stand-in never shows an after-call screen. */
    public static void setAfterCallView(Context context, View view) {
        afterCallView = view;
    }

    /** Whether the USA data-sell option applies: never here. */
    public static boolean isDataSellOptionAvailable(Context context) {
        return false;
    }

    /** Shows the USA data-sell dialog: the stand-in has none and answers "not allowed". */
    public static void showDataSellDialog(Context context, FragmentManager fragmentManager, USALegislationDialogResult result) {
        if (result != null) {
            result.onResult(false);
        }
    }

    /** Starts the SDK: marks it initialised, sets up the third parties and schedules their daily worker. */
    public static void start(Context context) {
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        configs.getSdkConfig().setSdkInitialized(true);
        ThirdPartyFacade.INSTANCE.initThirdParties(context.getApplicationContext(), configs);
        try {
            PeriodicDauUmlautWorker.Companion.schedule(context);
        } catch (IllegalStateException e) {
            // WorkManager is set up by its androidx.startup provider, which a host that runs no
            // providers before the Application (Robolectric) leaves out.
            Log.w("Calldorado", "DAU worker not scheduled", e);
        }
    }

    /** Records the host app's premium state in the SDK's ad config. */
    public static void setPremium(Context context, boolean premium) {
        CalldoradoApplication.getInstance(context).getConfigs().getAdConfig().setPremium(premium);
    }

    /** Sends an SDK statistics event: the stand-in sends nothing. */
    public static void sendEvent(Context context, String event) {
    }
}
