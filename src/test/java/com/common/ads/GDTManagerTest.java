/*
 * Robolectric tests for GDTManager, which the game activity creates in setupNativeEnvironment. A
 * shared listener records each Unity message as "gameObject.method(param)" so every test can
 * compare the exact callback order for banner, interstitial and rewarded ads. setUp resets the
 * singletons and the test activity's answers, so each test starts with a fresh manager that takes
 * the listener and the debug mode from the activity. idle() runs queued main-looper work, and
 * windows() lists the views added through the window manager, where the banner appears.
 */
package com.common.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.common.android.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GDTManagerTest {
    private final List<String> unity = new ArrayList<>();
    /**
     * Records messages in arrival order; a null game object shows as "null.".
     */
    private final UnityMessageListener listener =
            (gameObject, method, param) -> unity.add(gameObject + "." + method + "(" + param + ")");
    private GameActivity activity;
    private GDTManager gdt;

    @Before
    public void setUp() throws Exception {
        GameActivity.reset();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Fails if an earlier test's manager survived reset, or if building the activity alone
        // creates one.
        assertNull(GDTManager.getInstance());
        // Given before setupNativeEnvironment so the new manager receives it.
        activity.setUnityMessageListener(listener);
        activity.setupNativeEnvironment();
        gdt = GDTManager.getInstance();
        // Every expected message below is prefixed with this name.
        gdt.setGameObjectName("GDTAds");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    @Test
    public void nativeSetUpHandsTheGamesListenerToGdtWithTheDebugMode() {
        assertSame(listener, gdt.getUnityMsgLister());
        assertTrue(gdt.getDebugMode());
    }

    @Test
    public void bannerShowsOnceAtTheBottomAndReportsToUnity() {
        // Taken as a baseline instead of assumed zero, since other windows may already be
        // attached.
        int before = windows().size();
        // With nothing loaded, show returns false and adds no window.
        assertFalse(gdt.showBanner());
        idle();
        assertEquals(before, windows().size());

        gdt.loadBanner("1101152570", "4080052898050840");
        assertTrue(gdt.showBanner());
        // A second show still returns true, yet the count below shows only one window was added.
        assertTrue(gdt.showBanner());
        idle();
        assertEquals(before + 1, windows().size());
        View banner = windows().get(before);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, params.gravity);
        // One received and one exposure callback, both with an empty parameter.
        assertEquals(List.of("GDTAds.GDTBanner_onADReceiv()", "GDTAds.GDTBanner_onADExposure()"), unity);

        gdt.hideBanner();
        idle();
        assertEquals(before, windows().size());

        unity.clear();
        // A blank app id of a single space counts as empty. showBanner still returns true, and the
        // failure arrives as GDTBanner_onNoAD with error code 4001.
        gdt.loadBanner(" ", "4080052898050840");
        assertTrue(gdt.showBanner());
        idle();
        assertEquals(List.of("GDTAds.GDTBanner_onNoAD(appId or posId is empty errorCode: 4001)"), unity);
        // Removing after a failed load also leaves the window count at the baseline.
        gdt.removeBanner();
        idle();
        assertEquals(before, windows().size());
    }

    @Test
    public void interstitialShowsWhenReadyAndReloadsAfterClosing() throws Exception {
        assertFalse(gdt.showInterstitial());
        gdt.loadIntertistal("1101152570", "8575134060152130");
        idle();
        // The load alone reports onADReceive once the looper idles.
        assertEquals(List.of("GDTAds.GDTIntertistal_onADReceive()"), unity);

        // A ready interstitial shows and reports opened, exposure and closed after the receive.
        assertTrue(gdt.showInterstitial());
        idle();
        assertEquals(List.of("GDTAds.GDTIntertistal_onADReceive()", "GDTAds.GDTIntertistal_onADOpened()",
                "GDTAds.GDTIntertistal_onADExposure()", "GDTAds.GDTIntertistal_onADClosed()"), unity);

        // Not ready again until the next fill: the show asks for one.
        unity.clear();
        assertFalse(gdt.showInterstitial());
        idle();
        assertEquals(List.of("GDTAds.GDTIntertistal_onADReceive()"), unity);

        // One second after the close, the ad reloads by itself.
        Thread.sleep(1500);
        // The reload waits on real time, so the test sleeps past the one-second delay before
        // idling to deliver the second onADReceive.
        idle();
        assertEquals(List.of("GDTAds.GDTIntertistal_onADReceive()", "GDTAds.GDTIntertistal_onADReceive()"), unity);
    }

    @Test
    public void interstitialWithoutAnIdReportsTheError() {
        // An empty app id: the load reports onNoAD and the failed show reports it again, hence two
        // identical messages.
        gdt.loadIntertistal("", "8575134060152130");
        idle();
        assertFalse(gdt.showInterstitial());
        idle();
        assertEquals(List.of("GDTAds.GDTIntertistal_onNoAD(appId or posId is empty errorCode: 4001)",
                "GDTAds.GDTIntertistal_onNoAD(appId or posId is empty errorCode: 4001)"), unity);
    }

    @Test
    public void rewardedVideoShowsOnceLoadedRewardsAndLoadsTheNext() {
        // Showing before any load returns false and sends nothing, so the list below holds only
        // load messages.
        assertFalse(gdt.showRewarded());
        gdt.loadRewarded("1101152570", "2090845242931421");
        idle();
        assertEquals(List.of("GDTAds.GDTRewarded_onADLoad()", "GDTAds.GDTRewarded_onVideoCached()"), unity);

        unity.clear();
        assertTrue(gdt.showRewarded());
        idle();
        // After onADClose the manager loads the next video by itself, so onADLoad and
        // onVideoCached follow.
        assertEquals(List.of("GDTAds.GDTRewarded_onADShow()", "GDTAds.GDTRewarded_onADExpose()",
                "GDTAds.GDTRewarded_onReward()", "GDTAds.GDTRewarded_onVideoComplete()",
                "GDTAds.GDTRewarded_onADClose()", "GDTAds.GDTRewarded_onADLoad()",
                "GDTAds.GDTRewarded_onVideoCached()"), unity);
    }

    @Test
    public void rewardedVideoWithoutAnIdReportsTheError() {
        // An empty position id gives onError with code 4001; unlike the interstitial, the failed
        // show adds no second message.
        gdt.loadRewarded("1101152570", "");
        idle();
        assertFalse(gdt.showRewarded());
        assertEquals(List.of("GDTAds.GDTRewarded_onError(appId or posId is empty errorCode: 4001)"), unity);
    }
}
