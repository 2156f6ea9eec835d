/*
 * Thin wrappers over android.util.Log. The four tagged methods debug, info, warn and error choose
 * the level, and every other method forwards to one of them. Changing one of those four therefore
 * changes all of its aliases as well.
 */
package util;

import android.util.Log;

/**
 * Writes to android.util.Log at the level each name says; the forms without a tag use TAG.
 */
public class AdLog {
    public static final String TAG = "TpAd";

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String msg) { debug(TAG, msg); }

    public static void d(String tag, String msg) { debug(tag, msg); }

    public static void d(String msg) { debug(TAG, msg); }

    public static void logDebug(String msg) { debug(TAG, msg); }

    public static void info(String msg) { info(TAG, msg); }

    public static void i(String msg) { info(TAG, msg); }

    public static void logInfo(String msg) { info(TAG, msg); }

    /**
     * log writes at info level, not debug, and so do print and record.
     */
    public static void log(String tag, String msg) { info(tag, msg); }

    public static void log(String msg) { info(TAG, msg); }

    public static void print(String msg) { info(TAG, msg); }

    public static void record(String msg) { info(TAG, msg); }

    public static void warn(String msg) { warn(TAG, msg); }

    public static void error(String msg) { error(TAG, msg); }
}
