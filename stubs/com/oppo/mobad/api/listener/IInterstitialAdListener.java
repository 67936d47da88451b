package com.oppo.mobad.api.listener;

/**
 * Part of the ad SDK stand-in (see MobAdManager): an interstitial's events.
 */
public interface IInterstitialAdListener {
    void onAdReady();

    void onAdShow();

    void onAdFailed(String errMsg);

    void onAdClick();

    void onAdClose();
}
