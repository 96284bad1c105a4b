/*
 * Robolectric tests of LaunchActivity's start-up and life cycle through the GameActivity subclass,
 * whose static fields choose the platform, debug mode and event reporting. setUp resets those
 * answers, the manifest meta-data and the singletons before every test. Helpers read back what the
 * tests check: analytics events from the AnalyticsCenter log tag, rate-us broadcasts sent on the
 * application, the "sharedPre_flurry" preferences and the mutable package info. Tests move time by
 * idling the main looper whole seconds, and several start more than one activity in a row to see
 * what persists between launches.
 */
package com.common.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.common.android.analyticscenter.AnalyticsCenter;
import com.common.android.gcm.GCMInstance;
import com.common.android.iap.JPlusIAPHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * One hour in milliseconds, 60 × 60 × 1000 = 3,600,000; install times below are set back by
     * multiples of it.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private final List<String> unity = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        GameActivity.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private ActivityController<GameActivity> start() {
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    private List<String> events() {
        List<String> events = new ArrayList<>();
        // AnalyticsCenter only logs, so events are read from the log in order, session end lines
        // included.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AnalyticsCenter.TAG)) {
            events.add(item.msg);
        }
        return events;
    }

    private int rateUsBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // A count that stays the same across idle time means the prompt has stopped polling.
            count += "com.android.porting.common.rateus".equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    private SharedPreferences prefs() {
        // The preferences where the tests find the isFirstTime, isRate and launchSessions values.
        return app.getSharedPreferences("sharedPre_flurry", Context.MODE_PRIVATE);
    }

    private PackageInfo packageInfo() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    }

    private static void idleFor(int seconds) {
        // Advances the paused main looper's clock and runs every task due within that many
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void launchSetsUpPurchasesAndOnlyTheWesternStoresGetRateUsAndGcm() {
        ActivityController<GameActivity> controller = start();
        GameActivity first = controller.get();
        // The first launch finds no isFirstTime flag, then stores false so later launches are not
        // first.
        assertTrue(first.isFirstTimeRunning);
        assertFalse(prefs().getBoolean("isFirstTime", true));
        assertEquals(PlatformCode.GOOGLEPLAY, JPlusIAPHelper.platformCode);
        assertNotNull(first.mIAPHelper.mHelper);
        // With debug on, the IAP helper logs the store code, 32 for GOOGLEPLAY, and the activity
        // logs one line about the missing sender id.
        assertEquals("IAP set up for platform 32", ShadowLog.getLogsForTag(JPlusIAPHelper.TAG).get(0).msg);
        assertEquals(1, ShadowLog.getLogsForTag(LaunchActivity.TAG).size());
        // A rate-us time of zero lets the next 5 s poll open the prompt at once.
        first.setRateUsTime(0);
        idleFor(5);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        controller.pause().stop().destroy();

        // A second launch as PlatformCode.HUAWEI with debug off: neither helper logs, and later
        // polls send no rate-us broadcast.
        GameActivity.platformCode = PlatformCode.HUAWEI;
        GameActivity.debugMode = false;
        ShadowLog.clear();
        GameActivity second = start().get();
        second.setRateUsTime(0);
        // The first launch already stored the flag.
        assertFalse(second.isFirstTimeRunning);
        assertEquals(PlatformCode.HUAWEI, JPlusIAPHelper.platformCode);
        assertNotNull(second.mIAPHelper.mHelper);
        assertTrue(ShadowLog.getLogsForTag(JPlusIAPHelper.TAG).isEmpty());
        assertTrue(ShadowLog.getLogsForTag(LaunchActivity.TAG).isEmpty());
        // Counted after start, so only broadcasts from later polls could change it.
        int tries = rateUsBroadcasts();
        idleFor(5);
        assertEquals(tries, rateUsBroadcasts());
    }

    @Test
    public void rateUsPromptOpensAfterTheRunTimeAndSendsThePlayerToTheStore() {
        ActivityController<GameActivity> controller = start();
        GameActivity activity = controller.get();
        // Polled every 5 s; run time is the wall clock, so the test lowers the limit.
        idleFor(5);
        // One poll passes under the default run time without a broadcast.
        assertEquals(0, rateUsBroadcasts());
        activity.setRateUsTime(0);
        idleFor(5);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Each prompt that opens sends one broadcast.
        assertEquals(1, rateUsBroadcasts());
        assertEquals(app.getString(R.string.str_rate_message),
                ((TextView) shadowOf(dialog).getView()).getText().toString());
        assertEquals("Rate", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Cancel closes the dialog and logs the grading event with label Cancel and value -1.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the click's posted work without moving the clock.
        idleFor(0);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("event: app, grading, Cancel, -1"), events());

        // Later lets the prompt come back, but never while paused.
        controller.pause();
        // While paused the poll still broadcasts, making two, but the latest dialog is still the
        // old one.
        idleFor(5);
        assertEquals(2, rateUsBroadcasts());
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        controller.resume();
        idleFor(5);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // After resume the next poll opens a new dialog instance.
        assertTrue(again != dialog && again.isShowing());
        activity.closeRateUsDialog();
        assertFalse(again.isShowing());
        controller.pause().stop().destroy();

        String pkg = app.getPackageName();
        // Each row pairs a store code with the address its Rate button must open.
        String[][] stores = {
                {String.valueOf(PlatformCode.GOOGLEPLAY), "market://details?id=" + pkg},
                {String.valueOf(PlatformCode.AMAZON), "https://www.amazon.com/gp/mas/dl/android?p=" + pkg},
                {String.valueOf(PlatformCode.SAMSUNG), "https://play.google.com/store/apps/details?id=" + pkg},
        };
        for (String[] store : stores) {
            // Cleared so that isRate from the previous store does not stop this one's prompt.
            prefs().edit().clear().commit();
            GameActivity.platformCode = Integer.parseInt(store[0]);
            controller = start();
            controller.get().setRateUsTime(0);
            idleFor(5);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idleFor(0);
            // Rate stores isRate, opens a VIEW intent to the store's address and logs label OK.
            assertTrue(prefs().getBoolean("isRate", false));
            Intent storeIntent = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, storeIntent.getAction());
            assertEquals(store[1], storeIntent.getDataString());
            assertEquals("event: app, grading, OK, -1", events().get(events().size() - 1));

            // Rated: the prompt stops.
            int tries = rateUsBroadcasts();
            // Six polls of 5 s with no broadcast show the prompt stays off once rated.
            idleFor(30);
            assertEquals(tries, rateUsBroadcasts());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void gcmRegistersWithTheSenderIdFromTheMetaData() throws Exception {
        // Registration writes the id into these preferences from a background thread.
        SharedPreferences gcm = app.getSharedPreferences(GCMInstance.PREFS_NAME, Context.MODE_PRIVATE);
        start().pause().stop().destroy();
        // Without a sender id, start-up logs this line and nothing is registered.
        assertEquals("GCM  sender id is null", ShadowLog.getLogsForTag(LaunchActivity.TAG).get(0).msg);
        assertNull(gcm.getString(GCMInstance.PROPERTY_REG_ID, null));

        // Added to the bundle that reset installed, which the next start reads.
        packageInfo().applicationInfo.metaData.putString("GCM_SenderId", "123456789");
        ShadowLog.clear();
        ActivityController<GameActivity> controller = start();
        // Registration runs on its own thread, not the looper, so the test polls every 20 ms for
        // up to 5 s (5,000,000,000 ns).
        long deadline = System.nanoTime() + 5_000_000_000L;
        while (gcm.getString(GCMInstance.PROPERTY_REG_ID, null) == null && System.nanoTime() < deadline) {
            Thread.sleep(20);
        }
        assertFalse(gcm.getString(GCMInstance.PROPERTY_REG_ID, "").isEmpty());
        // With a sender id present, the activity logs nothing.
        assertTrue(ShadowLog.getLogsForTag(LaunchActivity.TAG).isEmpty());
        controller.pause().stop().destroy();
    }

    @Test
    public void sessionEventsFollowTheActivityLifeCycle() {
        // Both intents use the close-system-dialogs action; only the homekey reason should yield
        // an event.
        Intent homeKey = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        Intent recentApps = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps");
        ActivityController<GameActivity> controller = start();
        // Start-up itself sends no session event.
        assertTrue(events().isEmpty());

        app.sendBroadcast(recentApps);
        idleFor(0);
        assertTrue(events().isEmpty());
        app.sendBroadcast(homeKey);
        idleFor(0);
        assertEquals(List.of("event: session, home, null, -1"), events());

        controller.pause();
        // Sent while paused, the home key logs nothing, so the watcher is off between pause and
        // resume; resume then logs a session resume event.
        app.sendBroadcast(homeKey);
        idleFor(0);
        controller.resume();
        assertEquals(List.of("event: session, home, null, -1", "event: session, resume, null, -1"), events());

        controller.pause().stop().destroy();
        // Destroy logs session end as the third event, and the last broadcast is a life-cycle
        // intent carrying onDestroy.
        assertEquals("session end", events().get(2));
        Intent life = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.ssc.broadcast.life_cricle", life.getAction());
        assertEquals("onDestroy", life.getStringExtra("life_circle"));
    }

    @Test
    public void retentionEventsAreSentOncePerDayWindow() {
        start();
        // With events off, launches are not counted.
        assertEquals(0, prefs().getInt("launchSessions", 0));

        GameActivity.event = true;
        // 25 hours after install falls in the Day 1 window; each launch adds one to
        // launchSessions, but the Day 1 event is sent once, with count 1.
        packageInfo().firstInstallTime = System.currentTimeMillis() - 25 * HOUR;
        assertEquals(1, start().get().launchSessions);
        assertEquals(2, start().get().launchSessions);
        assertEquals(List.of("event: app, retention, Day 1, 1"), events());

        // At 100 hours no event is sent, though the launch still counts as the third; at 170 hours
        // the fourth launch sends Day 7 with count 4.
        packageInfo().firstInstallTime = System.currentTimeMillis() - 100 * HOUR;
        start();
        packageInfo().firstInstallTime = System.currentTimeMillis() - 170 * HOUR;
        GameActivity week = start().get();
        // getInstallationTime reports the package's firstInstallTime.
        assertEquals(packageInfo().firstInstallTime, week.getInstallationTime());
        assertEquals(List.of("event: app, retention, Day 1, 1", "event: app, retention, Day 7, 4"), events());
    }

    @Test
    public void activityResultsReachThePurchaseHelperAndUnity() {
        GameActivity activity = start().get();
        activity.setUnityMessageListener((gameObject, method, param) -> unity.add(gameObject + "." + method + "(" + param + ")"));
        // Set up after the listener, so both the purchase helper and the result forwarder report
        // to it.
        activity.setupNativeEnvironment();

        Intent purchase = new Intent("com.android.vending.billing.PURCHASE");
        // 1001 is the purchase helper's request code; the request with 42 reaches only
        // onActivityResult.
        activity.startActivityForResult(purchase, 1001);
        Intent bought = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"coins\"}");
        // OK with response 0 and purchase data sends the data itself as the purchase result.
        shadowOf(activity).receiveResult(purchase, Activity.RESULT_OK, bought);
        activity.startActivityForResult(purchase, 1001);
        // With null data the helper's response becomes 6, but RESULT_CANCELED still gives
        // "cancelled".
        shadowOf(activity).receiveResult(purchase, Activity.RESULT_CANCELED, null);
        activity.startActivityForResult(purchase, 1001);
        // OK with response 7 and no purchase data is neither bought nor cancelled, so it reports
        // "error: 7".
        shadowOf(activity).receiveResult(purchase, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7));
        Intent other = new Intent(Intent.ACTION_PICK);
        activity.startActivityForResult(other, 42);
        shadowOf(activity).receiveResult(other, Activity.RESULT_OK, bought);

        // For each 1001 request the purchase result comes before the forwarded result, where -1 is
        // RESULT_OK and 0 RESULT_CANCELED.
        assertEquals(List.of(
                "null.onPurchaseResult({\"productId\":\"coins\"})", "null.onActivityResult(1001,-1)",
                "null.onPurchaseResult(cancelled)", "null.onActivityResult(1001,0)",
                "null.onPurchaseResult(error: 7)", "null.onActivityResult(1001,-1)",
                "null.onActivityResult(42,-1)"), unity);
    }
}
