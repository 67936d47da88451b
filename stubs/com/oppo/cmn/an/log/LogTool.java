package com.oppo.cmn.an.log;

import android.util.Log;

/**
 * Small replacement for the ad SDK's common log helper, on android.util.Log.
 */
public final class LogTool {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
