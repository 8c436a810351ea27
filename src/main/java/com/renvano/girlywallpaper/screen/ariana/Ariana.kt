package com.renvano.girlywallpaper.screen.ariana

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

object Ariana {
    /**
     * A linear gradient through the colours, in order, along the angle.
     */
    fun drawable(colors: IntArray, angle: GradientAngle): Drawable {
        return GradientDrawable(angle.orientation, colors)
    }
}
