/*
 * Opens a popup anchored to the tapped view that lists the apply options for the wallpaper screen,
 * and passes each selection to ApplyPopupCallback.
 */
package com.utils.basewall

import android.view.View

import com.utils.basewall.view.Popup
import com.utils.basewall.view.PopupItem

internal class ApplyButtonClickListener(val activity: DetailWallpaperActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        Popup.Builder(activity)
                .to(view)
                .list(PopupItem.getApplyItems(activity))
                .callback(ApplyPopupCallback(this@ApplyButtonClickListener))
                .build()
                .show()
    }
}
