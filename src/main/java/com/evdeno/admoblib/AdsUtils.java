/*
 * Wraps one interstitial ad in a process-wide singleton. init creates the ad with the unit id
 * stored in preferences, attaches a listener and starts a load when ads are enabled. The static
 * show methods ask the preference manager whether this request is due, then either show a loaded
 * ad or call closeAd at once, so the caller still gets its continuation. A failed load is retried
 * once after two seconds, and each show resets that retry. init must run before any show, since
 * showInterstitialAd reads prefs and the ad.
 */
package com.evdeno.admoblib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.evdeno.admoblib.my.ListenerCloseAd;
import com.evdeno.admoblib.my.save.SharedPreAdsMng;

public class AdsUtils {

    private static final AdsUtils HOLDER = new AdsUtils();

    /**
     * The static show methods route every call through this field, not HOLDER.
     */
    public static AdsUtils SHARED_INSTANCE = HOLDER;

    public SharedPreAdsMng prefs;
    private InterstitialAd mInterstitialAd;
    private ListenerCloseAd mListenerCloseAd;
    /**
     * Limits retries to one: the first load failure since the last show schedules a retry, and a
     * later failure does not.
     */
    private Boolean isReloaded = false;

    public void init(Context context) {

        prefs = SharedPreAdsMng.getSharedPre(context);

        mInterstitialAd = new InterstitialAd(context);
        final String strAdsId = SharedPreAdsMng.getSharedPre(context).get("key_adm_full_screen", "");
        mInterstitialAd.setAdUnitId(strAdsId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Called without a null check, so a close before any show would throw; only
                // showInterstitialAd sets the listener. It is cleared once told, so a later load
                // failure does not close it again.
                ListenerCloseAd listenerCloseAd = mListenerCloseAd;
                mListenerCloseAd = null;
                listenerCloseAd.closeAd();
                if (prefs.getIsShowAD()) {
                    loadInterstitialAd();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (!isReloaded) {
                    isReloaded = true;
                    // Retries after 2000 ms, and only if ads are still enabled when the delay
                    // ends.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (prefs.getIsShowAD()) {
                                loadInterstitialAd();
                            }
                        }
                    }, 2000);
                } else if (mListenerCloseAd != null) {
                    mListenerCloseAd.closeAd();
                }
            }
        });

        if (prefs.getIsShowAD()) {
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        // Skips when a load is running or an ad is ready, so the calls from init, close and a
        // failed show do not stack requests.
        if (mInterstitialAd != null && !mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void showInterstitialAd(ListenerCloseAd listenerCloseAd) {
        if (canShowInterstitialAd()) {
            // Clears the retry guard so the reload after this ad closes gets its own retry.
            isReloaded = false;
            mListenerCloseAd = listenerCloseAd;
            mInterstitialAd.show();
        } else {
            // No ad is ready: start a load for the next request and release the caller now.
            if (prefs.getIsShowAD()) {
                loadInterstitialAd();
            }
            listenerCloseAd.closeAd();
        }
    }

    private boolean canShowInterstitialAd() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    /**
     * Shown only when shouldShowAdmob agrees, and the counter is then reset; a skipped request is
     * counted with increaseClicked instead. Each branch either calls closeAd now or hands the
     * listener to the ad, which calls it on close.
     */
    public static void showAdFullScreen(Activity activity, ListenerCloseAd listenerCloseAd) {
        final SharedPreAdsMng prefs = SharedPreAdsMng.getSharedPre(activity);
        if (prefs.getIsShowAD()) {
            if (prefs.getIsShowAD() && prefs.shouldShowAdmob()) {
                prefs.resetShowAds();
                SHARED_INSTANCE.showInterstitialAd(listenerCloseAd);
            } else {
                prefs.increaseClicked();
                listenerCloseAd.closeAd();
            }
        } else {
            listenerCloseAd.closeAd();
        }
    }

    /**
     * Same flow as showAdFullScreen, but gated by shouldDeltaTimeShowAdmob, and here closeAd runs
     * before the skipped click is counted.
     */
    public static void forceToShowAdFullScreen(Activity activity, ListenerCloseAd listenerCloseAd) {
        final SharedPreAdsMng prefs = SharedPreAdsMng.getSharedPre(activity);
        if (prefs.getIsShowAD()) {
            if (prefs.getIsShowAD() && prefs.shouldDeltaTimeShowAdmob()) {
                prefs.resetShowAds();
                SHARED_INSTANCE.showInterstitialAd(listenerCloseAd);
            } else {
                listenerCloseAd.closeAd();
                prefs.increaseClicked();
            }
        } else {
            listenerCloseAd.closeAd();
        }
    }

}
