/*
 * Wraps one private SharedPreferences file named settings with typed getters and setters. Each
 * getter supplies its own default, so a fresh install reads apps visible, index 0 and click count
 * 0.
 */
package com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.R;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class Settings {
    private final Context context;
    private final SharedPreferences preferences;

    public Settings(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * The theme colour as "#RRGGBB".
     */
    public String getThemeColor() {
        // Masks off the alpha byte and pads to six hex digits, so 0xFF3F51B5 gives #3F51B5 and
        // 0xFF00000A gives #00000A.
        return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public boolean isAppsVisible() {
        return preferences.getBoolean("apps_visible", true);
    }

    public void setAppsVisible(boolean appsVisible) {
        // apply writes to disk in the background but updates memory at once, so a new Settings
        // reads the value right away, as OtherAppsTest relies on.
        preferences.edit().putBoolean("apps_visible", appsVisible).apply();
    }

    public int getCurrentIndex() {
        return preferences.getInt("current_index", 0);
    }

    public void setCurrentIndex(int currentIndex) {
        preferences.edit().putInt("current_index", currentIndex).apply();
    }

    public int getClickCount() {
        return preferences.getInt("click_count", 0);
    }

    public void setClickCount(int clickCount) {
        preferences.edit().putInt("click_count", clickCount).apply();
    }
}
