package com.oppo.mobad.api.listener;

/**
 * Part of the ad SDK stand-in (see MobAdManager): a splash ad's events.
 */
public interface ISplashAdListener {
    void onAdShow();

    void onAdFailed(String errMsg);

    void onAdClick();

    void onAdDismissed();
}
