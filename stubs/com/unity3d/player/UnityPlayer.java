package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player (a host program, not rebuilt here). A message to the game
 * is only logged under the tag "Unity": that log is what a run and a test see of it.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String object, String method, String message) {
        // Unity would call the named method on that GameObject; this stub only logs it.
        Log.i("Unity", object + "." + method + ": " + message);
    }
}
