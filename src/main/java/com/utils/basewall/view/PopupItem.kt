/*
 * Describes one popup row by its title, its action type and a checkbox value. getApplyItems builds
 * the fixed five-row apply menu in this order: crop, home screen, lock screen, both, download.
 */
package com.utils.basewall.view

import android.content.Context

import com.utils.basewall.AppPrefs
import com.utils.basewall.R

/**
 * One row of the apply popup; only the crop row shows its checkbox.
 */
class PopupItem(val title: String, val type: Type, var checkboxValue: Boolean = false) {

    enum class Type { WALLPAPER_CROP, HOMESCREEN, LOCKSCREEN, HOMESCREEN_LOCKSCREEN, DOWNLOAD }

    companion object {
        /**
         * Builds a new list on each call, so the crop row shows the setting as it is stored at
         * that moment.
         */
        fun getApplyItems(context: Context): List<PopupItem> {
            return listOf(
                PopupItem(context.getString(R.string.popup_crop), Type.WALLPAPER_CROP, AppPrefs(context).isCropWallpaper),
                PopupItem(context.getString(R.string.popup_homescreen), Type.HOMESCREEN),
                PopupItem(context.getString(R.string.popup_lockscreen), Type.LOCKSCREEN),
                PopupItem(context.getString(R.string.popup_homescreen_lockscreen), Type.HOMESCREEN_LOCKSCREEN),
                PopupItem(context.getString(R.string.popup_download), Type.DOWNLOAD)
            )
        }
    }
}
