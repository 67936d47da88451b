/*
 * Reports ready then shown right after loadAd and fetches nothing, where the real SDK loads an ad
 * from its server.
 */
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.mobad.api.listener.IBannerAdListener;

/**
 * Part of the ad SDK stand-in (see MobAdManager): a banner whose view is a plain coloured strip.
 */
public class BannerAd extends StandInAd {
    private final View adView;
    private IBannerAdListener listener;

    public BannerAd(Activity activity, String posId) {
        super(posId);
        adView = new View(activity);
        adView.setBackgroundColor(Color.rgb(0x30, 0x60, 0xC0));
        float density = activity.getResources().getDisplayMetrics().density;
        adView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density + 0.5f)));
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return adView;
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
                    listener.onAdShow();
                }
            }
        }, 0);
    }
}
