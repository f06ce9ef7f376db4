// Stand-in for the Calldorado SDK's device config: the advertising id, which this build never
// fetches (null until set), stored in the SDK's preferences.
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceConfig {

    private final SharedPreferences prefs;

    public DeviceConfig(Context context) {
        this.prefs = context.getSharedPreferences("cdo_device_config", Context.MODE_PRIVATE);
    }

    public String getAdvertisingId() { return prefs.getString("advertising_id", null); }

    // --- for CallLogDurationReader: the ring volume saved while muted ---
    public void setSavedRingVolume(int volume) { prefs.edit().putInt("saved_ring_volume", volume).apply(); }

    public int getSavedRingVolume() { return prefs.getInt("saved_ring_volume", 5); }
}
