/*
 * Acts on a choice in the apply popup according to the item's type. The crop entry flips a stored
 * preference and leaves the popup open. Every other entry starts a wallpaper set task or a
 * download and then closes the popup. Setting a wallpaper reads shared state from the activity:
 * the crop preference, the zoom attacher's visible rectangle and the current wallpaper object. The
 * lockscreen path first requests external storage write permission through Dexter and starts its
 * task only once that is granted, while the home screen and combined targets start at once.
 */
package com.utils.basewall

import android.Manifest
import android.content.pm.ActivityInfo
import android.os.AsyncTask

import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.utils.basewall.task.WallpaperSetTask
import com.utils.basewall.view.Popup
import com.utils.basewall.view.PopupItem

internal class ApplyPopupCallback(private val listener: ApplyButtonClickListener) : Popup.Callback {
    override fun onClick(popup: Popup, position: Int) {
        // position indexes popup.items directly, so it must be a valid index into the list the
        // popup was built with.
        val item = popup.items[position]
        if (item.type === PopupItem.Type.WALLPAPER_CROP) {
            // Stores the inverted checkbox state and then reads it back from prefs, so the
            // checkbox shows what was actually stored.
            listener.activity.appPrefs.setCropWallpaper(!item.checkboxValue)
            item.checkboxValue = listener.activity.appPrefs.isCropWallpaper
            popup.updateItem(position, item)
            // While cropping is on, the screen is held in portrait, because crop bounds come from
            // the on-screen rectangle; turning cropping off gives rotation back to the user
            // setting.
            if (listener.activity.appPrefs.isCropWallpaper)
                listener.activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else
                listener.activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            // the popup stays open after toggling the crop option
            return
        }
        else if (item.type === PopupItem.Type.LOCKSCREEN) {
            Dexter.withActivity(listener.activity)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                        // Bounds are the attacher's displayRect only when cropping is enabled and
                        // the attacher exists, which it does once onWallpaperLoaded has run;
                        // otherwise crop receives null.
                        val bounds = if (listener.activity.appPrefs.isCropWallpaper() && listener.activity.mAttacher != null)
                            listener.activity.mAttacher?.displayRect
                        else null
                        WallpaperSetTask.prepare(listener.activity)
                                .wallpaper(listener.activity.mWallpaperObject)
                                .to(WallpaperSetTask.Apply.LOCKSCREEN)
                                .crop(bounds)
                                .start(AsyncTask.THREAD_POOL_EXECUTOR)
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                        // A denial that is not permanent does nothing; only a permanent denial
                        // leads to the settings dialog.
                        if (response?.isPermanentlyDenied == true) {
                            listener.activity.showSettingsDialog()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
                        // Lets the request continue without showing any rationale of its own.
                        token?.continuePermissionRequest()
                    }
                }).onSameThread()
                .check()

        }
        else if (item.type === PopupItem.Type.HOMESCREEN) {
            val bounds = if (listener.activity.appPrefs.isCropWallpaper() && listener.activity.mAttacher != null)
                listener.activity.mAttacher?.displayRect
            else null
            WallpaperSetTask.prepare(listener.activity)
                    .wallpaper(listener.activity.mWallpaperObject)
                    .to(WallpaperSetTask.Apply.HOMESCREEN)
                    .crop(bounds)
                    .start(AsyncTask.THREAD_POOL_EXECUTOR)
        }
        else if (item.type === PopupItem.Type.HOMESCREEN_LOCKSCREEN) {
            val bounds = if (listener.activity.appPrefs.isCropWallpaper() && listener.activity.mAttacher != null)
                listener.activity.mAttacher?.displayRect
            else null
            WallpaperSetTask.prepare(listener.activity)
                    .wallpaper(listener.activity.mWallpaperObject)
                    .to(WallpaperSetTask.Apply.HOMESCREEN_LOCKSCREEN)
                    .crop(bounds)
                    .start(AsyncTask.THREAD_POOL_EXECUTOR)
        }
        else if (item.type === PopupItem.Type.DOWNLOAD) {
            listener.activity.saveImage()
        }
        // Reached by every type except the crop toggle, including any type not matched above, so
        // the popup closes after the action has started.
        popup.dismiss()
    }
}
