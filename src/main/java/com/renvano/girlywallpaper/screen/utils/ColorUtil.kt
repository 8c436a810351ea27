package com.renvano.girlywallpaper.screen.utils

import android.graphics.Color

object ColorUtil {
    /**
     * Colours written back to back, each starting with '#': "#8a2387#e94057" gives both, in order.
     */
    fun parseList(colors: String): IntArray {
        return colors.split("#").filter { it.isNotBlank() }.map { Color.parseColor("#" + it.trim()) }
            .toIntArray()
    }
}
