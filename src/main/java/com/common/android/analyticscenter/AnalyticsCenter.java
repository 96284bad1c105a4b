package com.common.android.analyticscenter;

import android.util.Log;

/**
 * Writes each analytics event and the end of the session to the log: the plain sink while no
 * analytics service is reached.
 */
public class AnalyticsCenter {
    public static final String TAG = "AnalyticsCenter";

    private static AnalyticsCenter instance;

    public static AnalyticsCenter getInstace() {
        if (instance == null) {
            instance = new AnalyticsCenter();
        }
        return instance;
    }

    public void sendEvent(String category, String action, String label, long value) {
        Log.i(TAG, "event: " + category + ", " + action + ", " + label + ", " + value);
    }

    public void endSession() {
        Log.i(TAG, "session end");
    }
}
