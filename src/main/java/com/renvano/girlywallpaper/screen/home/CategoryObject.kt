/*
 * Parcelable category entry: a name plus a mutable selection flag, false by default.
 */
package com.renvano.girlywallpaper.screen.home

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CategoryObject(val name: String, var isSelected: Boolean = false) : Parcelable
