/*
 * Wraps Android logging behind a static on/off switch and a minimum level, and adds the prefix
 * "AssistSDK " to every tag. Each method writes only when enabled is true and level is at or below
 * that method's priority.
 */
package com.iflytek.assist.util;

import android.util.Log;

public class AssistLog {

    /**
     * Android priorities rise from VERBOSE to ERROR, so DEBUG lets debug, info and error calls all
     * pass once logging is enabled.
     */
    private static int level = Log.DEBUG;
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void debug(String tag, String msg) {
        if (enabled && level <= Log.DEBUG) {
            Log.d("AssistSDK " + tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled && level <= Log.INFO) {
            Log.i("AssistSDK " + tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (enabled && level <= Log.ERROR) {
            Log.e("AssistSDK " + tag, msg, tr);
        }
    }
}
