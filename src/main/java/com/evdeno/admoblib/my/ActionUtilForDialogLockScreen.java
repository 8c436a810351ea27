/*
 * Works the same way as ActionUtil, with its own static key and singleton but the same
 * "share_action_click" preferences file, so both classes read and write one store. A key used by
 * both shares one saved time. setmContext must run before saving or checking.
 */
package com.evdeno.admoblib.my;

import android.content.Context;
import android.content.SharedPreferences;

public class ActionUtilForDialogLockScreen {
    private SharedPreferences sharedPreferences;
    private static ActionUtilForDialogLockScreen instance;
    private static String currentKey = "";

    ActionUtilForDialogLockScreen setmContext(Context mContext) {
        this.sharedPreferences = mContext.getSharedPreferences("share_action_click", Context.MODE_PRIVATE);
        return instance;
    }

    private ActionUtilForDialogLockScreen() {
    }

    public static ActionUtilForDialogLockScreen getInstance() {
        if (instance == null) {
            instance = new ActionUtilForDialogLockScreen();
        }
        return instance;
    }

    void setCurrentKey(String currentKey) {
        ActionUtilForDialogLockScreen.currentKey = currentKey;
    }

    public void saveCurrentTime() {
        sharedPreferences.edit().putLong(currentKey, System.currentTimeMillis()).apply();
    }

    boolean enougTimeForAction(long timeSecond) {
        long lastTimeInMillis = sharedPreferences.getLong(currentKey, 60);
        long currentTime = System.currentTimeMillis();
        // Integer division floors the result, so 1999 ms counts as 1 second and a limit of 2 is
        // not yet met.
        long second = (currentTime - lastTimeInMillis) / 1000;
        return second >= timeSecond;
    }
}
