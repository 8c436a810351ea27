/*
 * Wraps one Mobile Ads rewarded video behind a lazily created singleton. initAd reads the app and
 * video unit IDs from SharedPreAdsMng, initializes the SDK, registers the listener and starts a
 * load. It has to run first, since until then mRewardedVideoAd is null and showInterStitialAD
 * reports no reward at once. The listener reports each shown ad's outcome to the stored callback
 * and then clears it, and a close or failed show triggers the next load. The pause, resume and
 * destroy methods forward activity lifecycle events to the ad.
 */
package com.evdeno.admoblib.my.video;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.evdeno.admoblib.my.save.SharedPreAdsMng;

public class LoadAdVideoAdmob {
    private String mIDapp = "";
    private String mIDVideo = "";
    private AdCloseListener mCallbackAd;
    private RewardedVideoAd mRewardedVideoAd;
    private Context mContext;
    private static LoadAdVideoAdmob mInstance;
    private SharedPreAdsMng mSharePrf;

    public static LoadAdVideoAdmob getInstance() {
        if (mInstance == null) {
            mInstance = new LoadAdVideoAdmob();
        }
        return mInstance;
    }

    public interface AdCloseListener {
        void onReward(boolean isYesReward);
    }

    /**
     * Limits the automatic retry after a failed load to one for the lifetime of this instance,
     * because nothing sets it back to false.
     */
    private boolean isReloaded = false;

    public void initAd(final Context context) {
        mContext = context;
        mSharePrf = SharedPreAdsMng.getSharedPre(mContext);
        mIDapp = mSharePrf.get("key_adm_main", "");
        mIDVideo = mSharePrf.get("key_adm_video", "");
        // With either ID missing, any callback stored earlier is told there is no reward, and the
        // SDK is not initialized, so the ad object stays null.
        if (mIDapp == null || mIDapp.isEmpty() || mIDVideo == null || mIDVideo.isEmpty()) {
            if (mCallbackAd != null) {
                mCallbackAd.onReward(false);
            }
            return;
        }
        MobileAds.initialize(mContext, mIDapp);
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d("", "");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d("", "");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.d("", "");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // A video closed before its reward tells the caller there is none.
                if (mCallbackAd != null) {
                    mCallbackAd.onReward(false);
                    mCallbackAd = null;
                }
                loadVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                if (mCallbackAd != null) {
                    // Clearing the callback here means that, when the reward arrives before the
                    // close event, the close handler does not also report false.
                    mCallbackAd.onReward(true);
                    mCallbackAd = null;
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d("", "");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // The callback is told there is no reward but kept, so a later event can report to
                // it again.
                if (mCallbackAd != null) {
                    mCallbackAd.onReward(false);
                }
                if (!isReloaded) {
                    isReloaded = true;
                    loadVideoAd();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
        loadVideoAd();
    }


    public void showInterStitialAD(AdCloseListener callback) {
        // The callback is stored only while an ad is actually being shown, and the listener events
        // answer it.
        if (canShowVideoAd()) {
            mCallbackAd = callback;
            mRewardedVideoAd.show();
            return;
        }
        // Starts a load so that a later call may find an ad ready, then reports no reward at once.
        loadVideoAd();
        callback.onReward(false);
    }

    private boolean canShowVideoAd() {
        return mRewardedVideoAd != null && mRewardedVideoAd.isLoaded();
    }

    private void loadVideoAd() {
        // Does nothing before initAd has set up the ad, and skips a load while an ad is already
        // loaded.
        if (mRewardedVideoAd != null && !mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.loadAd(mIDVideo, new AdRequest.Builder().build());
        }
    }

    public void pauVideo() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(mContext);
        }
    }

    public void resumeVideo() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(mContext);
        }
    }

    public void destroyVideo() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(mContext);
        }
    }

    /**
     * Dropping the reference makes canShowVideoAd false and loadVideoAd a no-op until initAd runs
     * again.
     */
    public void removeVideoAds() {
        try {
            if (mRewardedVideoAd != null) {
                mRewardedVideoAd.pause();
                mRewardedVideoAd.destroy(mContext);
                mRewardedVideoAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
