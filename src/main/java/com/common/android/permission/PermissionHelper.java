/*
 * Lazily created singleton that keeps a context and a Unity message listener supplied by the
 * caller. Both stay null until their setters run.
 */
package com.common.android.permission;

import android.content.Context;

import com.common.ads.UnityMessageListener;

public class PermissionHelper {
    private static PermissionHelper instance;

    private Context context;
    private UnityMessageListener unityMessageListener;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setUnityMessageListener(UnityMessageListener listener) {
        this.unityMessageListener = listener;
    }
}
