/*
 * Log wrapper with one tag and one static switch: d, log and logDebug route to debug, logError to
 * error, and logException to e. Every path checks enabled before it writes, so nothing is written
 * until setEnabled(true).
 */
package jp.evrabex.nativegame.core.adr.log;

import android.util.Log;

/**
 * Writes to android.util.Log while enabled (AppHelper.setLoggingEnabled).
 */
public final class Logger {
    private static final String TAG = "LIB-COMMON";
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void debug(String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        if (enabled) Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void logDebug(String msg) {
        debug(msg);
    }

    public static void verbose(String msg) {
        if (enabled) Log.v(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        if (enabled) Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        if (enabled) Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        error(msg);
    }

    public static void e(Exception e) {
        // The exception is passed as the throwable too, so its stack trace is logged with its
        // text.
        if (enabled) Log.e(TAG, String.valueOf(e), e);
    }

    public static void logException(Exception e) {
        e(e);
    }
}
