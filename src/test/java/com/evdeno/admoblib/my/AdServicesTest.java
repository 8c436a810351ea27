/*
 * Checks the ad library's stored configuration, its rewarded-video fallback, its connectivity
 * receiver and its image download task under Robolectric. Before each test, setUp has
 * AdTestSupport null the static preferMngService field of SharedPreAdsMng and build a new
 * activity, and only then calls getSharedPre. Wherever work is posted to the Android main looper,
 * the tests run it by hand with shadowOf(...).idle(). The download test serves a PNG from a local
 * HTTP server and waits for the result through Await.
 */
package com.evdeno.admoblib.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;

import com.evdeno.admoblib.my.save.SharedPreAdsMng;
import com.evdeno.admoblib.my.utils.DownloadImagesTask;
import com.evdeno.admoblib.my.video.LoadAdVideoAdmob;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.renvano.girlywallpaper.Await;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AdServicesTest {
    private Activity activity;
    private SharedPreAdsMng prefs;

    @Before
    public void setUp() throws Exception {
        // The static store field is reset before the activity is built, and getSharedPre is called
        // only after that reset, with this test's activity.
        activity = AdTestSupport.activityWithFreshAdStore();
        prefs = SharedPreAdsMng.getSharedPre(activity);
    }

    @Test
    public void theConfigIsSavedWithItsValuesOrTheDefaults() {
        // CONFIG sets 3 clicks, a delta of 9000, a dialog time of 4, is_show_ad true and three
        // list_app entries, and each assertion reads one of these back.
        prefs.saveStringObjectJsonFromServer(AdTestSupport.CONFIG);
        assertEquals(3, prefs.getShowAdmobClick());
        assertEquals("9000", prefs.get("delta_time_to_show_ads_default", ""));
        assertEquals("4", prefs.get("time_show_dialog", ""));
        assertTrue(prefs.getIsShowAD());
        assertEquals(3, prefs.getObjectJsonFromServer().size());
        assertEquals("Other", prefs.getObjectJsonFromServer().get(2).getNameApp());

        // too short, or not JSON: ignored, the saved config stays
        prefs.saveStringObjectJsonFromServer("{}");
        prefs.saveStringObjectJsonFromServer("not a JSON config");
        assertEquals(3, prefs.getObjectJsonFromServer().size());

        // This config is valid but names only list_app, so the test expects the fallbacks of 4
        // clicks, a delta of 8000 and a dialog time of 0. Showing stays on and the app list is
        // empty, so every missing key falls back to its default rather than keeping the value
        // saved before.
        prefs.saveStringObjectJsonFromServer("{\"list_app\": []}");
        assertEquals(4, prefs.getShowAdmobClick());
        assertEquals("8000", prefs.get("delta_time_to_show_ads_default", ""));
        assertEquals("0", prefs.get("time_show_dialog", ""));
        assertTrue(prefs.getIsShowAD());
        assertEquals(0, prefs.getObjectJsonFromServer().size());
    }

    @Test
    public void usedPackagesAreAppended() {
        // Each saved package is added after a semicolon, so saving "a" and then "b" reads back as
        // ";a;b", and clearKeyDialogSave empties the string to "".
        prefs.savePackageDialogUse("a");
        prefs.savePackageDialogUse("b");
        assertEquals(";a;b", prefs.getPackageNameDialogUse());
        prefs.clearKeyDialogSave();
        assertEquals("", prefs.getPackageNameDialogUse());
    }

    @Test
    public void theRewardedVideoAnswersNoRewardWhenNothingIsLoaded() throws Exception {
        List<Boolean> rewards = new ArrayList<>();
        // With no ad ids saved, the test expects show to call back at once, exactly once, with
        // false.
        LoadAdVideoAdmob.getInstance().initAd(activity);
        LoadAdVideoAdmob.getInstance().showInterStitialAD(rewards::add);
        assertEquals(1, rewards.size());
        assertFalse(rewards.get(0));

        // After the ids are saved, initAd runs again and the looper is idled, yet the test still
        // expects a second immediate false.
        prefs.save("key_adm_main", "app id");
        prefs.save("key_adm_video", "video id");
        LoadAdVideoAdmob.getInstance().initAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        LoadAdVideoAdmob.getInstance().showInterStitialAD(rewards::add);
        assertEquals(Arrays.asList(false, false), rewards);

        // as a filled video that is shown: closed early it answers no reward, rewarded it answers
        // the reward alone, and the failed reloads after each close answer nothing more
        LoadAdVideoAdmob video = LoadAdVideoAdmob.getInstance();
        // The SDK's listener is reached through two private fields, mRewardedVideoAd and then its
        // listener, so the test can play the SDK's callbacks directly.
        RewardedVideoAdListener sdk = (RewardedVideoAdListener) AdTestSupport.field(AdTestSupport.field(video, "mRewardedVideoAd"), "listener");
        // The callback is set before each close, standing in for the one that showing a filled ad
        // would set.
        AdTestSupport.setField(video, "mCallbackAd", (LoadAdVideoAdmob.AdCloseListener) rewards::add);
        sdk.onRewardedVideoAdClosed();
        AdTestSupport.setField(video, "mCallbackAd", (LoadAdVideoAdmob.AdCloseListener) rewards::add);
        // onRewarded before the close is the rewarded path, and the expected list ends with a
        // single true, so that close reports the reward just once.
        sdk.onRewarded(null);
        sdk.onRewardedVideoAdClosed();
        // Idling runs the reloads that follow each close, and the expected list shows that they
        // add no further callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false, false, false, true), rewards);
    }

    @Test
    public void connectivityFollowsTheNetworkState() {
        List<Boolean> changes = new ArrayList<>();
        // The listener is a static field, so it is set here and nulled again before the assertion,
        // which leaves no listener behind for later tests.
        ConnectivityReceiver.connectivityReceiverListener = changes::add;
        assertTrue(ConnectivityReceiver.isConnected(activity));
        // Robolectric starts with an active network, so this broadcast should report true.
        new ConnectivityReceiver().onReceive(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network info cleared, isConnected turns false and the next broadcast
        // reports false, so the list reads true and then false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(ConnectivityReceiver.isConnected(activity));
        new ConnectivityReceiver().onReceive(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ConnectivityReceiver.connectivityReceiverListener = null;
        assertEquals(Arrays.asList(true, false), changes);
    }

    @Test
    public void anImageIsDownloadedIntoItsViewAndABadLinkGivesNull() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The 8x8 PNG is encoded with desktop ImageIO because the server runs inside the test's
        // own JVM.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back from getAddress when the
        // link is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png.toByteArray());
            }
        });
        server.start();
        try {
            ImageView view = new ImageView(activity);
            List<Bitmap> results = new ArrayList<>();
            String link = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
            // The task hands its bitmap to the callback, and Await idles the looper until one
            // result has arrived.
            new DownloadImagesTask(view, link, results::add).execute();
            Await.until("download", () -> results.size() == 1);
            assertNotNull(results.get(0));
            assertNotNull(view.getDrawable());

            // A string that is not a URL is expected to reach the callback as null rather than
            // throw, which brings the list size to 2.
            new DownloadImagesTask(view, "not a link", results::add).execute();
            Await.until("bad link", () -> results.size() == 2);
            assertNull(results.get(1));
        } finally {
            // The server is stopped at once inside finally, so a failed assertion does not leave
            // the port bound.
            server.stop(0);
        }
    }
}
