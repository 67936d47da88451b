package com.oppo.mobad.api.ad;

import android.app.Activity;

import com.oppo.mobad.api.listener.IInterstitialAdListener;

/**
 * Part of the ad SDK stand-in (see MobAdManager): an interstitial that, once shown, closes by
 * itself after a while, since nobody is there to tap it.
 */
public class InterstitialAd extends StandInAd {
    private IInterstitialAdListener listener;

    public InterstitialAd(Activity activity, String posId) {
        super(posId);
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String failure = failure();
        post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    listener.onAdFailed(failure);
                } else {
                    listener.onAdReady();
                }
            }
        }, 0);
    }

    public void showAd() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        }, 0);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClose();
            }
        }, DISPLAY_MS);
    }
}
