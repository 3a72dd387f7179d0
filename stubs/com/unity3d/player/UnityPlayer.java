package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), a host program that is not
 * rebuilt here. It keeps the members the SDK calls: {@link #currentActivity} and
 * {@link #UnitySendMessage(String, String, String)}. A message is handed on to every receiver the app
 * registered with {@link #addMessageReceiver(MessageReceiver)}, where the engine would hand it to a
 * script of the named game object.
 */
public class UnityPlayer {

    /** The activity that hosts the player; set by the host (here: whoever plays the engine's part). */
    public static Activity currentActivity;

    /** Receives what the SDK sends to the engine side. */
    public interface MessageReceiver {
        void onMessage(String gameObject, String methodName, String message);
    }

    private static final List<MessageReceiver> receivers = new CopyOnWriteArrayList<>();

    public static void addMessageReceiver(MessageReceiver receiver) {
        receivers.add(receiver);
    }

    public static void removeMessageReceiver(MessageReceiver receiver) {
        receivers.remove(receiver);
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        for (MessageReceiver receiver : receivers) {
            receiver.onMessage(gameObject, methodName, message);
        }
    }
}
