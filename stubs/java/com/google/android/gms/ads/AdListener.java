// Stand-in for the Google Mobile Ads SDK's ad listener (no ad server here). A failure reaches
// onAdFailedToLoad(LoadAdError) first, which hands its code on to onAdFailedToLoad(int).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
        onAdFailedToLoad(loadAdError.getCode());
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
