package com.common.ads;

/**
 * Handed in by the game: passes a message to a method of a Unity game object.
 */
public interface UnityMessageListener {
    void sendMessage(String gameObject, String method, String param);
}
