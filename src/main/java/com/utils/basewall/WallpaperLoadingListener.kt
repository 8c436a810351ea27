/*
 * Reacts to ImageLoader events for the full-size wallpaper. On start it pins the screen to
 * portrait when cropping is enabled and fades the progress view. On failure or completion it makes
 * sure the wallpaper has a color, calls onWallpaperLoaded and starts palette extraction. That
 * extraction reports back to the activity through onPaletteGenerated.
 */
package com.utils.basewall

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View

import androidx.palette.graphics.Palette

import com.danimahardhika.android.helpers.animation.AnimationHelper
import com.danimahardhika.android.helpers.core.ColorHelper
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import com.utils.basewall.task.WallpaperPaletteLoaderTask

import kotlinx.android.synthetic.main.activity_wallpaper_preview.*

class WallpaperLoadingListener(val activity: DetailWallpaperActivity) : SimpleImageLoadingListener() {
    override fun onLoadingStarted(imageUri: String?, view: View?) {
        super.onLoadingStarted(imageUri, view)
        // This matches the crop toggle in the apply popup, because crop bounds come from the
        // on-screen rectangle.
        if (activity.appPrefs.isCropWallpaper())
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        AnimationHelper.fade(activity.progress).start()
    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
        super.onLoadingFailed(imageUri, view, failReason)
        // Even a failed load ends with a color: the accent color is used only when no color was
        // set.
        if (activity.mWallpaperObject.color == 0) {
            activity.mWallpaperObject.color = ColorHelper.getAttributeColor(activity, R.attr.colorAccent)
        }
        activity.onWallpaperLoaded()

        // Palette extraction falls back to whatever bitmap the view already holds, such as the
        // shared-element preview.
        if (activity.ImageWallpaper.drawable != null) {
            WallpaperPaletteLoaderTask.with((activity.ImageWallpaper.drawable as BitmapDrawable).bitmap)
                    .callback(activity).start()
        }
    }

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        super.onLoadingComplete(imageUri, view, loadedImage)
        // On success onWallpaperLoaded runs through the Palette callback below when a bitmap
        // arrived and the color is still 0, and at once otherwise.
        WallpaperPaletteLoaderTask.with(loadedImage)
                .callback(activity).start()

        if (loadedImage != null && activity.mWallpaperObject.color == 0) {
            Palette.from(loadedImage)
                    .generate(PaletteGeneratedListener(this@WallpaperLoadingListener))
        } else {
            activity.onWallpaperLoaded()
        }
    }
}
