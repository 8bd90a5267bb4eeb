package com.oz.reporter.util;

import android.util.Log;

/**
 * The reporter's log; it writes only in debug mode.
 */
public class Logger {

    private static volatile boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void log(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
