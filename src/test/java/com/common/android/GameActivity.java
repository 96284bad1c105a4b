package com.common.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.common.ads.GDTManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * A game's activity, as the tests start it; each test sets what the game would answer.
 */
public class GameActivity extends LaunchActivity {
    public static int platformCode;
    public static boolean debugMode;
    public static boolean event;

    @Override
    public boolean enableEvent() {
        return event;
    }

    @Override
    public boolean getDebugMode() {
        return debugMode;
    }

    @Override
    public int getPlatformCode() {
        return platformCode;
    }

    /**
     * Restores the game's answers and its manifest's meta-data (none set), and drops the singletons that a previous test's application
     * and activities left behind.
     */
    public static void reset() throws Exception {
        platformCode = PlatformCode.GOOGLEPLAY;
        debugMode = true;
        event = false;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = new Bundle();
        for (Class<?> singleton : new Class<?>[]{GDTManager.class, HomeKeyWatcher.class, InternalInterfaceManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
