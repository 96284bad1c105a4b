/*
 * Logs a ("session", "home") analytics event when the close-system-dialogs broadcast carries the
 * reason "homekey". One instance, bound to the application context, registers its receiver in
 * startWathch and unregisters it in stopWathch. The watching flag stops a second start from
 * registering twice and keeps a stop without a start from calling unregisterReceiver.
 */
package com.common.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.common.android.analyticscenter.AnalyticsCenter;

/**
 * Sends the ("session", "home") event when the home key is pressed while watching.
 */
public class HomeKeyWatcher {
    private static HomeKeyWatcher instance;

    private final Context context;
    private boolean watching;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Comparing from the literal keeps a missing reason extra from throwing, and other
            // reasons such as "recentapps" send nothing.
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                AnalyticsCenter.getInstace().sendEvent("session", "home", null, -1L);
            }
        }
    };

    private HomeKeyWatcher(Context ctx) {
        // The singleton holds the application context rather than the activity that first asked
        // for it.
        context = ctx.getApplicationContext();
    }

    public static HomeKeyWatcher getInstance(Context ctx) {
        if (instance == null) {
            instance = new HomeKeyWatcher(ctx);
        }
        return instance;
    }

    public void startWathch() {
        if (!watching) {
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            watching = true;
        }
    }

    public void stopWathch() {
        if (watching) {
            context.unregisterReceiver(receiver);
            watching = false;
        }
    }
}
