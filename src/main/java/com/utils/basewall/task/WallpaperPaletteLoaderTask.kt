package com.utils.basewall.task

import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper

import androidx.palette.graphics.Palette

import com.utils.basewall.data.ColorPalette

/**
 * Builds a ColorPalette from a bitmap's palette swatches off the main thread, then calls back on
 * the main thread (with null when there is no bitmap).
 */
class WallpaperPaletteLoaderTask private constructor(private val bitmap: Bitmap?) {
    private var callback: Callback? = null

    fun callback(callback: Callback) = apply { this.callback = callback }

    fun start() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute {
            val palette = bitmap?.let { bitmap ->
                ColorPalette().apply {
                    mColors = Palette.from(bitmap).generate().swatches.map { it.rgb }
                }
            }
            Handler(Looper.getMainLooper()).post { callback?.onPaletteGenerated(palette) }
        }
    }

    interface Callback {
        fun onPaletteGenerated(palette: ColorPalette?)
    }

    companion object {
        fun with(bitmap: Bitmap?) = WallpaperPaletteLoaderTask(bitmap)
    }
}
