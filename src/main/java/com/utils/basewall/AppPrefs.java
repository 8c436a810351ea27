/*
 * Reads and writes two boolean detail-screen settings in the wallpaper_preferences file, each
 * false until it is stored. Every instance opens the same file from the given context, so separate
 * instances see the same values.
 */
package com.utils.basewall;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The detail screen's settings, kept in SharedPreferences.
 */
public class AppPrefs {
    private static final String KEY_CROP_WALLPAPER = "crop_wallpaper";
    private static final String KEY_HIGH_QUALITY_PREVIEW = "high_quality_preview";

    private final SharedPreferences preferences;

    public AppPrefs(Context context) {
        preferences = context.getSharedPreferences("wallpaper_preferences", Context.MODE_PRIVATE);
    }

    public boolean isCropWallpaper() {
        return preferences.getBoolean(KEY_CROP_WALLPAPER, false);
    }

    public void setCropWallpaper(boolean cropWallpaper) {
        // apply writes to disk in the background, but a read straight afterwards already sees the
        // new value.
        preferences.edit().putBoolean(KEY_CROP_WALLPAPER, cropWallpaper).apply();
    }

    public boolean isHighQualityPreviewEnabled() {
        // No setter for this key appears here, so it reads false unless something else writes it.
        return preferences.getBoolean(KEY_HIGH_QUALITY_PREVIEW, false);
    }
}
