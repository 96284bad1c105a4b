// Stand-in for the Unity engine (not rebuilt here): prints each message sent to a game object.
// Its presence on the class path makes AppPlateform.isUnity3D() true.
package com.unity3d.player;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String param) {
        System.out.println(gameObject + "." + method + "(" + param + ")");
    }
}
