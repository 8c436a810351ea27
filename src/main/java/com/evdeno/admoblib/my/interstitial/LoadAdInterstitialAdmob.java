/*
 * Keeps one interstitial ad loaded and shows it on request, reporting through an AdCloseListener.
 * initAd must run first: it reads the app and ad unit ids from SharedPreAdsMng, builds the
 * InterstitialAd only when both are non-empty, and starts the first load. showInterStitialAD shows
 * a loaded ad and stores the listener. When the ad closes, onAdClosed hands control back to that
 * listener and then loads the next ad. Load failures are retried once per shown ad before the
 * stored listener is told.
 */
package com.evdeno.admoblib.my.interstitial;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evdeno.admoblib.my.save.SharedPreAdsMng;

public class LoadAdInterstitialAdmob {

    private static LoadAdInterstitialAdmob mInstance;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static LoadAdInterstitialAdmob getInstance() {
        if (mInstance == null) {
            mInstance = new LoadAdInterstitialAdmob();
        }
        return mInstance;
    }

    private InterstitialAd mInterstitialAd;
    private AdCloseListener mCallbackAd;
    private SharedPreAdsMng mSharePrf;
    private String mIDapp = "";
    private String mIdInterstitial = "";

    public void initAd(final Context mContext) {
        this.mSharePrf = SharedPreAdsMng.getSharedPre(mContext);
        this.mIDapp = mSharePrf.get("key_adm_main", "");
        this.mIdInterstitial = mSharePrf.get("key_adm_full_screen", "");
        // Both ids must be non-empty. Otherwise no ad is created, and while mInterstitialAd is
        // null, loads do nothing and showInterStitialAD reports onAdLoadFail at once.
        if (mIDapp != null && !mIDapp.isEmpty() && mIdInterstitial != null && !mIdInterstitial.isEmpty()) {
            mInterstitialAd = new InterstitialAd(mContext);
            mInterstitialAd.setAdUnitId(mIdInterstitial);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The callback is done once told; a later load failure is not reported to it.
                    if (mCallbackAd != null) {
                        // The field is cleared before the call, so a listener that calls
                        // showInterStitialAD from inside onAdClosed keeps its newly stored
                        // callback.
                        AdCloseListener callbackAd = mCallbackAd;
                        mCallbackAd = null;
                        callbackAd.onAdClosed();
                    }
                    // Starts loading the next ad as soon as the current one closes.
                    loadInterstitialAd();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Retry once after a short delay, then report the failure
                    if (!isReloaded) {
                        // isReloaded is reset only when an ad is shown. After one retry, every
                        // further failure goes straight to onAdLoadFail until the next show.
                        isReloaded = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadInterstitialAd();
                            }
                        }, 2000);
                    } else {
                        if (mCallbackAd != null) {
                            mCallbackAd.onAdLoadFail();
                        }
                    }
                }
            });
        } else {
            isReloaded = true;
            if (mCallbackAd != null) {
                mCallbackAd.onAdLoadFail();
            }
        }


        loadInterstitialAd();
    }

    private boolean isReloaded = false;

    public interface AdCloseListener {
        void onAdLoadFail();

        void onAdClosed();
    }

    public void showInterStitialAD(AdCloseListener mCallbackAd) {
        if (canShowInterStitialAd()) {
            isReloaded = false;
            this.mCallbackAd = mCallbackAd;
            mInterstitialAd.show();
        } else {
            loadInterstitialAd();
            // Here mCallbackAd is the parameter, which is told at once; the field keeps any
            // earlier listener.
            mCallbackAd.onAdLoadFail();
        }
    }


    private boolean canShowInterStitialAd() {
        return (mInterstitialAd != null && mInterstitialAd.isLoaded());

    }

    private void loadInterstitialAd() {
        // Skips the request when there is no ad or one is already loading or loaded, so repeated
        // calls from closes, retries and failed shows never stack requests.
        if (mInterstitialAd != null
                && !mInterstitialAd.isLoading()
                && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
}
