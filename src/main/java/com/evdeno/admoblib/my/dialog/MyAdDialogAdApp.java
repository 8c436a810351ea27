/*
 * Shows a centred dialog that advertises another app with its name, install count, icon and cover
 * image, and sends the user to that app's market page when parts of it are tapped. The constructor
 * sets up the window and views, wires the click handlers and starts one DownloadImagesTask per
 * image. Each download's callback either reveals its image or clears isLoadDoneData. show() reads
 * that flag, so it refuses to display only after a failed download or a missing window has been
 * reported. When it does display, it records the current time through
 * ActionUtilForDialogLockScreen.
 */
package com.evdeno.admoblib.my.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeno.admoblib.R;
import com.evdeno.admoblib.my.ActionUtilForDialogLockScreen;
import com.evdeno.admoblib.my.model.ObjectMyAd;
import com.evdeno.admoblib.my.utils.DownloadImagesTask;
import com.evdeno.admoblib.my.utils.ListenerDownloadImage;

public class MyAdDialogAdApp extends Dialog {
    private Activity context;
    private ImageView imgCoverAd;
    private ImageView ivIconApp;
    private ObjectMyAd objectMyAd;
    /**
     * Starts true. Only the no-window branch or a download that returns a null bitmap sets it
     * false, and nothing sets it back to true.
     */
    private boolean isLoadDoneData = true;

    public MyAdDialogAdApp(final Activity context, final ObjectMyAd objectMyAd) {
        super(context);
        this.context = context;
        this.objectMyAd = objectMyAd;
        // The title feature must be requested before setContentView, because Android rejects
        // window features once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_dialog_ad_layout);
        Window window = this.getWindow();
        if (window != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            this.setCanceledOnTouchOutside(false);
            // Width is 95% of the screen width, truncated to int: a 1080 px wide screen gives 1026
            // px.
            layoutParams.width = (int) (metrics.widthPixels * 0.95);

            imgCoverAd = findViewById(R.id.imgCoverAd);
            ivIconApp = findViewById(R.id.ivIconApp);
            ImageView ivClose = findViewById(R.id.ivClose);
            TextView tvNameAppAd = findViewById(R.id.tvNameAppAd);

            Button btnGetAD = findViewById(R.id.btnGetAD);
            TextView tvInStallCount = findViewById(R.id.tvInStallCount);
            RelativeLayout rlLayer2 = findViewById(R.id.rlLayer2);

            // The buy button, the cover image and the surrounding layer each open objectMyAd's
            // market page and then close the dialog.
            btnGetAD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchMarket(context, objectMyAd.getPackageName());
                    MyAdDialogAdApp.this.dismiss();
                }
            });

            // A view keeps only one click listener, so the close handler set further down replaces
            // this one.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchMarket(context, objectMyAd.getPackageName());
                    MyAdDialogAdApp.this.dismiss();
                }
            });
            imgCoverAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchMarket(context, objectMyAd.getPackageName());
                    MyAdDialogAdApp.this.dismiss();
                }
            });


            rlLayer2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchMarket(context, objectMyAd.getPackageName());
                    MyAdDialogAdApp.this.dismiss();
                }
            });

            // Replaces the identical cover handler set above.
            imgCoverAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchMarket(context, objectMyAd.getPackageName());
                    MyAdDialogAdApp.this.dismiss();
                }
            });

            // This is the close handler that stays in effect, and it only dismisses without
            // opening the market page.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyAdDialogAdApp.this.dismiss();
                }
            });


            tvNameAppAd.setText(objectMyAd.getNameApp());
            tvInStallCount.setText(objectMyAd.getInstallCount());
            // The icon and cover start GONE, taking no layout space, and only a non-null download
            // result makes them visible.
            ivIconApp.setVisibility(View.GONE);
            // The listener here only toggles visibility or records the failure in isLoadDoneData.
            new DownloadImagesTask(ivIconApp, objectMyAd.getAppIcon(), new ListenerDownloadImage() {
                @Override
                public void done(Bitmap result) {
                    if (result != null) {
                        ivIconApp.setVisibility(View.VISIBLE);
                    } else {
                        isLoadDoneData = false;
                    }
                }
            }).execute();
            imgCoverAd.setVisibility(View.GONE);
            new DownloadImagesTask(imgCoverAd, objectMyAd.getCover(), new ListenerDownloadImage() {
                @Override
                public void done(Bitmap result) {
                    if (result != null) {
                        imgCoverAd.setVisibility(View.VISIBLE);
                    } else {
                        isLoadDoneData = false;
                    }
                }
            }).execute();
        } else {
            isLoadDoneData = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // When a failure has been flagged, nothing happens: no dialog appears and no time is
        // saved.
        if (isLoadDoneData) {
            ActionUtilForDialogLockScreen.getInstance().saveCurrentTime();

            super.show();
        }
    }


    private void launchMarket(Context context, String packageName) {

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
