package com.utils.basewall.data

/**
 * The colours of a wallpaper's palette, null until they are known.
 */
class ColorPalette {
    var mColors: List<Int>? = null
}
