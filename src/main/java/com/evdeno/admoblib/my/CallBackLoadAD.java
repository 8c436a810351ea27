/*
 * Callback that receives a LockScreenAd once its loading finishes.
 */
package com.evdeno.admoblib.my;

public interface CallBackLoadAD {
    void loadDone(LockScreenAd lockScreenAd);
}
