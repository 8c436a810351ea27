/*
 * Saves a wallpaper's full image on a pool thread and reports the result on the main thread. It is
 * made by prepare, given a wallpaper, and then started. start reads the lateinit wallpaper inside
 * its try block, so starting without one ends in the failure toast. The image comes from
 * loadFullImage and is compressed at quality 100 into the public Pictures folder, and the saved
 * path is shown in the toast.
 */
package com.utils.basewall.task

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.utils.basewall.R
import com.utils.basewall.data.WallpaperObject

import java.io.File
import java.io.FileOutputStream

/**
 * Saves a wallpaper's full image in the Pictures folder under its link's file name, then tells
 * the user where, or that it failed.
 */
class WallpaperDownloader private constructor(private val context: Context) {
    private lateinit var wallpaper: WallpaperObject

    fun wallpaper(wallpaper: WallpaperObject) = apply { this.wallpaper = wallpaper }

    fun start() {
        // Runs off the main thread because loading and compressing a full-size image can take a
        // long time.
        AsyncTask.THREAD_POOL_EXECUTOR.execute {
            val saved = try {
                val image = loadFullImage(wallpaper)
                if (image != null) {
                    val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    // The result of mkdirs is ignored. If the folder still does not exist, opening
                    // the stream throws and the catch reports failure.
                    folder.mkdirs()
                    // The file takes the link's last path segment as its name, so a link ending in
                    // /cats/pink.jpg saves as pink.jpg. An existing file with that name is
                    // overwritten, and a link with no path segment falls back to wallpaper.png.
                    val file = File(folder, Uri.parse(wallpaper.url).lastPathSegment ?: "wallpaper.png")
                    // Only a .png name keeps PNG; any other name, even one ending in .webp, is
                    // written as JPEG.
                    val format = if (file.name.endsWith(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
                    // use closes the stream even when compress throws.
                    FileOutputStream(file).use { image.compress(format, 100, it) }
                    file
                } else null
            } catch (e: Exception) {
                null
            }
            // A toast must be shown on the main thread, so the result is posted there.
            Handler(Looper.getMainLooper()).post {
                val message = if (saved != null) context.getString(R.string.wallpaper_saved, saved.path)
                else context.getString(R.string.wallpaper_save_failed)
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        fun prepare(context: Context) = WallpaperDownloader(context)
    }
}
