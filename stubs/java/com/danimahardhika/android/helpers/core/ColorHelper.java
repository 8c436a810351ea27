// Stand-in for the android-helpers library's ColorHelper (not served here).
package com.danimahardhika.android.helpers.core;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

public class ColorHelper {

    public static int getAttributeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /** Dark text on a light colour, light text on a dark one. */
    public static int getTitleTextColor(int color) {
        return ColorUtils.calculateLuminance(color) > 0.5 ? Color.parseColor("#DE000000") : Color.WHITE;
    }

    public static int setColorAlpha(int color, float alpha) {
        return ColorUtils.setAlphaComponent(color, Math.round(alpha * 255));
    }

    public static int get(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
