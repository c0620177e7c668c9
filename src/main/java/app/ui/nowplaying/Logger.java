/*
 * Static logcat helpers: every level writes under one fixed tag, and the short aliases only
 * forward to debug, info or error, so changing a level method changes all of its aliases too.
 */
package app.ui.nowplaying;

import android.util.Log;

/**
 * The app's log, written to logcat under one tag. A null message is logged as "null".
 * <p/>
 * The code calls the levels under more than one name: d and log are debug, i is info, and
 * logError is error.
 */
public final class Logger {

    private static final String TAG = "Orion";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        debug(message);
    }

    public static void log(String message) {
        debug(message);
    }

    /**
     * A debug message under the given tag instead of the app's.
     */
    public static void log(String tag, String message) {
        // The caller's tag replaces TAG, so these lines do not show up when logcat is filtered on
        // the app's tag.
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String message) {
        info(message);
    }

    public static void logError(String message) {
        error(message);
    }
}
