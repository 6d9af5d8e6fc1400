package jp.co.bridano.overlay;

/** Reads whether an ad view's location is polling, for tests outside this package. */
public final class Polling {
    /**
     * Stop and pause both leave a location idle, so this is true only while it is started and not
     * paused.
     */
    public static boolean isPolling(AdWebView view) {
        return !view.getLocation().idle;
    }
}
