/*
 * Base activity that runs shared startup work for an app, then leaves subclasses to supply the
 * platform code, debug flag and event switch. onCreate reads the "sharedPre_flurry" preferences,
 * records launch state, optionally sends retention events, and creates the in-app purchase helper.
 * For platform codes below HUAWEI it also starts a rate-us poll and push registration. Resume and
 * pause flip isRunning, which gates the rating dialog. onDestroy ends the analytics session and
 * stops the poll. setupNativeEnvironment must run after onCreate, because it uses mIAPHelper.
 */
package com.common.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.common.ads.AdsManager;
import com.common.ads.AdsUitl;
import com.common.ads.GDTManager;
import com.common.ads.UnityMessageListener;
import com.common.android.analyticscenter.AnalyticsCenter;
import com.common.android.analyticscenter.AnalyticsManager;
import com.common.android.analyticscenter.utils.AppPlateform;
import com.common.android.gcm.GCMInstance;
import com.common.android.iap.JPlusIAPHelper;
import com.common.android.permission.PermissionHelper;
import com.common.android.permission.PermissionJNI;
import com.common.android.system.SystemFunction;

public abstract class LaunchActivity extends BaseActivity {
    public static final String TAG = "LaunchActivity";

    private AlertDialog rateDialog;
    private boolean isRate;
    /**
     * Seconds since onCreate before the rating dialog may appear; setRateUsTime changes it.
     */
    private int rateUsTime = 120;
    protected boolean isFirstTimeRunning;
    private SharedPreferences sharedPre;
    protected int launchSessions;
    private long startTime;
    /**
     * Runs rateUsRunnable on the thread that created the activity, both for the first post and for
     * each 5-second repost.
     */
    private Handler _handler = new Handler();
    protected JPlusIAPHelper mIAPHelper;
    private long rateusOpenTime;
    private boolean bFirstResume = true;
    private int platformCode;
    private UnityMessageListener unityMessageListener;
    private boolean isOnCreateLaunch;
    private boolean isRunning;

    /**
     * Holds the most recently created instance, and getInstance returns it; a second activity of
     * this type replaces the first.
     */
    public static Activity actInstance;

    public abstract boolean enableEvent();

    public enum IAPFlurryCode {
        RESULT_OK,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_NETWORKERROR,
        RESULT_USER_CANCELED,
        RESULT_ERROR;

        /**
         * Maps an ordinal back to its constant, and any out-of-range index gives RESULT_ERROR. For
         * example, 2 gives RESULT_NETWORKERROR, while 7 or -1 gives RESULT_ERROR.
         */
        public static IAPFlurryCode valueOf(int index) {
            IAPFlurryCode[] values = IAPFlurryCode.values();
            return index >= 0 && index < values.length ? values[index] : RESULT_ERROR;
        }
    }

    public abstract boolean getDebugMode();

    public void setDebugMode(boolean debug) {

    }

    public abstract int getPlatformCode();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        platformCode = getPlatformCode();

        // sharedPre must be assigned before isRate() below, because that method reads from it.
        sharedPre = getSharedPreferences("sharedPre_flurry", Context.MODE_PRIVATE);
        // The field keeps true for this whole launch even after the stored flag is cleared below,
        // so getInstallationTime can still see the first run.
        isFirstTimeRunning = sharedPre.getBoolean("isFirstTime", true);
        isOnCreateLaunch = true;
        this.isRate = isRate();
        this.startTime = System.currentTimeMillis();

        actInstance = this;

        if (isFirstTimeRunning) {
            sharedPre.edit().putBoolean("isFirstTime", false).commit();
        }

        if (enableEvent()) {
            onEvent_day();
        }

        // 初始化iAp
        JPlusIAPHelper.platformCode = getPlatformCode();
        mIAPHelper = new JPlusIAPHelper(this);
        mIAPHelper.setDebugMode(getDebugMode());
        mIAPHelper.initIAP();

