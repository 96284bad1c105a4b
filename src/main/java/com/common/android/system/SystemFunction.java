package com.common.android.system;

import android.app.Activity;

/**
 * Keeps the activity and the platform code for the native side.
 */
public class SystemFunction {
    private static SystemFunction instance;

    /**
     * Read by the cocos2d-x side once initNativeEnv has run.
     */
    private static SystemFunction nativeInstance;

    private Activity activity;
    private int platformCode;

    public static SystemFunction setup(Activity activity, int platformCode) {
        if (instance == null) {
            instance = new SystemFunction();
        }
        instance.activity = activity;
        instance.platformCode = platformCode;
        return instance;
    }

    public void initNativeEnv() {
        nativeInstance = this;
    }
}
