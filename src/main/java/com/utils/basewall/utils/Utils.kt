/*
 * String extension properties that build image URLs, either from a trimmed, underscored,
 * lowercased hero name or from an image id.
 */
package com.utils.basewall.utils

val String.toLinkToImageHeros: String
    get() {

        // Only spaces are replaced, so "Foo Bar " becomes "foo_bar".
        val heroName = this.trim().replace(" ", "_")

        return "http://cdn.dota2.com/apps/dota2/images/heroes/${heroName.toLowerCase()}_vert.jpg"
    }


val String.realLinkImgur: String
    get() {
        return "https://i.imgur.com/${this}.png"
    }

val String.thumbLinkImgur: String
    get() {
        // Appends "l" to the id before the extension.
        return "https://i.imgur.com/${this}l.png"
    }
