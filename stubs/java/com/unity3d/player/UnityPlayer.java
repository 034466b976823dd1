/* Stand-in for Unity's com.unity3d.player.UnityPlayer: the view the engine draws into (a plain FrameLayout
   here, so the activity can lay the splash over it) and UnitySendMessage, which on a device delivers a message
   to a method of a game object. Here each message is printed to stdout and kept in a list a test or start can read. */
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** One message as UnitySendMessage received it: the game object, the method on it and the text. */
    public static class Message {
        public final String gameObject;
        public final String method;
        public final String message;

        Message(String gameObject, String method, String message) {
            this.gameObject = gameObject;
            this.method = method;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + message + ")";
        }
    }

    private static final List<Message> sMessages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    /** Messages come from the UI thread and from worker threads (e.g. the HTTP GET thread). */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Message m = new Message(gameObject, method, message);
        synchronized (sMessages) {
            sMessages.add(m);
        }
        System.out.println("UnitySendMessage " + m);
    }

    /** A copy of every message sent since the start or the last clearMessages(), oldest first. */
    public static List<Message> messages() {
        synchronized (sMessages) {
            return new ArrayList<>(sMessages);
        }
    }

    /** The text of the latest message sent to the given method, or null if none was. */
    public static String lastMessage(String method) {
        synchronized (sMessages) {
            for (int i = sMessages.size() - 1; i >= 0; i--) {
                if (sMessages.get(i).method.equals(method)) {
                    return sMessages.get(i).message;
                }
            }
        }
        return null;
    }

    public static void clearMessages() {
        synchronized (sMessages) {
            sMessages.clear();
        }
    }
}
