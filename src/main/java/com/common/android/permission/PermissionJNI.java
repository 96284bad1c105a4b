package com.common.android.permission;

import android.app.Activity;

/**
 * Keeps the activity for the cocos2d-x side.
 */
public class PermissionJNI {
    private static Activity activity;

    public static void setup(Activity act) {
        activity = act;
    }
}
