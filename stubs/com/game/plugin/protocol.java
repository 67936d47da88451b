package com.game.plugin;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for an outside plug-in that can't be had here: it only logs that it was called.
 */
public class protocol {
    public static void r(Activity activity) {
        Log.i("protocol", "r: " + activity.getClass().getName());
    }
}
