/*
 * Works out which engine hosts the app by trying to load one marker class per engine. Android
 * means neither marker class is found.
 */
package com.common.android.analyticscenter.utils;

/**
 * Which engine hosts the app, by whether its class can be loaded.
 */
public class AppPlateform {

    public static boolean isCocos2dx() {
        return hasClass("org.cocos2dx.lib.Cocos2dxActivity");
    }

    public static boolean isUnity3D() {
        return hasClass("com.unity3d.player.UnityPlayer");
    }

    public static boolean isAndroid() {
        return !isCocos2dx() && !isUnity3D();
    }

    /**
     * Class.forName also initializes the class when it finds it; any other failure than a missing
     * class propagates.
     */
    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
