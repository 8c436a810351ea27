// Stand-in for the android-helpers library's WindowHelper (not served here).
package com.danimahardhika.android.helpers.core;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Bar heights read framework dimens, 0 if absent; screen size uses display metrics.
 */
public class WindowHelper {

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    private static int systemDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
