/*
 * Writes to Logcat at info or debug level only after setDebug(true). It is off by default, so each
 * call costs only a flag check.
 */
package com.alvazo.npclib.www.util;

import android.util.Log;

public class LogUtil {

    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    public static void log(String tag, String message) {
        // String.valueOf turns a null message into the text "null".
        if (debug) Log.i(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        if (debug) Log.d(tag, String.valueOf(message));
    }
}
