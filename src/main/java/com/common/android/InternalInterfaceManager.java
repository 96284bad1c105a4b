/*
 * Singleton that forwards every activity result to Unity as onActivityResult. The parameter is
 * "requestCode,resultCode", the game object is null and the result data is ignored.
 */
package com.common.android;

import android.app.Activity;
import android.content.Intent;

import com.common.ads.UnityMessageListener;

/**
 * Passes each activity result on to Unity as onActivityResult("requestCode,resultCode").
 */
public class InternalInterfaceManager {
    private static InternalInterfaceManager instance;

    private UnityMessageListener unityMessageListener;

    public static InternalInterfaceManager getInstance(Activity ctx) {
        if (instance == null) {
            instance = new InternalInterfaceManager();
        }
        return instance;
    }

    public void setUnityMessageListener(UnityMessageListener listener) {
        this.unityMessageListener = listener;
    }

    /**
     * Nothing is sent until a listener is set. With RESULT_OK being -1 and RESULT_CANCELED 0, an
     * OK result for request 1001 gives "1001,-1".
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (unityMessageListener != null) {
            unityMessageListener.sendMessage(null, "onActivityResult", requestCode + "," + resultCode);
        }
    }
}