        // Codes 32 to 34 (GOOGLEPLAY, AMAZON, SAMSUNG) pass this check; HUAWEI and every later
        // code skip both the rating prompt and push registration.
        if (getPlatformCode() < PlatformCode.HUAWEI) {
            init_RateUs();
            init_GCM();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;

        if (isOnCreateLaunch) {
            isOnCreateLaunch = false;
        }

        // The first resume comes straight after onCreate and is not reported, so "session resume"
        // events cover only later returns to the activity.
        if (!bFirstResume)
            AnalyticsCenter.getInstace().sendEvent("session", "resume", null, -1L);
        else
            bFirstResume = false;

        // 监听HOME键
        HomeKeyWatcher.getInstance(this).startWathch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
        // 不监听HOME键
        HomeKeyWatcher.getInstance(this).stopWathch();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /*********************************************************************************************************
     * google play 服务
     ********************************************************************************************************/

    protected void init_GCM() {
        // A missing or empty GCM_SenderId meta-data value only logs a warning and leaves gcm null,
        // which onDestroy tolerates.
        String sender_id = AdsUitl.getMetaData(this, "GCM_SenderId");
        if (sender_id == null || "".equals(sender_id)) {
            Log.w(TAG, "GCM  sender id is null");
        } else {
            gcm = new GCMInstance(this, sender_id, this.getClass());
            gcm.registerGCM();
        }
    }

    /**
     * Changes only the code that chooses the store link in the rating dialog; the checks in
     * onCreate call getPlatformCode() directly.
     */
    public void setPlatformCode(int code) {
        this.platformCode = code;
    }



    /********************************************************************************************************
     * Rate us
     *********************************************************************************************************/

    protected void init_RateUs() {
        _handler.post(rateUsRunnable);
    }

    /**
     * Nulls the reference after dismissing it, so the next showRateUsDialog call builds a new
     * dialog.
     */
    public void closeRateUsDialog() {
        if (rateDialog != null && rateDialog.isShowing()) {
            rateDialog.dismiss();
            rateDialog = null;
        }
    }

    public void showRateUsDialog() {
        // The broadcast goes out even when the activity is paused and no dialog is shown.
        Intent intent = new Intent("com.android.porting.common.rateus");
        sendBroadcast(intent);
        if(!isRunning)
            return;

        // Builds a dialog only when none is showing, so repeated polls do not stack dialogs.
        if (rateDialog == null || !rateDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.layout_dialog, null);
            builder.setView(view);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.str_rate, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Persisting isRate stops rateUsRunnable from reposting and keeps the dialog
                    // from appearing on later launches.
                    isRate = true;
                    sharedPre.edit().putBoolean("isRate", isRate).commit();

                    // Starts from a web store URL; GOOGLEPLAY switches to the market: scheme and
                    // AMAZON to its own store link, built from the package name in each case.
                    String uriString = String.format("https://play.google.com/store/apps/details?id=%s",
                            getPackageName());
                    if (platformCode == PlatformCode.GOOGLEPLAY)
                        uriString = String.format("market://details?id=%s", getPackageName());
                    else if (platformCode == PlatformCode.AMAZON)
                        uriString = String.format("https://www.amazon.com/gp/mas/dl/android?p=%s", getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(uriString));
                    startActivity(intent);
                    AnalyticsCenter.getInstace().sendEvent("app", "grading", "OK", -1L);
                }
            });
            builder.setNegativeButton(R.string.str_later, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // "Later" leaves isRate false, so the 5-second poll keeps running and can show
                    // the dialog again.
                    AnalyticsCenter.getInstace().sendEvent("app", "grading", "Cancel", -1L);
                }
            });
            rateDialog = builder.create();
            rateDialog.show();

            rateusOpenTime = System.currentTimeMillis();
        }
    }

    /**
     * Checks every 5 seconds. With the default 120, the dialog is requested on the first poll at
     * or after 120 s of run time. Reposting stops once isRate is true, whether it was set by the
     * rate button or by onDestroy.
     */
    private Runnable rateUsRunnable = new Runnable() {

        @Override
        public void run() {
            if (getRunTime() >= rateUsTime && !isRate) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showRateUsDialog();
                    }
                });
            }
            if (!isRate && _handler != null) {
                _handler.postDelayed(this, 5 * 1000);
            }
        }
    };

    public void setRateUsTime(int time) {
        rateUsTime = time;
    }

    public boolean isRate() {
        return sharedPre.getBoolean("isRate", false);
    }

    public int getRunTime() {
        // Whole seconds since onCreate, truncated; 150,900 ms elapsed gives 150.
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    /*********************************************************************************************************
     * Flurry 后台
     ********************************************************************************************************/

    @SuppressLint("NewApi")
    public long getInstallationTime() {
        // firstInstallTime is read only above FROYO. At or below it, the time of the first run is
        // stored in preferences instead, and the current time is the fallback if nothing was
        // saved.
        int sdkVersion = Build.VERSION.SDK_INT;
        PackageManager packageManager = getPackageManager();
        long installationDate = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            if (sdkVersion <= Build.VERSION_CODES.FROYO) {
                if (isFirstTimeRunning) {
                    installationDate = System.currentTimeMillis();
                    sharedPre.edit().putLong("installationTime", installationDate).commit();
                } else {
                    installationDate = sharedPre.getLong("installationTime", System.currentTimeMillis());
                }
            } else {
                installationDate = packageInfo.firstInstallTime;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the method returns 0, which makes onEvent_day compute a very large hour
            // count that matches no retention window.
            e.printStackTrace();
        }

        return installationDate;
    }

    protected void onEvent_day() {
        long interval = System.currentTimeMillis() - getInstallationTime();
        // For example, 90,000,000 ms gives 25 hours, which falls in the Day 1 window.
        float hours = interval / 1000.0f / 60 / 60;

        // Counts every launch that reaches this method, and the count is sent with whichever
        // retention event fires.
        launchSessions = sharedPre.getInt("launchSessions", 0);
        launchSessions++;
        sharedPre.edit().putInt("launchSessions", launchSessions).commit();

        // 24<hour<48 day1
        // 48<hour<72 day2
        // 72<hour<96 day3
        // 168<hour<192 day7
        // 336<hour<360 day14
        // 504<hour<528 day21
        // 672<hour<696 day28
        if (hours >= 24 && hours < 48 && !sharedPre.getBoolean("day1", false)) {
            AnalyticsCenter.getInstace().sendEvent("app", "retention", "Day 1", launchSessions);
            sharedPre.edit().putBoolean("day1", true).commit();
        } else if (hours >= 48 && hours < 72 && !sharedPre.getBoolean("day2", false)) {
            AnalyticsCenter.getInstace().sendEvent("app", "retention", "Day 2", launchSessions);
            sharedPre.edit().putBoolean("day2", true).commit();
        } else if (hours >= 72 && hours < 96 && !sharedPre.getBoolean("day3", false)) {
            AnalyticsCenter.getInstace().sendEvent("app", "retention", "Day 3", launchSessions);
            sharedPre.edit().putBoolean("day3", true).commit();
        } else if (hours >= 168 && hours < 192 && !sharedPre.getBoolean("day7", false)) {
            AnalyticsCenter.getInstace().sendEvent("app", "retention", "Day 7", launchSessions);
            sharedPre.edit().putBoolean("day7", true).commit();
        } else if (hours >= 336 && hours < 360 && !sharedPre.getBoolean("day14", false)) {
            AnalyticsCenter.getInstace().sendEvent("app", "retention", "Day 14", launchSessions);
            sharedPre.edit().putBoolean("day14", true).commit();
        } else if (hours >= 504 && hours < 528 && !sharedPre.getBoolean("day21", false)) {
            AnalyticsCenter.getInstace().sendEvent("app", "retention", "Day 21", launchSessions);
            sharedPre.edit().putBoolean("day21", true).commit();
        } else if (hours >= 672 && hours < 696 && !sharedPre.getBoolean("day28", false)) {
            AnalyticsCenter.getInstace().sendEvent("app", "retention", "Day 28", launchSessions);
            sharedPre.edit().putBoolean("day28", true).commit();
        }
    }

    /*********************************************************************************************************
     * GCM
     ********************************************************************************************************/
    private GCMInstance gcm;

    /*********************************************************************************************************
     * 销毁相关
     ********************************************************************************************************/
    @Override
    protected void onDestroy() {
        // The analytics session ends before the lifecycle broadcast and before super.onDestroy.
        endSession();

        Intent intent = new Intent("com.ssc.broadcast.life_cricle");
        intent.putExtra("life_circle", "onDestroy");
        sendBroadcast(intent);

        // Setting isRate stops rateUsRunnable from reposting after the activity is gone.
        isRate = true;
        if (gcm != null) {
            gcm.onDestory();
        }
        gcm = null;

        super.onDestroy();
    }

    public void endSession() {
        AnalyticsCenter.getInstace().endSession();
    }

    /*********************************************************************************************************
     * 初始化native环境
     ********************************************************************************************************/
    public void setupNativeEnvironment() {
        // Branches on the engine. Cocos2d-x gets native setup for system, purchase and permission.
        // Unity and plain Android get system and permission setup, and Unity also gets the
        // listener wiring below.
        if (AppPlateform.isCocos2dx()) {
            SystemFunction.setup(this, getPlatformCode()).initNativeEnv();
            mIAPHelper.initNativeEnv();
            PermissionJNI.setup(this);
        } else if (AppPlateform.isUnity3D() || AppPlateform.isAndroid()) {
            SystemFunction.setup(this, getPlatformCode());
            PermissionHelper.getInstance().setContext(this);
            if (AppPlateform.isUnity3D()) {
                // Passes the listener held at the time of the call, so setUnityMessageListener
                // must run before setupNativeEnvironment for these managers to receive it.
                AdsManager.getInstance(this).setUnityMsgLister(unityMessageListener);
                InternalInterfaceManager.getInstance(this).setUnityMessageListener(unityMessageListener);
                AnalyticsManager.getInstance(this);
                PermissionHelper.getInstance().setUnityMessageListener(unityMessageListener);
                GDTManager.getInstance(this).setUnityMsgLister(unityMessageListener);
                GDTManager.getInstance().setDebugMode(getDebugMode());
                mIAPHelper.setUnityMessageListener(unityMessageListener);
            }
        }
    }


    public static Object getInstance() {
        return actInstance;
    }

    protected void init_ADM() {

    }

    /*********************************************************************************************************
     * ads
     ********************************************************************************************************/

    public UnityMessageListener getUnityMessageListener() {
        return unityMessageListener;
    }

    public void setUnityMessageListener(UnityMessageListener unityMessageListener) {
        this.unityMessageListener = unityMessageListener;
    }

    private void setupComponents() {

    }

    private void unityIsReady() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Purchase results go to the billing helper first. Every result, purchase or not, is then
        // also passed to InternalInterfaceManager.
        if (requestCode == JPlusIAPHelper.IabHelper.REQUEST_CODE_PURCHASE) {
            if (!mIAPHelper.mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        InternalInterfaceManager.getInstance(this).handleActivityResult(requestCode, resultCode, data);
    }
}
