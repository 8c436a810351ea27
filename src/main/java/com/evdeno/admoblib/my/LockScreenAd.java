/*
 * A process-wide singleton that an activity configures through chained calls, then uses to gate
 * and show interstitial ads and the library's own cross-promotion dialogs. setUpContext stores the
 * activity that later preference, Firebase and dialog calls read, so it has to run before
 * setUpAdmob, setTimeAd, setIsTest, conditionForShowDialog and setUpFiresbaseRemote. Ad unit IDs,
 * the show flag and the intervals are kept in SharedPreAdsMng. setUpFiresbaseRemote saves the
 * "config_ad" JSON into the same store, and showDialogMyAd and getRandomMyAppAd read and filter it
 * from there. The static isProcess flag marks an interstitial show as started and blocks further
 * shows until setProcess(false) or a call with a null activity clears it.
 */
package com.evdeno.admoblib.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.evdeno.admoblib.R;
import com.evdeno.admoblib.my.dialog.MyAdDialogAdApp;
import com.evdeno.admoblib.my.dialog.MyFullDialogAdApp;
import com.evdeno.admoblib.my.interstitial.LoadAdInterstitialAdmob;
import com.evdeno.admoblib.my.model.ObjectMyAd;
import com.evdeno.admoblib.my.save.SharedPreAdsMng;
import com.evdeno.admoblib.my.video.LoadAdVideoAdmob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class LockScreenAd {
    /**
     * Preference keys for the three ad unit IDs, written by setUpAdmob.
     */
    public static final String KEY_ADM_MAIN = "key_adm_main";
    public static final String KEY_ADM_FULL_SCREEN = "key_adm_full_screen";
    public static final String KEY_ADM_VIDEO = "key_adm_video";
    /**
     * Written by setIsTest and read by showAdFullScreen. It defaults to false there, so
     * interstitials are skipped until it is saved as true.
     */
    private static final String KEY_IS_SHOW_AD = "key_setting_ad";
    private static LockScreenAd mInstance;
    private static boolean isProcess;
    /**
     * Key under which ActionUtilForDialogLockScreen tracks the interval between promotion dialogs.
     */
    private static String GROUP_KEY_DIALOG = "group_key_dialog";
    /**
     * Activity given to setUpContext. The methods that read it assume it is already set.
     */
    private Activity mContext;
    /**
     * Notified when either promotion dialog is dismissed. It is read at dismiss time, so the
     * latest value set by showDialogMyAd or setOndimissDialog wins.
     */
    public OndimissDialog mOndimissDialog;

    /**
     * Null until setUpFiresbaseRemote runs.
     */
    public FirebaseRemoteConfig mFirebaseRemoteConfig;

    public static LockScreenAd getInstance() {
        if (mInstance == null) {
            mInstance = new LockScreenAd();
        }
        return mInstance;
    }

    /**
     * Each call also clears the saved dialog keys through clearKeyDialogSave.
     */
    public LockScreenAd setUpContext(Activity pActivity) {
        mContext = pActivity;
        SharedPreAdsMng.getSharedPre(mContext).clearKeyDialogSave();
        return this;
    }

    /**
     * Does nothing if no activity has been stored yet. The same holds for withVideoAdMob.
     */
    public LockScreenAd withAdmobFull() {
        if (mContext != null) LoadAdInterstitialAdmob.getInstance().initAd(mContext);
        return this;
    }

    public LockScreenAd withVideoAdMob() {
        if (mContext != null) LoadAdVideoAdmob.getInstance().initAd(mContext);
        return this;
    }

    public void resetClickAndTime() {
        SharedPreAdsMng.getSharedPre(mContext).resetShowAds();
    }

    public static void setProcess(boolean isProcess) {
        LockScreenAd.isProcess = isProcess;
    }

    /**
     * The checks run in order: the saved show flag, then the activity, then the busy flag and
     * connectivity. Only after all of them pass is the busy flag set and the interstitial path
     * taken. A disabled flag closes through the listener at once.
     */
    public void showAdFullScreen(Activity activity, String currentKey, ListenerCloseAd listener) {
        boolean isShowAd = SharedPreAdsMng.getSharedPre(activity).get(KEY_IS_SHOW_AD, false);
        if (!isShowAd) {
            listener.closeAd();
            return;
        }

        // A null activity clears the busy flag and returns without notifying the listener.
        if (activity == null) {
            isProcess = false;
            return;
        }
        // A show already in progress, or no connection, closes through the listener once and
        // skips the interstitial path below.
        if (isProcess || !ConnectivityReceiver.isConnected(activity)) {
            if (listener != null) {
                listener.closeAd();
            }
            return;
        }
        // Set before the show starts, so a second call arriving while the ad is up closes right
        // away instead of starting another show.
        isProcess = true;
        showAdmobErrorNoLoadOther(currentKey, listener, activity);

    }

    /**
     * Points ActionUtil at the activity and key, then compares the elapsed time against
     * "time_show_ad" (default "8") through enougTimeForAction. If enough time has passed, the
     * interstitial is shown. Otherwise the listener closes immediately. A saved value that is not
     * a whole number makes Long.parseLong throw.
     */
    private void showAdmobErrorNoLoadOther(String currentKey, ListenerCloseAd pListenerCloseAd, Activity activity) {
        if (activity == null) return;
        ActionUtil.getInstance().setmContext(activity).setCurrentKey(currentKey);
        String timeShowAd = SharedPreAdsMng.getSharedPre(activity).get("time_show_ad", "8");
        boolean isEnougTime = ActionUtil.getInstance().enougTimeForAction(Long.parseLong(timeShowAd));
        if (isEnougTime) {
            LoadAdInterstitialAdmob.getInstance().showInterStitialAD(new LoadAdInterstitialAdmob.AdCloseListener() {
                @Override
                public void onAdClosed() {
                    // The time is saved only after a shown ad closes, so the interval restarts
                    // from that moment.
                    ActionUtil.getInstance().saveCurrentTime();
                    if (pListenerCloseAd != null) {
                        pListenerCloseAd.closeAd();
                    } else {
                        return;
                    }

                }

                @Override
                public void onAdLoadFail() {
                    if (pListenerCloseAd != null) {
                        pListenerCloseAd.closeAd();
                    } else {
                        return;
                    }
                }
            });
        } else {
            if (pListenerCloseAd == null) return;
            pListenerCloseAd.closeAd();
        }
    }

    /**
     * The ad unit IDs are saved only while KEY_ADM_MAIN is still empty, so later calls with
     * different IDs keep the first ones. Mobile Ads then initializes asynchronously. This method
     * returns at once, while callBack.loadDone receives this instance only after initialization
     * completes, so setup that needs the SDK belongs in the callback.
     */
    @SuppressLint("ResourceType")
    public LockScreenAd setUpAdmob(String admobID, String admobIDFullscreen, String admobVideoID, CallBackLoadAD callBack) {
        FirebaseApp.initializeApp(mContext);
        SharedPreAdsMng pMng = SharedPreAdsMng.getSharedPre(mContext);
        if (pMng.get(KEY_ADM_MAIN, "").equals("")) {
            pMng.save(KEY_ADM_MAIN, admobID);
            pMng.save(KEY_ADM_FULL_SCREEN, admobIDFullscreen);
            pMng.save(KEY_ADM_VIDEO, admobVideoID);
        }
        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // A default configuration with no options set.
                RequestConfiguration configuration =
                        new RequestConfiguration.Builder().build();
                MobileAds.setRequestConfiguration(configuration);
                callBack.loadDone(LockScreenAd.this);
            }
        });
        return this;
    }

    /**
     * Stored as a string and parsed later with Long.parseLong by showAdmobErrorNoLoadOther.
     */
    public LockScreenAd setTimeAd(String timeShow) {
        SharedPreAdsMng pMng = SharedPreAdsMng.getSharedPre(mContext);
        pMng.save("time_show_ad", timeShow);
        return this;
    }

    /**
     * Saves the show flag that showAdFullScreen requires to be true. A null argument throws when
     * unboxed.
     */
    public LockScreenAd setIsTest(Boolean isShow) {
        SharedPreAdsMng pMng = SharedPreAdsMng.getSharedPre(mContext);
        pMng.save(KEY_IS_SHOW_AD, isShow.booleanValue());
        return this;
    }

    /**
     * Only the argument is null-checked; the preferences and the timer use the stored activity. A
     * "time_show_dialog" value of "0" turns dialogs off entirely. Any other value is the interval,
     * with a default of "8".
     */
    public boolean conditionForShowDialog(Context activity) {
        if (activity == null) return false;
        ActionUtilForDialogLockScreen.getInstance().setmContext(mContext).setCurrentKey(GROUP_KEY_DIALOG);
        String timeShow = SharedPreAdsMng.getSharedPre(mContext).get("time_show_dialog", "8");
        if (timeShow.equals("0")) {
            return false;
        } else {
            return ActionUtilForDialogLockScreen.getInstance().enougTimeForAction(Long.parseLong(timeShow));
        }

    }


    /**
     * Stores the listener before any check, so it is replaced even when no dialog appears. Returns
     * without notifying anyone when the interval has not passed or no app qualifies. Example: from
     * [com.a, com.b, rate, own package] with com.a already used, only com.b survives and is shown.
     */
    public void showDialogMyAd(Activity activity, OndimissDialog pOndimissDialog) {
        mOndimissDialog = pOndimissDialog;
        boolean isEnoughTime = conditionForShowDialog(activity);
        if (!isEnoughTime) return;
        ArrayList<ObjectMyAd> listApp = SharedPreAdsMng.getSharedPre(activity).getObjectJsonFromServer();
        ArrayList<ObjectMyAd> listAppTemp = new ArrayList<>();
        if (listApp.size() > 0) {
            for (int i = 0; i < listApp.size(); i++) {
                if (!SharedPreAdsMng.getSharedPre(activity).getPackageNameDialogUse().contains(listApp.get(i).getPackageName())
                        && !listApp.get(i).getPackageName().equals(activity.getPackageName())
                        && !listApp.get(i).getPackageName().equals("rate")) {
                    listAppTemp.add((listApp.get(i)));
                }
            }
        }
        if (listAppTemp.size() > 0) {
            ObjectMyAd pObjectMyAd = null;
            if (listAppTemp.size() == 1) {
                pObjectMyAd = listAppTemp.get(0);
            } else {
                pObjectMyAd = listAppTemp.get(new Random().nextInt(listAppTemp.size()));
            }
            if (pObjectMyAd != null) {
                String[] listType = {"1", "2"};
                // A coin flip chooses the dialog type. "1" picks the image dialog when an image
                // URL exists; otherwise the content dialog is used.
                boolean isPopupFullScreen = listType[new Random().nextInt(listType.length)].equals("1");
                if (isPopupFullScreen) {
                    if (pObjectMyAd.getImg_dialog() != null && !pObjectMyAd.getImg_dialog().equals("")) {
                        showDialogFullScreenImage(activity, pObjectMyAd);

                    } else {
                        showDialogFullScreenContent(activity, pObjectMyAd);
                    }
                } else
                    showDialogFullScreenContent(activity, pObjectMyAd);
            }
        }
    }

    /**
     * Uses the same filter and random pick as showDialogMyAd, but without the time check and
     * without showing anything. Returns null when nothing qualifies.
     */
    public ObjectMyAd getRandomMyAppAd(Context activity) {
        ArrayList<ObjectMyAd> listApp = SharedPreAdsMng.getSharedPre(activity).getObjectJsonFromServer();
        ArrayList<ObjectMyAd> listAppTemp = new ArrayList<>();
        if (listApp.size() > 0) {
            for (int i = 0; i < listApp.size(); i++) {
                if (!SharedPreAdsMng.getSharedPre(activity).getPackageNameDialogUse().contains(listApp.get(i).getPackageName())
                        && !listApp.get(i).getPackageName().equals(activity.getPackageName())
                        && !listApp.get(i).getPackageName().equals("rate")) {
                    listAppTemp.add((listApp.get(i)));
                }
            }
        }
        if (listAppTemp.size() > 0) {
            ObjectMyAd pObjectMyAd = null;
            if (listAppTemp.size() == 1) {
                pObjectMyAd = listAppTemp.get(0);
            } else {
                pObjectMyAd = listAppTemp.get(new Random().nextInt(listAppTemp.size()));
            }
            return pObjectMyAd;
        }
        return null;
    }

    private void showDialogFullScreenContent(Activity activity, ObjectMyAd pObjectMyAd) {
        MyAdDialogAdApp dialogAdApp = new MyAdDialogAdApp(activity, pObjectMyAd);
        dialogAdApp.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mOndimissDialog != null) {
                    mOndimissDialog.onDimiss();
                }
            }
        });
        dialogAdApp.show();
    }

    public void setOndimissDialog(OndimissDialog pOndimissDialog) {
        mOndimissDialog = pOndimissDialog;
    }

    /**
     * Returns without showing anything, and so without any dismiss callback, when the package name
     * or image URL is empty.
     */
    private void showDialogFullScreenImage(Activity activity, ObjectMyAd pObjectMyAd) {
        String nameApp = pObjectMyAd.getPackageName();
        String imageUrl = pObjectMyAd.getImg_dialog();
        if (nameApp == null || nameApp.equals("") || imageUrl == null || imageUrl.equals("")) return;
        MyFullDialogAdApp dialogAdApp = new MyFullDialogAdApp(activity, R.style.FullScreenDialog, nameApp, imageUrl);
        dialogAdApp.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mOndimissDialog != null) {
                    mOndimissDialog.onDimiss();
                }
            }
        });
        dialogAdApp.show();
    }

    /**
     * A minimum fetch interval of 0 makes every call go to the server instead of a cached result.
     * The completion listener is tied to the stored activity's lifecycle. Whether the fetch
     * succeeds or fails, the active "config_ad" string is saved, falling back to the given
     * defaults, and done fires.
     */
    public void setUpFiresbaseRemote(HashMap<String, Object> pFirebaseDefaultMap, ListenerFestDataDone callbackFetchDataDone) {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaultsAsync(pFirebaseDefaultMap);
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(mContext, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    mFirebaseRemoteConfig.activate();
                }
                String jsonListAppAd = mFirebaseRemoteConfig.getString("config_ad");
                SharedPreAdsMng.getSharedPre(mContext).saveStringObjectJsonFromServer(jsonListAppAd);
                if (callbackFetchDataDone != null) {
                    callbackFetchDataDone.done();
                }
            }
        });
    }

    /**
     * Callback run when a promotion dialog closes.
     */
    public interface OndimissDialog {
        void onDimiss();
    }
}
