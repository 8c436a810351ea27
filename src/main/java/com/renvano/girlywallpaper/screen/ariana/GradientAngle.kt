package com.renvano.girlywallpaper.screen.ariana

import android.graphics.drawable.GradientDrawable

/**
 * The direction in which a gradient runs.
 */
enum class GradientAngle(val orientation: GradientDrawable.Orientation) {
    RIGHT_TOP_TO_LEFT_BOTTOM(GradientDrawable.Orientation.TR_BL)
}
