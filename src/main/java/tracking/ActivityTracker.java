package tracking;

import android.app.Activity;

/**
 * Keeps the started activity from start until stop.
 */
public final class ActivityTracker {
    private static Activity current;

    public static void start(Activity activity) {
        current = activity;
    }

    /**
     * Clears whichever activity is held; the most recent start wins.
     */
    public static void stop() {
        current = null;
    }

    private ActivityTracker() {
    }
}
