package com.oppo.mobad.api.ad;

import android.app.Activity;

import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.SplashAdParams;

/**
 * Part of the ad SDK stand-in (see MobAdManager): constructing it fetches the splash ad, which is
 * shown and then dismissed after a short display.
 */
public class SplashAd extends StandInAd {

    public SplashAd(Activity activity, String posId, final ISplashAdListener listener, SplashAdParams params) {
        super(posId);
        final String failure = failure();
        if (failure != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailed(failure);
                }
            }, 0);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        }, 0);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed();
            }
        }, DISPLAY_MS);
    }
}
