package com.evdeno.admoblib.my;

import android.app.Activity;

import com.evdeno.admoblib.my.save.SharedPreAdsMng;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** A live activity with a fresh ad store, as each test of the ad library starts from. */
final class AdTestSupport {
    static final String CONFIG = "{\"time_show_dialog\": \"4\", \"click_to_show_ads_default\": \"3\","
            + " \"delta_time_to_show_ads_default\": \"9000\", \"is_show_ad\": true, \"list_app\": ["
            + "{\"package_name\": \"com.renvano.girlywallpaper\", \"name_app\": \"Host\"},"
            + "{\"package_name\": \"rate\", \"name_app\": \"Rate us\"},"
            + "{\"package_name\": \"com.other.app\", \"name_app\": \"Other\", \"des_app\": \"Another app\","
            + " \"install_count\": \"(1,000+)\"}]}";

    private AdTestSupport() {
    }

    static Activity activityWithFreshAdStore() throws Exception {
        Field store = SharedPreAdsMng.class.getDeclaredField("preferMngService");
        store.setAccessible(true);
        store.set(null, null);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A private field of the ad code, to stand where only a filled ad would take it. */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void setField(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** Counts the calls of closeAd, and keeps the base class's work. */
    static class CountingClose extends ListenerCloseAd {
        int closed;

        @Override
        public void closeAd() {
            super.closeAd();
            closed++;
        }
    }
}
