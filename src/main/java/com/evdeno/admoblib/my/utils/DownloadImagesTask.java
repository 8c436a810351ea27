/*
 * Downloads one image off the main thread by opening the link with HttpURLConnection and decoding
 * the stream into a Bitmap. Back on the main thread it puts a decoded bitmap into the ImageView
 * and hands the result, null on any failure, to the listener.
 */
package com.evdeno.admoblib.my.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImagesTask extends AsyncTask<Void, Void, Bitmap> {
    String link;
    ImageView mImageView;
    private ListenerDownloadImage listenerDownloadImage;

    public DownloadImagesTask(ImageView imageView, String link, ListenerDownloadImage listener) {
        this.listenerDownloadImage = listener;
        this.link = link;
        this.mImageView = imageView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(Void... arg) {
        return download_Image(link);

    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // With a null listener nothing happens, and the ImageView is not updated even when a
        // bitmap arrived.
        if (listenerDownloadImage != null) {
            if (result != null) {
                mImageView.setImageBitmap(result);
            }
            listenerDownloadImage.done(result);
        }
    }

    /**
     * Every exception is swallowed and yields null, and BitmapFactory also returns null for data
     * it cannot decode.
     */
    private Bitmap download_Image(String url) {
        Bitmap bm = null;

        try {
            URL aURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
            InputStream is = conn.getInputStream();
            bm = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();

            if (bm != null) {
                return bm;
            }

        } catch (Exception e) {
        }
        return bm;
    }
}
