/*
 * Holds a wallpaper's fixed details, which can only be set through Builder, plus a mutable colour.
 * Builder starts every field as an empty string, so build never fails, and any field left unset
 * stays empty.
 */
package com.utils.basewall.data

/**
 * One wallpaper: its full-size and thumbnail links and its colour, 0 until it is known.
 */
class WallpaperObject private constructor(
    val name: String,
    val url: String,
    val thumbUrl: String,
    val mimeType: String,
    val author: String
) {
    /**
     * Lives outside the constructor, so it can be filled in after the object is built.
     */
    var color = 0

    class Builder {
        private var name = ""
        private var url = ""
        private var thumbUrl = ""
        private var mimeType = ""
        private var author = ""

        fun name(name: String) = apply { this.name = name }

        fun url(url: String) = apply { this.url = url }

        fun thumbUrl(thumbUrl: String) = apply { this.thumbUrl = thumbUrl }

        fun mimeType(mimeType: String) = apply { this.mimeType = mimeType }

        fun author(author: String) = apply { this.author = author }

        /**
         * Each call makes a new object from the current values, so one builder can produce
         * several.
         */
        fun build() = WallpaperObject(name, url, thumbUrl, mimeType, author)
    }
}
