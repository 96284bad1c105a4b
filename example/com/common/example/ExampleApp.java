/*
 * Drives the library's start-up in a Robolectric test the way a game would, printing results
 * instead of asserting them. The manifest meta-data gets a GCM sender id before the activity is
 * built. The activity gets a Unity listener, and setupNativeEnvironment then creates the ad
 * manager. Banner, interstitial and rewarded ads are loaded and shown, and the device ids are
 * printed last.
 */
package com.common.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.common.ads.GDTManager;
import com.common.android.LaunchActivity;
import com.common.android.MiitHelper;
import com.common.android.PlatformCode;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's start, as a game on Google Play uses it: its activity, its Unity listener, then
 * what its Unity scripts ask for. Run: mvn -q test -Dtest=ExampleApp
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    /**
     * Answers the three questions LaunchActivity leaves to the game: which store it runs on,
     * whether to log debug output, and whether to send events.
     */
    public static class GameActivity extends LaunchActivity {
        @Override
        public int getPlatformCode() {
            return PlatformCode.GOOGLEPLAY;
        }

        @Override
        public boolean getDebugMode() {
            return true;
        }

        @Override
        public boolean enableEvent() {
            return true;
        }
    }

    @Test
    public void run() {
        // The game's manifest meta-data.
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("GCM_SenderId", "123456789012");
        // Set before the activity is built, because the sender id is read while setup() runs the
        // activity's start-up callbacks.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Must come before setupNativeEnvironment, which hands the listener on to the ad manager
        // it creates.
        game.setUnityMessageListener(UnityPlayer::UnitySendMessage);
        game.setupNativeEnvironment();

        GDTManager gdt = GDTManager.getInstance();
        gdt.setGameObjectName("GDTAds");
        gdt.loadBanner("1101152570", "4080052898050840");
        System.out.println("showBanner: " + gdt.showBanner());
        gdt.loadIntertistal("1101152570", "8575134060152130");
        gdt.loadRewarded("1101152570", "2090845242931421");
        // Load callbacks arrive through the main looper, so idling here lets the interstitial and
        // rewarded video fill before they are shown.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("showInterstitial: " + gdt.showInterstitial());
        System.out.println("showRewarded: " + gdt.showRewarded());
        shadowOf(Looper.getMainLooper()).idle();

        // Prints one report of five id lines, as DeviceIdsAndUtilitiesTest shows.
        new MiitHelper(ids -> System.out.print(ids)).getDeviceIds(game);
    }
}
