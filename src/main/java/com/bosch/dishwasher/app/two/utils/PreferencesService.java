package com.bosch.dishwasher.app.two.utils;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's stored preferences: values that the app and the user set, kept across restarts.
 */
@Singleton
public class PreferencesService {
    private static final String PREFERENCES_NAME = "com.bosch.dishwasher.app.two.preferences";

    private final SharedPreferences _preferences;

    @Inject
    public PreferencesService(Context context) {
        _preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return _preferences.getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public void setString(String key, String value) {
        _preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return _preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        _preferences.edit().putBoolean(key, value).apply();
    }
}
