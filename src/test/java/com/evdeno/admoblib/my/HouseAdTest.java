/*
 * Exercises the library's own house ads: the dialog that promotes another app, the native views
 * and the more-apps list filled from the saved config, the offline banner view, and the page-link
 * view. setUp saves AdTestSupport.CONFIG, whose list holds the host package, a "rate" entry and
 * com.other.app, and hands LockScreenAd the activity. Each test therefore picks from those three
 * entries. Clicks are checked through the intent that Robolectric records as the next started
 * activity.
 */
package com.evdeno.admoblib.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evdeno.admoblib.R;
import com.evdeno.admoblib.my.model.ObjectMyAd;
import com.evdeno.admoblib.my.save.SharedPreAdsMng;
import com.evdeno.admoblib.ui.OfflineNativeBannerAd;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HouseAdTest {
    private Activity activity;
    private SharedPreAdsMng prefs;

    @Before
    public void setUp() throws Exception {
        activity = AdTestSupport.activityWithFreshAdStore();
        prefs = SharedPreAdsMng.getSharedPre(activity);
        prefs.saveStringObjectJsonFromServer(AdTestSupport.CONFIG);
        // LockScreenAd is a singleton, so it is given each test's new activity.
        LockScreenAd.getInstance().setUpContext(activity);
    }

    @Test
    public void theDialogShowsAnotherAppWhenTimeAllows() {
        // The host and rate entries are skipped, which leaves com.other.app as the only choice.
        // The dialog therefore names "Other", and its button opens that package's market link.
        LockScreenAd.getInstance().showDialogMyAd(activity, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Other", ((TextView) dialog.findViewById(R.id.tvNameAppAd)).getText().toString());
        dialog.findViewById(R.id.btnGetAD).performClick();
        assertEquals("market://details?id=com.other.app", shadowOf(activity).getNextStartedActivity().getDataString());

        // shown just now: not again within time_show_dialog seconds
        LockScreenAd.getInstance().showDialogMyAd(activity, null);
        // The reference comparison shows that no second dialog was built.
        assertTrue(dialog == ShadowDialog.getLatestDialog());
    }

    @Test
    public void noDialogWhenTurnedOffOrEveryAppIsUsed() {
        // A dialog time of "0" turns the dialog off, and the setting is stored as a string.
        prefs.save("time_show_dialog", "0");
        LockScreenAd.getInstance().showDialogMyAd(activity, null);
        assertNull(ShadowDialog.getLatestDialog());

        prefs.save("time_show_dialog", "4");
        // Marking the one eligible app as used leaves nothing to show, so again no dialog appears.
        prefs.savePackageDialogUse("com.other.app");
        LockScreenAd.getInstance().showDialogMyAd(activity, null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theRandomAppSkipsTheHostRateAndUsedApps() {
        // Only com.other.app is eligible, so the random pick is fixed here, and once that app is
        // marked used the method returns null.
        assertEquals("com.other.app", LockScreenAd.getInstance().getRandomMyAppAd(activity).getPackageName());
        prefs.savePackageDialogUse("com.other.app");
        assertNull(LockScreenAd.getInstance().getRandomMyAppAd(activity));
    }

    @Test
    public void nativeViewsAreFilledAndOpenTheStore() {
        View noRate = LayoutInflater.from(activity).inflate(R.layout.item_more_app, null);
        // Filling a native view also records its package as used, so the used string becomes
        // ";com.other.app".
        NativeADController.getInstance().setUpNativeViewNoRate(activity, noRate);
        assertEquals("Other", ((TextView) noRate.findViewById(R.id.tvNameAppAd)).getText().toString());
        assertEquals("Another app", ((TextView) noRate.findViewById(R.id.tvDescriptionAD)).getText().toString());
        assertEquals(";com.other.app", prefs.getPackageNameDialogUse());
        noRate.performClick();
        assertEquals("market://details?id=com.other.app", shadowOf(activity).getNextStartedActivity().getDataString());

        View withRate = LayoutInflater.from(activity).inflate(R.layout.my_dialog_ad_layout, null);
        // The with-rate view is still filled even though the app is already marked used, and it
        // appends the package a second time.
        NativeADController.getInstance().setUpNativeViewWithRate(activity, withRate);
        assertEquals("(1,000+)", ((TextView) withRate.findViewById(R.id.tvInStallCount)).getText().toString());
        assertEquals(";com.other.app;com.other.app", prefs.getPackageNameDialogUse());
    }

    @Test
    public void withNoConfigTheNativeViewIsHidden() {
        // An empty saved config leaves nothing to show, and the view is expected to be hidden with
        // GONE.
        prefs.save("config_my_app", "");
        View view = LayoutInflater.from(activity).inflate(R.layout.item_more_app, null);
        NativeADController.getInstance().setUpNativeViewNoRate(activity, view);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void theMoreAppsListDropsOnlyTheRateEntry() {
        // Only the rate entry is dropped, so two of the three entries remain and the host package
        // is still first.
        assertEquals(2, NativeADController.getInstance().getRandomListMoreAd(activity).size());
        assertEquals("com.renvano.girlywallpaper",
                NativeADController.getInstance().getRandomListMoreAd(activity).get(0).getPackageName());
    }

    @Test
    public void theOfflineBannerTakesItsXmlAttributesAndItsAd() {
        // The attributes are built as XML inflation would supply them, and is_body set to false is
        // expected to hide the body view.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ad_title, "Title")
                .addAttribute(R.attr.ad_body, "Body")
                .addAttribute(R.attr.ad_button_text, "Install")
                .addAttribute(R.attr.headline_text_color, "#FF0000")
                .addAttribute(R.attr.is_body, "false")
                .build();
        OfflineNativeBannerAd banner = new OfflineNativeBannerAd(activity, attrs);
        TextView headline = banner.findViewById(R.id.ad_headline);
        TextView button = banner.findViewById(R.id.ad_call_to_action);
        assertEquals("Title", headline.getText().toString());
        assertEquals(Color.RED, headline.getCurrentTextColor());
        assertEquals("Install", button.getText().toString());
        assertEquals(View.GONE, banner.findViewById(R.id.ad_body).getVisibility());

        // setData replaces the XML title with the ad's name, and a plain package name opens its
        // market link.
        banner.setData(new Gson().fromJson("{\"package_name\": \"com.other.app\", \"name_app\": \"Other\"}", ObjectMyAd.class));
        assertEquals("Other", headline.getText().toString());
        button.performClick();
        assertEquals("market://details?id=com.other.app", shadowOf(activity).getNextStartedActivity().getDataString());

        // A package_name that is already a web link is opened as it stands, not wrapped in a
        // market link.
        banner.setData(new Gson().fromJson("{\"package_name\": \"https://apps.example/other\"}", ObjectMyAd.class));
        button.performClick();
        assertEquals("https://apps.example/other", shadowOf(activity).getNextStartedActivity().getDataString());

        // A null ad hides the whole banner.
        banner.setData(null);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void theFacebookViewOpensThePageOnlyWithAnId() {
        // With an id attribute, a click opens the page link built from that id; with no id, a
        // click starts nothing.
        LayoutFacebookConnection page = new LayoutFacebookConnection(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.id_facebook_fan, "12345").build());
        assertTrue(((TextView) page.findViewById(R.id.tvFacebook)).getText().toString().contains("Facebook Support"));
        page.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.facebook.com/12345", opened.getDataString());

        LayoutFacebookConnection noId = new LayoutFacebookConnection(activity, Robolectric.buildAttributeSet().build());
        noId.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
