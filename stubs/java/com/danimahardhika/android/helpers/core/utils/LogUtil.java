// Stand-in for the android-helpers library's LogUtil (not served here).
package com.danimahardhika.android.helpers.core.utils;

import android.util.Log;

public class LogUtil {

    public static void d(String message) {
        Log.d("android-helpers", message);
    }
}
