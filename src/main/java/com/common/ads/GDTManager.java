/*
 * Wraps three ad formats from the com.qq.e SDK (banner, interstitial and rewarded video) in a
 * singleton bound to one Activity, and relays each SDK callback to Unity as a message. Every
 * method that touches an SDK object posts that work to the Activity's UI thread with
 * runOnUiThread, so the ad fields are created and used there. loadBanner only caches ids;
 * showBanner then builds the banner and adds it to the window, and removeBanner tears it down. The
 * interstitial and rewarded ad objects are created once, by loadIntertistal and loadRewarded, and
 * then reused: load callbacks set flags that gate the show methods, and each show leads to a fresh
 * load.
 */
package com.common.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GDTManager {
    public static final String TAG = "GDTManager";

    // 绑定的 Activity
    private Activity context;

    // GDT模版广告
    private UnifiedBannerView _bannerAD;
    private UnifiedInterstitialAD _interstitialAD;
    private RewardVideoAD _rewardedVideoAD;

    // Unity交互支持
    private String gameObjectName;
    /**
     * Stays null until setUnityMsgLister is called, and until then sendUnityGdtMessage drops every
     * event.
     */
    private UnityMessageListener unityMessageListener;

    // Unity 侧消息的前缀定义
    private final String MethodBannerPrefix = "GDTBanner_";
    /**
     * A prefix is joined to the event name to form the method name sent to Unity, so
     * "GDTIntertistal_" plus "onNoAD" gives "GDTIntertistal_onNoAD".
     */
    private final String MethodIntertistalPrefix = "GDTIntertistal_";
    private final String MethodRewardedPrefix = "GDTRewarded_";

    // 广告加载状态
    private boolean _interstitialADLoaded = false;       // 插屏广告是否缓冲成功
    /**
     * Set true by onADLoad and cleared when showRewarded's runnable runs. The interstitial flag
     * above follows the same cycle through onADReceive and showInterstitial.
     */
    private boolean _rewardedVideoADLoaded = false;      // 激励视频是否准备好了?
    private boolean _splashADLoaded = false;   // 开屏广告是否加载完毕

    // 调试开关与 banner 相关缓存
    private boolean mIsDebug = false;
    /**
     * Both ids start empty, and showBanner does nothing and returns false until loadBanner has
     * stored a non-empty value in each.
     */
    private String cachedBannerAppId = "";
    private String cachedBannerPosId = "";

    // 保存单例
    private static GDTManager instance;

    private GDTManager(Activity ctx){
        context = ctx;
    }

    /**
     * Only the first call uses ctx. Later calls return the existing instance bound to the first
     * Activity and ignore the argument.
     */
    public static GDTManager getInstance(Activity ctx){
        if (instance == null){
            instance = new GDTManager(ctx);
        }

        return instance;
    }

    /**
     * Returns null until getInstance(Activity) has run. The SDK callbacks call it only to read the
     * debug flag, and by then an instance exists because the ads were created through it.
     */
    public static GDTManager getInstance(){
        return instance;
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // Messaging

    public UnityMessageListener getUnityMsgLister(){
        return this.unityMessageListener;
    }

    public void setUnityMsgLister(UnityMessageListener listener){
        this.unityMessageListener =listener;
    }


    // ////////////////////////////////////////////////////////////////////////////////////
    // 常规支持

    public void setDebugMode(boolean debug){
        // This flag only decides whether the callbacks write Log.d lines; it has no effect on
        // loading or showing.
        this.mIsDebug = debug;
    }

    public boolean getDebugMode() {
        return this.mIsDebug;
    }

    public String getGameObjectName(){
        return this.gameObjectName;
    }

    /**
     * This name is passed as the first argument of every message sent through the listener.
     */
    public void setGameObjectName(String name){
        this.gameObjectName = name;
    }


    // ////////////////////////////////////////////////////////////////////////////////////
    // Banner

    public void loadBanner(String appId,String posid) {
        // This only stores the ids and requests nothing from the SDK. If a banner is already up,
        // the new ids take effect only after removeBanner, because showBanner keeps an existing
        // banner.
        this.cachedBannerAppId = appId;
        this.cachedBannerPosId = posid;
    }

    /**
     * Returns true as soon as the work is queued, before any ad arrives. A load failure shows up
     * later as a GDTBanner_onNoAD message.
     */
    public boolean showBanner() {
        if (cachedBannerAppId.equals("") || cachedBannerPosId.equals("")) {
            return false;
        }

        // 必须主动抛到 UI 线程
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This check runs on the UI thread, so repeated showBanner calls leave the current
                // banner in place instead of adding a second view.
                if (_bannerAD != null) {
                    return;
                }

                _bannerAD = new UnifiedBannerView(
                        context,
                        cachedBannerAppId,
                        cachedBannerPosId,
                        new UnifiedBannerADListener() {
                            @Override
                            public void onNoAD(AdError error) {
                                // The text is the SDK error message followed by " errorCode: " and
                                // the numeric code. The same string is logged and sent to Unity as
                                // the message parameter.
                                String msg = error.getErrorMsg() + " errorCode: " + error.getErrorCode();
                                if (GDTManager.getInstance().getDebugMode()) {
                                    Log.d(GDTManager.TAG, "GDT===BannerNoAD: " + msg);
                                }

                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodBannerPrefix,"onNoAD", msg
                                );
                            }

                            @Override
                            public void onADReceive() {
                                if (GDTManager.getInstance().getDebugMode()) {
                                    Log.d(GDTManager.TAG, "GDT===BannerReceive");
                                }


                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodBannerPrefix,"onADReceiv", ""
                                );
                            }

                            @Override
                            public void onADExposure() {
                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodBannerPrefix,"onADExposure", ""
                                );
                            }

                            @Override
                            public void onADClosed() {
                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodBannerPrefix,"onADClosed", ""
                                );
                            }

                            @Override
                            public void onADClicked() {
                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodBannerPrefix,"onADClicked", ""
                                );
                            }

                            @Override
                            public void onADLeftApplication() {
                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodBannerPrefix,"onADLeftApplication", ""
                                );
                            }

                            @Override
                            public void onADOpenOverlay() {
                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodBannerPrefix,"onADOpenOverlay", ""
                                );
                            }

                            @Override
                            public void onADCloseOverlay() {
                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodBannerPrefix,"onADCloseOverlay", ""
                                );
                            }

                        }
                );
                // 每隔 60s 刷新一次
                _bannerAD.setRefresh(60);

                // load and exposure
                _bannerAD.loadAD();

                // The banner goes into no layout; it is added straight to the Activity's
                // WindowManager as its own window above the game view. That is why removeBanner
                // has to take it out through the WindowManager as well.
                WindowManager wm = (WindowManager)
                        context.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // FLAG_NOT_FOCUSABLE leaves key input with the game window. FLAG_NOT_TOUCH_MODAL
                // lets touches outside the banner's bounds pass through to the windows behind it.
                layoutParams.flags =   WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.alpha = 1.0f;

                layoutParams.format = PixelFormat.RGBA_8888;
                // Together with the wrap-content size set above, this pins the banner to the
                // bottom edge and centers it horizontally.
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                // The view is added right after loadAD, so it is in place when the ad content
                // arrives; until then it holds only what the SDK has drawn.
                wm.addView(_bannerAD, layoutParams);
            }
        });

        return true;
    }


    /**
     * Same as removeBanner: the view is taken out of its window and destroyed, so the next
     * showBanner builds and loads a new one.
     */
    public void hideBanner(){
        removeBanner();
    }


    /**
     * Both the null check and the removal run on the UI thread, in the same queue as showBanner's
     * runnable, so they run in the order they were called.
     */
    public void removeBanner(){
        // 必须主动抛到 UI 线程
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread, so a removal queued right after showBanner still finds
                // the banner that showBanner's runnable added.
                if (_bannerAD == null) {
                    return;
                }

                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(_bannerAD);
                // The view is destroyed only after it is out of the window. Setting the field to
                // null lets the next showBanner create a new banner.
                _bannerAD.destroy();
                _bannerAD = null;
            }
        });
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // 插屏广告功能

    public void loadIntertistal(final String appid,
                                final String posId)
    {
        // Only the first call creates the ad, and later calls are ignored whatever ids they pass.
        // To fetch another ad after that, call loadInterstitial, which reuses this object.
        if (_interstitialAD != null) {
            return;
        }

        // 必须主动抛到 UI 线程
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field stays null until this runnable runs. Until then, showInterstitial and
                // loadInterstitial return without doing anything.
                _interstitialAD = new UnifiedInterstitialAD(
                        context,
                        appid,
                        posId,
                        new UnifiedInterstitialADListener() {
                            @Override
                            public void onADReceive() {
                                if (GDTManager.getInstance().getDebugMode()) {
                                    Log.d(GDTManager.TAG, "GDT===onInterstitialReceive");
                                }

                                // This flag is the only readiness signal showInterstitial checks.
                                // It stays true until a show actually runs.
                                _interstitialADLoaded = true;
                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodIntertistalPrefix,
                                        "onADReceive",
                                        ""
                                );

                            }


                            @Override
                            public void onNoAD(AdError error) {
                                String msg = error.getErrorMsg() + " errorCode: " + error.getErrorCode();
                                if (GDTManager.getInstance().getDebugMode()) {
                                    Log.d(GDTManager.TAG, "GDT===onInterstitialLoad Fail: " + msg);
                                }

                                // A failed load does not retry here. It just reports the error
                                // text built above.
                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodIntertistalPrefix,
                                        "onNoAD",
                                        msg);
                            }

                            @Override
                            public void onADOpened() {
                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodIntertistalPrefix,
                                        "onADOpened",
                                        ""
                                );
                            }

                            @Override
                            public void onADExposure() {
                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodIntertistalPrefix,
                                        "onADExposure",
                                        ""
                                );
                            }

                            @Override
                            public void onADClicked() {
                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodIntertistalPrefix,
                                        "onADClicked",
                                        ""
                                );
                            }

                            @Override
                            public void onADLeftApplication() {
                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodIntertistalPrefix,
                                        "onADLeftApplication",
                                        ""
                                );
                            }

                            @Override
                            public void onADClosed() {
                                // Closing is the only event that starts the next interstitial load
                                // on its own.
                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodIntertistalPrefix,
                                        "onADClosed",
                                        ""
                                );

                                // 手动reload
                                new Thread(){
                                    @Override
                                    public void run() {
                                        try {
                                            // The one-second wait runs on a new background thread,
                                            // so the UI thread is never blocked. loadInterstitial
                                            // then posts loadAD back to the UI thread. If the
                                            // thread is interrupted, the reload is skipped.
                                            Thread.sleep(1000);
                                            loadInterstitial();

                                        }catch (InterruptedException e){

                                        }
                                    }
                                }.start();
                            }
                        });

                // The first load starts here, right after creation. Every later load goes through
                // loadInterstitial on this same object and its listener.
                _interstitialAD.loadAD();
            }

        });
    }


    /**
     * There are three outcomes. If the ad exists and is loaded, it is shown and the method returns
     * true. If it exists but is not loaded, a new load is requested and the method returns false.
     * If loadIntertistal has not created it yet, the method returns false and does nothing else.
     */
    public boolean showInterstitial(){
        if (_interstitialAD != null) {
            if (_interstitialADLoaded) {


                // 必须主动抛到 UI 线程
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _interstitialAD.show();
                        // The flag is cleared inside the runnable, after show(). It becomes true
                        // again only when a later load fires onADReceive, which happens after the
                        // reload that onADClosed schedules.
                        _interstitialADLoaded = false; // 必须 reload 了
                    }
                });

                return true;
            }
            loadInterstitial();
        }
        return false;
    }


    /**
     * Does nothing until loadIntertistal has created the ad. Results arrive through the listener
     * set up there, so success sets _interstitialADLoaded and failure sends GDTIntertistal_onNoAD.
     */
    public void loadInterstitial(){
        if (_interstitialAD == null) {
            return;
        }

        // 必须主动抛到 UI 线程
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _interstitialAD.loadAD();
            }
        });
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // 激励视频广告功能

    public void loadRewarded(final String appid, final String posId){
        // Like the interstitial, the rewarded ad object is created only once, and later calls with
        // other ids are ignored.
        if (_rewardedVideoAD != null) {
            return;
        }

        // 必须主动抛到 UI 线程
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _rewardedVideoAD = new RewardVideoAD(
                        context,
                        appid,
                        posId,
                        new RewardVideoADListener() {

                            @Override
                            public void onADLoad() {
                                // The flag is set before the debug log and the Unity message, and
                                // it is what allows showRewarded to proceed.
                                _rewardedVideoADLoaded = true;
                                if (GDTManager.getInstance().getDebugMode()) {
                                    Log.d(GDTManager.TAG, "GDT===onRewardedReceive");
                                }

                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodRewardedPrefix,
                                        "onADLoad",
                                        ""
                                );
                            }

                            @Override
                            public void onVideoCached() {
                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodRewardedPrefix,
                                        "onVideoCached",
                                        ""
                                );
                            }

                            @Override
                            public void onADShow() {
                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodRewardedPrefix,
                                        "onADShow",
                                        ""
                                );
                            }

                            @Override
                            public void onADExpose() {
                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodRewardedPrefix,
                                        "onADExpose",
                                        ""
                                );
                            }

                            @Override
                            public void onReward() {
                                if (GDTManager.getInstance().getDebugMode()) {
                                    Log.d(GDTManager.TAG, "GDT===onReward");
                                }

                                // This is the event that carries the reward to Unity, separate
                                // from onVideoComplete and onADClose, which are reported on their
                                // own.
                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodRewardedPrefix,
                                        "onReward",
                                        ""
                                );
                            }

                            @Override
                            public void onADClick() {
                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodRewardedPrefix,
                                        "onADClick",
                                        ""
                                );
                            }

                            @Override
                            public void onVideoComplete() {
                                if (GDTManager.getInstance().getDebugMode()) {
                                    Log.d(GDTManager.TAG, "GDT===onVideoComplete");
                                }

                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodRewardedPrefix,
                                        "onVideoComplete",
                                        ""
                                );
                            }

                            @Override
                            public void onADClose() {
                                if (GDTManager.getInstance().getDebugMode()) {
                                    Log.d(GDTManager.TAG, "GDT===onADClose");
                                }

                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodRewardedPrefix,
                                        "onADClose",
                                        ""
                                );
                            }


                            @Override
                            public void onError(AdError error) {
                                // This is the same message format as the banner and interstitial
                                // errors: the SDK error text plus " errorCode: " and the code.
                                String msg = error.getErrorMsg() + " errorCode: " + error.getErrorCode();
                                if (GDTManager.getInstance().getDebugMode()) {
                                    Log.d(GDTManager.TAG, "GDT===onRewardedError: " + msg);
                                }

                                GDTManager.this.sendUnityGdtMessage(
                                        GDTManager.this.MethodRewardedPrefix,
                                        "onError",
                                        msg
                                );
                            }
                        });

                // This first load happens right after creation. Later loads are started by
                // showRewarded after each show.
                _rewardedVideoAD.loadAD();
            }

        });
    }



    /**
     * Returns false when no ad is ready and, unlike showInterstitial, does not start a load in
     * that case. Returns true once the show is queued.
     */
    public boolean showRewarded(){

        if (_rewardedVideoADLoaded && _rewardedVideoAD != null) {
            // 必须主动抛到 UI 线程
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared before showing. loadAD is called right after showAD on
                    // the same object, so the next ad is requested while this one plays, and its
                    // onADLoad sets the flag true again.
                    _rewardedVideoADLoaded = false;
                    _rewardedVideoAD.showAD();
                    _rewardedVideoAD.loadAD();
                }
            });

            return true;

        }else{
            return false;

        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // Unity 交互部分

    private void sendUnityGdtMessage(String methodPrefix, String event, String param){
        // Every event goes to the game object named by gameObjectName. If no listener is set, the
        // event is dropped silently.
        if (this.unityMessageListener != null) {
            unityMessageListener.sendMessage(this.gameObjectName,methodPrefix + event,param);
        }
    }
}
