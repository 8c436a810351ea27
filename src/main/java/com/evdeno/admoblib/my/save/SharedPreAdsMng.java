/*
 * Keeps ad pacing state and server config in one private SharedPreferences file named "share" plus
 * the package name, reached through a process-wide singleton. saveStringObjectJsonFromServer
 * spreads server values into single keys and caches the raw JSON, which getObjectJsonFromServer
 * later turns into ObjectMyAd entries. Callers bump the click counter with increaseClicked, ask
 * shouldShowAdmob whether the click and time thresholds are both met, and call resetShowAds after
 * showing, which restarts both. A semicolon-joined string of package names is kept alongside.
 */
package com.evdeno.admoblib.my.save;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdeno.admoblib.my.ObjectConfigAd;
import com.evdeno.admoblib.my.model.ObjectMyAd;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreAdsMng {
    private static final String KEY_CLICKED = "key_clicked";
    private static final String TIME_SHOW_ADS = "time_show_ads";
    private static final String DELTA_TIME_TO_SHOW_ADS_DEFAULT = "delta_time_to_show_ads_default";
    private static final String CLICK_TO_SHOW_ADS_DEFAULT = "click_to_show_ads_default";
    private static final String IS_SHOW_AD = "is_show_ad";

    private SharedPreferences sharedPreferences;
    private static SharedPreAdsMng preferMngService;

    private SharedPreAdsMng(final Context context) {
        sharedPreferences = context.getSharedPreferences("share" + context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Only the first Context passed is used to open the file; later calls return that instance and
     * ignore their argument.
     */
    public synchronized static SharedPreAdsMng getSharedPre(final Context context) {
        if (preferMngService != null) {
            return preferMngService;
        }
        preferMngService = new SharedPreAdsMng(context);
        return preferMngService;
    }

    /**
     * The String, int and long saves use commit, which writes before returning; the boolean save
     * uses apply, which writes in the background.
     */
    public void save(final String key, final String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void save(final String key, final int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void save(final String key, final long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public String get(final String key, final String vl) {
        return this.sharedPreferences.getString(key, vl);
    }

    public Boolean get(final String key, final Boolean vl) {
        return this.sharedPreferences.getBoolean(key, vl);
    }


    public void save(final String key, final boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public int get(final String key, final int vl) {
        return this.sharedPreferences.getInt(key, vl);
    }

    public long get(final String key, final long vl) {
        return this.sharedPreferences.getLong(key, vl);
    }

    private static final String KEY_DIALOG_SAVE = "key_dialog_save";


    /**
     * Appends with a leading separator: starting from "", saving "a" then "b" gives ";a" then
     * ";a;b".
     */
    public void savePackageDialogUse(String packageName) {
        save(KEY_DIALOG_SAVE, getPackageNameDialogUse() + ";" + packageName);
    }

    public void clearKeyDialogSave() {
        save(KEY_DIALOG_SAVE, "");
    }

    public String getPackageNameDialogUse() {
        return this.sharedPreferences.getString(KEY_DIALOG_SAVE, "");
    }


    private static final String CONFIG_MY_APP = "config_my_app";

    /**
     * Input of 8 characters or fewer, or that is not a JSON object, is ignored and leaves the
     * previous config untouched.
     */
    public void saveStringObjectJsonFromServer(String objectJson) {
        if (objectJson == null || objectJson.length() <= 8) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(objectJson);
            boolean hasDelta = jsonObject.has(DELTA_TIME_TO_SHOW_ADS_DEFAULT);
            if (hasDelta) {
                // Kept as a string and parsed to a long only when shouldDeltaTimeShowAdmob runs.
                save(DELTA_TIME_TO_SHOW_ADS_DEFAULT, jsonObject.getString(DELTA_TIME_TO_SHOW_ADS_DEFAULT));
            } else {
                save(DELTA_TIME_TO_SHOW_ADS_DEFAULT, "8000");
            }
            boolean hasCLick = jsonObject.has(CLICK_TO_SHOW_ADS_DEFAULT);
            if (hasCLick) {
                // A non-numeric value throws NumberFormatException, which the JSONException
                // handler does not catch, so the method exits with the delay already saved and the
                // raw JSON not cached.
                save(CLICK_TO_SHOW_ADS_DEFAULT, Integer.parseInt(jsonObject.getString(CLICK_TO_SHOW_ADS_DEFAULT)));
            } else {
                save(CLICK_TO_SHOW_ADS_DEFAULT, 4);
            }

            boolean hasTimeDalog = jsonObject.has(TIME_SHOW_DIALOG);
            if (hasTimeDalog) {
                save(TIME_SHOW_DIALOG, jsonObject.getString(TIME_SHOW_DIALOG));
            } else {
                save(TIME_SHOW_DIALOG, "0");
            }

            // Unlike the other keys, an absent is_show_ad gets no default, so the previously
            // stored flag stays.
            boolean hasShowAds = jsonObject.has(IS_SHOW_AD);
            if (hasShowAds) {
                save(IS_SHOW_AD, jsonObject.getBoolean(IS_SHOW_AD));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Only text that parsed as a JSON object is cached, so Gson is never handed malformed JSON.
        save(CONFIG_MY_APP, objectJson);
    }

    /**
     * Parses the whole cached object as ObjectConfigAd and returns its ad list, or a new empty
     * list when nothing is cached, parsing yields null, or the list is null or empty.
     */
    public ArrayList<ObjectMyAd> getObjectJsonFromServer() {
        String objectJson = this.sharedPreferences.getString(CONFIG_MY_APP, "");
        if (objectJson == null || objectJson.equals("")) {
            return new ArrayList<ObjectMyAd>();
        }
        Gson gson = new Gson();
        Type objectType = new TypeToken<ObjectConfigAd>() {
        }.getType();
        ObjectConfigAd objectConfigMyApp = gson.fromJson(objectJson, objectType);
        if (objectConfigMyApp != null && objectConfigMyApp.getListMyAd() != null && objectConfigMyApp.getListMyAd().size() > 0) {
            return objectConfigMyApp.getListMyAd();
        }
        return new ArrayList<ObjectMyAd>();
    }


    public int getClicked() {
        // The start value of 5 already meets the default threshold of 4, so the first check on a
        // fresh install passes the click test.
        return get(KEY_CLICKED, 5);// Khoi tao click lon hon 1 de hien thi ads. Truong hop click vao app co quang cao
    }

    public void increaseClicked() {
        save(KEY_CLICKED, getClicked() + 1);
    }

    /**
     * After an ad, counting restarts at 1, so with a threshold of 4 three increaseClicked calls
     * (2, 3, 4) are needed before shouldShowAdmob can pass again.
     */
    private void resetClicked() {
        save(KEY_CLICKED, 1);
    }

    public void resetShowAds() {
        setTimeShowAdmob();
        resetClicked();
    }

    private void setTimeShowAdmob() {
        save(TIME_SHOW_ADS, System.currentTimeMillis());
    }

    private long getDeltaTimeShowAdmob() {
        // With no recorded time the stored value is 0, so the elapsed time is the whole epoch in
        // milliseconds and passes any realistic delay.
        long lastTimeShowAds = get(TIME_SHOW_ADS, (long) 0);
        return System.currentTimeMillis() - lastTimeShowAds;
    }

    public boolean shouldDeltaTimeShowAdmob() {
        // Strictly greater: with the default 8000 ms, exactly 8000 ms since the last ad still
        // returns false.
        return getDeltaTimeShowAdmob() > Long.parseLong(get(DELTA_TIME_TO_SHOW_ADS_DEFAULT, "8000"));
    }

    public boolean shouldShowAdmob() {

        return (getClicked() >= getShowAdmobClick()) && shouldDeltaTimeShowAdmob();
    }

    public int getShowAdmobClick() {
        return get(CLICK_TO_SHOW_ADS_DEFAULT, 4);
    }

    public boolean getIsShowAD() {
        return get(IS_SHOW_AD, false);
    }

    /**
     * Restores the fresh-install state: clicks back to 5 and last-shown time 0, so both checks
     * pass with the default thresholds.
     */
    public void resetOpenNewApp() {
        save(KEY_CLICKED, 5);
        save(TIME_SHOW_ADS, 0L);
    }

    private static final String TIME_SHOW_DIALOG = "time_show_dialog";


}
