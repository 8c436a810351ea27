/*
 * Callback that receives the downloaded bitmap, or null when the download failed.
 */
package com.evdeno.admoblib.my.utils;

import android.graphics.Bitmap;

public interface ListenerDownloadImage {
    void done(Bitmap bitmap);
}
