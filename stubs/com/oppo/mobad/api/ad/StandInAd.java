package com.oppo.mobad.api.ad;

import android.os.Handler;
import android.os.Looper;

import com.oppo.mobad.api.MobAdManager;

/**
 * Part of the ad SDK stand-in (see MobAdManager): what its ads share. Every callback is posted to
 * the main looper; destroyAd drops those still pending. No click is ever made up.
 */
abstract class StandInAd {
    /** How long an ad stays on screen before it goes away by itself. */
    static final long DISPLAY_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;

    StandInAd(String posId) {
        this.posId = posId;
    }

    /** Why a request can't be served, or null when it can. */
    String failure() {
        if (!MobAdManager.getInstance().isInitialized()) {
            return "ad SDK not initialised";
        }
        if (posId == null || posId.isEmpty()) {
            return "empty position id";
        }
        return null;
    }

    void post(Runnable callback, long delayMs) {
        handler.postDelayed(callback, delayMs);
    }

    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
    }
}
