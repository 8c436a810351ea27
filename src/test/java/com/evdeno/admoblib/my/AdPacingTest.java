/*
 * Checks, under Robolectric, how full-screen ad requests count clicks, pace shows and call the
 * caller's close callback. Each test starts from an activity with a fresh ad store from
 * AdTestSupport, works with the counters through SharedPreAdsMng and initialises AdsUtils on that
 * activity. Every show request is expected to end with exactly one close call, whether or not an
 * ad appears. The tests also pin how the click counter moves under each gate.
 */
package com.evdeno.admoblib.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evdeno.admoblib.AdsUtils;
import com.evdeno.admoblib.my.AdTestSupport.CountingClose;
import com.evdeno.admoblib.my.interstitial.LoadAdInterstitialAdmob;
import com.evdeno.admoblib.my.save.SharedPreAdsMng;
import com.google.android.gms.ads.AdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdPacingTest {
    private Activity activity;
    private SharedPreAdsMng prefs;

    @Before
    public void setUp() throws Exception {
        // A fresh store for every test keeps counters and times from one test out of the next.
        activity = AdTestSupport.activityWithFreshAdStore();
        prefs = SharedPreAdsMng.getSharedPre(activity);
        AdsUtils.SHARED_INSTANCE.init(activity);
    }

    @Test
    public void aFirstShowPassesTheGateAndAnImmediateSecondCountsAClick() {
        prefs.save("is_show_ad", true);
        CountingClose first = new CountingClose();
        AdsUtils.showAdFullScreen(activity, first);
        assertEquals(1, first.closed);
        assertEquals(1, prefs.getClicked());
        // A false result here means too little time has passed since this show to allow another.
        assertFalse(prefs.shouldDeltaTimeShowAdmob());

        CountingClose second = new CountingClose();
        AdsUtils.showAdFullScreen(activity, second);
        assertEquals(1, second.closed);
        // The second call is held back by time but still counts a click.
        assertEquals(2, prefs.getClicked());
    }

    @Test
    public void tooFewClicksKeepTheGateShut() {
        prefs.save("is_show_ad", true);
        // Two stored clicks are too few, so the call only closes the caller and counts a third
        // click.
        prefs.save("key_clicked", 2);
        CountingClose close = new CountingClose();
        AdsUtils.showAdFullScreen(activity, close);
        assertEquals(1, close.closed);
        assertEquals(3, prefs.getClicked());
    }

    @Test
    public void theForcedShowIsPacedByTimeAlone() {
        prefs.save("is_show_ad", true);
        prefs.save("key_clicked", 1);
        CountingClose first = new CountingClose();
        AdsUtils.forceToShowAdFullScreen(activity, first);
        assertEquals(1, first.closed);
        assertEquals(1, prefs.getClicked());

        CountingClose second = new CountingClose();
        AdsUtils.forceToShowAdFullScreen(activity, second);
        assertEquals(1, second.closed);
        assertEquals(2, prefs.getClicked());
    }

    @Test
    public void withAdsOffNothingIsCounted() {
        // With ads off neither call changes the counter, which keeps the fresh store's 5, but each
        // call still closes its caller, 2 closes in all.
        prefs.save("is_show_ad", false);
        CountingClose close = new CountingClose();
        AdsUtils.showAdFullScreen(activity, close);
        AdsUtils.forceToShowAdFullScreen(activity, close);
        assertEquals(2, close.closed);
        assertEquals(5, prefs.getClicked());
    }

    @Test
    public void theLockScreenShowClosesOnceInEveryCase() {
        LockScreenAd ad = LockScreenAd.getInstance().setUpContext(activity);
        CountingClose testFlagOff = new CountingClose();
        ad.showAdFullScreen(activity, "key", testFlagOff);
        assertEquals(1, testFlagOff.closed);

        ad.setIsTest(true);
        CountingClose due = new CountingClose();
        ad.showAdFullScreen(activity, "key", due);
        assertEquals(1, due.closed);

        // Saving the current time for this key makes its next show come too soon.
        ActionUtil.getInstance().setmContext(activity).setCurrentKey("key");
        ActionUtil.getInstance().saveCurrentTime();
        CountingClose notYetTime = new CountingClose();
        ad.showAdFullScreen(activity, "key", notYetTime);
        assertEquals(1, notYetTime.closed);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and a key that has no saved time, only the offline check is left
        // to refuse the show.
        shadowOf(cm).setActiveNetworkInfo(null);
        CountingClose offline = new CountingClose();
        ad.showAdFullScreen(activity, "other key", offline);
        assertEquals(1, offline.closed);
    }

    @Test
    public void aShownAdClosesItsCallerOnceEvenWhenTheReloadFails() throws Exception {
        prefs.save("is_show_ad", true);
        prefs.save("key_adm_main", "app id");
        prefs.save("key_adm_full_screen", "interstitial id");
        LoadAdInterstitialAdmob.getInstance().initAd(activity);
        // Lets the main-thread work queued by initAd run before the private fields are overwritten
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // as an ad that filled and was shown leaves each helper: its caller kept, one retry left
        CountingClose shown = new CountingClose();
        // These fields are private, so AdTestSupport.setField writes them by reflection.
        AdTestSupport.setField(AdsUtils.SHARED_INSTANCE, "isReloaded", false);
        AdTestSupport.setField(AdsUtils.SHARED_INSTANCE, "mListenerCloseAd", shown);
        // Index 0 counts onAdClosed and index 1 counts onAdLoadFail; an array lets the anonymous
        // listener update both.
        int[] closedAndFailed = new int[2];
        LoadAdInterstitialAdmob interstitial = LoadAdInterstitialAdmob.getInstance();
        AdTestSupport.setField(interstitial, "isReloaded", false);
        AdTestSupport.setField(interstitial, "mCallbackAd", new LoadAdInterstitialAdmob.AdCloseListener() {
            @Override
            public void onAdLoadFail() {
                closedAndFailed[1]++;
            }

            @Override
            public void onAdClosed() {
                closedAndFailed[0]++;
            }
        });

        // Fires each helper's close as the ad itself would, through the AdListener stored inside
        // its interstitial object.
        sdkListenerOf(AdsUtils.SHARED_INSTANCE).onAdClosed();
        sdkListenerOf(interstitial).onAdClosed();
        // the reload after the close fails, and so does its retry
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, shown.closed);
        // The caller sees one close and no load failure, even though the reload and its retry both
        // failed.
        assertArrayEquals(new int[]{1, 0}, closedAndFailed);
    }

    /**
     * Reaches the AdListener through two private fields in turn, mInterstitialAd and then
     * adListener, so the tests can fire the ad's own callbacks.
     */
    private static AdListener sdkListenerOf(Object helper) throws Exception {
        return (AdListener) AdTestSupport.field(AdTestSupport.field(helper, "mInterstitialAd"), "adListener");
    }

    @Test
    public void theCountersFollowClicksShowsAndANewStart() {
        // Confirms the fresh store's starting state that the first test depends on.
        assertEquals(5, prefs.getClicked());
        assertTrue(prefs.shouldShowAdmob());
        // resetShowAds sets the counter to 1 and shuts the gate.
        prefs.resetShowAds();
        assertEquals(1, prefs.getClicked());
        assertFalse(prefs.shouldShowAdmob());
        prefs.increaseClicked();
        prefs.increaseClicked();
        prefs.increaseClicked();
        // enough clicks, but too soon after the last show
        assertFalse(prefs.shouldShowAdmob());
        // resetOpenNewApp sets the counter back to 5 and makes a show due straight away, with no
        // wait.
        prefs.resetOpenNewApp();
        assertEquals(5, prefs.getClicked());
        assertTrue(prefs.shouldShowAdmob());
    }
}
