/*
 * Plays predefined vibration effects through the device's default vibrator and does nothing when
 * no vibrator hardware is reported. On Android 12 and later the vibrator comes from
 * VibratorManager.
 */
package com.dorsalia.events.planner.calendar.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

public class HapticUtil {
    public final Vibrator vibrator;
    public boolean enabled;

    public HapticUtil(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            VibratorManager vibratorManager = (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            vibrator = vibratorManager.getDefaultVibrator();
        } else {
            vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        }
        // Set from the hardware once at construction; the field is public, so callers can switch
        // haptics off.
        enabled = this.hasVibrator();
    }

    public void click() {
        vibratePredefined(VibrationEffect.EFFECT_CLICK);
    }

    public final void vibratePredefined(int effect) {
        if (enabled) {
            vibrator.vibrate(VibrationEffect.createPredefined(effect));
        }
    }

    public boolean hasVibrator() {
        return vibrator.hasVibrator();
    }
}
