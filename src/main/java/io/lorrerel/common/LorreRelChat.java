package io.lorrerel.common;

/**
 * The SDK's chat, running while the game's activity is visible. Nothing joins a room or sends, so
 * starting and stopping it only logs.
 */
public class LorreRelChat {
    private static LorreRelChat instance;

    public static synchronized LorreRelChat getInstance() {
        if (instance == null) {
            instance = new LorreRelChat();
        }
        return instance;
    }

    public void start() {
        LorreRelLog.d("chat start");
    }

    public void stop() {
        LorreRelLog.d("chat stop");
    }
}
