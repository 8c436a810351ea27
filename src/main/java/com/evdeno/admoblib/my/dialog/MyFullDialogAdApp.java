/*
 * Shows a near-full-width image ad that opens an app's market page when tapped. The constructor
 * hides the image, the clickable frame and the close button behind a progress bar, then downloads
 * the image. On a non-null bitmap the callback reveals the views, attaches both click handlers and
 * records the current time through ActionUtilForDialogLockScreen. On a null result it dismisses
 * the dialog, so the handlers exist only after a successful download.
 */
package com.evdeno.admoblib.my.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evdeno.admoblib.R;
import com.evdeno.admoblib.my.ActionUtilForDialogLockScreen;
import com.evdeno.admoblib.my.utils.DownloadImagesTask;
import com.evdeno.admoblib.my.utils.ListenerDownloadImage;

public class MyFullDialogAdApp extends Dialog {
    private String packageName;

    public MyFullDialogAdApp(final Activity context, int themeResId, final String packageName, String imageUrl) {
        super(context, themeResId);
        this.setContentView(R.layout.dialog_full_image_cat_lockscreen);
        // context must be assigned before the display-metrics lookup below, and the content click
        // handler reads it again later.
        this.context = context;
        this.packageName = packageName;
        if (this.getWindow() != null) {
            this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        }
        Window window = getWindow();
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        // Width is 95% of the screen width, truncated to int: a 720 px wide screen gives 684 px.
        layoutParams.width = (int) (metrics.widthPixels * 0.95);

        imgADContent = findViewById(R.id.imgADContent);
        content = findViewById(R.id.content);
        imgClose = findViewById(R.id.imgClose);
        progressBar = findViewById(R.id.progress);

        // INVISIBLE keeps each view's layout space while the image loads, so the dialog does not
        // change size when the views appear.
        imgADContent.setVisibility(View.INVISIBLE);
        content.setVisibility(View.INVISIBLE);
        imgClose.setVisibility(View.INVISIBLE);

        progressBar.setVisibility(View.VISIBLE);
        new DownloadImagesTask(imgADContent, imageUrl, new ListenerDownloadImage() {
            @Override
            public void done(Bitmap result) {
                // The spinner is hidden on both success and failure.
                progressBar.setVisibility(View.GONE);
                if (result != null) {
                    imgADContent.setVisibility(View.VISIBLE);
                    imgADContent.setImageBitmap(result);

                    content.setVisibility(View.VISIBLE);
                    imgClose.setVisibility(View.VISIBLE);

                    content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses first, then opens the market page using the Activity
                            // captured at construction.
                            MyFullDialogAdApp.this.dismiss();
                            launchMarket(MyFullDialogAdApp.this.context, packageName);

                        }
                    });

                    imgClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyFullDialogAdApp.this.dismiss();
                        }
                    });

                    // Here the time is saved when the image arrives, not when show() is called as
                    // in the other ad dialog.
                    ActionUtilForDialogLockScreen.getInstance().saveCurrentTime();
                } else {
                    // A failed download closes the dialog, and no time is recorded.
                    MyFullDialogAdApp.this.dismiss();
                }
            }
        }).execute();
    }

    private ImageView imgADContent, imgClose;
    private FrameLayout content;
    private ProgressBar progressBar;
    private Activity context;

    private static void launchMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

}
