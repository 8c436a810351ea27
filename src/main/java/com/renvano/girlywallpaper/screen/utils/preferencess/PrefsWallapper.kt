/*
 * Wraps the prefs_wallpaper SharedPreferences file in one lazily created instance, made from
 * MyApplication.get() the first time get is called. It reads and writes the current tab under a
 * single key.
 */
package com.renvano.girlywallpaper.screen.utils.preferencess

import android.content.Context
import android.content.SharedPreferences

import com.renvano.girlywallpaper.screen.MyApplication

/**
 * The app's own preferences: the category whose wallpapers the home grid shows.
 */
class PrefsWallapper private constructor(private val preferences: SharedPreferences) {

    /**
     * Null until setCurrentTab has stored a value.
     */
    val currentTab: String?
        get() = preferences.getString(KEY_CURRENT_TAB, null)

    fun setCurrentTab(tab: String) {
        preferences.edit().putString(KEY_CURRENT_TAB, tab).apply()
    }

    companion object {
        private const val KEY_CURRENT_TAB = "current_tab"
        /**
         * Held for the life of the process once get has created it.
         */
        private var instance: PrefsWallapper? = null

        /**
         * Synchronized so that two threads cannot each create their own instance.
         */
        @Synchronized
        fun get(): PrefsWallapper {
            return instance ?: PrefsWallapper(
                MyApplication.get().getSharedPreferences("prefs_wallpaper", Context.MODE_PRIVATE)
            ).also { instance = it }
        }
    }
}
