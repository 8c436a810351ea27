/*
 * Saves and checks the time of the last action under a key in the "share_action_click"
 * preferences. Calls must go getInstance, setmContext, setCurrentKey, then save or check. The key
 * is static, so setting it changes it for every caller.
 */
package com.evdeno.admoblib.my;

import android.content.Context;
import android.content.SharedPreferences;

public class ActionUtil {

    private SharedPreferences sharedPreferences;
    private static ActionUtil instance;
    private static String currentKey = "";

    ActionUtil setmContext(Context mContext) {
        this.sharedPreferences = mContext.getSharedPreferences("share_action_click", Context.MODE_PRIVATE);
        return instance;
    }

    private ActionUtil() {
    }

    static ActionUtil getInstance() {
        if (instance == null) {
            instance = new ActionUtil();
        }
        return instance;
    }

    void setCurrentKey(String currentKey) {
        ActionUtil.currentKey = currentKey;
    }

    void saveCurrentTime() {
        sharedPreferences.edit().putLong(currentKey, System.currentTimeMillis()).apply();
    }

    boolean enougTimeForAction(long timeSecond) {
        // With nothing saved, the default of 60 ms after the epoch makes the elapsed time huge, so
        // the check passes for any ordinary limit.
        long lastTimeInMillis = sharedPreferences.getLong(currentKey, 60);
        long currentTime = System.currentTimeMillis();
        long second = (currentTime - lastTimeInMillis) / 1000;
        return second >= timeSecond;
    }
}
