/*
 * Builds the image loader's configuration: an unlimited disk cache in the app's cache directory,
 * plus default options that cache on disk and decode to ARGB_8888. getRawDefaultImageOptions
 * returns an unbuilt builder, so callers such as loadFullImage can add options before building.
 */
package com.utils.basewall.utils

import android.content.Context
import android.graphics.Bitmap

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.utils.StorageUtils

/**
 * The image loader's set-up for the wallpaper screens.
 */
object ImageConfig {

    fun getImageLoaderConfiguration(context: Context): ImageLoaderConfiguration {
        return ImageLoaderConfiguration.Builder(context)
            .diskCache(UnlimitedDiskCache(StorageUtils.getCacheDirectory(context)))
            .defaultDisplayImageOptions(getRawDefaultImageOptions().build())
            .build()
    }

    /**
     * Returns a new builder on every call, so what a caller adds does not change the defaults.
     */
    fun getRawDefaultImageOptions(): DisplayImageOptions.Builder {
        return DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
    }
}
