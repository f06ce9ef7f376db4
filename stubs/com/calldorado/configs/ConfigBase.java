// Stand-in for the Calldorado SDK's base of its preference-backed configs: the context, the SDK's
// main preference file ("cdo_config") and the stats file a subclass opens, and the typed save
// helper the configs write through.
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class ConfigBase {

    protected final Context context;
    protected SharedPreferences sharedPreferences;
    protected SharedPreferences statsPreferences;

    public ConfigBase(Context context) {
        this.context = context;
        this.sharedPreferences = context.getSharedPreferences("cdo_config", Context.MODE_PRIVATE);
    }

    /** Stores the value under its own type; generified values are applied, the others committed. */
    public static void savePreference(String key, Object value, boolean generified, SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value == null) editor.remove(key);
        else editor.putString(key, String.valueOf(value));
        if (generified) editor.apply(); else editor.commit();
    }

    public abstract void migrateConfig(SharedPreferences oldPreferences, SharedPreferences newPreferences);
}
