/*
 * Process-wide singleton, created on the first getInstance call and reused afterwards, that keeps
 * the Unity message listener handed to it.
 */
package com.common.ads;

import android.app.Activity;

public class AdsManager {
    private static AdsManager instance;

    private UnityMessageListener unityMessageListener;

    public static AdsManager getInstance(Activity ctx) {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setUnityMsgLister(UnityMessageListener listener) {
        this.unityMessageListener = listener;
    }
}
