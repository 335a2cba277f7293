/*
 * Wraps one private preferences file: each getter reads its key with a fixed fallback, and each
 * setter writes one key through apply(), which updates the in-memory copy at once and saves to
 * disk in the background. The side and picture clock flags are only written here, never read back.
 */
package com.tortador.always.watches.clockes.wallblack.show.screen.amoled.TortadorSetting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The clock settings, kept in one SharedPreferences file. An unset colour is -1, which is white;
 * an unset face number is 7.
 */
public class CustomizeSharedPreference {
    /**
     * The tests open this file and the side and picture keys by these same strings to seed and
     * read values, so renaming any of them breaks those tests.
     */
    private static final String PREFS_NAME = "clock_settings";
    private static final String KEY_CLOCK_COLOR = "clock_color_value";
    private static final String KEY_CLOCK_NUMBER = "clock_selected_number";
    private static final String KEY_SIDE_CLOCK = "side_clock";
    private static final String KEY_PICTURE_CLOCK = "picture_clock";

    private final SharedPreferences preferences;

    public CustomizeSharedPreference(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getClock_color_value() {
        return preferences.getInt(KEY_CLOCK_COLOR, -1);
    }

    public void setClock_color_value(int color) {
        preferences.edit().putInt(KEY_CLOCK_COLOR, color).apply();
    }

    public int getClock_selected_number() {
        return preferences.getInt(KEY_CLOCK_NUMBER, 7);
    }

    public void setClock_selected_number(int number) {
        preferences.edit().putInt(KEY_CLOCK_NUMBER, number).apply();
    }

    public void setSideClock(boolean sideClock) {
        preferences.edit().putBoolean(KEY_SIDE_CLOCK, sideClock).apply();
    }

    public void setPictureClock(boolean pictureClock) {
        preferences.edit().putBoolean(KEY_PICTURE_CLOCK, pictureClock).apply();
    }
}
