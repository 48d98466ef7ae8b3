/*
 * Stand-in for the Unity engine's UnityPlayer (the engine itself is not rebuilt). UnitySendMessage
 * prints each message the Java layer sends to the engine and keeps it for the start and tests.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public final class UnityPlayer {
    /** Every message sent so far, as "gameObject|method|message". */
    public static final List<String> messages = new ArrayList<String>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "|" + method + "|" + message;
        synchronized (messages) {
            messages.add(line);
            messages.notifyAll();
        }
        System.out.println("UnitySendMessage " + line);
    }
}
