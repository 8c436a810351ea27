/*
 * Parcelable list entry: a wallpaper name plus a flag marking it as an ad slot.
 */
package com.renvano.girlywallpaper.screen.home

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class WallObject(val name: String, var isAD: Boolean = false) :
    Parcelable
