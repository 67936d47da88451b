/*
 * Writes info and error lines to the Android log under one fixed tag, each prefixed with the
 * caller's runtime class name, so source must not be null.
 */
package com.oppo.ads;

import android.util.Log;

/**
 * Log helper of the ad bridge; each line names the class that wrote it.
 */
public class Logger {
	private static final String TAG = "Unity_OppoAds";

	public static void log(Object source, String msg) {
		Log.i(TAG, source.getClass().getName() + ": " + msg);
	}

	public static void logError(Object source, String msg) {
		Log.e(TAG, source.getClass().getName() + ": " + msg);
	}
}
