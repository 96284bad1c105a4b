/*
 * Process-wide singleton created lazily on the first getInstance call and reused afterwards.
 */
package com.common.android.analyticscenter;

import android.content.Context;

public class AnalyticsManager {
    private static AnalyticsManager instance;

    public static AnalyticsManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }
}
