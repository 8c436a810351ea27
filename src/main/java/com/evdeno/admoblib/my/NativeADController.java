package com.evdeno.admoblib.my;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeno.admoblib.R;
import com.evdeno.admoblib.my.model.ObjectMyAd;
import com.evdeno.admoblib.my.save.SharedPreAdsMng;
import com.evdeno.admoblib.my.utils.DownloadImagesTask;
import com.evdeno.admoblib.my.utils.ListenerDownloadImage;

import java.util.ArrayList;
import java.util.Random;

public class NativeADController {
    /**
     * Created on first getInstance call. It holds no other state.
     */
    private static NativeADController mInstance;

    public static NativeADController getInstance() {
        if (mInstance == null) {
            mInstance = new NativeADController();
        }
        return mInstance;
    }

    /**
     * The layout must contain ivIconApp, tvNameAppAd and tvDescriptionAD, which are used without
     * null checks. The cover view is optional.
     */
    public void setUpNativeViewNoRate(Context pContext, View customView) {
        ObjectMyAd tempAd = getRandomListAd(pContext);
        if (tempAd != null) {
            // Marks the package as used, which LockScreenAd's filters then skip. getRandomListAd
            // here ignores that mark, so the same app can show again in this view.
            SharedPreAdsMng.getSharedPre(pContext).savePackageDialogUse(tempAd.getPackageName());
            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchMarket(pContext, tempAd.getPackageName());
                }
            });
            ImageView cover = customView.findViewById(R.id.cover);
            ImageView app_image = customView.findViewById(R.id.ivIconApp);
            TextView nameApp = customView.findViewById(R.id.tvNameAppAd);
            TextView desApp = customView.findViewById(R.id.tvDescriptionAD);
            nameApp.setText(tempAd.getNameApp());
            desApp.setText(tempAd.getDesApp());
            // The icon stays hidden unless the download returns a bitmap.
            app_image.setVisibility(View.GONE);
            new DownloadImagesTask(app_image, tempAd.getAppIcon(), new ListenerDownloadImage() {
                @Override
                public void done(Bitmap pBitmap) {
                    if (pBitmap != null) app_image.setVisibility(View.VISIBLE);
                }
            }).execute();
            // Layouts without a cover view skip image loading for it entirely.
            if (cover != null) {
                cover.setVisibility(View.GONE);
                if (tempAd.getCover() != null && !tempAd.getCover().equals("")) {
                    new DownloadImagesTask(cover, tempAd.getCover(), new ListenerDownloadImage() {
                        @Override
                        public void done(Bitmap pBitmap) {
                            if (pBitmap != null) cover.setVisibility(View.VISIBLE);
                        }
                    }).execute();
                } else {
                    cover.setVisibility(View.GONE);
                }
            }

        } else {
            // With no candidate app, the whole view is hidden rather than left empty.
            customView.setVisibility(View.GONE);
        }
    }

    /**
     * Differs from setUpNativeViewNoRate in the cover id (imgCoverAd) and in showing the install
     * count instead of the description. The icon is also not hidden first, so it keeps the
     * layout's visibility if its download fails.
     */
    public void setUpNativeViewWithRate(Context pContext, View customView) {
        ObjectMyAd tempAd = getRandomListAd(pContext);
        if (tempAd != null) {
            SharedPreAdsMng.getSharedPre(pContext).savePackageDialogUse(tempAd.getPackageName());
            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchMarket(pContext, tempAd.getPackageName());
                }
            });
            ImageView cover = customView.findViewById(R.id.imgCoverAd);
            ImageView app_image = customView.findViewById(R.id.ivIconApp);
            TextView nameApp = customView.findViewById(R.id.tvNameAppAd);
            TextView desApp = customView.findViewById(R.id.tvInStallCount);
            nameApp.setText(tempAd.getNameApp());
            // Concatenation hands setText a String. If the count is numeric, passing it directly
            // would be read as a string resource ID.
            desApp.setText(tempAd.getInstallCount() + "");
            new DownloadImagesTask(app_image, tempAd.getAppIcon(), new ListenerDownloadImage() {
                @Override
                public void done(Bitmap pBitmap) {
                    if (pBitmap != null) app_image.setVisibility(View.VISIBLE);
                }
            }).execute();
            if (cover != null) {
                cover.setVisibility(View.GONE);
                if (tempAd.getCover() != null && !tempAd.getCover().equals("")) {
                    new DownloadImagesTask(cover, tempAd.getCover(), new ListenerDownloadImage() {
                        @Override
                        public void done(Bitmap pBitmap) {
                            if (pBitmap != null) cover.setVisibility(View.VISIBLE);
                        }
                    }).execute();
                } else {
                    cover.setVisibility(View.GONE);
                }
            }

        } else {
            customView.setVisibility(View.GONE);
        }
    }

    /**
     * Excludes only the app's own package and the "rate" entry, not packages already marked as
     * used.
     */
    private ObjectMyAd getRandomListAd(Context activity) {
        ArrayList<ObjectMyAd> listApp = SharedPreAdsMng.getSharedPre(activity).getObjectJsonFromServer();
        ArrayList<ObjectMyAd> listAppTemp = new ArrayList<>();
        if (listApp.size() > 0) {
            for (int i = 0; i < listApp.size(); i++) {
                if (!listApp.get(i).getPackageName().equals(activity.getPackageName())
                        && !listApp.get(i).getPackageName().equals("rate")) {
                    listAppTemp.add((listApp.get(i)));
                }
            }
        }
        if (listAppTemp.size() > 0) {
            ObjectMyAd pObjectMyAd = null;
            if (listAppTemp.size() == 1) {
                pObjectMyAd = listAppTemp.get(0);
            } else {
                pObjectMyAd = listAppTemp.get(new Random().nextInt(listAppTemp.size()));
            }
            return pObjectMyAd;
        }
        return null;
    }

    /**
     * Removes only the first "rate" entry and returns right away, so any later duplicate stays.
     * Example: [rate, com.a, rate] becomes [com.a, rate].
     */
    public ArrayList<ObjectMyAd> getRandomListMoreAd(Context activity) {
        ArrayList<ObjectMyAd> listApp = SharedPreAdsMng.getSharedPre(activity).getObjectJsonFromServer();
        if (listApp.size() > 0) {
            for (int i = 0; i < listApp.size(); i++) {
                if (listApp.get(i).getPackageName().equals("rate")) {
                    listApp.remove(i);
                    return listApp;
                }
            }
        }
        return listApp;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context. When no app handles
     * market: links, a toast is shown instead of throwing.
     */
    public static void launchMarket(Context pContext, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            pContext.startActivity(goToMarket);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(pContext, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
}
