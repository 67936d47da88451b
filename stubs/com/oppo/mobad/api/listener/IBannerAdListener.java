package com.oppo.mobad.api.listener;

/**
 * Part of the ad SDK stand-in (see MobAdManager): a banner's events.
 */
public interface IBannerAdListener {
    void onAdReady();

    void onAdShow();

    void onAdFailed(String errMsg);

    void onAdClick();

    void onAdClose();
}
