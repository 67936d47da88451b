package com.location;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the location service's client (a server that can't be had here). It answers later
 * on the main looper: an error for an empty key, else complete with flag; a null flag gives no
 * answer at all.
 */
public class Main {
    public static String flag = "on";

    public static void init(final String key, Activity activity, final LocationInterface callback) {
        final String answer = flag;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (key == null || key.isEmpty()) {
                    callback.error("empty key");
                } else if (answer != null) {
                    callback.complete(answer);
                }
            }
        }, 500);
    }
}
