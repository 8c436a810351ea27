/*
 * Takes the asynchronous Palette result for a newly loaded wallpaper, stores its muted color on
 * the wallpaper object (with the accent color as fallback) and then finishes loading through
 * onWallpaperLoaded.
 */
package com.utils.basewall

import androidx.palette.graphics.Palette

import com.danimahardhika.android.helpers.core.ColorHelper

internal class PaletteGeneratedListener(private val listener: WallpaperLoadingListener) : Palette.PaletteAsyncListener {

    override fun onGenerated(palette: Palette?) {
        // Once the activity is finishing, nothing is stored and onWallpaperLoaded is not called.
        if (listener.activity.isFinishing) return
        val defaultColor = ColorHelper.getAttributeColor(listener.activity, R.attr.colorAccent)

        val mutedColor = palette?.getMutedColor(defaultColor)
        if (mutedColor != null) {
            listener.activity.mWallpaperObject.color = mutedColor
        }

        listener.activity.onWallpaperLoaded()
    }
}
