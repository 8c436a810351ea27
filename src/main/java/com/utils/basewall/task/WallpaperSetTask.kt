package com.utils.basewall.task

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.utils.basewall.R
import com.utils.basewall.data.WallpaperObject
import com.utils.basewall.utils.ImageConfig

import java.util.concurrent.Executor

/**
 * Sets a wallpaper's full image on the home screen, the lock screen or both, cropped to the part
 * that the screen shows when bounds are given; then tells the user whether that worked.
 */
class WallpaperSetTask private constructor(private val context: Context) {
    private lateinit var wallpaper: WallpaperObject
    private var apply = Apply.HOMESCREEN
    private var bounds: RectF? = null

    enum class Apply { HOMESCREEN, LOCKSCREEN, HOMESCREEN_LOCKSCREEN }

    fun wallpaper(wallpaper: WallpaperObject) = apply { this.wallpaper = wallpaper }

    fun to(apply: Apply) = apply { this.apply = apply }

    /** The image's display rectangle on the screen, or null to set the whole image. */
    fun crop(bounds: RectF?) = apply { this.bounds = bounds }

    fun start(executor: Executor) {
        executor.execute {
            val done = try {
                val image = loadFullImage(wallpaper)
                if (image != null) {
                    val which = when (apply) {
                        Apply.HOMESCREEN -> WallpaperManager.FLAG_SYSTEM
                        Apply.LOCKSCREEN -> WallpaperManager.FLAG_LOCK
                        Apply.HOMESCREEN_LOCKSCREEN -> WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
                    }
                    val metrics = context.resources.displayMetrics
                    val visible = bounds?.let { cropToScreen(image, it, metrics.widthPixels, metrics.heightPixels) } ?: image
                    WallpaperManager.getInstance(context).setBitmap(visible, null, true, which) != 0
                } else false
            } catch (e: Exception) {
                false
            }
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, if (done) R.string.wallpaper_applied else R.string.wallpaper_apply_failed,
                    Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        fun prepare(context: Context) = WallpaperSetTask(context)

        /**
         * The part of the image that a screen of the given size shows, when the image is drawn
         * at bounds (in screen pixels).
         */
        fun cropToScreen(image: Bitmap, bounds: RectF, screenWidth: Int, screenHeight: Int): Bitmap {
            val scaleX = image.width / bounds.width()
            val scaleY = image.height / bounds.height()
            val left = (maxOf(0f, -bounds.left) * scaleX).toInt()
            val top = (maxOf(0f, -bounds.top) * scaleY).toInt()
            val right = (minOf(bounds.width(), screenWidth - bounds.left) * scaleX).toInt().coerceAtMost(image.width)
            val bottom = (minOf(bounds.height(), screenHeight - bounds.top) * scaleY).toInt().coerceAtMost(image.height)
            if (right <= left || bottom <= top) return image
            return Bitmap.createBitmap(image, left, top, right - left, bottom - top)
        }
    }
}

/**
 * The wallpaper's full image through the app's image loader, from its disk cache when it is there.
 */
internal fun loadFullImage(wallpaper: WallpaperObject): Bitmap? {
    return ImageLoader.getInstance().loadImageSync(
        wallpaper.url,
        ImageConfig.getRawDefaultImageOptions().imageScaleType(ImageScaleType.NONE).build()
    )
}
